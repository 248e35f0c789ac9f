package com.hihonor.contacts.standardlib

/**
 * Proxy for DialShortcuts.
 */
interface DialShortcutsProxy
