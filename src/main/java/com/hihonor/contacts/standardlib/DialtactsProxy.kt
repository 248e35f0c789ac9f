package com.hihonor.contacts.standardlib

/**
 * Proxy for Dialtacts.
 */
interface DialtactsProxy
