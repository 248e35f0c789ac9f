/*
 * A nested Version object privately holds the vendor Build.VERSION.MAGIC_SDK_INT value.
 */
package com.android.contacts.hwsdk

import com.hihonor.android.os.Build

class BuildF {
  object Version {
    private val MAGIC_SDK_INT = Build.VERSION.MAGIC_SDK_INT
  }
}
