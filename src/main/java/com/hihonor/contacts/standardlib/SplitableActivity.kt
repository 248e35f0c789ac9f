/*
 * Declares one member, setScreenOrientation, which every implementing class must provide.
 */
package com.hihonor.contacts.standardlib

interface SplitableActivity {
    fun setScreenOrientation()
}
