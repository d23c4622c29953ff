package com.lornera.wuliubaodriver.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.ViewUtil;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.control.provider.LightDBManager;
import com.lornera.wuliubaodriver.domain.AreaCodeParserBean;
import com.lornera.wuliubaodriver.domain.LocationSearchBean;
import com.lornera.wuliubaodriver.domain.UserInfoParserBean;
import com.lornera.wuliubaodriver.view.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import cn.jpush.android.api.JPushInterface;

/**
 * 通用工具类
 */
public class Utility {

    private static final String TAG = "Utility";
    /** 应用 Context，第一次访问 LightDB 时记下，供无 Context 的静态方法使用 */
    static Context context;
    private static UserInfoParserBean account;
    private static Handler wifiHandler;

    public static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String[] cardTypeArray = {"借记卡", "信用卡"};
    public static String[] cardTypeCodeArray = {"D", "C"};
    public static String[] certificateTypeArray = {"身份证", "护照", "军官证", "港澳台通行证"};
    public static String[] certificateTypeCodeArray = {"0", "1", "2", "3"};
    /** 车长(米)，值即提交给服务器的 length */
    public static String[] lengthArray = {"4.2", "5.2", "6.2", "6.8", "7.2", "7.7", "8.2", "8.7", "9.6", "11.7", "12.5", "13", "13.5", "15", "16", "17.5"};
    /** 大厅筛选：显示文字 / 对应的值（"" 为不限） */
    public static String[] lengthArrayHall = new String[lengthArray.length + 1];
    public static String[] lengthArray_noHall = new String[lengthArray.length + 1];
    public static String[] typeArrayHall = {"不限", "高栏", "平板", "箱式", "其他"};
    public static String[] typeArray_noHall = {"", "high_sided", "flatbed", "van", "other"};

    static {
        lengthArrayHall[0] = "不限";
        lengthArray_noHall[0] = "";
        for (int i = 0; i < lengthArray.length; i++) {
            lengthArrayHall[i + 1] = lengthArray[i] + "米";
            lengthArray_noHall[i + 1] = lengthArray[i];
        }
    }

    public enum OrderState {todepart, underway, signing, completed, closed}

    public enum VehicleModel {high_sided, flatbed, van, other}

    public enum CargoType {bulky, heavy, other}

    // ---------------- LightDB ----------------

    private static LightDBManager db(Context ctx) {
        if (ctx != null) // a screen's answer may come after it has gone (fragment without activity)
            context = ctx.getApplicationContext();
        return LightDBManager.getIntance(context);
    }

    public static void saveStringToLightDB(Context ctx, String key, String value) {
        db(ctx).saveString(key, value);
    }

    public static String getStringFromLightDB(Context ctx, String key) {
        return getStringFromLightDB(ctx, key, "");
    }

    public static String getStringFromLightDB(Context ctx, String key, String defaultValue) {
        return db(ctx).getString(key, defaultValue);
    }

    public static int getIntFromLightDB(Context ctx, String key, int defaultValue) {
        return db(ctx).getInt(key, defaultValue);
    }

    public static void saveLongToLightDB(Context ctx, String key, long value) {
        db(ctx).saveLong(key, value);
    }

    public static long getLongFromLightDB(Context ctx, String key, long defaultValue) {
        return db(ctx).getLong(key, defaultValue);
    }

    public static void saveBooleanToLightDB(Context ctx, String key, boolean value) {
        db(ctx).saveBoolean(key, value);
    }

    public static boolean getBooleanFromLightDB(Context ctx, String key, boolean defaultValue) {
        return db(ctx).getBoolean(key, defaultValue);
    }

    public static boolean removeValueFromLightDB(Context ctx, String key) {
        return db(ctx).removeFromLight(key);
    }

    /**
     * 本地保存的登录密码：加盐的PBKDF2散列，不存明文。saved为已存的值时沿用其盐（用于核对），
     * 否则生成新盐；返回 "盐:散列"（Base64），失败返回null。
     */
    public static String hashPassword(String password, String saved) {
        try {
            byte[] salt = new byte[16];
            if (isNotNull(saved) && saved.contains(":")) {
                salt = Base64.decode(saved.substring(0, saved.indexOf(':')), Base64.NO_WRAP);
            } else {
                new SecureRandom().nextBytes(salt);
            }
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            LogTool.e(TAG, e);
            return null;
        }
    }

