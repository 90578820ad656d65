package com.syranor.arthur;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
