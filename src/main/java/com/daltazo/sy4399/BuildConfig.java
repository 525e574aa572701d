package com.daltazo.sy4399;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
