/*
 * Declares an empty VoicemailContractF singleton with an empty nested Voicemails object.
 */
package com.android.contacts.hwsdk

object VoicemailContractF {
  object Voicemails
}
