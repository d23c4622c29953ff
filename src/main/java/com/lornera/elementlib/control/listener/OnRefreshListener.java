/*
 * Callback interface with one no-argument refresh method and no result.
 */
package com.lornera.elementlib.control.listener;

public interface OnRefreshListener {
    void onRefresh();
}
