/*
 * Runs HTTP requests described by a RequestBean, one new thread per call, and delivers results to
 * a DataCallback on the main thread. On the caller's thread, request resolves the url against
 * hostUrl, encodes the data map by httpType, shows the progress dialog unless silent and reads the
 * stored cookie. The worker then connects, writes any body, reads the response, may save cookies,
 * parses a 200 body with Gson and posts back. The static pending counter rises before each worker
 * starts and falls in requestDone on the main thread. A connection failure reaches only
 * netConnectListener.onFailure; any response, even an error status, goes to onSuccess and then to
 * the DataCallback.
 */
package com.lornera.elementlib.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.ElementNetUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 网络数据请求：子线程中访问服务器，结果在主线程回调
 */
public class ServerDataManager {
    private static final String TAG = ServerDataManager.class.getSimpleName();
    /**
     * Sentinel for the url overload meaning the bean's own url is used.
     */
    private static final String OTHER = "other";
    /**
     * Milliseconds, applied to both connecting and reading.
     */
    private static final int TIME_OUT = 15000;

    private Context context;
    private String hostUrl;
    private ProgressDialogListener progressDialogListener;
    private NetConnectListener netConnectListener;
    /** Requests sent whose answer has not yet reached the main thread (tests wait for none left). */
    public static final java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();
    private Handler handler = new Handler(Looper.getMainLooper());

    public ServerDataManager(Context context, String hostUrl, ProgressDialogListener progressDialogListener,
            NetConnectListener netConnectListener) {
        this.context = context;
        this.hostUrl = hostUrl;
        this.progressDialogListener = progressDialogListener;
        this.netConnectListener = netConnectListener;
    }

    // POST
    public <T> void getDataFromServer(RequestBean bean, DataCallback<T> callback, boolean inSilence) {
        request("POST", bean.getRequestUrl(), bean, callback, inSilence);
    }

    /**
     * @param url "other"：bean中的地址为完整地址；否则url即为请求的完整地址
     */
    public <T> void getDataFromServer(String url, RequestBean bean, DataCallback<T> callback, boolean inSilence) {
        // "other" selects bean.getRequestUrl(); any other value replaces it and still gets hostUrl
        // prepended unless it starts with "http".
        request("POST", OTHER.equals(url) ? bean.getRequestUrl() : url, bean, callback, inSilence);
    }

    public <T> void getDataFromServerHttpGet(RequestBean bean, DataCallback<T> callback, boolean inSilence) {
        // A body built from the httpType is dropped for GET, so the map reaches the server only
        // through the path-style or query-style types.
        request("GET", bean.getRequestUrl(), bean, callback, inSilence);
    }

    public <T> void getDataFromServerHttpDelete(RequestBean bean, DataCallback<T> callback, boolean inSilence) {
        // Unlike GET, DELETE still sends a body when the httpType builds one.
        request("DELETE", bean.getRequestUrl(), bean, callback, inSilence);
    }

