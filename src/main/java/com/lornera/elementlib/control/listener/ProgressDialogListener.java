/*
 * ServerDataManager calls show before each non-silent request and dismiss after it ends.
 */
package com.lornera.elementlib.control.listener;

public interface ProgressDialogListener {
    void show(String message);

    void dismiss();
}
