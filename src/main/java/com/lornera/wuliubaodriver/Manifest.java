/*
 * Exposes the app's custom JPUSH_MESSAGE permission name as a string constant inside a nested
 * permission holder class.
 */
package com.lornera.wuliubaodriver;

public final class Manifest
{
    public static final class permission
    {
        /**
         * @Fields JPUSH_MESSAGE : TODO(极光标志)
         */
        public static final String JPUSH_MESSAGE = "com.lornera.wuliubaodriver.permission.JPUSH_MESSAGE";

    }
}
