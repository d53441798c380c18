package com.zenroro.poetry.background.maker;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
