/*
 * Keeps string values for the web page in a preference file, encrypted with AES. The Context
 * constructor loads or creates the key. setStorage encrypts each entry of the incoming object with
 * a fresh random seed and stores that seed next to it, and getStorage reads the value and its own
 * seed back to decrypt it. The generateSeed field is shared state that setStorage and getStorage
 * both overwrite on every call.
 */
package com.hihonor.hm.h5.container.js.method;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.AESUtils;
import com.hihonor.hm.h5.container.utils.H5SharedPreferences;

import java.security.SecureRandom;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 操作缓存数据
 */
@Keep
public class CacheMethods extends BaseJsMethod {

    private static final String CACHE_FILE_NAME = "cache_methods_sp";
    private static final String CACHE_GENERATE_SEED = "cache_methods_generate_seed";

    private H5SharedPreferences sp;

    private String aesKey;
    private byte[] generateSeed;

    public CacheMethods() {
    }

    public CacheMethods(Context context) {
        super(context);
        sp = new H5SharedPreferences(context, CACHE_FILE_NAME);
        // The AES key lives in the same preference file, under an entry whose name equals the file
        // name; it is created only when that entry is missing or empty, so later instances reuse
        // it.
        aesKey = sp.getString(CACHE_FILE_NAME, null);
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = AESUtils.produceKey();
            sp.putString(CACHE_FILE_NAME, aesKey);
        }
    }

    /**
     * 每次存值都会重新生成随机数种子并保存，再加密写入各个键值
     *
     * @param params 参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void setStorage(JSONObject params) {
        try {
            // One 12-byte seed serves every key written in this call; if getting a strong
            // SecureRandom or the seed fails, the failure is reported and nothing is stored.
            generateSeed = SecureRandom.getInstanceStrong().generateSeed(12);
            String base64 = Base64.encodeToString(generateSeed, Base64.NO_WRAP);
            sp.putString(CACHE_GENERATE_SEED, base64);
        } catch (Exception e) {
            callbackFailOther(e.getMessage());
            return;
        }
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optString turns non-string values into their text, so a JSON number 5 is stored and
            // later returned as "5".
            String value = params.optString(key);
            try {
                String encryptValue = AESUtils.encrypt(value, aesKey, generateSeed);
                sp.putString(key, encryptValue);
                // Each value keeps the seed it was encrypted with; a later set must not orphan it.
                sp.putString(CACHE_GENERATE_SEED + key, Base64.encodeToString(generateSeed, Base64.NO_WRAP));
            } catch (Exception e) {
                // Keys handled before the failing one stay written, so a failed call can leave
                // part of the object stored.
                callbackFailOther(e.getMessage());
                return;
            }
        }
        callbackSuccess();
    }

    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void getStorage(JSONObject params) {
        String key = params.optString("key");

        if (TextUtils.isEmpty(key)) {
            callbackFailParam();
            return;
        }

        String encryptValue = sp.getString(key, "");
        // The seed is looked up by prefix plus key, e.g. key "token" reads
        // "cache_methods_generate_seedtoken".
        String base64 = sp.getString(CACHE_GENERATE_SEED + key, "");
        generateSeed = Base64.decode(base64, Base64.NO_WRAP);
        try {
            String value = AESUtils.decrypt(encryptValue, aesKey, generateSeed);
            callbackSuccess("value", value);
        } catch (Exception e) {
            callbackFailOther(e.getMessage());
        }
    }

    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void removeStorage(JSONObject params) {
        String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            callbackFailParam();
            return;
        }
        sp.remove(key);
        callbackSuccess();
    }

    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void clearStorage(JSONObject params) {
        sp.clear();
        callbackSuccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sp = null;
    }

    @Override
    public String getNamespace() {
        return "cache";
    }

}
