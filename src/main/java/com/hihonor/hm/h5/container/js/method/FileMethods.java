/*
 * Answers JavaScript calls in the "file" namespace: it returns the external storage root path,
 * opens a system picker for any openable file, and starts the video player from page parameters.
 * The picker is a two-step flow. getLocalFiles starts an activity with REQUEST_CODE_FILE_SELECT.
 * The matching onActivityResult later resolves the chosen URI to a path, a name and a readable
 * size for the success callback.
 */
package com.hihonor.hm.h5.container.js.method;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.Keep;

import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.annotation.ActivityCallback;
import com.hihonor.hm.h5.container.annotation.ActivityStart;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.FileUtil;
import com.hihonor.hm.videoplay.PlayerParamsBuilder;
import com.hihonor.hm.videoplay.PlayerSpeed;
import com.hihonor.hm.videoplay.VideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理文件相关
 */
@Keep
public class FileMethods extends BaseJsMethod {

    private static final String TAG = "FileMethods";
    /**
     * Request code tying the picker launch in getLocalFiles to the onActivityResult handler
     * annotated with the same value.
     */
    private static final int REQUEST_CODE_FILE_SELECT = 0x0F000F13;

    /**
     * 获取手机存储卡路径
     *
     * @param params 参数
     */
    @TargetJsGroup({"HONOR"})
    public void getSdCardPath(JSONObject params) {
        File root = Environment.getExternalStorageDirectory();
        callbackSuccess("sdRootPath", root.getAbsolutePath());
    }

    /**
     * 打开对话框直接选择文件
     *
     * @param params 参数
     */
    @ActivityStart
    @TargetJsGroup({"HONOR"})
    public void getLocalFiles(JSONObject params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Activity activity = getActivity();
        // No callback is sent here; the page's answer comes from onActivityResult, and if the
        // launch itself fails the error is only logged.
        startActivityForResultSafe(activity, intent, REQUEST_CODE_FILE_SELECT);
    }

    /**
     * 播放视频
     *
     * @param params 播放参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void playVideo(JSONObject params) {
        String path = params.optString("path");
        // A missing "paths" gives an empty string, which split turns into a one-element list
        // holding ""; for example, "a.mp4,b.mp4" gives two entries.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(params.optString("paths").split(",")));
        boolean isRecycle = params.optBoolean("isRecycle", true);
        // parseFloat accepts the trailing f of the defaults, and a non-numeric value throws
        // NumberFormatException out of this method.
        float speed = Float.parseFloat(params.optString("speed", "1.0f"));
        int startTime = params.optInt("startTime", 0);
        int startIndex = params.optInt("startIndex", 0);
        float volume = Float.parseFloat(params.optString("volume", "0.15f"));
        float brightness = Float.parseFloat(params.optString("brightness", "0.5f"));
        long backIncrementMs = params.optLong("backIncrementMs", 20000L);
        long forwardIncrementMs = params.optLong("forwardIncrementMs", 20000L);
        int screenDirection = params.optInt("direction", -1);
        int resizeMode = params.optInt("resizeMode", 1);
        int bgColor = params.optInt("bgColor", -1);
        boolean closeController = params.optBoolean("isCloseController", true);
        PlayerParamsBuilder builder =
            new PlayerParamsBuilder().setPath(path).addPaths(paths)
                .isRecycle(isRecycle).setStartTime(startTime)
                .setSpeed(getPlayerSpeed(speed)).setStartIndex(startIndex)
                .setVolume(volume).setBrightNess(brightness)
                .backIncrementMs(backIncrementMs).forwardIncrementMs(forwardIncrementMs)
                .screenDirection(screenDirection).resizeMode(resizeMode)
                .setBgColor(bgColor);
        if (closeController) {
            builder.closeController();
        }

        // The page gets no callback from this method; playback is started directly on the video
        // player singleton.
        VideoPlayer.INSTANCE.startPlay(getActivity(), builder);
    }

    private PlayerSpeed getPlayerSpeed(float speed) {
        // Exact float comparisons work for these values because each one is exactly representable;
        // any other speed, e.g. 1.3 or 3.0, maps to NORMAL.
        if (speed == 0.25f) {
            return PlayerSpeed.SLOWEST;
        } else if (speed == 0.5f) {
            return PlayerSpeed.SLOWER;
        } else if (speed == 0.75f) {
            return PlayerSpeed.SLOW;
        } else if (speed == 1.25f) {
            return PlayerSpeed.FAST;
        } else if (speed == 1.5f) {
            return PlayerSpeed.FASTER;
        } else if (speed == 2f) {
            return PlayerSpeed.FASTEST;
        } else {
            return PlayerSpeed.NORMAL;
        }
    }

    @ActivityCallback(requestCode = REQUEST_CODE_FILE_SELECT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_SELECT) {
            // A null intent is reported as a cancellation.
            if (data == null) {
                callbackFailCancel();
                return;
            }

            // The array only ever holds the single URI from getDataString; a null data string
            // yields the "data is empty" failure.
            Uri[] uris = null;

            String dataString = data.getDataString();
            if (dataString != null) {
                uris = new Uri[] {Uri.parse(dataString)};
            }

            if (uris == null) {
                callbackFailOther("data is empty");
                return;
            }

            Uri uri = uris[0];
            String filePath = FileUtil.getFileAbsolutePath(getContext(), uri);
            File file = new File(filePath);
            String fileName = file.getName();
            // file.length() is 0 when the resolved path does not name a readable file, and
            // FileUtil formats that byte count into the size text.
            String fileSize = FileUtil.getPrintSize(file.length());
            Map<String, Object> filesData = new HashMap<>();
            filesData.put("filePath", filePath);
            filesData.put("fileName", fileName);
            filesData.put("fileSize", fileSize);
            callbackSuccess(filesData);
        }
    }

    /**
     * 封装startActivityForResult。加异常捕获
     *
     * @param activity    activity
     * @param intent      intent
     * @param requestCode requestCode
     */
    public static void startActivityForResultSafe(Activity activity, Intent intent,
        int requestCode) {
        // Null arguments return silently and launch exceptions are only logged, so callers get no
        // signal of failure.
        if (activity == null || intent == null) {
            return;
        }

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            H5Logger.e(TAG, "startActivityForResultSafe", ex);
        }
    }

    @Override
    public String getNamespace() {
        return "file";
    }
}
