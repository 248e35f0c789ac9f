package com.android.contacts;

public final class BuildConfig {
}
