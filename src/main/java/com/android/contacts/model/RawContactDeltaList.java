package com.android.contacts.model;

import java.util.ArrayList;

/**
 * The raw contacts of one contact being edited.
 */
public class RawContactDeltaList extends ArrayList<RawContactDelta> {
    private static final long serialVersionUID = 1L;
}
