package com.velrivia.frandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
