/*
 * Base for connection outcome callbacks: ServerDataManager calls onSuccess when any response
 * status arrives, error statuses included, and onFailure when none does.
 */
package com.lornera.elementlib.control.listener;

import android.content.Context;

public abstract class NetConnectListener {
    protected Context context;

    public NetConnectListener(Context context) {
        this.context = context;
    }

    public abstract void onSuccess();

    public abstract void onFailure();
}
