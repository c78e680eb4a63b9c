package com.velvotia.wqgj.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
