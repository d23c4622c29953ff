/*
 * Image load outcome; SyncImageLoader passes the decoded Bitmap as data on success.
 */
package com.lornera.elementlib.control.listener;

public interface OnFileLoadListener {
    void onFileLoad(int state, String url, Object data);

    void onError(int state, String url);
}
