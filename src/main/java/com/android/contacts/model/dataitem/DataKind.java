package com.android.contacts.model.dataitem;

/**
 * A kind of contact data an account can hold, named by its MIME type.
 */
public class DataKind {
    public final String mimeType;

    public DataKind(String mimeType) {
        this.mimeType = mimeType;
    }
}
