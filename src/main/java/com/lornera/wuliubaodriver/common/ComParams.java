/*
 * Gathers app-wide constants: storage key strings, action strings, message and version field
 * names, request and picture-flow codes, file paths, timing limits, a JSON array of
 * bankCode/bankName objects, and three lookup maps. Everything is a fixed string or number except
 * the three public static maps, which are created and filled once during class initialization and
 * then shared by every caller. The interval values are written as products: 60 * 1000 gives 60000
 * for the one-minute limits, and 1000 * 10 gives 10000 for MIN_REQUEST_TIME. Several constants
 * share a value, for example DESCRIPTION and KEY_DESCRIPTION are both "description", so a value
 * alone does not identify which constant produced it.
 */
package com.lornera.wuliubaodriver.common;

import com.lornera.elementlib.common.ElementComParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Static members inherited from ElementComParams can also be reached through this class name, so a
 * field declared here with the same name would hide the parent's field for callers that use
 * ComParams.
 */
public class ComParams extends ElementComParams
{

    /**
     * 检索历史
     */
    public static final String SP_ORDER_SEARCH = "SP_ORDER_SEARCH";
    /**
     * @Fields SP_SHANG_XIA_BAN : 上下班状态
     */
    public static final String SP_SHANG_XIA_BAN = "SP_SHANG_XIA_BAN_BOOLEAN";
    /**
     * The string value, not the constant's name, is what any lookup uses. Most SP_ keys repeat
     * their own name, but some differ: SP_SHANG_XIA_BAN holds "SP_SHANG_XIA_BAN_BOOLEAN" and
     * SP_FLOAT_BTN_FIRST holds "FIRST". Changing a value means data stored under the old string is
     * no longer found.
     */
    public static final String SP_MAIN_REGISTER_ID = "SP_MAIN_REGISTER_ID";
    /**
     * @Fields SP_FLOAT_BTN_FIRST : 第一次进入设置，继续，退出的选项
     */
    public static final String SP_FLOAT_BTN_FIRST = "FIRST";
    /**
     * @Fields SP_ORDER_MAIN_CURRENT : 缓存当前用户下的进行中的订单列表
     */
    public static final String SP_ORDER_MAIN_CURRENT = "SP_ORDER_MAIN_CURRENT";
    /**
     * @Fields SP_ORDER_MAIN_OLD : TODO(保存广播接受的新订单)
     */
    public static final String SP_ORDER_MAIN_OLD = "SP_ORDER_MAIN_OLD";
    /**
     * @Fields SP_MAIN_CACHE_ORDER_DQS : 里面保存已拒绝订单
     */
    public static final String SP_MAIN_CACHE_ORDER_DQS = "SP_MAIN_CACHE_ORDER_DQS";
    /**
     * @Fields SP_MAIN_CACHE_ORDER_DJD : 里面保存待接单订单
     */
    public static final String SP_MAIN_CACHE_ORDER_DJD = "SP_MAIN_CACHE_ORDER_DJD";
    /**
     * Sits beside the DQS and DJD cache keys. Each of the three has a distinct string, so the
     * cached order lists are kept under separate entries and cannot overwrite one another.
     */
    public static final String SP_MAIN_CACHE_ORDER_UNDERWAY = "SP_MAIN_CACHE_ORDER_UNDERWAY";
    /**
     * @Fields SP_FOCUS_LINES : 保存重点线路
     */
    public static final String SP_FOCUS_LINES = "SP_FOCUS_LINES";
    /**
     * @Fields SP_MAIN_LAST_GUIDE_CODE : 最后一次更新好运币的 汇银行
     */
    public static final String SP_MAIN_LAST_GUIDE_CODE = "SP_MAIN_LAST_GUIDE_CODE";
    /**
     * @Fields SP_WIFI_PASSWORD : 保存wifi密码
     */
    public static final String SP_WIFI_PASSWORD = "SP_WIFI_PASSWORD";
    /**
     * @Fields SP_WIFI_NAME : 保存的wifi名称
     */
    public static final String SP_WIFI_NAME = "SP_WIFI_NAME";
    /**
     * @Fields MAX_USEFUL_LOCATION_TIME : 可用的定位座标时间 1 分钟
     */
    public static final long MAX_USEFUL_LOCATION_TIME = 60 * 1000;
    /**
     * @Fields SP_MAIN_SAVED_CAR_INFO : 认证过后的车辆信息
     */
    public static final String SP_MAIN_SAVED_CAR_INFO = "SP_MAIN_SAVED_CAR_INFO";
    /**
     * @Fields SP_MAIN_LAST_LOCATION : 上次位置信息
     */
    public static final String SP_MAIN_LAST_LOCATION = "SP_MAIN_LAST_LOCATION";
    /**
     * @Fields SP_MAIN_IN_PHONE : 是否接入电话
     */
    public static final String SP_MAIN_IN_PHONE = "SP_MAIN_IN_PHONE";
    /**
     * @Fields SP_MAIN_CURRENT_LOCATION : 当前位置信息
     */
    public static final String SP_MAIN_CURRENT_LOCATION = "SP_MAIN_CURRENT_LOCATION";
    /**
     * @Fields SP_MAIN_LAST_REQUEST_TIME : 最后一次请求时间
     */
    public static final String SP_MAIN_LAST_REQUEST_TIME = "SP_MAIN_LAST_REQUEST_TIME";
    /**
     * @Fields SP_MAIN_CURRENT_ORDER_ID : 当前进行中的订单Id
     */
    public static final String SP_MAIN_CURRENT_ORDER_ID = "SP_MAIN_CURRENT_ORDER_ID";
    /**
     * @Fields SP_NEW_ORDER_DQS : 新订单里面的待确认保单的信息保存
     */
    public static final String SP_NEW_ORDER_DQS = "SP_NEW_ORDER_DQS";
    /**
     * Forms a set with SP_NEW_ORDER_DQS and SP_NEW_ORDER_DFC. All three strings differ from the
     * SP_MAIN_CACHE_ORDER_ keys, so new-order data and cached main-list data stay apart.
     */
    public static final String SP_NEW_ORDER_UNDERWAY = "SP_NEW_ORDER_UNDERWAY";
    /**
     * @Fields SP_NEW_ORDER_DFC : 新订单里面的待发车的信息保存
     */
    public static final String SP_NEW_ORDER_DFC = "SP_NEW_ORDER_DFC";
    /**
     * ACTION - 天气返回 盒子 GPS
     */
    public static final String ACTION_ON_RECEIVE_LOCATION = "com.lornera.wuliubaodriver.view.activity.main.onreceivelocation";
    /**
     * ACTION - 天气返回 盒子 好运币
     */
    public static final String ACTION_GET_HYH = "com.lornera.wuliubaodriver.view.activity.main.gethyh";
    /**
     * ACTION - 天气返回 盒子 新订单推送
     */
    public static final String ACTION_GET_NEW_ORDER = "com.lornera.wuliubaodriver.view.activity.main.getneworder";
    /**
     * Uses the same package-style prefix as the other main-screen actions. Sender and receiver
     * must use this exact string, because a changed character in either place means the two no
     * longer match.
     */
    public static final String ACTION_RECOMMEND = "com.lornera.wuliubaodriver.view.activity.main.recommend";
    /**
     * ACTION - 播报音
     */
    public static final String ACTION_BOBAOYIN = "com.lornera.wuliubaodriver.view.activity.main.bobaoyin";
    /**
     * @Fields ACTION_GET_WECHAT_SHARE_SUCCESS : TODO(微信分享成功)
     */
    public static final String ACTION_GET_WECHAT_SHARE_SUCCESS = "com.lornera.wuliubaodriver.wxapi.WXEntryActivity.getwechatsharesuccess";
    /**
     * @Fields ACTION_SHARE_SUCCESS : 分享成功
     */
    public static final String ACTION_SHARE_SUCCESS = "com.lornera.wuliubaodriver.share.success";
    /**
     * @Fields ACTION_GET_PUSH : TODO(推送)
     */
    public static final String ACTION_GET_PUSH = "com.lornera.wuliubaodriver.view.activity.main.getpush";
    /**
     * @Fields LASTMODIFIEDTIME : TODO(消息：上次修改时间)
     */
    public static final String LASTMODIFIEDTIME = "lastModifiedTime";
    /**
     * @Fields PROCESSSTATUS : TODO(消息：处理状态)
     */
    public static final String PROCESSSTATUS = "processStatus";
    /**
     * @Fields DESCRIPTION : TODO(消息：描述)
     */
    public static final String DESCRIPTION = "description";
    /**
     * @Fields ALARMSOURCE : TODO(消息：来源)
     */
    public static final String ALARMSOURCE = "alarmSource";
    /**
     * @Fields NUMBER : TODO(消息：车牌号/编号)
     */
    public static final String NUMBER = "number";
    /**
     * @Fields LICENSEPLATE : TODO(消息：车牌)
     */
    public static final String LICENSEPLATE = "licensePlate";
    /**
     * @Fields CREATEDTIME : TODO(消息：创建时间)
     */
    public static final String CREATEDTIME = "createdTime";