    private <T> void request(final String method, String url, final RequestBean bean,
            final DataCallback<T> callback, final boolean inSilence) {
        // The prefix test also matches "https". hostUrl is joined without a separator, so the
        // slash must come from one side, for example a hostUrl ending in "/" followed by
        // "order/list".
        if (!url.startsWith("http")) {
            url = hostUrl + url;
        }
        Map<String, Object> map = bean.getRequestDataMap();
        String body = null;
        String contentType = null;
        int type = bean.getHttpType();
        try {
            // HTTP_TYPE_DEFAULT means a form body for POST but path segments for GET and DELETE.
            if (type == ElementComParams.HTTP_TYPE_POST_PARAM
                    || (type == ElementComParams.HTTP_TYPE_DEFAULT && "POST".equals(method))) {
                // 表单参数
                body = encodeParams(map);
                contentType = "application/x-www-form-urlencoded;charset=UTF-8";
            } else if (type == ElementComParams.HTTP_TYPE_DEFAULT || type == ElementComParams.HTTP_TYPE_GET_LINE) {
                // 参数值依次作为路径：order + {id} -> order/{id}
                if (map != null) {
                    // Keys are ignored and the values become segments in map order: "order" with
                    // {id=5, kind="a b"} becomes "order/5/a%20b". URLEncoder writes a space as
                    // "+", which a path does not read as a space, hence the replace.
                    for (Object value : map.values()) {
                        url += "/" + URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
                    }
                }
            } else if (type == ElementComParams.HTTP_TYPE_GET_MARK) {
                // "list" with {page=1} becomes "list?page=1", or "list?x=2&page=1" if a query was
                // already there; an empty or null map leaves the url unchanged.
                String query = encodeParams(map);
                if (query.length() > 0) {
                    url += (url.contains("?") ? "&" : "?") + query;
                }
            } else if (type == ElementComParams.HTTP_TYPE_POST_JSON) {
                // Raw requestJson wins over the map; with neither, body stays null, and then no
                // body and no Content-Type are sent.
                body = bean.getRequestJson() != null ? bean.getRequestJson()
                        : map != null ? new Gson().toJson(map) : null;
                contentType = "application/json;charset=UTF-8";
            } else if (type == ElementComParams.HTTP_TYPE_POST_STRING) {
                // An empty string still counts as a body, so the text/plain header goes out with a
                // zero-length body.
                body = bean.getRequestJson() != null ? bean.getRequestJson() : "";
                contentType = "text/plain;charset=UTF-8";
            }
        } catch (IOException e) {
            // The request still goes ahead with the url and body as far as they were built.
            LogTool.e(TAG, e);
        }
        if ("GET".equals(method)) {
            body = null;
        }
        // Only non-silent requests show the dialog, matching the dismiss condition in requestDone;
        // runOnMain lets request be called from any thread.
        if (!inSilence && progressDialogListener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    progressDialogListener.show("正在加载...");
                }
            });
        }
        final String requestUrl = url;
        final String requestBody = body;
        final String requestContentType = contentType;
        // Read on the calling thread before the worker starts, so a cookie saved by a request that
        // finishes later is not used by this one.
        final String cookie = ElementNetUtil.getCookie(context);
        Logger.I(TAG, method + " " + requestUrl + (body != null ? " " + body : ""));
        // Incremented before the thread starts so the count is not zero while this request is in
        // flight; both the failure post and the success post call requestDone to decrement it.
        pending.incrementAndGet();
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                int status;
                try {
                    conn = (HttpURLConnection) new URL(requestUrl).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIME_OUT);
                    conn.setReadTimeout(TIME_OUT);
                    if (cookie != null && cookie.length() > 0) {
                        conn.setRequestProperty("Cookie", cookie);
                    }
                    // setDoOutput must come before getOutputStream, and the body is fully written
                    // and closed before getResponseCode waits for the answer.
                    if (requestBody != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", requestContentType);
                        OutputStream os = conn.getOutputStream();
                        os.write(requestBody.getBytes("UTF-8"));
                        os.close();
                    }
                    // Timeouts, refused connections and unknown hosts throw IOException by this
                    // point and take the failure branch.
                    status = conn.getResponseCode();
                } catch (IOException e) {
                    LogTool.e(TAG, e);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // On failure the DataCallback is not called; only requestDone and
                    // netConnectListener.onFailure run.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestDone(inSilence);
                            if (netConnectListener != null) {
                                netConnectListener.onFailure();
                            }
                        }
                    });
                    return;
                }
                String json = "";
                try {
                    // A status of 400 or more is read from the error stream, which can be null and
                    // then leaves json as "".
                    InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (is != null) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }
                        is.close();
                        // Decoded as UTF-8 whatever charset the response declares; a read error
                        // leaves json as "", and the callback still runs with the status.
                        json = bos.toString("UTF-8");
                    }
                } catch (IOException e) {
                    LogTool.e(TAG, e);
                }
                // Cookies are saved for any status when the bean asks, and the headers must be
                // read before disconnect.
                if (bean.isNeedSetCookie()) {
                    saveCookie(conn.getHeaderFields());
                }
                conn.disconnect();
                Logger.I(TAG, status + " " + requestUrl + " " + json);
                T parsed = null;
                // Parsing needs status 200 and a parse class. The unchecked cast means T must
                // match getParseClass(), and a Gson failure leaves parserObject null while the raw
                // json is still delivered.
                if (status == HttpURLConnection.HTTP_OK && bean.getParseClass() != null) {
                    try {
                        parsed = (T) new Gson().fromJson(json, bean.getParseClass());
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    }
                }
                final int statusCode = status;
                final T parserObject = parsed;
                final String result = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // requestDone runs first, so pending is already decremented and the dialog
                        // dismissed by the time onSuccess and processData run.
                        requestDone(inSilence);
                        if (netConnectListener != null) {
                            netConnectListener.onSuccess();
                        }
                        callback.processData(statusCode, parserObject, result);
                    }
                });
            }
        }.start();
    }

    /** On the main thread, once a request has answered or failed: no longer in flight, its progress dialog closed. */
    private void requestDone(boolean inSilence) {
        pending.decrementAndGet();
        // Same condition as the show call in request, so each shown dialog gets one dismiss.
        if (!inSilence && progressDialogListener != null) {
            progressDialogListener.dismiss();
        }
    }

    /**
     * Form-encodes the pairs in map order, joined by "&"; spaces become "+" and a null value
     * becomes "null", so {a="x y", b=null} gives "a=x+y&b=null". A null map gives "".
     */
    private String encodeParams(Map<String, Object> map) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    // 保存服务器返回的会话cookie（仅name=value部分）
    private void saveCookie(Map<String, List<String>> headers) {
        // Joins the name=value part of each Set-Cookie header with "; ", so "sid=1; Path=/" and
        // "u=2; HttpOnly" store "sid=1; u=2". The new value replaces the stored one, and a
        // response without Set-Cookie leaves it untouched.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Header name case varies between servers, hence equalsIgnoreCase; the status line's
            // null key never matches.
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                for (String value : entry.getValue()) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(value.split(";")[0]);
                }
            }
        }
        if (sb.length() > 0) {
            ElementNetUtil.setCookie(context, sb.toString());
        }
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline on the main thread so the dialog shows before request returns; other threads
        // post the runnable instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
