/*
 * Loads a bitmap on a new background thread from the file that FileUtil.createImageCacheFile gives
 * for a url and directory, then reports the outcome to an OnFileLoadListener on the main thread.
 * Each loadImage call starts its own thread; the only shared state is the context and the
 * main-looper handler.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lornera.elementlib.control.listener.OnFileLoadListener;

import java.io.File;

/**
 * 图片异步加载：先读本地缓存目录，没有再下载并缓存，结果在主线程回调
 */
public class SyncImageLoader {
    private Context context;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
     * loadImage.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SyncImageLoader(Context context) {
        this.context = context;
    }

    public void loadImage(final String url, final String localDir, final OnFileLoadListener listener) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                File file = FileUtil.createImageCacheFile(url, context, localDir);
                // A null file, or a file BitmapFactory cannot decode, leaves bitmap null, and that
                // becomes onError with GET_DATA_FAILURE.
                if (file != null) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onFileLoad(ElementComParams.GET_DATA_SUCCESS, url, result);
                        } else {
                            listener.onError(ElementComParams.GET_DATA_FAILURE, url);
                        }
                    }
                });
            }
        }.start();
    }
}
