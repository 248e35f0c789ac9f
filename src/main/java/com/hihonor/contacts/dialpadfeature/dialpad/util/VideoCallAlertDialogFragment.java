package com.hihonor.contacts.dialpadfeature.dialpad.util;

import androidx.fragment.app.DialogFragment;

/**
 * The dialog of the video-call hints (LTE off), shown over the dial pad.
 */
public class VideoCallAlertDialogFragment extends DialogFragment {
}
