/*
 * Read-only holder pairing a group name with a list of method entries; the class never assigns
 * either field itself.
 */
package com.hihonor.hm.h5.container.js.permission;

import java.util.List;

public class JsGroup {
    private String groupName;

    private List<Object> jsMethodList;

    public String getGroupName() {
        return groupName;
    }

    public List<Object> getJsMethods() {
        return jsMethodList;
    }
}
