/*
 * Groups contract-style nested types. Only StreamItems carries a value, its CONTENT_URI taken from
 * ContactsContractEx; the other nested types declare nothing of their own.
 */
package com.android.contacts.hwsdk;

import android.net.Uri;
import android.provider.BaseColumns;

import com.hihonor.android.provider.ContactsContractEx;

public final class ContactsContractF {

    public static final class Authorization {
    }

    public interface GroupsColumns {
    }

    /**
     * The private constructor keeps this type from being instantiated. Its only content is the
     * column names inherited from BaseColumns.
     */
    public static final class PhotoFiles implements BaseColumns {
        private PhotoFiles() {
        }
    }

    public static final class RawContactsEntity {
    }

    public static final class Settings {
    }

    public static final class StreamItems implements BaseColumns {
        public static final Uri CONTENT_URI = ContactsContractEx.StreamItems.CONTENT_URI;

        private StreamItems() {
        }

        public static final class StreamItemPhotos implements BaseColumns {
            private StreamItemPhotos() {
            }
        }
    }

}