    /**
     * @Fields ID : TODO(消息)
     */
    public static final String ID = "id";
    /**
     * @Fields STATUS : 状态
     */
    public static final String STATUS = "status";
    /**
     * @Fields USERID : 用户ID
     */
    public static final String USERID = "userId";
    /**
     * @Fields KEY_DESCRIPTION : TODO(获取版本)
     */
    public static final String KEY_DESCRIPTION = "description";
    /**
     * @Fields KEY_VERSION : TODO(获取版本)
     */
    public static final String KEY_VERSION = "version";
    /**
     * @Fields KEY_APPTYPE : TODO(获取版本)
     */
    public static final String KEY_APPTYPE = "appType";
    /**
     * @Fields KEY_APPURL : TODO(获取版本)
     */
    public static final String KEY_APPURL = "appUrl";
    /**
     * @Fields KEY_NEEDUPDATE : TODO(获取版本)
     */
    public static final String KEY_NEEDUPDATE = "needUpdate";

    /**
     * @Fields IMAGE_PREFIX : 图片前缀
     */
    public static final String IMAGE_PREFIX = "http://app.example/file/";
    /**
     * @Fields KEY_FILE_PATH_1 : TODO(上传文件路径)
     */
    public static final String KEY_FILE_PATH_1 = "KEY_FILE_PATH_1";
    /**
     * Pairs with KEY_FILE_PATH_1 by its numeric suffix, so path 2 goes with upload name 2 below.
     */
    public static final String KEY_FILE_PATH_2 = "KEY_FILE_PATH_2";
    /**
     * Upload name for the first file. It is matched with KEY_FILE_PATH_1 only through the shared
     * suffix 1, and no code here ties the two together.
     */
    public static final String KEY_UPLOAD_NAME_1 = "KEY_UPLOAD_NAME_1";
    /**
     * Upload name for the second file, matched with KEY_FILE_PATH_2 through the suffix 2.
     */
    public static final String KEY_UPLOAD_NAME_2 = "KEY_UPLOAD_NAME_2";
    /**
     * @Fields KEY_ORDER_ID : TODO(订单ID)
     */
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    /**
     * One of three KEY_SHOW_ORDER_ strings, alongside RECOMMED and SEARCH. Because the values
     * differ, a receiver can tell the three list modes apart by the key alone.
     */
    public static final String KEY_SHOW_ORDER_LIST = "KEY_SHOW_ORDER_LIST";
    /**
     * @Fields KEY_SHOW_ORDER_RECOMMED : TODO(重点推荐)
     */
    public static final String KEY_SHOW_ORDER_RECOMMED = "KEY_SHOW_ORDER_RECOMMED";
    /**
     * @Fields KEY_SHOW_ORDER_SEARCH : TODO(搜索线路)
     */
    public static final String KEY_SHOW_ORDER_SEARCH = "KEY_SHOW_ORDER_SEARCH";

