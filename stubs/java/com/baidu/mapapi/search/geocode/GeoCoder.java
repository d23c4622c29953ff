// Stand-in for the Baidu geocoder: reverse geocoding asks the server stand-in's geocode_url
// (GET ?lat=&lng=, JSON address/city/business) and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.location = option.location;
                try {
                    Context c = SDKInitializer.context;
                    URL url = new URL(c.getString(c.getResources().getIdentifier("geocode_url", "string", c.getPackageName()))
                            + "?lat=" + option.location.latitude + "&lng=" + option.location.longitude);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    JSONObject json = new JSONObject(out.toString("UTF-8"));
                    result.address = json.getString("address");
                    result.addressDetail.city = json.optString("city");
                    result.businessCircle = json.optString("business");
                } catch (Exception e) {
                    // Every failure, including a network error, a missing geocode_url or
                    // SDKInitializer not having run, ends as RESULT_NOT_FOUND, unlike the Baidu
                    // SDK, which also reports codes such as NETWORK_ERROR.
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null && listener != null) l.onGetReverseGeoCodeResult(result); // none after destroy()
                    }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
