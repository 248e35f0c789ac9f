// Stand-in for the maker's GRS SDK class GrsClient (global routing of server addresses by country; not served anywhere).
package com.hihonor.framework.network.grs;

import android.content.Context;

/** Asks the routing service for a server address; with no routing service reachable the answer is "". */
public class GrsClient {
    private final GrsBaseInfo mBaseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        mBaseInfo = baseInfo;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return "";
    }
}
