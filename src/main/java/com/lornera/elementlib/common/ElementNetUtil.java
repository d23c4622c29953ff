/*
 * Downloads bitmaps over HTTP on the calling thread and keeps the session cookie in LightDBManager
 * storage under ElementComParams.SP_MAIN_COOKIE. ServerDataManager reads this stored cookie into
 * each request's Cookie header and writes it back through setCookie, so both share one value.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lornera.wuliubaodriver.control.provider.LightDBManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类
 */
public class ElementNetUtil {
    private static final String TAG = ElementNetUtil.class.getSimpleName();

    /** 下载图片（阻塞，须在子线程调用） */
    public static Bitmap downloadBitmap(String url) {
        // A non-200 status, an exception and bytes that BitmapFactory cannot decode all end as a
        // null return. The finally block disconnects on each path.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Only 200 counts as success, so any other status, including other 2xx codes, is
            // logged and returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.I(TAG, "downloadBitmap " + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            LogTool.e(TAG, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 保存会话cookie，null为清除 */
    public static void setCookie(Context context, String cookie) {
        // Null removes the entry instead of storing null, so getCookie then falls back to its null
        // default.
        if (cookie == null) {
            LightDBManager.getIntance(context).removeFromLight(ElementComParams.SP_MAIN_COOKIE);
        } else {
            LightDBManager.getIntance(context).saveString(ElementComParams.SP_MAIN_COOKIE, cookie);
        }
    }

    public static String getCookie(Context context) {
        return LightDBManager.getIntance(context).getString(ElementComParams.SP_MAIN_COOKIE, null);
    }

    public static void clearCookie(Context context) {
        setCookie(context, null);
    }
}