    public static void saveStringToMainSP(Context ctx, String key, String value) {
        ctx.getSharedPreferences(ComParams.SP_NAME_MAIN, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // ---------------- 账户 ----------------

    public static UserInfoParserBean getAccountInfo(Context ctx) {
        if (account == null) {
            String json = getStringFromLightDB(ctx, ComParams.SP_MAIN_ACCOUNT_JSON);
            if (isNotNull(json))
                account = new Gson().fromJson(json, UserInfoParserBean.class);
        }
        return account;
    }

    public static UserInfoParserBean getAccountInfo() {
        return context == null ? account : getAccountInfo(context);
    }

    /** bean 为 null 即退出登录 */
    public static void setAccountInfo(Context ctx, UserInfoParserBean bean) {
        account = bean;
        if (bean == null)
            removeValueFromLightDB(ctx, ComParams.SP_MAIN_ACCOUNT_JSON);
        else
            saveStringToLightDB(ctx, ComParams.SP_MAIN_ACCOUNT_JSON, new Gson().toJson(bean));
    }

    public static boolean isLogin(Context ctx) {
        return getAccountInfo(ctx) != null;
    }

    public static void showLoginPage(Context ctx) {
        Toast.makeText(ctx, "请先登录", Toast.LENGTH_SHORT).show();
        toLogin(ctx);
    }

    /** 退出登录：清除账户与密码后回到登录页 */
    public static void showLoginPageNoToast(Context ctx) {
        removeValueFromLightDB(ctx, ComParams.SP_MAIN_PASSWORD);
        toLogin(ctx);
    }

    private static void toLogin(Context ctx) {
        setAccountInfo(ctx, null);
        ctx.startActivity(new Intent(ctx, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * @return true 表示状态码已在此处理（401 回到登录页），false 由调用者提示
     */
    public static boolean judgeStatusCode(Context ctx, int status, String body) {
        if (status == 401) {
            showLoginPage(ctx);
            return true;
        }
        return false;
    }

    /** 按保存的上下班状态开关推送（未保存时为上班） */
    public static void shangxiabanManager(Context ctx) {
        if (!"false".equals(getStringFromLightDB(ctx, "SP_SHANG_XIA_BAN_STR", "")))
            JPushInterface.resumePush(ctx.getApplicationContext());
        else
            JPushInterface.stopPush(ctx.getApplicationContext());
    }

    public static void colseReciveMessage(Context ctx) {
        JPushInterface.stopPush(ctx.getApplicationContext());
    }

    // ---------------- 位置 ----------------

    /** location 为 null 时清除当前位置（上次位置保留） */
    public static void setCurrentLocation(Context ctx, BDLocation location) {
        if (location == null) {
            removeValueFromLightDB(ctx, ComParams.SP_MAIN_CURRENT_LOCATION);
            return;
        }
        String json = new Gson().toJson(new LocationSearchBean(location.getLatitude(), location.getLongitude(),
                location.getAddrStr(), location.getCity(), System.currentTimeMillis()));
        saveStringToLightDB(ctx, ComParams.SP_MAIN_CURRENT_LOCATION, json);
        saveStringToLightDB(ctx, ComParams.SP_MAIN_LAST_LOCATION, json);
    }

    public static LocationSearchBean getCurrentLocation(Context ctx) {
        return readLocation(ctx, ComParams.SP_MAIN_CURRENT_LOCATION);
    }

    /** 最后一次定位（不因重新定位而清除），用于上传位置的判断 */
    public static LocationSearchBean getCurrentLocationMyApplication(Context ctx) {
        return readLocation(ctx, ComParams.SP_MAIN_LAST_LOCATION);
    }

    private static LocationSearchBean readLocation(Context ctx, String key) {
        String json = getStringFromLightDB(ctx, key);
        return isNull(json) ? null : new Gson().fromJson(json, LocationSearchBean.class);
    }

    public static LatLng gpsToBaidu(LatLng gps) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(gps).convert();
    }

    public static String getWeatherHttpUrl(String cityCode) {
        return context.getString(R.string.weather_url) + "?areaid=" + cityCode;
    }

    // ---------------- 区域编码 ----------------

    /** {省, 市(直辖市为省), 区(无则 null)} */
    private static AreaCodeParserBean.AreaParserBean[] area(Context ctx, String code) {
        MyApplication app = (MyApplication) ctx.getApplicationContext();
        int[] idx = app.areaCodeMap == null ? null : app.areaCodeMap.get(code);
        if (idx == null)
            return null;
        AreaCodeParserBean.ProvinceParserBean p = app.areaCodeBean.getProvinces().get(idx[0]);
        AreaCodeParserBean.ProvinceParserBean.CityParserBean c = idx.length > 1 ? p.getCities().get(idx[1]) : null;
        AreaCodeParserBean.AreaParserBean city = (c == null || "市辖区".equals(c.getName()) || "县".equals(c.getName())) ? p : c;
        return new AreaCodeParserBean.AreaParserBean[]{p, city, idx.length > 2 ? c.getAreas().get(idx[2]) : null};
    }

    public static String getCity(Context ctx, String areaCode) {
        AreaCodeParserBean.AreaParserBean[] a = area(ctx, areaCode);
        return a == null ? "" : a[1].getName();
    }

    public static String getCityAndArea(Context ctx, String areaCode) {
        AreaCodeParserBean.AreaParserBean[] a = area(ctx, areaCode);
        return a == null ? "" : a[1].getName() + (a[2] == null ? "" : a[2].getName());
    }

    public static String getAreaStr(Context ctx, String areaCode) {
        MyApplication app = (MyApplication) ctx.getApplicationContext();
        String name = app.areaCodeFullNameMap == null ? null : app.areaCodeFullNameMap.get(areaCode);
        return name == null ? "" : name;
    }

    public static String getCityCode(Context ctx, String areaCode) {
        AreaCodeParserBean.AreaParserBean[] a = area(ctx, areaCode);
        return a == null ? "" : a[1].getCode();
    }

    public static String getFromToStr(Context ctx, String from, String to) {
        return getCity(ctx, from) + "到" + getCity(ctx, to);
    }

    // ---------------- 字符串 ----------------

    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    public static boolean isMobileNO(String mobile) {
        return ElementUtil.isMobileNO(mobile);
    }

    /** 车牌号：省份简称 + 字母 + 5 位（新能源 6 位） */
    public static boolean isCarNumber(String number) {
        return number != null && number.toUpperCase().matches(
                "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");
    }

    public static String get2Dot(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String getNetPicPath(String name) {
        return ComParams.IMAGE_PREFIX + name;
    }

    /** "yyyy-M-d" 日期转为当天 0 点的毫秒数，无法解析时为 0 */
    public static long getdaytimeEasy(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(date.trim()).getTime();
        } catch (Exception e) {
            LogTool.e(TAG, e);
            return 0;
        }
    }

    // ---------------- 界面 ----------------

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 以 720 宽的设计稿像素换算为屏幕像素 */
    public static int px2px(Context ctx, int px) {
        return ViewUtil.autoLengthBy720(ctx, px);
    }

    public static int getScreenWidth(Context ctx) {
        return ElementUtil.getScreenWidth(ctx);
    }

    /** 菜单高度按条目数，最多到屏幕底部 */
    public static PopupWindow showMenuAuto(Activity activity, View anchor, int xoff, int yoff, int itemHeight,
                                           ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int max = activity.getResources().getDisplayMetrics().heightPixels - location[1] - anchor.getHeight() - yoff;
        return ViewUtil.showMenu(activity, anchor, xoff, yoff, Math.min(adapter.getCount() * itemHeight, max), adapter, listener);
    }

    public static PopupWindow showMenuDown(Context ctx, View anchor, int xoff, int yoff,
                                           ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        return ViewUtil.showMenuDown(ctx, anchor, xoff, yoff, adapter, listener);
    }

    /** 打开拨号界面 */
    public static void callPhone(Context ctx, String phone) {
        ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** 直接拨打 */
    public static void dophone(Context ctx, String phone) {
        ctx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    // ---------------- 系统 ----------------

    public static boolean isServiceRunning(Context ctx, String className) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className))
                return true;
        }
        return false;
    }

    public static boolean isAppOnForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(ctx.getPackageName())
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    return true;
            }
        }
        return false;
    }

    public static String getCurrentVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogTool.e(TAG, e);
            return "";
        }
    }

    /** Manifest application 下 meta-data 的 int 值，无则 0 */
    public static int getMetaData(Context ctx, String key) {
        try {
            return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt(key);
        } catch (Exception e) {
            LogTool.e(TAG, e);
            return 0;
        }
    }

    // ---------------- 图片与文件 ----------------

    public static Bitmap changeBitmapSize(Bitmap bitmap, int size) {
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int d = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (d - bitmap.getWidth()) / 2f, (d - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    public static byte[] bmpToByteArrayNew(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        if (needRecycle)
            bitmap.recycle();
        return out.toByteArray();
    }

    /** 把朝上的图片旋转到 from 指向 to 的方向 */
    public static BitmapDrawable DrawableRoate(Drawable drawable, Point from, Point to) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate((float) Math.toDegrees(Math.atan2(to.x - from.x, from.y - to.y)));
        return new BitmapDrawable(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** 删除文件或整个目录 */
    public static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files)
                deleteFile(f);
        }
        file.delete();
    }

    /** 删除目录下的内容，保留目录 */
    public static void deleteFilesOfDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files)
                deleteFile(f);
        }
    }

    // ---------------- WiFi ----------------

    /** 连接 WPA 网络 ssid，完成后向 handler 发送 what */
    public static void wifiConnection(final Handler handler, Context ctx, final int what, final String ssid, final String password) {
        final WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
        stopWifiHandler();
        wifiHandler = new Handler();
        wifiHandler.post(new Runnable() {
            @Override
            public void run() {
                // 等待 WiFi 打开
                if (!wifiManager.isWifiEnabled()) {
                    wifiHandler.postDelayed(this, 1000);
                    return;
                }
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = "\"" + ssid + "\"";
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
                handler.sendEmptyMessage(what);
            }
        });
    }

    public static void stopWifiHandler() {
        if (wifiHandler != null)
            wifiHandler.removeCallbacksAndMessages(null);
    }
}