    /**
     * @Fields SCALE : TODO(开方的尺度)
     */
    public static final int SCALE = 5;

    /**
     * BY_ codes 0, 1 and 2 are distinct from each other, but they reuse the same numbers as
     * TAKE_PICTURE, CHOOSE_PICTURE and CROP below. A 1 therefore means capture in this group and
     * choose-picture in the other, so a value has to be read in the context of its own group.
     */
    public static final int BY_DIALOG = 0;
    public static final int BY_CAPTURE = 1;
    public static final int BY_CHOOSE = 2;
    /**
     * The picture request codes are declared out of numeric order (0, 2, 1, then CROP_PICTURE 3),
     * but the four values are all distinct. Adding a new code needs a number not already used
     * among 0 to 3.
     */
    public static final int TAKE_PICTURE = 0;
    public static final int CROP = 2;
    public static final int CHOOSE_PICTURE = 1;

    /**
     * @Fields CROP_PICTURE : 剪切裁剪图
     */
    public static final int CROP_PICTURE = 3;
    /**
     * @Fields UPLOAD_FILE_PATH : TODO(上传文件路径)
     */
    public static final String UPLOAD_FILE_PATH = "/WuliubaoDriver/upload/";
    /**
     * @Fields IMAGE_FILE_PATH : TODO(图片文件路径)
     */
    public static final String IMAGE_FILE_PATH = "/WuliubaoDriver/img/";
    /**
     * @Fields WX_APP_ID : TODO(微信appid)
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * @Fields SMS_RECEIVE : TODO(短信广播标识)
     */
    public static final String SMS_RECEIVE = "com.lornera.wuliubaodriver.sms_receive";
    /**
     * @Fields MIN_REQUEST_TIME : TODO(最小请求间隔)
     */
    public static final int MIN_REQUEST_TIME = 1000 * 10;
    /**
     * @Fields LOCATION_SPAN_NORMAL : G定位的时间
     */
    public static final int LOCATION_SPAN_NORMAL = 60 * 1000;
    /**
     * @Fields JUMP_ABOUT : TODO(跳转 - 关于)
     */
    public static final int JUMP_ABOUT = 0;
    /**
     * @Fields JUMP_SERVISE : TODO(跳转 - 呼叫客服)
     */
    public static final int JUMP_SERVISE = 1;
    /**
     * @Fields UPLOAD_FILE_PATH_DOWNLOAD : TODO(文件下载路径)
     */
    public static final String UPLOAD_FILE_PATH_DOWNLOAD = "WuliubaoDriver/download";
    /**
     * @Fields ACTION_ORDER_NEW : 新订单(Service)
     */
    public static final String ACTION_ORDER_NEW = "com.lornera.wuliubaodriver.view.service_new_order";
    /**
     * @Fields ACTION_SERVICE_HYH : 好运币(Service)
     */
    public static final String ACTION_SERVICE_HYH = "com.lornera.wuliubaodriver.view.service_hyh";
    /**
     * @Fields FROM_NORMAL : TODO(0 - 普通接单)
     */
    public static final int FROM_NORMAL = 0;
    /**
     * @Fields FROM_204 : TODO(1 - 转发接单)
     */
    public static final int FROM_204 = 1;
    /**
     * @Fields FROM_PUSH : TODO(2 - 推送消息接单)
     */
    public static final int FROM_PUSH = 2;
    /**
     * @Fields FROM_GRAB : TODO(3 - 抢单首页列表进行获取)
     */
    public static final int FROM_GRAB = 3;

