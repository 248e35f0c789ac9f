package com.hihonor.contacts.standardlib.rcs;

import android.content.Context;

import com.hihonor.rcs.util.RcsConfigUtils;
import com.hihonor.rcs.util.RcsXmlParser;

public class RcsXmlManager {
    /**
     * initParser
     * @param context Context
     */
    public static void initParser(Context context) {
        // Gives the parser a helper that fetches values from the RCS feature provider. Those
        // lookups return null while RCS is disabled.
        RcsXmlParser.initParser(context);
        RcsXmlParser.setRcsXmlParserUtils(new RcsXmlParserUtils());
    }

    /**
     * getValueByNameFromXml
     * @param fileName String
     * @return String
     */
    public static String getValueByNameFromXml(String fileName) {
        return RcsXmlParser.getValueByNameFromXml(fileName);
    }

    /**
     * getRcsSwitchStatus
     * @return int
     */
    public static int getRcsSwitchStatus() {
        return RcsXmlParser.getRcsSwitchStatus();
    }

    /**
     * getInt
     * @param fileName String
     * @param defaultVal int
     * @return int
     */
    public static int getInt(String fileName, int defaultVal) {
        return RcsXmlParser.getInt(fileName, defaultVal);
    }

    /**
     * isSupportDecoupling
     * @return boolean
     */
    public static boolean isSupportDecoupling() {
        return RcsXmlParser.isSupportDecoupling();
    }

    /**
     * isCallPlusSupported
     * @return boolean
     */
    public static boolean isCallPlusSupported() {
        // Comes from RcsConfigUtils, not the XML parser used by the other methods.
        return RcsConfigUtils.isCallPlusSupported();
    }
}
