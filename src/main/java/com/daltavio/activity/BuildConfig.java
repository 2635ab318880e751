package com.daltavio.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