    /**
     * @Fields SP_MAIN_PHOTO_CHOOSE_INDEX : TODO(获取图片使用的保存的属性)
     */
    public static final String SP_MAIN_PHOTO_CHOOSE_INDEX = "SP_MAIN_PHOTO_CHOOSE_INDEX";
    /**
     * @Fields SP_MAIN_PHOTO_CHOOSE_FILE_PATH : TODO(获取图片文件保存路径)
     */
    public static final String SP_MAIN_PHOTO_CHOOSE_FILE_PATH = "SP_MAIN_PHOTO_CHOOSE_FILE_PATH";
    /**
     * @Fields SP_MAIN_PHOTO_CHOOSE_OUTPUT_X : TODO(x输出尺寸)
     */
    public static final String SP_MAIN_PHOTO_CHOOSE_OUTPUT_X = "SP_MAIN_PHOTO_CHOOSE_OUTPUT_X";
    /**
     * @Fields SP_MAIN_PHOTO_CHOOSE_OUTPUT_Y : Y输出尺寸
     */
    public static final String SP_MAIN_PHOTO_CHOOSE_OUTPUT_Y = "SP_MAIN_PHOTO_CHOOSE_OUTPUT_Y";
    /**
     * @Fields hyh_type : hyh规则存储Map
     */
    public static Map<String, String> hyh_type = new HashMap<String, String>();
    /**
     * @Fields post_jubao_type : TODO(举报类别Map)
     */
    public static Map<String, String> post_jubao_type = new HashMap<String, String>();
    /**
     * @Fields DBNAME : TODO(数据库名称)
     */
    public static final String DBNAME = "zhenhaoyundriver.db";
    /**
     * @Fields weathers : TODO(天气名称)
     */
    public static Map<Integer, String> weathers;
    /**
     * @Fields TAG_JUMP : TODO(取消跳转)
     */
    public static final String TAG_JUMP = "TAG_JUMP";

