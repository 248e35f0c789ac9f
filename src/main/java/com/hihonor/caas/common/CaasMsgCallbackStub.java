package com.hihonor.caas.common;

import com.hihonor.hnvoipservice.ICaasMsgCallback;

/**
 * Caas Callback.
 */
public abstract class CaasMsgCallbackStub extends ICaasMsgCallback.Stub {

}
