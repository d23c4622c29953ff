/*
 * Holds one HTTP request's settings for ServerDataManager. These are the url; the httpType, which
 * decides whether the data map becomes a form body, query string, path segments or JSON; the map
 * or raw JSON text; whether response cookies are stored; and the Gson target class for a 200
 * response.
 */
package com.lornera.elementlib.domain;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * 网络请求参数
 */
public class RequestBean {
    private Context context;
    private String requestUrl;
    /**
     * Compared with the ElementComParams HTTP_TYPE constants; a value matching none sends no body
     * and leaves the url unchanged.
     */
    private int httpType;
    private boolean needEncrypting;
    private boolean needSetCookie;
    private boolean doGZip;
    /**
     * Insertion order matters: path-style requests append the values in this order, and form and
     * query strings list the pairs in it.
     */
    private LinkedHashMap<String, Object> requestDataMap;
    /**
     * Takes precedence over the map for JSON bodies and is the whole body for plain-text posts.
     */
    private String requestJson;
    private Class<?> parseClass;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getHttpType() {
        return httpType;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

    public void setNeedEncrypting(boolean needEncrypting) {
        this.needEncrypting = needEncrypting;
    }

    public boolean isNeedSetCookie() {
        return needSetCookie;
    }

    public void setNeedSetCookie(boolean needSetCookie) {
        this.needSetCookie = needSetCookie;
    }

    public void setDoGZip(boolean doGZip) {
        this.doGZip = doGZip;
    }

    public LinkedHashMap<String, Object> getRequestDataMap() {
        return requestDataMap;
    }

    public void setRequestDataMap(LinkedHashMap<String, Object> requestDataMap) {
        this.requestDataMap = requestDataMap;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public Class<?> getParseClass() {
        return parseClass;
    }

    public void setParseClass(Class<?> parseClass) {
        this.parseClass = parseClass;
    }
}
