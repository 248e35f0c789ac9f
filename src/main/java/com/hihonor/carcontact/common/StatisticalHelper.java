/*
 * Reports the CarLife call scene as a user event with key CarLifeCallScene under event id 3001,
 * then logs it. A scene of -1 is skipped and nothing is sent.
 */
package com.hihonor.carcontact.common;

import com.hihonor.contacts.standardlib.statistical.UserEventReport;

/**
 * StatisticalHelper
 */

public class StatisticalHelper {
    /**
     * carLifeCallReport
     *
     * @param callScene callScene
     */
    public static void carLifeCallReport(int callScene) {
        if (callScene != -1) {
            UserEventReport.reportByPair(3001,
                    "CarLifeCallScene", callScene);
            LogUtils.w("StatisticalHelper", "carLifeCallReport callScene is " + callScene);
        }
    }
}
