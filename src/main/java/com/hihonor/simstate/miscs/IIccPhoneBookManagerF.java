package com.hihonor.simstate.miscs;

import android.os.RemoteException;

import com.hihonor.android.telephony.IIccPhoneBookManagerEx;

/**
 * Static pass-throughs to the phone book service. Each call fetches the service through
 * getDefault() again, and RemoteException goes to the caller.
 */
public final class IIccPhoneBookManagerF {

    /**
     * getRecordsSize.
     *
     * @param subId subId
     * @return int[]
     * @throws RemoteException RemoteException
     */
    public static int [] getRecordsSize(int subId) throws RemoteException {
        // Query scoped to the given subscription. The no-argument overload below sends no
        // subscription id.
        return IIccPhoneBookManagerEx.getDefault()
                .getRecordsSize(subId);
    }

    /**
     * getAdnRecordsSizeOnSubscription.
     *
     * @param subId subId
     * @param efid  efid
     * @return int[]
     * @throws RemoteException RemoteException
     */
    public static int[] getAdnRecordsSizeOnSubscription(int subId, int efid)
            throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault()
                .getAdnRecordsSizeOnSubscription(subId, efid);
    }

    /**
     * getRecordsSize.
     *
     * @return int[]
     * @throws RemoteException RemoteException
     */
    public static int[] getRecordsSize() throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getRecordsSize();
    }

    /**
     * Sends only the EF id, with no subscription id, unlike the per-subscription ADN size query
     * above.
     */
    public static int[] getAdnRecordsSize(int efid) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSize(efid);
    }

    /**
     * getAlphaTagEncodingLength.
     *
     * @param alphaTag to be processed
     * @return int
     * @throws RemoteException RemoteException
     */
    public static int getAlphaTagEncodingLength(String alphaTag) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAlphaTagEncodingLength(alphaTag);
    }
}
