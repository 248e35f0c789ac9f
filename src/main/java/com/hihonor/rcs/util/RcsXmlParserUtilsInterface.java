package com.hihonor.rcs.util;

/**
 * for rcs param get
 */
public interface RcsXmlParserUtilsInterface {
    /**
     * get value by key for form rcsservice
     *
     * @param key the key
     * @return the value
     */
    String getValueFormService(String key);
}
