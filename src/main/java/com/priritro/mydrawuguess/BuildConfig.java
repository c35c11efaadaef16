package com.priritro.mydrawuguess;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
