/*
 * Validates an identity-card number in three stages: length and characters, then the embedded
 * birth date, then, for 18-character numbers, a weighted check digit. The first failing stage sets
 * the error text, which is shown as a toast when showToast is set, and the result is true only
 * when no stage failed.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验
 */
public class IdcardUtil {
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11: remainder 0 gives '1', 1 gives '0' and 2 gives 'X'.
     */
    private static final String CHECK_CODE = "10X98765432";

    public static boolean IdcardCheck(Context context, String idNo, boolean showToast) {
        String error = null;
        // Null becomes "" and fails the format check; upper-casing lets a lowercase trailing x
        // pass.
        String id = idNo == null ? "" : idNo.trim().toUpperCase();
        if (!id.matches("\\d{15}|\\d{17}[\\dX]")) {
            error = "身份证号码应为15位或18位";
        } else {
            // A 15-digit number holds a two-digit year at positions 6 to 11, so "19" is prefixed
            // to form yyyyMMdd; an 18-character number holds the full date at positions 6 to 13.
            String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
            if (!isDate(birth)) {
                error = "身份证号码中的出生日期无效";
            } else if (id.length() == 18) {
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    // Only the first 17 characters are summed, and the format check guarantees
                    // they are digits.
                    sum += (id.charAt(i) - '0') * WEIGHT[i];
                }
                if (CHECK_CODE.charAt(sum % 11) != id.charAt(17)) {
                    error = "身份证号码校验位错误";
                }
            }
        }
        if (error != null && showToast) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
        return error == null;
    }

    private static boolean isDate(String yyyyMMdd) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            sdf.setLenient(false);
            Date date = sdf.parse(yyyyMMdd);
            // Non-lenient parsing rejects impossible dates such as 30 February; the date also must
            // not be in the future and the year must be 1900 or later.
            return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (Exception e) {
            return false;
        }
    }
}
