package com.alvivo.uu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
