// Stand-in for the Baidu map SDK's navigation launcher: hands a baidumap:// direction Intent to an installed app.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
                + place(para.startName, para.startPoint) + "&destination=" + place(para.endName, para.endPoint)
                + "&mode=driving"));
        // Never throws BaiduMapAppNotSupportNaviException here; with no app for the link it
        // returns false.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private static String place(String name, LatLng p) {
        return Uri.encode("latlng:" + p.latitude + "," + p.longitude + "|name:" + name);
    }
}
