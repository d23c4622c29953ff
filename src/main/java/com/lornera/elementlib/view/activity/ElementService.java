/*
 * Bare Service base that holds a ServerDataManager field for subclasses and refuses binding by
 * returning null from onBind.
 */
package com.lornera.elementlib.view.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lornera.elementlib.model.ServerDataManager;

/**
 * 服务基类
 */
public class ElementService extends Service {
    public ServerDataManager serverDataManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
