package com.android.contacts.calllog;

/**
 * Call log smart search scroll listener
 */
public interface SmartSearchScrollListener {}
