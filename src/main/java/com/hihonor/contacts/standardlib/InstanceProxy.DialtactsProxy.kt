package com.hihonor.contacts.standardlib

/**
 * Dialtacts的代理类
 *
 */
interface `InstanceProxy$DialtactsProxy` {

}
