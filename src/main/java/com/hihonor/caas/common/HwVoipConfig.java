/*
 * Feature switch that reports the service as enabled without checking anything.
 */
package com.hihonor.caas.common;

/**
 * feature stab.
 */
public class HwVoipConfig {

    public static boolean enableVoipService() {
        return true;
    }
}
