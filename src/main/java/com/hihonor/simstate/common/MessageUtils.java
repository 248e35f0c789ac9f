/*
 * Sorts a SIM operator code into one of three fixed operator groups and, only while the slot is
 * roaming, into that group's display string from resources. getSpnAccordingToMCCMNC reads the
 * slot's operator code through TelephonyManagerF and classifies it with covertToOperator.
 */
package com.hihonor.simstate.common;

import android.content.Context;

import com.hihonor.simstate.R;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.miscs.TelephonyManagerF;

public class MessageUtils {

    public enum Operator {
        CM,
        CU,
        CT,
        UNKNOWN
    }

    public static String getSpnAccordingToMCCMNC(Context context, int slotId) {
        // A null context or a slot that is not roaming gives null, so a name is supplied only
        // while roaming.
        if (context == null || !SimStateManager.getInstance(context).isNetworkRoaming(slotId)) {
            return null;
        }
        // Resolves each group to its own string resource. UNKNOWN falls to the default branch and
        // returns null.
        switch (covertToOperator(TelephonyManagerF.getSimOperator(context, slotId))) {
            case CM:
                return context.getResources().getString(R.string.networkd_operator_cm);
            case CU:
                return context.getResources().getString(R.string.networkd_operator_cu);
            case CT:
                return context.getResources().getString(R.string.networkd_operator_ct);
            default:
                return null;
        }
    }

    /**
     * Matches exact strings only, so null or any code not listed here, such as "46010", falls to
     * UNKNOWN.
     */
    public static Operator covertToOperator(String operator) {
        if ("46000".equals(operator) || "46007".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46008".equals(operator)) {
            return Operator.CM;
        } else if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return Operator.CU;
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return Operator.CT;
        } else {
            return Operator.UNKNOWN;
        }
    }
}
