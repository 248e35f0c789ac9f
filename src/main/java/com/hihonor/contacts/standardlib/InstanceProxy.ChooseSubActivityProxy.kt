package com.hihonor.contacts.standardlib

/**
 * ChooseSubActivity的行为类
 *
 */
interface `InstanceProxy$ChooseSubActivityProxy` {

}
