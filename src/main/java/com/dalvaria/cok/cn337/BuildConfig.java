package com.dalvaria.cok.cn337;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
