/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.hihonor.hm.networkkit.config;

public class KeepAliveConfig {
}
