package com.meldenia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
