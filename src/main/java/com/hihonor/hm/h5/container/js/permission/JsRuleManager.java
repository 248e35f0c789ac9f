/*
 * Decides whether a page URL may use any of the JavaScript permission groups it asks for. A
 * Builder collects URL regexes and the groups each allows, then build hands that map to the
 * manager. isSupportPermissionGroup walks the map and compares the requested groups with the
 * groups of an entry whose regex matches the URL. For an entry that does not match, it compares
 * them with the built-in EXTERNAL default instead. With no map at all, only EXTERNAL is accepted.
 */
package com.hihonor.hm.h5.container.js.permission;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class JsRuleManager {
    /**
     * URL regex mapped to allowed group names; null when the builder never had a path added.
     */
    private Map<String, List<String>> mapPathPermissionGroups;

    public JsRuleManager(Builder builder) {
        this.mapPathPermissionGroups = builder.mapPathPermissionGroups;
    }

    public boolean isSupportPermissionGroup(String url, String[] jsPermissionArray) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // 未配置
        if (mapPathPermissionGroups == null || mapPathPermissionGroups.isEmpty()) {
            return getDefaultH5PermissionGroups(jsPermissionArray);
        }
        boolean isSupport = false;
        // 遍历所有预置路径，直到有一个匹配成功
        for (Map.Entry<String, List<String>> entry : mapPathPermissionGroups.entrySet()) {
            String urlPath = entry.getKey();
            List<String> jsGroupList = entry.getValue();
            String[] stringArray = jsGroupList.toArray(new String[jsGroupList.size()]);

            if (
                Pattern.compile(urlPath).matcher(url).matches()) {
                isSupport = matchPermissionGroup(jsPermissionArray, stringArray);
            } else {
                isSupport = getDefaultH5PermissionGroups(jsPermissionArray);
            }
            if (isSupport) {
                return true;
            }
        }

        return isSupport;
    }

    private boolean getDefaultH5PermissionGroups(String[] jsPermitArray) {
        return matchPermissionGroup(jsPermitArray, new String[] {"EXTERNAL"});
    }

    /**
     * Exact, case-sensitive comparison that returns true on the first requested name equal to any
     * configured name; empty arrays give false.
     */
    private boolean matchPermissionGroup(String[] jsPermitArray, String[] jsConfigArray) {
        if (jsPermitArray == null || jsConfigArray == null) {
            return false;
        }
        for (String permitStr : jsPermitArray) {
            for (String configStr : jsConfigArray) {
                if (permitStr.equals(configStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class Builder {

        private String urlPath;

        private List<String> jsMethodGroupTypes;

        private Map<String, List<String>> mapPathPermissionGroups;

        public Builder() {}

        /**
         * Stores the varargs as a fixed-size list under urlPath. A repeated urlPath replaces its
         * earlier groups instead of merging them, and passing no groups leaves that path matching
         * nothing.
         */
        public Builder addPathPermissionGroups(String urlPath, String ... jsPermissionGroups) {
            this.urlPath = urlPath;
            if (jsMethodGroupTypes == null) {
                jsMethodGroupTypes = new ArrayList<>();
                this.jsMethodGroupTypes = Arrays.asList(jsPermissionGroups);
            } else {
                this.jsMethodGroupTypes = Arrays.asList(jsPermissionGroups);
            }

            if (mapPathPermissionGroups == null) {
                this.mapPathPermissionGroups = new HashMap<String, List<String>>();
            }

            this.mapPathPermissionGroups.put(urlPath, jsMethodGroupTypes);
            return this;
        }

        /**
         * The manager keeps this builder's map itself, so later addPathPermissionGroups calls on
         * the same builder also change a manager that was already built.
         */
        public JsRuleManager build() {
            return new JsRuleManager(this);
        }
    }

}
