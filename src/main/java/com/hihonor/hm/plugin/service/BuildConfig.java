package com.hihonor.hm.plugin.service;

/**
 * The BuildConfig
 *
 */
public final class BuildConfig {
    /**
     * Debug support or not.
     */
    public static final boolean DEBUG = true;
}
