package com.fc2.web.etuc.keyboard33;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
