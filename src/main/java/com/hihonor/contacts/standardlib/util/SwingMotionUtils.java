package com.hihonor.contacts.standardlib.util;

import com.hihonor.contacts.standardlib.log.HwLog;

/**
 * DESC: SwingMotionUtils
 */
public class SwingMotionUtils {

    private static final String TAG = "SwingMotionUtils";

    /**
     * Blocks the camera motion swing key codes 710 and 711.
     *
     * @param keyCode int value
     * @return boolean value
     */
    public static boolean blockLeftAndRightSwing(int keyCode) {
        // camera swing left or right
        if (keyCode == 710 || keyCode == 711) {
            HwLog.i(TAG, false, "blockLeftAndRightSwing for keyCode:" + keyCode);
            return true;
        }

        // All other key codes, including negative ones, pass through unblocked.
        return false;
    }
}
