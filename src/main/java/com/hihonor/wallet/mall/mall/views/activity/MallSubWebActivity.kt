/*
 * Runs MallMainActivity's behaviour unchanged under a separate activity class.
 */
package com.hihonor.wallet.mall.mall.views.activity

class MallSubWebActivity : MallMainActivity() {

}
