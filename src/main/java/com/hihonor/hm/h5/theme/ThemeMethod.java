/*
 * Answers theme queries from H5 pages under the namespace "theme". Each call reads its arguments
 * from a JSON object and resolves resources through ThemeUtil, using the current activity or the
 * container. It replies through callbackSuccess or callbackFailure from BaseJsMethod. Drawables
 * and wallpapers come back as JPEG images encoded as Base64 text, and colors as eight-digit
 * lowercase hex strings prefixed with "#". Results form one JSON object keyed by the requested ID,
 * and an ID that resolves to nothing maps to an empty string instead of being left out.
 */
package com.hihonor.hm.h5.theme;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.hihonor.hm.h5.container.H5Container;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.ThemeUtil;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ThemeMethod extends BaseJsMethod {

    private static final String TAG = "ThemeMethod";
    private static String APP_NAME = "appName";

    /**
     * JSON key for the array of drawable IDs read by both drawable methods.
     */
    private static String DRAWABLE_IDS = "drawableIds";

    /**
     * JSON key for the array of color IDs read by both color methods.
     */
    private static String COLOR_IDS = "colorIds";

    /**
     * JS调用应用主题资源
     * @param param json入参
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void getThemeDrawables(JSONObject param)
    {
        H5Logger.d(TAG, "getThemeDrawables params " + param);
        // Resource lookup needs the activity as context, so without one the call fails before any
        // argument is read.
        if (getActivity() == null) {
            callbackFailure("error getThemeDrawables , please check context ");
            return;
        }

        // optJSONArray gives null when the key is absent or not an array, and that case falls
        // through to the failure callback below. An empty array instead succeeds with an empty
        // object.
        JSONArray jsonArray = param.optJSONArray(DRAWABLE_IDS);
        if (jsonArray != null) {
            Bitmap bitmap;
            String drawableId;
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A JSONException on one entry is logged and skipped, so the remaining IDs are
                // still answered.
                try {
                    drawableId = jsonArray.getString(i);
                    bitmap = ThemeUtil.getAppResourceBitmap(getActivity(), drawableId);
                    if (bitmap != null) {
                        String base64 = bitmap2Base64String(bitmap);
                        jsonObject.put(drawableId, base64);
                        H5Logger.d(TAG, "add ThemeDrawables : " + base64);
                    } else {
                        // Unresolved IDs stay in the result with an empty string value.
                        jsonObject.put(drawableId, "");
                    }
                } catch (JSONException e) {
                    H5Logger.e(TAG, "getThemeDrawables error", e);
                }
            }
            H5Logger.d(TAG, "getThemeDrawables jsonObject " + jsonObject.toString());
            this.callbackSuccess(jsonObject);
            return;
        }

        // Reached only when drawableIds is missing or is not an array.
        callbackFailure("error get drawable , please check param " + DRAWABLE_IDS);
    }

    /**
     * JS调用系统主题资源
     * @param param json入参
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void getSystemThemeDrawables(JSONObject param)
    {
        if (getActivity() == null) {
            callbackFailure("error getSystemThemeDrawables , please check context ");
            return;
        }
        H5Logger.d(TAG, "getSystemThemeDrawables params " + param);

        JSONArray jsonArray = param.optJSONArray(DRAWABLE_IDS);
        if (jsonArray != null) {
            Bitmap bitmap;
            String drawableId;
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    drawableId = jsonArray.getString(i);
                    // This lookup is the only difference from getThemeDrawables: it calls
                    // ThemeUtil.getSystemResourceBitmap.
                    bitmap = ThemeUtil.getSystemResourceBitmap(getActivity(), drawableId);
                    if (bitmap != null) {
                        String base64 = bitmap2Base64String(bitmap);
                        jsonObject.put(drawableId, base64);
                        H5Logger.d(TAG, "add ThemeDrawables : " + base64);
                    } else {
                        jsonObject.put(drawableId, "");
                    }
                } catch (JSONException e) {
                    H5Logger.e(TAG, "getSystemThemeDrawables error", e);
                }
            }
            H5Logger.d(TAG, "getSystemThemeDrawables jsonObject " + jsonObject.toString());
            this.callbackSuccess(jsonObject);
            return;
        }

        callbackFailure("error getSystemThemeDrawables , please check param " + DRAWABLE_IDS);
    }

    /**
     * JS调用应用主题资源颜色
     * @param param json入参
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void getThemeColors(JSONObject param)
    {
        H5Logger.d(TAG, "getThemeColors params " + param);
        if (getActivity() == null) {
            callbackFailure("error getThemeColors , please check context ");
            return;
        }
        JSONArray jsonArray = param.optJSONArray(COLOR_IDS);
        if (jsonArray != null) {
            String colorId;
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    colorId = jsonArray.getString(i);
                    Integer color = ThemeUtil.getAppResourceColor(getActivity(), colorId);
                    String hexColor = "";
                    if (color != null) {
                        try {
                            // %08x prints all 32 bits of the Integer unsigned and zero-padded:
                            // 0xFF2196F3 gives "#ff2196f3", and 0x80 gives "#00000080". If
                            // formatting throws, the value stays empty.
                            hexColor = String.format("#%08x", color);
                        } catch (Exception ex) {

                        }
                    }
                    jsonObject.put(colorId, hexColor);
                } catch (JSONException e) {
                    H5Logger.e(TAG, "getThemeColors error", e);
                }
            }
            H5Logger.d(TAG, "getThemeColors jsonObject " + jsonObject.toString());
            this.callbackSuccess(jsonObject);
            return;
        }

        callbackFailure("error get color , please check param " + COLOR_IDS);
    }

    /**
     * JS调用系统主题资源颜色
     * @param param json入参
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void getThemeSystemColors(JSONObject param)
    {
        H5Logger.d(TAG, "getThemeSystemColors params " + param);
        if (getActivity() == null) {
            callbackFailure("error getThemeSystemColors , please check context ");
            return;
        }

        JSONArray jsonArray = param.optJSONArray(COLOR_IDS);
        if (jsonArray != null) {
            String colorId;
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    colorId = jsonArray.getString(i);
                    Integer color = ThemeUtil.getSystemResourceColor(getActivity(), colorId);
                    // Uses the same hex format as getThemeColors, written inline without the inner
                    // try.
                    jsonObject.put(colorId, color != null ? String.format("#%08x", color) : "");
                } catch (JSONException e) {
                    H5Logger.e(TAG, "getThemeColors error", e);
                }
            }
            H5Logger.d(TAG, "getThemeSystemColors jsonObject " + jsonObject.toString());
            this.callbackSuccess(jsonObject);
            return;
        }

        callbackFailure("error get color , please check param " + COLOR_IDS);
    }

    /**
     * JS调用壁纸资源
     * @param param json入参
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void getThemeWallpapers(JSONObject param)
    {
        H5Logger.d(TAG, "getThemeWallpapers params " + param);
        if (getActivity() == null) {
            callbackFailure("error getThemeWallpapers , please check context ");
            return;
        }
        // Wallpapers come from ThemeUtil alone and need no argument, though the activity check
        // above still gates the call.
        Map<String, Bitmap> bitmapMap = ThemeUtil.getThemeWallpaperAllBitmap();
        // A null map means failure, while an empty map still succeeds with an empty object. Each
        // key is the name ThemeUtil returned with its bitmap.
        if (bitmapMap != null) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Bitmap> entry : bitmapMap.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), bitmap2Base64String(entry.getValue()));
                } catch (JSONException e) {
                    H5Logger.e(TAG, "getThemeWallpapers error", e);
                }
            }

            this.callbackSuccess(jsonObject);
        } else {
            callbackFailure("no wallpaper");
        }
    }

    /**
     * bitmap转Base64字符串
     * @param bitmap 位图
     * @return Base64字符串
     */
    private static String bitmap2Base64String(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps no alpha channel. Flag 0 is Base64.DEFAULT, which wraps the
        // output with line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        return Base64.encodeToString(bytes, 0);
    }

    /**
     * JS调用获取是否跟随系统
     * @param param json入参
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void isFollowingSystemTheme(JSONObject param) {
        // The argument is ignored. The reply is the container's current follow-system-theme flag
        // under the key "result".
        boolean value = H5Container.getInstance().isFollowSystemTheme();
        callbackSuccess("result", value);
    }

    /**
     * JS主动设置是否跟随系统
     * @param param json入参
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void setFollowSystemFonts(JSONObject param) {
        // A missing "follow" key counts as false, which turns following off.
        boolean value = param.optBoolean("follow", false);
        H5Container.getInstance().setFollowSystemFont(value);
        callbackSuccess();
    }

    /**
     * JS调用获取系统字体路径
     * @param param json入参
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void getSystemThemeFontStylePath(JSONObject param) {
        // Replies with ThemeUtil's static fontPath as it stands at call time, under the key
        // "result".
        callbackSuccess("result", ThemeUtil.fontPath);
    }

    /**
     * 获取当前方法命名空间
     * @return 命名空间
     */
    @Override
    public String getNamespace() {
        return "theme";
    }
}
