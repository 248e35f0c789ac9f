/*
 * Wraps single MediaPlayer calls so that a null player or a thrown exception is logged instead of
 * reaching the caller. Each method checks for null first, then makes one MediaPlayer call inside a
 * try block that catches IllegalStateException and then any other Exception. The class keeps no
 * state, so the order of calls is left to the caller and must still follow the player's own state
 * rules. The void methods give no sign of failure, so a caller cannot tell whether the call took
 * effect.
 */
package com.hihonor.simstate.util;

import android.media.MediaPlayer;

import com.hihonor.contacts.standardlib.log.HwLog;

import java.io.IOException;

public class MediaPlayerUtil {
    /**
     * MediaPlayer throws IllegalStateException when stop is called in a state that does not allow
     * it; here that only logs, and the player stays in its current state.
     */
    public static void safelyStop(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            HwLog.e("MediaPlayerUtil", "mediaPlayer must not be null");
            return;
        }
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            HwLog.e("MediaPlayerUtil", "stop player the internal player engine has not been initialized.");
        } catch (Exception e) {
            HwLog.e("MediaPlayerUtil", "stop player extra error.");
        }
    }

    public static void safelyStart(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            HwLog.e("MediaPlayerUtil", "mediaPlayer must not be null");
            return;
        }
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            HwLog.e("MediaPlayerUtil", "start player error.");
        } catch (Exception e) {
            HwLog.e("MediaPlayerUtil", "start player extra error.");
        }
    }

    public static void safelyPause(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            HwLog.e("MediaPlayerUtil", "mediaPlayer must not be null");
            return;
        }
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            HwLog.e("MediaPlayerUtil", "pause player error.");
        } catch (Exception e) {
            HwLog.e("MediaPlayerUtil", "pause player extra error.");
        }
    }

    /**
     * prepare() runs synchronously and throws IOException when the data source cannot be read.
     * Every failure is swallowed, so the player may stay unprepared, and a later safelyStart would
     * then only log.
     */
    public static void safelyPrepare(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            HwLog.e("MediaPlayerUtil", "mediaPlayer must not be null");
            return;
        }
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            HwLog.e("MediaPlayerUtil", "prepare player illegal error.");
        } catch (IOException e) {
            HwLog.e("MediaPlayerUtil", "prepare player input or output error.");
        } catch (Exception e) {
            HwLog.e("MediaPlayerUtil", "prepare player extra error.");
        }
    }

    /**
     * Returns false for a null player and when the query throws, so false does not tell a stopped
     * player from an error.
     */
    public static boolean isPlaying(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            HwLog.e("MediaPlayerUtil", "mediaPlayer must not be null");
            return false;
        }
        try {
             return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            HwLog.e("MediaPlayerUtil", "isPlaying illegal error.");
        } catch (Exception e) {
            HwLog.e("MediaPlayerUtil", "isPlaying extra error.");
        }
        return false;
    }

    /**
     * reset() returns the player to its idle state, so a data source must be set and the player
     * prepared again before starting.
     */
    public static void safelyReset(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            HwLog.e("MediaPlayerUtil", false, "mediaPlayer must not be null");
            return;
        }
        try {
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            HwLog.e("MediaPlayerUtil", false, "reset player illegal error.");
        } catch (Exception e) {
            HwLog.e("MediaPlayerUtil", false, "reset player extra error.");
        }
    }
}
