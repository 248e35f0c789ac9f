package com.hihonor.contacts.standardlib

/**
 * Proxy for ChooseSubActivity
 */
interface ChooseSubActivityProxy
