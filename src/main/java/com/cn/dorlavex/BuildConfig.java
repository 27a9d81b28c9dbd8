package com.cn.dorlavex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
