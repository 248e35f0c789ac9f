/*
 * Supplies RcsXmlParser with a service value lookup that goes through RcsContactUtils' provider
 * path.
 */
package com.hihonor.contacts.standardlib.rcs;

import com.hihonor.rcs.util.RcsXmlParserUtilsInterface;

public class RcsXmlParserUtils implements RcsXmlParserUtilsInterface {
    public String getValueFormService(String fileName) {
        return RcsContactUtils.getValueFormService(fileName);
    }
}
