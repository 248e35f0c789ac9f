// Stand-in for the phone app's RTT transcript provider (authority "rtt", which a phone with RTT
// calling has and Robolectric doesn't): an SQLite table rtt_transcript of transcripts (a protocol
// buffer blob each) keyed by rtt_transcript_id, answering rtt_transcript with query, insert, delete.
package stubs;

import android.content.ContentValues;
import android.net.Uri;

public class RttTranscriptProvider extends SingleTableProvider {
    public static final String AUTHORITY = "rtt";

    public RttTranscriptProvider() {
        super("rtt_transcript", "rtt_transcript_id TEXT, transcript_data BLOB");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Transcripts are not edited");
    }
}
