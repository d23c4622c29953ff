/*
 * Receives ServerDataManager's HTTP status, the Gson-parsed object, which is null unless a 200
 * body parsed, and the raw body text.
 */
package com.lornera.elementlib.control.listener;

public interface DataCallback<T> {
    void processData(int statusCode, T parserObject, String json);
}
