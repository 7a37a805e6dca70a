package com.teldeza.pbglobal4kakao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
