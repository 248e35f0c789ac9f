package com.hihonor.contacts.standardlib

/**
 * Behaviour types of screens.
 */
interface InstanceProxy {
    /**
     * ChooseSubActivity的行为类
     */
    interface ChooseSubActivityProxy

    /**
     * DialShortcuts的类
     */
    interface DialShortcutsProxy

    /**
     * Dialtacts的代理类
     */
    interface DialtactsProxy
}
