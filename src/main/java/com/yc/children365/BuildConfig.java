package com.yc.children365;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
