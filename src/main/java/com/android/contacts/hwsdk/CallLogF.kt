/*
 * Declares an empty CallLogF singleton with an empty nested Calls object.
 */
package com.android.contacts.hwsdk

object CallLogF {
  object Calls
}
