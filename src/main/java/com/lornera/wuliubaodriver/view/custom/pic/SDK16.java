/*
 * Wraps View.postOnAnimation (API 16) to run a Runnable on the next animation frame.
 */
package com.lornera.wuliubaodriver.view.custom.pic;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 兼容API16以上的版本
 */
@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }

}
