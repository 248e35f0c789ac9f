/*
 * Holds the call-details child views of one smart-search row. They are looked up once through
 * fromView, so binding code can reuse them without repeated findViewById calls.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.contacts.dialpadfeature.R;

/**
 * The call-details views of a smart-search row.
 */
public final class PhoneCallDetailsViews {
    public final TextView nameTextView;
    public final TextView numberTextView;
    public final TextView dateTextView;
    public final TextView locationView;
    public final TextView callCountTextView;
    public final TextView missedCallCountTextView;
    public final ImageView cardTypeImageView;
    public final ImageView outgoingIcon;
    public final ImageView voicemailIcon;
    public final TextView espaceTextView;

    /**
     * A field is null when the given view has no child with that id, since findViewById returns
     * null then; callers must check before use.
     */
    private PhoneCallDetailsViews(View view) {
        nameTextView = view.findViewById(R.id.name);
        numberTextView = view.findViewById(R.id.number);
        dateTextView = view.findViewById(R.id.contact_date);
        locationView = view.findViewById(R.id.location);
        callCountTextView = view.findViewById(R.id.call_count);
        missedCallCountTextView = view.findViewById(R.id.missed_call);
        cardTypeImageView = view.findViewById(R.id.card_type);
        outgoingIcon = view.findViewById(R.id.outgoing_call);
        voicemailIcon = view.findViewById(R.id.voicemail);
        espaceTextView = view.findViewById(R.id.espace_call);
    }

    /**
     * Only way to build a holder; pass the row's root view.
     */
    public static PhoneCallDetailsViews fromView(View view) {
        return new PhoneCallDetailsViews(view);
    }
}
