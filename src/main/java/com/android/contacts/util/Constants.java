package com.android.contacts.util;

/**
 * Device and font-size constants of the app, under the name the contacts screens import: the
 * dial pad's Constants.
 */
public class Constants extends com.hihonor.contacts.dialpadfeature.dialpad.util.Constants {
}
