package com.hihonor.contacts.standardlib

/**
 * DialShortcuts的类
 *
 */
interface `InstanceProxy$DialShortcutsProxy` {

}
