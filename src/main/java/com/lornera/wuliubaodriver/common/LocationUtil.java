/*
 * Looks up the address, city or area code for a coordinate pair through a blocking HTTP GET to the
 * R.string.geocode_url service, and converts points between the GCJ-02 and BD-09 coordinate
 * systems. The three public lookups differ only in the JSON field they read, and two of them take
 * their context from Utility.context. The conversions are plain arithmetic with latitude as y and
 * longitude as x.
 */
package com.lornera.wuliubaodriver.common;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.lornera.elementlib.common.LogTool;
import com.lornera.wuliubaodriver.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 逆地理编码与坐标转换
 */
public class LocationUtil {

    /**
     * Pi scaled by 3000/180, used as the frequency inside the small sine and cosine corrections.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static String getCurrentAreaCode(Context context, String lat, String lng) {
        // Blocking network call, so run it off the main thread.
        return geocode(context, lat, lng, "areaCode");
    }

    public static String getCurrentAddress(String lat, String lng) {
        return geocode(Utility.context, lat, lng, "address");
    }

    public static String getCurrentCity(String lat, String lng) {
        return geocode(Utility.context, lat, lng, "city");
    }

    /** GET geocode_url?lat=&lng=，返回 JSON {"address","city","areaCode"} 中的 field，失败为 null；阻塞调用 */
    private static String geocode(Context context, String lat, String lng, String field) {
        // lat and lng are URL-encoded strings. A non-200 status, an unreadable body, invalid JSON,
        // a missing or JSON-null field, or a null argument all give null, and the finally block
        // disconnects in each case.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(context.getString(R.string.geocode_url) + "?lat="
                    + URLEncoder.encode(lat, "UTF-8") + "&lng=" + URLEncoder.encode(lng, "UTF-8")).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            NetUtil.copy(conn.getInputStream(), body);
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            return json.isNull(field) ? null : json.getString(field);
        } catch (Exception e) {
            LogTool.e("LocationUtil", e);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /** 火星坐标(GCJ-02) 转百度坐标(BD-09) */
    public static LatLng gg2bd(double lat, double lng) {
        // The point's distance and angle from the origin each get a small correction, and then
        // fixed offsets are added to latitude and longitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** 百度坐标(BD-09) 转火星坐标(GCJ-02) */
    public static LatLng bd2gg(double lat, double lng) {
        // Removes the offsets first and computes the corrections from the BD-09 point, so a round
        // trip through gg2bd lands near the start but not exactly on it.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
