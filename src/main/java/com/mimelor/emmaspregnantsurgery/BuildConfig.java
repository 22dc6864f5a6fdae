package com.mimelor.emmaspregnantsurgery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
