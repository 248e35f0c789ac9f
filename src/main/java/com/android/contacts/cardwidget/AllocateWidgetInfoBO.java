/*
 * Holds the result of a widget allocation parsed from JSON: the component it targets and the new
 * and old widget ids. parseAllocateJson fills all three from one object, handing the nested
 * component object to ComponentInfo, and toString renders them for logging.
 */
package com.android.contacts.cardwidget;

import org.json.JSONObject;

public class AllocateWidgetInfoBO {
    /**
     * Read only by toString in this class; null until parseAllocateJson runs on a non-null object.
     */
    private ComponentInfo componentInfo;
    private int newWidgetId;
    private int oldWidgetId;

    public void setComponentInfo(ComponentInfo component) {
        componentInfo = component;
    }

    public int getNewWidgetId() {
        return newWidgetId;
    }

    public void setNewWidgetId(int allocateNewWidgetId) {
        newWidgetId = allocateNewWidgetId;
    }

    public int getOldWidgetId() {
        return oldWidgetId;
    }

    public void setOldWidgetId(int allocateOldWidgetId) {
        oldWidgetId = allocateOldWidgetId;
    }

    /**
     *  parse AllocateInfo json
     */
    public void parseAllocateJson(JSONObject jsonObj) {
        // A null object leaves every field unchanged.
        if (jsonObj == null) {
            return;
        }

        // A component is attached even when the componentName key is missing; in that case its
        // fields stay null.
        ComponentInfo component = new ComponentInfo();
        component.parseComponentJson(jsonObj.optJSONObject("componentName"));
        setComponentInfo(component);
        // optInt returns 0 for a missing or non-numeric key, so absent ids read as 0.
        setNewWidgetId(jsonObj.optInt("newWidgetId"));
        setOldWidgetId(jsonObj.optInt("oldWidgetId"));
    }

    @Override
    public String toString() {
        return "AllocateWidgetInfo{" +
                "componentName=" + componentInfo +
                ", newWidgetId=" + newWidgetId +
                ", oldWidgetId=" + oldWidgetId +
                '}';
    }

    public static class ComponentInfo {
        private String className;
        private String packageName;

        public void setClassName(String componentClass) {
            className = componentClass;
        }

        public void setPackageName(String componentPackage) {
            packageName = componentPackage;
        }

        /**
         *  parse ComponentInfo json
         */
        public void parseComponentJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            // optString returns an empty string when a key is missing, so these fields become
            // empty rather than null.
            setClassName(jsonObject.optString("mClass"));
            setPackageName(jsonObject.optString("mPackage"));
        }

        @Override
        public String toString() {
            return "ComponentInfo{" +
                    "mClass='" + className + '\'' +
                    ", mPackage='" + packageName + '\'' +
                    '}';
        }
    }
}
