package com.quaravia.popstar.threes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
