/*
 * Declares the app's push-message permission name as a constant.
 */
package com.yc.children365;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.yc.children365.permission.JPUSH_MESSAGE";
    }
}
