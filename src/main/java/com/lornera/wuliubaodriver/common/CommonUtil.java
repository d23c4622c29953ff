/*
 * Date helper comparing two "yyyy-MM-dd HH:mm" strings.
 */
package com.lornera.wuliubaodriver.common;

import com.lornera.elementlib.common.LogTool;

import java.text.SimpleDateFormat;

public class CommonUtil {

    /** 两个 "yyyy-MM-dd HH:mm" 时间相隔不超过 30 天 */
    public static boolean timeForMonth(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The limit 30L*24*60*60*1000 is 2,592,000,000 ms, beyond int range, hence the long.
            // An end before the start also passes, and unparsable input gives false.
            return format.parse(end).getTime() - format.parse(start).getTime() <= 30L * 24 * 60 * 60 * 1000;
        } catch (Exception e) {
            LogTool.e("CommonUtil", e);
            return false;
        }
    }
}
