package com.android.contacts.hap.activities;

// M:hotline mode
public interface HotlineMode {
}