    /**
     * 银行列表
     */
    public static final String BACK_CODE = "[{\"bankCode\":\"ICBC\",\"bankName\":\"工商银行\"},"
            + "{\"bankCode\":\"CCB\",\"bankName\":\"建设银行\"},"
            + "{\"bankCode\":\"BOC\",\"bankName\":\"中国银行\"},"
            + "{\"bankCode\":\"ABC\",\"bankName\":\"农业银行\"},"
            + "{\"bankCode\":\"BCM\",\"bankName\":\"交通银行\"},"
            + "{\"bankCode\":\"PSBC\",\"bankName\":\"邮储银行\"},"
            + "{\"bankCode\":\"CMB\",\"bankName\":\"招商银行\"},"
            + "{\"bankCode\":\"CITIC\",\"bankName\":\"中信银行\"},"
            + "{\"bankCode\":\"SPDB\",\"bankName\":\"浦东发展银行\"},"
            + "{\"bankCode\":\"CIB\",\"bankName\":\"兴业银行\"},"
            + "{\"bankCode\":\"CMBC\",\"bankName\":\"民生银行\"},"
            + "{\"bankCode\":\"CEB\",\"bankName\":\"光大银行\"},"
            + "{\"bankCode\":\"PAB\",\"bankName\":\"平安银行\"},"
            + "{\"bankCode\":\"HXB\",\"bankName\":\"华夏银行\"},"
            + "{\"bankCode\":\"BOB\",\"bankName\":\"北京银行\"},"
            + "{\"bankCode\":\"CGB\",\"bankName\":\"广发银行\"},"
            + "{\"bankCode\":\"BOS\",\"bankName\":\"上海银行\"},"
            + "{\"bankCode\":\"JSB\",\"bankName\":\"江苏银行\"},"
            + "{\"bankCode\":\"BJRCB\",\"bankName\":\"北京农商银行\"},"
            + "{\"bankCode\":\"CQRCB\",\"bankName\":\"重庆农商行\"},"
            + "{\"bankCode\":\"SRCB\",\"bankName\":\"上海农商行\"},"
            + "{\"bankCode\":\"NJCB\",\"bankName\":\"南京银行\"},"
            + "{\"bankCode\":\"GRCB\",\"bankName\":\"广州农商银行\"},"
            + "{\"bankCode\":\"NBCB\",\"bankName\":\"宁波银行\"},"
            + "{\"bankCode\":\"HSB\",\"bankName\":\"徽商银行\"},"
            + "{\"bankCode\":\"HZB\",\"bankName\":\"杭州银行\"},"
            + "{\"bankCode\":\"GZCB\",\"bankName\":\"广州银行\"},"
            + "{\"bankCode\":\"BODL\",\"bankName\":\"大连银行\"},"
            + "{\"bankCode\":\"BOCD\",\"bankName\":\"成都银行\"},"
            + "{\"bankCode\":\"HKB\",\"bankName\":\"汉口银行\"},"
            + "{\"bankCode\":\"WZCB\",\"bankName\":\"温州银行\"},"
            + "{\"bankCode\":\"CQCB\",\"bankName\":\"重庆银行\"},"
            + "{\"bankCode\":\"WFCCB\",\"bankName\":\"潍坊银行\"},"
            + "{\"bankCode\":\"CHAB\",\"bankName\":\"山东联盟-长安银行\"},"
            + "{\"bankCode\":\"LWB\",\"bankName\":\"莱商银行\"},"
            + "{\"bankCode\":\"DZB\",\"bankName\":\"德州银行\"},"
            + "{\"bankCode\":\"QSB\",\"bankName\":\"齐商银行\"},"
            + "{\"bankCode\":\"RZB\",\"bankName\":\"日照银行\"},"
            + "{\"bankCode\":\"LSB\",\"bankName\":\"临商银行\"},"
            + "{\"bankCode\":\"DYLSCZ\",\"bankName\":\"东营莱商村镇银行\"},"
            + "{\"bankCode\":\"CJCCB\",\"bankName\":\"长江银行\"},"
            + "{\"bankCode\":\"BOLY\",\"bankName\":\"洛阳银行\"},"
            + "{\"bankCode\":\"GDNYB\",\"bankName\":\"广东南粤银行\"},"
            + "{\"bankCode\":\"BONC\",\"bankName\":\"南昌银行\"},"
            + "{\"bankCode\":\"BOXM\",\"bankName\":\"厦门银行\"},"
            + "{\"bankCode\":\"JZCB\",\"bankName\":\"晋中银行\"},"
            + "{\"bankCode\":\"JJCCB\",\"bankName\":\"九江银行\"},"
            + "{\"bankCode\":\"ORDOS\",\"bankName\":\"鄂尔多斯银行\"},"
            + "{\"bankCode\":\"TAB\",\"bankName\":\"泰安市商业银行\"},"
            + "{\"bankCode\":\"BOLJ\",\"bankName\":\"龙江银行\"},"
            + "{\"bankCode\":\"HUBNX\",\"bankName\":\"湖北省农村信用社\"},"
            + "{\"bankCode\":\"BHRCB\",\"bankName\":\"天津滨海农村商业银行\"},"
            + "{\"bankCode\":\"HBNX\",\"bankName\":\"河北省农村信用社\"},"
            + "{\"bankCode\":\"GSNX\",\"bankName\":\"甘肃省农村信用社\"},"
            + "{\"bankCode\":\"BSB\",\"bankName\":\"包商银行\"},"
            + "{\"bankCode\":\"SHXNX\",\"bankName\":\"陕西省农村信用社\"}]";

