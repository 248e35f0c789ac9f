package com.hihonor.hm.h5.container.js;

/**
 * Events a page can listen to.
 */
public enum SupportEvents {
    onBack, onKeyboardStateChange, onScreenShot, onNetChange, onResume, onPause, onRotate, onFold
}
