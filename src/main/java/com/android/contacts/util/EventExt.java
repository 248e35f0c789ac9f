package com.android.contacts.util;

import android.provider.ContactsContract;

import com.hihonor.contacts.R;

public class EventExt {
    private EventExt() {
    }

    // Types 4 (lunar birthday) and 2 (important date) use custom labels; the rest use the platform's
    public static int getTypeResource(int type){
        switch(type){
            case 4:
                return R.string.event_lunar_birthday;
            case 2:
                return R.string.event_important_date;
            default:
                // Every other type, including unrecognized values, falls back to the platform's
                // own label resource.
                return ContactsContract.CommonDataKinds.Event.getTypeResource(type);
        }
    }

}