    /**
     * Runs once when the class is initialized. Static initializers execute in the order they
     * appear, so hyh_type and post_jubao_type are already non-null maps here, while weathers is
     * first assigned inside this block.
     */
    static
    {
        // Maps an English type code to its Chinese label, for example get("warn") returns "好险". A
        // code not listed here, such as "other", returns null from HashMap.get.
        hyh_type.put("block", "好堵");
        hyh_type.put("warn", "好险");
        hyh_type.put("custom", "自定义");

        // Maps in the opposite direction from hyh_type: the Chinese category label is the key and
        // the English code is the value, for example get("欺诈") returns "fraud". HashMap iteration
        // order does not follow insertion order, so a list built from keySet() will not keep the
        // order written here.
        post_jubao_type.put("欺诈", "fraud");
        post_jubao_type.put("色情", "eroticism");
        post_jubao_type.put("政治谣言", "political_rumor");
        post_jubao_type.put("常识性谣言", "common_rumor");
        post_jubao_type.put("诱导分享", "share_abduction");
        post_jubao_type.put("恶意营销", "smear_campaign");
        post_jubao_type.put("隐私信息收集", "privacy_collect");
        post_jubao_type.put("其他侵权类", "other_tort");
        post_jubao_type.put("其他违规", "other_violation");

        // Unlike the other two maps, weathers is created here rather than at its declaration. It
        // is therefore assigned only when this block runs during class initialization.
        weathers = new HashMap<Integer, String>();
        weathers.put(0, "晴");
        weathers.put(1, "多云");
        weathers.put(2, "阴");
        weathers.put(3, "阵雨");
        weathers.put(4, "雷阵雨");
        weathers.put(5, "雷阵雨伴有冰雹");
        weathers.put(6, "雨夹雪");
        weathers.put(7, "小雨");
        weathers.put(8, "中雨");
        weathers.put(9, "大雨");
        weathers.put(10, "暴雨");
        weathers.put(11, "大暴雨");
        weathers.put(12, "特大暴雨");
        weathers.put(13, "阵雪");
        weathers.put(14, "小雪");
        weathers.put(15, "中雪");
        weathers.put(16, "大雪");
        weathers.put(17, "暴雪");
        weathers.put(18, "雾");
        weathers.put(19, "冻雨");
        weathers.put(20, "沙尘暴");
        weathers.put(21, "小到中雨");
        weathers.put(22, "中到大雨");
        weathers.put(23, "大到暴雨");
        weathers.put(24, "暴雨到大暴雨");
        weathers.put(25, "大暴雨到特大暴雨");
        weathers.put(26, "小到中雪");
        weathers.put(27, "中到大雪");
        weathers.put(28, "大到暴雪");
        weathers.put(29, "浮尘");
        weathers.put(30, "扬沙");
        weathers.put(31, "强沙尘暴");
        // Codes 0 through 31 are contiguous, then the table jumps to 53 and 99. A lookup such as
        // weathers.get(40) returns null, so callers need to handle codes that are absent from the
        // table.
        weathers.put(53, "霾");
        weathers.put(99, "无");
    }

}
