// Stand-in for the device's contacts provider (authority com.android.contacts), which a phone has
// and Robolectric doesn't: an SQLite database of raw contacts, their data rows and the contacts
// they are aggregated into, answering the URIs of ContactsContract that the app uses, with the
// maker's extra columns (mimetype_id, deleted, pinyin_name, primary_meetime_contact, the groups' ringtone),
// a display name given alone split into given, middle and family name as a phone's provider splits it,
// the legacy API's phone and person items (authority contacts) that DIAL intents name, its feature
// flags (/feature), its database's debug info (/database_debug_info) and its contacts search
// (contacts/filter?search_type=search_contacts, with the match columns), and its phone lookup's
// number-mark columns, from the marks the call log holds for the number.
package stubs;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.DisplayNameSources;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactsProvider extends ContentProvider {
    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_DATA = 3;
    private static final int CONTACTS_ENTITIES = 4;
    private static final int CONTACTS_LOOKUP_ENTITIES = 15;
    private static final int CONTACTS_FILTER = 5;
    private static final int CONTACTS_LOOKUP = 6;
    private static final int CONTACTS_LOOKUP_ID = 7;
    private static final int CONTACTS_STREQUENT = 8;
    private static final int CONTACTS_BATCH_DELETE = 9;
    private static final int RAW_CONTACTS = 10;
    private static final int RAW_CONTACTS_ID = 11;
    private static final int RAW_CONTACTS_DATA = 12;
    private static final int RAW_CONTACTS_ENTITY = 13;
    private static final int RAW_CONTACT_ENTITIES = 14;
    private static final int DATA = 20;
    private static final int DATA_ID = 21;
    private static final int PHONES = 22;
    private static final int PHONES_ID = 23;
    private static final int PHONES_FILTER = 24;
    private static final int EMAILS = 25;
    private static final int EMAILS_ID = 26;
    private static final int EMAILS_FILTER = 27;
    private static final int EMAILS_LOOKUP = 28;
    private static final int POSTALS = 29;
    private static final int PHONE_LOOKUP = 30;
    private static final String[] MARKS = {"mark_type", "mark_content", "is_cloud_mark", "mark_count"};
    private static final int GROUPS = 40;
    private static final int GROUPS_ID = 41;
    private static final int GROUPS_SUMMARY = 42;
    private static final int AGGREGATION_EXCEPTIONS = 50;
    private static final int DIRECTORIES = 51;
    private static final int PROVIDER_STATUS = 52;
    private static final int FEATURE = 53;
    private static final int CONTACTS_PHOTO = 54;
    private static final int USAGE_FEEDBACK = 55;
    private static final int RECYCLE = 60;
    private static final int RESTORE_PROGRESS = 61;
    private static final int DATABASE_DEBUG_INFO = 62;
    private static final int LEGACY_PHONES_ID = 70;
    private static final int LEGACY_PEOPLE_ID = 71;

    /** The authority of the legacy contacts API (android.provider.Contacts), which a phone's provider also answers. */
    public static final String LEGACY_AUTHORITY = "contacts";

    /** Search match types of a query term: the initials of the name's words, or the start of a word. */
    private static final int MATCH_NAME_INITIALS = 40;
    private static final int MATCH_NAME_PREFIX = 32;
    private static final String CAMCARD_PHOTO = "vnd.android.cursor.item/vnd.com.hihonor.camcard.photo";

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[][] paths = {
            {"contacts", "1"}, {"contacts/#", "2"}, {"contacts/#/data", "3"}, {"contacts/#/entities", "4"},
            {"contacts/filter", "5"}, {"contacts/filter/*", "5"}, {"contacts/filter_enterprise", "5"},
            {"contacts/filter_enterprise/*", "5"}, {"contacts/lookup/*", "6"}, {"contacts/lookup/*/#", "7"},
            {"contacts/lookup/*/entities", "15"}, {"contacts/lookup/*/#/entities", "15"},
            {"contacts/strequent", "8"}, {"contacts/batch_delete", "9"}, {"raw_contacts", "10"}, {"raw_contacts/#", "11"},
            {"raw_contacts/#/data", "12"}, {"raw_contacts/#/entity", "13"}, {"raw_contact_entities", "14"},
            {"data", "20"}, {"data/#", "21"}, {"data/phones", "22"}, {"data/phones/#", "23"},
            {"data/phones/filter", "24"}, {"data/phones/filter/*", "24"}, {"data/phones/filter_enterprise", "24"},
            {"data/phones/filter_enterprise/*", "24"}, {"data/emails", "25"}, {"data/emails/#", "26"},
            {"data/emails/filter", "27"}, {"data/emails/filter/*", "27"}, {"data/emails/lookup/*", "28"},
            {"data/postals", "29"}, {"phone_lookup/*", "30"}, {"phone_lookup_enterprise/*", "30"},
            {"groups", "40"}, {"groups/#", "41"}, {"groups_summary", "42"}, {"aggregation_exceptions", "50"},
            {"directories", "51"}, {"directories_enterprise", "51"}, {"provider_status", "52"}, {"feature", "53"}, {"contacts/#/photo", "54"}, {"usagefeedback/*", "55"}, {"contacts/#/display_photo", "54"},
            {"recycle", "60"}, {"restore_progress", "61"}, {"database_debug_info", "62"},
        };
        for (String[] p : paths) {
            MATCHER.addURI(AUTHORITY, p[0], Integer.parseInt(p[1]));
        }
        MATCHER.addURI(LEGACY_AUTHORITY, "phones/#", LEGACY_PHONES_ID);
        MATCHER.addURI(LEGACY_AUTHORITY, "people/#", LEGACY_PEOPLE_ID);
    }

    /** Fixed ids of the common MIME types, in the order a phone's database gets them. */
    private static final String[] MIMETYPES = {
        Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, Nickname.CONTENT_ITEM_TYPE,
        Organization.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
        ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, StructuredName.CONTENT_ITEM_TYPE,
        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
        ContactsContract.CommonDataKinds.Identity.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE,
        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE,
    };

    private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT,"
            + " data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT,"
            + " data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT";

    /** The contact's summary columns, as the views show them (c = contacts, n = its name raw contact). */
    private static final String CONTACT_COLUMNS = "n.display_name AS display_name,"
            + " n.display_name_alt AS display_name_alt, n.display_name_source AS display_name_source,"
            + " n.phonetic_name AS phonetic_name, n.sort_key AS sort_key, n.sort_key_alt AS sort_key_alt,"
            + " n.phonebook_label AS phonebook_label, n.phonebook_bucket AS phonebook_bucket,"
            + " n.phonebook_label_alt AS phonebook_label_alt, n.phonebook_bucket_alt AS phonebook_bucket_alt,"
            + " c.photo_id AS photo_id, c.photo_file_id AS photo_file_id,"
            + " CASE WHEN c.photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || c._id"
            + " || '/photo' END AS photo_uri,"
            + " CASE WHEN c.photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || c._id"
            + " || '/photo' END AS photo_thumb_uri,"
            + " c.custom_ringtone AS custom_ringtone, c.send_to_voicemail AS send_to_voicemail,"
            + " c.times_contacted AS times_contacted, c.last_time_contacted AS last_time_contacted,"
            + " c.starred AS starred, c.pinned AS pinned, c.has_phone_number AS has_phone_number,"
            + " c.has_email AS has_email, c.lookup AS lookup, c.name_raw_contact_id AS name_raw_contact_id,"
            + " c.contact_last_updated_timestamp AS contact_last_updated_timestamp, 1 AS in_visible_group,"
            + " 1 AS in_default_directory, 0 AS is_user_profile, NULL AS contact_presence,"
            + " NULL AS contact_chat_capability, NULL AS contact_status, NULL AS contact_status_ts,"
            + " NULL AS contact_status_res_package, NULL AS contact_status_label, NULL AS contact_status_icon,"
            + " n.pinyin_name AS pinyin_name";

    private SQLiteDatabase mDb;
    private boolean mInBatch;
    private long mCreated;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so every contact, group and usage count is lost with
        // this provider object, while a phone's contacts provider keeps them in a file across
        // restarts.
        mDb = SQLiteDatabase.create(null);
        mCreated = System.currentTimeMillis();
        mDb.execSQL("CREATE TABLE mimetypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, mimetype TEXT NOT NULL UNIQUE)");
        for (String type : MIMETYPES) {
            mDb.execSQL("INSERT INTO mimetypes (mimetype) VALUES (?)", new Object[] {type});
        }
        mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER,"
                + " photo_id INTEGER, photo_file_id INTEGER, custom_ringtone TEXT,"
                + " send_to_voicemail INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
                + " last_time_contacted INTEGER, starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
                + " has_phone_number INTEGER NOT NULL DEFAULT 0, has_email INTEGER NOT NULL DEFAULT 0, lookup TEXT,"
                + " contact_last_updated_timestamp INTEGER)");
        mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
                + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                + " deleted INTEGER NOT NULL DEFAULT 0, aggregation_mode INTEGER NOT NULL DEFAULT 0,"
                + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
                + " starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0, display_name TEXT,"
                + " display_name_alt TEXT, display_name_source INTEGER NOT NULL DEFAULT 0, phonetic_name TEXT,"
                + " phonetic_name_style TEXT, sort_key TEXT, sort_key_alt TEXT, phonebook_label TEXT,"
                + " phonebook_bucket INTEGER, phonebook_label_alt TEXT, phonebook_bucket_alt INTEGER, pinyin_name TEXT,"
                + " primary_meetime_contact INTEGER DEFAULT 0,"
                + " raw_contact_is_read_only INTEGER NOT NULL DEFAULT 0, metadata_dirty INTEGER DEFAULT 0,"
                + " backup_id TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
        mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype_id INTEGER NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
                + " is_read_only INTEGER NOT NULL DEFAULT 0, res_package TEXT, carrier_presence INTEGER DEFAULT 0,"
                + " preferred_phone_account_component_name TEXT, preferred_phone_account_id TEXT, "
                + DATA_COLUMNS + ")");
        mDb.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                + " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                + " dirty INTEGER NOT NULL DEFAULT 0, title TEXT, title_res INTEGER, res_package TEXT, notes TEXT,"
                + " system_id TEXT, deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0,"
                + " should_sync INTEGER NOT NULL DEFAULT 1, auto_add INTEGER NOT NULL DEFAULT 0,"
                + " favorites INTEGER NOT NULL DEFAULT 0, group_is_read_only INTEGER NOT NULL DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, ringtone TEXT, ringtone_updated_timestamp INTEGER)");
        mDb.execSQL("CREATE TABLE data_usage_stat (stat_id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER NOT NULL,"
                + " usage_type INTEGER NOT NULL DEFAULT 0, times_used INTEGER NOT NULL DEFAULT 0,"
                + " last_time_used INTEGER NOT NULL DEFAULT 0, UNIQUE(data_id, usage_type))");
        mDb.execSQL("CREATE TABLE agg_exceptions (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " raw_contact_id1 INTEGER, raw_contact_id2 INTEGER)");
        ContactsRecycleBin.createTables(mDb);
        mDb.execSQL("CREATE VIEW view_raw_contacts AS SELECT r.*, r._id AS raw_contact_id FROM raw_contacts r");
        // Every contact shows as in a visible group and the default directory, never as the user's
        // profile, and with no presence or status, while Android's provider works these out from
        // group visibility and status updates. Both photo_uri and photo_thumb_uri name
        // contacts/<id>/photo, where Android's provider points photo_uri at display_photo when a
        // full-size photo exists.
        mDb.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, c._id AS contact_id, " + CONTACT_COLUMNS
                + " FROM contacts c LEFT JOIN raw_contacts n ON n._id = c.name_raw_contact_id");
        mDb.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d._id AS data_id, d.raw_contact_id AS raw_contact_id,"
                + " m.mimetype AS mimetype, d.mimetype_id AS mimetype_id, d.is_primary AS is_primary,"
                + " d.is_super_primary AS is_super_primary, d.data_version AS data_version, d.is_read_only AS is_read_only,"
                + " d.res_package AS res_package, d.carrier_presence AS carrier_presence,"
                + " d.preferred_phone_account_component_name AS preferred_phone_account_component_name,"
                + " d.preferred_phone_account_id AS preferred_phone_account_id,"
                + " d.data1 AS data1, d.data2 AS data2, d.data3 AS data3, d.data4 AS data4, d.data5 AS data5,"
                + " d.data6 AS data6, d.data7 AS data7, d.data8 AS data8, d.data9 AS data9, d.data10 AS data10,"
                + " d.data11 AS data11, d.data12 AS data12, d.data13 AS data13, d.data14 AS data14,"
                + " d.data15 AS data15, d.data_sync1 AS data_sync1, d.data_sync2 AS data_sync2,"
                + " d.data_sync3 AS data_sync3, d.data_sync4 AS data_sync4,"
                + " r.account_name AS account_name, r.account_type AS account_type, r.data_set AS data_set,"
                + " r.sourceid AS sourceid, r.version AS version, r.dirty AS dirty, r.deleted AS deleted,"
                + " r.raw_contact_is_read_only AS raw_contact_is_read_only, r.sync1 AS sync1, r.sync2 AS sync2,"
                + " r.sync3 AS sync3, r.sync4 AS sync4, r.primary_meetime_contact AS primary_meetime_contact,"
                + " r.contact_id AS contact_id, NULL AS group_sourceid, NULL AS mode, NULL AS chat_capability,"
                + " NULL AS status, NULL AS status_ts, NULL AS status_res_package, NULL AS status_label,"
                + " NULL AS status_icon, NULL AS presence, " + CONTACT_COLUMNS
                + " FROM data d JOIN mimetypes m ON m._id = d.mimetype_id JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " LEFT JOIN contacts c ON c._id = r.contact_id LEFT JOIN raw_contacts n ON n._id = c.name_raw_contact_id");
        mDb.execSQL("CREATE VIEW view_entities AS SELECT r._id AS _id, r._id AS raw_contact_id,"
                + " r.contact_id AS contact_id, r.account_name AS account_name, r.account_type AS account_type,"
                + " r.data_set AS data_set, r.sourceid AS sourceid, r.version AS version, r.dirty AS dirty,"
                + " r.deleted AS deleted, r.starred AS starred, r.raw_contact_is_read_only AS raw_contact_is_read_only,"
                + " r.sync1 AS sync1, r.sync2 AS sync2, r.sync3 AS sync3, r.sync4 AS sync4,"
                + " r.display_name AS display_name, d._id AS data_id, m.mimetype AS mimetype,"
                + " d.mimetype_id AS mimetype_id, d.is_primary AS is_primary, d.is_super_primary AS is_super_primary,"
                + " d.data_version AS data_version, d.is_read_only AS is_read_only, d.data1 AS data1, d.data2 AS data2,"
                + " d.data3 AS data3, d.data4 AS data4, d.data5 AS data5, d.data6 AS data6, d.data7 AS data7,"
                + " d.data8 AS data8, d.data9 AS data9, d.data10 AS data10, d.data11 AS data11, d.data12 AS data12,"
                + " d.data13 AS data13, d.data14 AS data14, d.data15 AS data15, d.data_sync1 AS data_sync1,"
                + " d.data_sync2 AS data_sync2, d.data_sync3 AS data_sync3, d.data_sync4 AS data_sync4,"
                + " NULL AS group_sourceid"
                + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id"
                + " LEFT JOIN mimetypes m ON m._id = d.mimetype_id");
        mDb.execSQL("CREATE VIEW view_groups AS SELECT g.*, (SELECT COUNT(DISTINCT r.contact_id) FROM data d"
                + " JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE d.mimetype_id = " + mimetypeId(
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE) + " AND d.data1 = g._id"
                + " AND r.deleted = 0) AS summ_count, (SELECT COUNT(DISTINCT r.contact_id) FROM data d"
                + " JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN contacts c ON c._id = r.contact_id"
                + " WHERE d.mimetype_id = " + mimetypeId(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                + " AND d.data1 = g._id AND r.deleted = 0 AND c.has_phone_number = 1) AS summ_phones FROM groups g");
        return true;
    }

    private static int mimetypeId(String mimetype) {
        return Arrays.asList(MIMETYPES).indexOf(mimetype) + 1;
    }

    private long mimetypeIdOrInsert(String mimetype) {
        long id = DatabaseUtils.longForQuery(mDb, "SELECT COALESCE((SELECT _id FROM mimetypes WHERE mimetype = ?), 0)",
                new String[] {mimetype});
        if (id == 0) {
            ContentValues values = new ContentValues();
            values.put("mimetype", mimetype);
            id = mDb.insert("mimetypes", null, values);
        }
        return id;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case CONTACTS_FILTER:
            case CONTACTS_STREQUENT:
                return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case RAW_CONTACTS:
                return ContactsContract.RawContacts.CONTENT_TYPE;
            case RAW_CONTACTS_ID:
                return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
            case PHONES:
            case PHONES_FILTER:
                return Phone.CONTENT_TYPE;
            case EMAILS:
            case EMAILS_FILTER:
                return Email.CONTENT_TYPE;
            case GROUPS:
                return ContactsContract.Groups.CONTENT_TYPE;
            case DATA_ID:
            case PHONES_ID:
            case EMAILS_ID:
                try (Cursor c = mDb.rawQuery("SELECT mimetype FROM view_data WHERE _id = ?",
                        new String[] {uri.getLastPathSegment()})) {
                    return c.moveToFirst() ? c.getString(0) : null;
                }
            default:
                return null;
        }
    }

    /** Reads a photo: a contact's own (contacts/#/photo) or a photo data row's (data/#), from its data15 bytes. */
    @Override
    public synchronized android.os.ParcelFileDescriptor openFile(Uri uri, String mode)
            throws java.io.FileNotFoundException {
        int match = MATCHER.match(uri);
        // Both contacts/#/photo and contacts/#/display_photo match CONTACTS_PHOTO here, so both
        // read the same data15 thumbnail bytes; Android's provider serves display_photo from its
        // separate store of full-size photo files.
        String sql = match == CONTACTS_PHOTO ? "SELECT data15 FROM data WHERE _id = (SELECT photo_id FROM contacts WHERE _id = ?)"
                : match == DATA_ID ? "SELECT data15 FROM data WHERE _id = ?" : null;
        if (sql == null || !"r".equals(mode)) {
            throw new java.io.FileNotFoundException("No file at " + uri + " for mode " + mode);
        }
        byte[] bytes = null;
        try (Cursor c = mDb.rawQuery(sql, new String[] {uri.getPathSegments().get(1)})) {
            if (c.moveToFirst() && !c.isNull(0)) {
                bytes = c.getBlob(0);
            }
        }
        if (bytes == null) {
            throw new java.io.FileNotFoundException("No photo at " + uri);
        }
        try {
            java.io.File file = java.io.File.createTempFile("photo", null, getContext().getCacheDir());
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                out.write(bytes);
            }
            android.os.ParcelFileDescriptor pfd = android.os.ParcelFileDescriptor.open(file,
                    android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return pfd;
        } catch (java.io.IOException e) {
            throw new java.io.FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = MATCHER.match(uri);
        String table;
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        String defaultSort = uri.getBooleanQueryParameter("x_used_order", false)
                ? "(SELECT SUM(times_used) FROM data_usage_stat s WHERE s.data_id = " + "_id) DESC" : null;
        switch (match) {
            case CONTACTS:
                table = "view_contacts";
                break;
            case CONTACTS_ID:
                table = "view_contacts";
                where.add("_id = ?");
                args.add(uri.getPathSegments().get(1));
                break;
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                // Only an exact lookup-key match finds a contact in this stub, so a key whose
                // contact was later joined or split finds nothing, while Android's provider falls
                // back to the raw contacts the key names. With an id as well, either the id or the
                // key selects rows, so the two can match two different contacts. Android's
                // provider checks that the id carries the key.
                table = "view_contacts";
                if (match == CONTACTS_LOOKUP_ID) {
                    where.add("(_id = ? OR lookup = ?)");
                    args.add(uri.getPathSegments().get(3));
                } else {
                    where.add("lookup = ?");
                }
                args.add(uri.getPathSegments().get(2));
                break;
            case CONTACTS_DATA:
                table = "view_data";
                where.add("contact_id = ?");
                args.add(uri.getPathSegments().get(1));
                break;
            case CONTACTS_ENTITIES:
                table = "view_entities";
                where.add("contact_id = ?");
                args.add(uri.getPathSegments().get(1));
                break;
            case CONTACTS_LOOKUP_ENTITIES:
                table = "view_entities";
                where.add("contact_id IN (SELECT _id FROM view_contacts WHERE lookup = ?)");
                args.add(uri.getPathSegments().get(2));
                break;
            case CONTACTS_FILTER:
                if ("search_contacts".equals(uri.getQueryParameter("search_type"))) {
                    return searchContacts(uri, projection, sortOrder);
                }
                table = "view_contacts";
                addNameFilter(uri, where, args, "_id");
                break;
            case CONTACTS_PHOTO:
                table = "view_data";
                where.add("_id = (SELECT photo_id FROM contacts WHERE _id = ?)");
                args.add(uri.getPathSegments().get(1));
                break;
            case CONTACTS_STREQUENT:
                table = "view_contacts";
                where.add("(starred = 1 OR times_contacted > 0)");
                defaultSort = "starred DESC, times_contacted DESC, display_name COLLATE NOCASE";
                break;
            case RAW_CONTACTS:
                table = "view_raw_contacts";
                break;
            case RAW_CONTACTS_ID:
                table = "view_raw_contacts";
                where.add("_id = ?");
                args.add(uri.getPathSegments().get(1));
                break;
            case RAW_CONTACTS_DATA:
                table = "view_data";
                where.add("raw_contact_id = ?");
                args.add(uri.getPathSegments().get(1));
                break;
            case RAW_CONTACTS_ENTITY:
                table = "view_entities";
                where.add("raw_contact_id = ?");
                args.add(uri.getPathSegments().get(1));
                break;
            case RAW_CONTACT_ENTITIES:
                table = "view_entities";
                break;
            case DATA:
                table = "view_data";
                break;
            case DATA_ID:
            case PHONES_ID:
            case EMAILS_ID:
                table = "view_data";
                where.add("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            case PHONES:
            case EMAILS:
            case POSTALS:
                table = "view_data";
                where.add("mimetype_id = " + mimetypeId(match == PHONES ? Phone.CONTENT_ITEM_TYPE
                        : match == EMAILS ? Email.CONTENT_ITEM_TYPE
                        : ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE));
                break;
            case PHONES_FILTER:
                table = "view_data";
                where.add("mimetype_id = " + mimetypeId(Phone.CONTENT_ITEM_TYPE));
                addNameFilter(uri, where, args, "contact_id");
                break;
            case EMAILS_FILTER:
                table = "view_data";
                where.add("mimetype_id = " + mimetypeId(Email.CONTENT_ITEM_TYPE));
                String text = filterText(uri);
                if (!text.isEmpty()) {
                    where.add("(data1 LIKE ? OR display_name LIKE ?)");
                    args.add(text + "%");
                    args.add(text + "%");
                }
                break;
            case EMAILS_LOOKUP:
                table = "view_data";
                where.add("mimetype_id = " + mimetypeId(Email.CONTENT_ITEM_TYPE) + " AND data1 = ? COLLATE NOCASE");
                args.add(uri.getLastPathSegment());
                break;
            case PHONE_LOOKUP:
                return phoneLookup(uri, projection, selection, selectionArgs, sortOrder);
            case LEGACY_PHONES_ID:
            case LEGACY_PEOPLE_ID:
                return legacyPhone(match == LEGACY_PHONES_ID ? "_id" : "raw_contact_id", uri.getLastPathSegment(),
                        projection);
            case GROUPS:
            case GROUPS_SUMMARY:
                table = "view_groups";
                break;
            case GROUPS_ID:
                table = "view_groups";
                where.add("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            case AGGREGATION_EXCEPTIONS:
                table = "agg_exceptions";
                break;
            case DIRECTORIES:
                return directories(projection);
            case RECYCLE:
            case RESTORE_PROGRESS:
                return ContactsRecycleBin.query(mDb, uri, projection, selection, selectionArgs, sortOrder);
            case FEATURE:
                // The maker's provider features: "1" supported. Its recycle bin keeps deleted
                // contacts by date ("1", ContactsRecycleBinActivity) or syncs them ("2", listed flat
                // by ContactsRecycleActivity), as the phone's setting says; it collects logs
                // (database_debug_info, recycle). It has no call-as-a-service and no senior search.
                MatrixCursor features = new MatrixCursor(new String[] {"is_support_recycle", "is_support_caas",
                    "log_collect", "is_support_hn_senior_search"});
                features.addRow(new Object[] {SystemPropertiesEx.get("ro.contacts.recycle_mode", "2"), "0", "1", "0"});
                return features;
            case DATABASE_DEBUG_INFO:
                MatrixCursor info = new MatrixCursor(new String[] {"database_time_created", "db_corrupted"});
                info.addRow(new Object[] {String.valueOf(mCreated), "false"});
                return info;
            case PROVIDER_STATUS:
                MatrixCursor status = new MatrixCursor(new String[] {"status"});
                // The status is always 0, meaning normal, and never busy or empty (2), which
                // Android's provider reports when it holds no contacts.
                status.addRow(new Object[] {0});
                return status;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (!TextUtils.isEmpty(selection)) {
            where.add("(" + selection + ")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (table.equals("view_data") && !uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false)) {
            where.add("deleted = 0");
        }
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM " + table
                + (where.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", where))
                + (sortOrder != null ? " ORDER BY " + sortOrder : defaultSort != null ? " ORDER BY " + defaultSort : "")
                + limit(uri);
        Cursor cursor = mDb.rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
        return cursor;
    }

    /**
     * A phone of the legacy API: the phone item (phones/#, a phone data row) or a person's primary
     * phone (people/#, the raw contact), with its number and number_key (the number stripped and
     * reversed, as the legacy API keys it).
     */
    private Cursor legacyPhone(String idColumn, String id, String[] projection) {
        String[] columns = projection != null ? projection : new String[] {"_id", "number", "number_key"};
        MatrixCursor result = new MatrixCursor(columns);
        try (Cursor c = mDb.rawQuery("SELECT _id, data1 FROM view_data WHERE mimetype_id = "
                + mimetypeId(Phone.CONTENT_ITEM_TYPE) + " AND deleted = 0 AND " + idColumn + " = ?"
                + " ORDER BY is_primary DESC, _id LIMIT 1", new String[] {id})) {
            if (c.moveToFirst()) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = "_id".equals(columns[i]) ? c.getLong(0) : "number".equals(columns[i]) ? c.getString(1)
                            : "number_key".equals(columns[i]) ? PhoneNumberUtils.getStrippedReversed(c.getString(1)) : null;
                }
                result.addRow(row);
            }
        }
        return result;
    }

    private static String limit(Uri uri) {
        String limit = uri.getQueryParameter("limit");
        return limit != null && limit.matches("\\d+") ? " LIMIT " + limit : "";
    }

    private static String filterText(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        return last.startsWith("filter") ? "" : last.trim();
    }

    /** Name starting with the text (or a word of it starting with it), or a number holding its digits. */
    private void addNameFilter(Uri uri, List<String> where, List<String> args, String contactColumn) {
        String text = filterText(uri);
        if (text.isEmpty()) {
            return;
        }
        String digits = PhoneNumberUtils.normalizeNumber(text);
        StringBuilder clause = new StringBuilder("(" + contactColumn + " IN (SELECT contact_id FROM view_data WHERE"
                + " display_name LIKE ? OR display_name LIKE ? OR pinyin_name LIKE ?");
        args.add(text + "%");
        args.add("% " + text + "%");
        args.add(text + "%");
        if (!digits.isEmpty() && text.matches("[0-9+*#\\-() ]+")) {
            clause.append(" OR (mimetype_id = ").append(mimetypeId(Phone.CONTENT_ITEM_TYPE))
                    .append(" AND REPLACE(REPLACE(REPLACE(data1, ' ', ''), '-', ''), '(', '') LIKE ?)");
            args.add("%" + digits + "%");
        }
        clause.append("))");
        where.add(clause.toString());
    }

    /**
     * The maker's contacts search: each contact whose name every word of the query matches, by the
     * initials of its words or the start of one of them, with the columns of its name raw contact,
     * its company and first values (*_ori), and how each query word matched (match_info, comma
     * separated; match_type the first).
     */
    private Cursor searchContacts(Uri uri, String[] projection, String sortOrder) {
        String[] terms = filterText(uri).toLowerCase(Locale.ROOT).split("\\s+");
        StringBuilder sql = new StringBuilder("SELECT v.*, v.name_raw_contact_id AS raw_contact_id,"
                + " EXISTS (SELECT 1 FROM view_data d WHERE d.contact_id = v._id AND d.mimetype = ?) AS is_camcard");
        List<String> args = new ArrayList<>();
        args.add(CAMCARD_PHOTO);
        String[][] firsts = {{"company", Organization.CONTENT_ITEM_TYPE}, {"number_ori", Phone.CONTENT_ITEM_TYPE},
            {"organization_ori", Organization.CONTENT_ITEM_TYPE}, {"nick_name_ori", Nickname.CONTENT_ITEM_TYPE},
            {"email_ori", Email.CONTENT_ITEM_TYPE},
            {"address_ori", ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE},
            {"note_ori", ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE},
            {"im_ori", ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE}};
        for (String[] first : firsts) {
            sql.append(", (SELECT d.data1 FROM view_data d WHERE d.contact_id = v._id AND d.deleted = 0 AND d.mimetype = ?"
                    + " ORDER BY d.is_primary DESC, d._id LIMIT 1) AS ").append(first[0]);
            args.add(first[1]);
        }
        sql.append(" FROM view_contacts v ORDER BY ").append(sortOrder != null ? sortOrder : "sort_key");
        try (Cursor rows = mDb.rawQuery(sql.toString(), args.toArray(new String[0]))) {
            String[] columns = projection != null ? projection : rows.getColumnNames();
            String[] out = Arrays.copyOf(columns, columns.length + 2);
            out[columns.length] = "match_type";
            out[columns.length + 1] = "match_info";
            MatrixCursor result = new MatrixCursor(out);
            int nameIndex = rows.getColumnIndexOrThrow("display_name");
            while (rows.moveToNext()) {
                int[] types = new int[terms.length];
                boolean all = true;
                for (int i = 0; i < terms.length; i++) {
                    types[i] = nameMatch(rows.getString(nameIndex), terms[i]);
                    all &= types[i] != 0;
                }
                if (!all) {
                    continue;
                }
                Object[] row = new Object[out.length];
                for (int i = 0; i < columns.length; i++) {
                    int index = rows.getColumnIndex(columns[i]);
                    row[i] = index < 0 ? null : rows.getType(index) == Cursor.FIELD_TYPE_INTEGER ? rows.getLong(index)
                            : rows.getString(index);
                }
                row[columns.length] = types[0];
                StringBuilder info = new StringBuilder();
                for (int type : types) {
                    info.append(info.length() == 0 ? "" : ",").append(type);
                }
                row[columns.length + 1] = info.toString();
                result.addRow(row);
            }
            result.setNotificationUri(getContext().getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
            return result;
        }
    }

    /** How a query word matches a name: the initials of consecutive words, the start of a word, or not (0). */
    private static int nameMatch(String name, String term) {
        if (name == null || term.isEmpty()) {
            return 0;
        }
        String[] words = name.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        for (int start = 0; start < words.length; start++) {
            StringBuilder initials = new StringBuilder();
            for (int i = start; i < words.length && initials.length() < term.length(); i++) {
                if (!words[i].isEmpty()) {
                    initials.append(words[i].charAt(0));
                }
            }
            if (term.length() > 1 && initials.toString().equals(term)) {
                return MATCH_NAME_INITIALS;
            }
        }
        for (String word : words) {
            if (word.startsWith(term)) {
                return MATCH_NAME_PREFIX;
            }
        }
        return 0;
    }

    private Cursor phoneLookup(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String number = uri.getLastPathSegment();
        // the number's marks: those of its latest marked call in the call log
        StringBuilder marks = new StringBuilder();
        List<String> args = new ArrayList<>();
        try (Cursor marked = getContext().getContentResolver().query(
                Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(number)), MARKS,
                "mark_type IS NOT NULL", null, CallLog.Calls.DEFAULT_SORT_ORDER)) {
            boolean found = marked != null && marked.moveToFirst();
            for (int i = 0; i < MARKS.length; i++) {
                boolean has = found && !marked.isNull(i);
                marks.append(has ? ", ? AS " : ", NULL AS ").append(MARKS[i]);
                if (has) {
                    args.add(marked.getString(i));
                }
            }
        }
        String sql = "SELECT contact_id AS _id, contact_id, display_name, data2 AS type, data3 AS label,"
                + " data1 AS number, data4 AS normalized_number, photo_id, photo_uri, photo_thumb_uri, lookup, starred,"
                + " custom_ringtone, send_to_voicemail, has_phone_number, in_visible_group, in_default_directory,"
                + " times_contacted, last_time_contacted, _id AS data_id, display_name_alt, phonetic_name, sort_key,"
                + " raw_contact_id, account_type, account_name" + marks + " FROM view_data"
                + " WHERE mimetype_id = " + mimetypeId(Phone.CONTENT_ITEM_TYPE)
                + " AND deleted = 0 AND PHONE_NUMBERS_EQUAL(data1, ?, 0)";
        args.add(number);
        String outer = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM (" + sql + ")";
        if (!TextUtils.isEmpty(selection)) {
            outer += " WHERE " + selection;
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        if (sortOrder != null) {
            outer += " ORDER BY " + sortOrder;
        }
        Cursor cursor = mDb.rawQuery(outer + limit(uri), args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
        return cursor;
    }

    private static Cursor directories(String[] projection) {
        String[] columns = {"_id", "packageName", "typeResourceId", "displayName", "authority", "accountType",
            "accountName", "exportSupport", "shortcutSupport", "photoSupport"};
        MatrixCursor all = new MatrixCursor(columns);
        // Only the two built-in directories are listed, default (0) and local invisible (1), while
        // Android's provider also lists a row for each directory provider installed on the device.
        all.addRow(new Object[] {0L, null, 0, null, AUTHORITY, null, null, 0, 2, 3});
        all.addRow(new Object[] {1L, null, 0, null, AUTHORITY, null, null, 0, 2, 3});
        if (projection == null) {
            return all;
        }
        MatrixCursor out = new MatrixCursor(projection);
        while (all.moveToNext()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                int index = all.getColumnIndex(projection[i]);
                row[i] = index < 0 ? null : all.getType(index) == Cursor.FIELD_TYPE_STRING ? all.getString(index)
                        : all.isNull(index) ? null : all.getLong(index);
            }
            out.addRow(row);
        }
        return out;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues initial) {
        ContentValues values = initial == null ? new ContentValues() : new ContentValues(initial);
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                values.remove("contact_id");
                // A raw contact keeps dirty 0 and version 1 unless the caller gives other values,
                // and no later insert, update or touchRawContact changes them. Android's provider
                // sets dirty and raises version on each change made by a caller that is not the
                // sync adapter.
                id = mDb.insertOrThrow("raw_contacts", "account_name", values);
                break;
            case RAW_CONTACTS_DATA:
                values.put("raw_contact_id", Long.parseLong(uri.getPathSegments().get(1)));
                id = insertData(values);
                break;
            case DATA:
            case PHONES:
            case EMAILS:
                id = insertData(values);
                break;
            case GROUPS:
                id = mDb.insertOrThrow("groups", "title", values);
                break;
            default:
                throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    private long insertData(ContentValues values) {
        String mimetype = values.getAsString("mimetype");
        Long rawContactId = values.getAsLong("raw_contact_id");
        if (mimetype == null || rawContactId == null) {
            throw new IllegalArgumentException("mimetype and raw_contact_id are required");
        }
        values.remove("mimetype");
        values.put("mimetype_id", mimetypeIdOrInsert(mimetype));
        completeData(mimetype, values);
        long id = mDb.insertOrThrow("data", null, values);
        if (Integer.valueOf(1).equals(values.getAsInteger("is_super_primary"))) {
            setSuperPrimary(id);
        }
        touchRawContact(rawContactId);
        return id;
    }

    /** Fills what the provider derives: the full name from its parts, a phone's normalized number. */
    private static void completeData(String mimetype, ContentValues values) {
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) && TextUtils.isEmpty(values.getAsString("data1"))) {
            // The parts are joined as prefix, given, middle, family and suffix with single spaces.
            // For example, data4 "Dr", data2 "Ann" and data3 "Lee" give "Dr Ann Lee". Android's
            // provider puts the family name first for Chinese, Japanese and Korean names, which
            // this fixed order never does.
            String name = joinNonEmpty(values.getAsString("data4"), values.getAsString("data2"),
                    values.getAsString("data5"), values.getAsString("data3"), values.getAsString("data6"));
            if (!name.isEmpty()) {
                values.put("data1", name);
            }
        } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) && values.containsKey("data1")
                && !values.containsKey("data2") && !values.containsKey("data3")) {
            splitName(values);
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && values.containsKey("data1")
                && !values.containsKey("data4")) {
            String number = values.getAsString("data1");
            // normalizeNumber keeps only digits and a leading plus, so "(650) 555-1234" is stored
            // as "6505551234". Android's provider stores the E.164 form for the device's country,
            // such as "+16505551234" in the US.
            values.put("data4", number == null ? null : PhoneNumberUtils.normalizeNumber(number));
        }
    }

    /**
     * A display name given alone, split into its parts as a phone's provider does: of a Latin-script
     * name the first word is the given name, the last the family name and those between the middle name.
     */
    private static void splitName(ContentValues values) {
        String name = values.getAsString("data1").trim();
        if (!name.codePoints().allMatch(c -> !Character.isLetter(c)
                || Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN)) {
            return;
        }
        // No prefix or suffix is recognised, so "Dr. Ann Marie Lee" gives given "Dr.", middle "Ann
        // Marie" and family "Lee", where Android's name splitter takes "Dr." as the prefix. A
        // single word fills only the given name. A name with any non-Latin letter stays unsplit
        // here, while Android's provider also splits Chinese names.
        String[] words = name.split("\\s+");
        values.put("data2", words[0]);
        values.put("data5", words.length > 2
                ? TextUtils.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)) : null);
        values.put("data3", words.length > 1 ? words[words.length - 1] : null);
    }

    private static String joinNonEmpty(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() == 0 ? "" : " ").append(part);
            }
        }
        return sb.toString();
    }

    private void setSuperPrimary(long dataId) {
        // Only is_super_primary is cleared on the contact's other rows of the same MIME type, and
        // their is_primary stays, so one raw contact can keep two primary rows. Android's provider
        // also clears is_primary on that raw contact's other rows of the type.
        mDb.execSQL("UPDATE data SET is_super_primary = 0 WHERE mimetype_id = (SELECT mimetype_id FROM data WHERE _id = ?)"
                + " AND raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = (SELECT contact_id FROM"
                + " raw_contacts WHERE _id = (SELECT raw_contact_id FROM data WHERE _id = ?)))",
                new Object[] {dataId, dataId});
        mDb.execSQL("UPDATE data SET is_super_primary = 1, is_primary = 1 WHERE _id = ?", new Object[] {dataId});
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count;
        switch (match) {
            case CONTACTS:
            case CONTACTS_ID:
            case CONTACTS_LOOKUP_ID: {
                String where = match == CONTACTS ? selection : "_id = " + Long.parseLong(uri.getLastPathSegment());
                Set<Long> ids = ids("SELECT _id FROM view_contacts", where, match == CONTACTS ? selectionArgs : null);
                ContentValues own = pick(values, "starred", "pinned", "custom_ringtone", "send_to_voicemail",
                        "times_contacted", "last_time_contacted");
                for (long id : ids) {
                    mDb.update("raw_contacts", own, "contact_id = ?", new String[] {String.valueOf(id)});
                    mDb.update("contacts", own, "_id = ?", new String[] {String.valueOf(id)});
                }
                count = ids.size();
                break;
            }
            case RAW_CONTACTS:
            case RAW_CONTACTS_ID: {
                String where = match == RAW_CONTACTS ? selection : "_id = " + Long.parseLong(uri.getLastPathSegment());
                Set<Long> ids = ids("SELECT _id FROM raw_contacts", where, match == RAW_CONTACTS ? selectionArgs : null);
                ContentValues own = new ContentValues(values);
                own.remove("contact_id");
                for (long id : ids) {
                    mDb.update("raw_contacts", own, "_id = ?", new String[] {String.valueOf(id)});
                    touchRawContact(id);
                }
                count = ids.size();
                break;
            }
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONES_ID:
            case EMAILS_ID: {
                String where = match == DATA || match == PHONES ? selection : "_id = " + Long.parseLong(
                        uri.getLastPathSegment());
                Set<Long> ids = ids("SELECT _id FROM view_data", where, match == DATA || match == PHONES
                        ? selectionArgs : null);
                for (long id : ids) {
                    ContentValues own = new ContentValues(values);
                    String mimetype = null;
                    try (Cursor c = mDb.rawQuery("SELECT mimetype FROM view_data WHERE _id = ?",
                            new String[] {String.valueOf(id)})) {
                        if (c.moveToFirst()) {
                            mimetype = c.getString(0);
                        }
                    }
                    own.remove("mimetype");
                    own.remove("raw_contact_id");
                    if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && own.containsKey("data1")) {
                        own.remove("data4");
                    }
                    completeData(mimetype, own);
                    mDb.update("data", own, "_id = ?", new String[] {String.valueOf(id)});
                    if (Integer.valueOf(1).equals(own.getAsInteger("is_super_primary"))) {
                        setSuperPrimary(id);
                    }
                    touchRawContact(DatabaseUtils.longForQuery(mDb, "SELECT raw_contact_id FROM data WHERE _id = ?",
                            new String[] {String.valueOf(id)}));
                }
                count = ids.size();
                break;
            }
            case GROUPS:
                count = mDb.update("groups", values, selection, selectionArgs);
                break;
            case GROUPS_ID:
                count = mDb.update("groups", values, "_id = ?", new String[] {uri.getLastPathSegment()});
                break;
            case USAGE_FEEDBACK:
                count = updateUsage(uri);
                break;
            case AGGREGATION_EXCEPTIONS:
                count = updateAggregationException(values);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update " + uri);
        }
        if (count > 0) {
            changed();
        }
        return count;
    }

    private static ContentValues pick(ContentValues values, String... keys) {
        ContentValues out = new ContentValues();
        for (String key : keys) {
            if (values.containsKey(key)) {
                Object v = values.get(key);
                out.put(key, v == null ? null : v.toString());
            }
        }
        return out;
    }

    private Set<Long> ids(String select, String where, String[] args) {
        Set<Long> ids = new HashSet<>();
        try (Cursor c = mDb.rawQuery(select + (TextUtils.isEmpty(where) ? "" : " WHERE " + where), args)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        boolean syncAdapter = uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false);
        Set<Long> rawIds;
        switch (match) {
            case CONTACTS:
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID: {
                Set<Long> contactIds = match == CONTACTS ? ids("SELECT _id FROM view_contacts", selection, selectionArgs)
                        : match == CONTACTS_LOOKUP ? ids("SELECT _id FROM contacts", "lookup = ?",
                        new String[] {uri.getLastPathSegment()})
                        : ids("SELECT _id FROM contacts", "_id = " + Long.parseLong(uri.getLastPathSegment()), null);
                rawIds = new HashSet<>();
                for (long id : contactIds) {
                    rawIds.addAll(ids("SELECT _id FROM raw_contacts", "contact_id = " + id, null));
                }
                deleteRawContacts(rawIds, syncAdapter);
                return contactIds.size();
            }
            case CONTACTS_BATCH_DELETE: {
                // The maker's batch delete: the contacts of the comma list in "contactsIds".
                String list = uri.getQueryParameter("contactsIds");
                rawIds = new HashSet<>();
                int count = 0;
                for (String id : list == null ? new String[0] : list.split(",")) {
                    Set<Long> raws = ids("SELECT _id FROM raw_contacts", "contact_id = ?", new String[] {id.trim()});
                    count += raws.isEmpty() ? 0 : 1;
                    rawIds.addAll(raws);
                }
                deleteRawContacts(rawIds, syncAdapter);
                return count;
            }
            case RAW_CONTACTS:
            case RAW_CONTACTS_ID:
                rawIds = match == RAW_CONTACTS ? ids("SELECT _id FROM raw_contacts", selection, selectionArgs)
                        : ids("SELECT _id FROM raw_contacts", "_id = " + Long.parseLong(uri.getLastPathSegment()), null);
                deleteRawContacts(rawIds, syncAdapter);
                return rawIds.size();
            case DATA:
            case DATA_ID:
            case PHONES_ID:
            case EMAILS_ID: {
                Set<Long> dataIds = match == DATA ? ids("SELECT _id FROM view_data", selection, selectionArgs)
                        : ids("SELECT _id FROM data", "_id = " + Long.parseLong(uri.getLastPathSegment()), null);
                rawIds = new HashSet<>();
                for (long id : dataIds) {
                    rawIds.add(DatabaseUtils.longForQuery(mDb, "SELECT raw_contact_id FROM data WHERE _id = " + id, null));
                    mDb.delete("data", "_id = " + id, null);
                }
                for (long raw : rawIds) {
                    touchRawContact(raw);
                }
                changed();
                return dataIds.size();
            }
            case GROUPS:
            case GROUPS_ID: {
                String where = match == GROUPS ? selection : "_id = " + Long.parseLong(uri.getLastPathSegment());
                int count = syncAdapter ? mDb.delete("groups", where, match == GROUPS ? selectionArgs : null)
                        : mDb.update("groups", deletedFlag(), where, match == GROUPS ? selectionArgs : null);
                changed();
                return count;
            }
            case RECYCLE:
                return ContactsRecycleBin.delete(mDb, selection, selectionArgs);
            default:
                throw new UnsupportedOperationException("Cannot delete " + uri);
        }
    }

    /** The maker's recycle bin: "recycle_restore" puts back raw contacts of a date or of the ids given. */
    @Override
    public synchronized android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        if ("recycle_restore".equals(method)) {
            android.os.Bundle result = ContactsRecycleBin.restore(mDb, arg);
            aggregate();
            changed();
            return result;
        }
        return super.call(method, arg, extras);
    }

    private static ContentValues deletedFlag() {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("dirty", 1);
        return values;
    }

    /** Raw contacts of an account are marked deleted for its sync adapter; local ones go at once. */
    private void deleteRawContacts(Set<Long> rawIds, boolean syncAdapter) {
        Set<Long> contactIds = new HashSet<>();
        for (long id : rawIds) {
            Long contactId = null;
            String accountType = null;
            try (Cursor c = mDb.rawQuery("SELECT contact_id, account_type FROM raw_contacts WHERE _id = " + id, null)) {
                if (c.moveToFirst()) {
                    contactId = c.isNull(0) ? null : c.getLong(0);
                    accountType = c.getString(1);
                }
            }
            if (!syncAdapter) {
                ContactsRecycleBin.keep(mDb, id, getContext().getPackageName());
            }
            if (syncAdapter || accountType == null) {
                mDb.delete("data", "raw_contact_id = " + id, null);
                mDb.delete("raw_contacts", "_id = " + id, null);
            } else {
                ContentValues values = deletedFlag();
                values.putNull("contact_id");
                mDb.update("raw_contacts", values, "_id = " + id, null);
            }
            if (contactId != null) {
                contactIds.add(contactId);
            }
        }
        for (long contactId : contactIds) {
            updateContact(contactId);
        }
        changed();
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        synchronized (this) {
            mDb.beginTransaction();
            mInBatch = true;
            try {
                ContentProviderResult[] results = super.applyBatch(operations);
                mInBatch = false;
                aggregate();
                mDb.setTransactionSuccessful();
                return results;
            } finally {
                mInBatch = false;
                mDb.endTransaction();
                notifyChanged();
            }
        }
    }

    private void changed() {
        if (!mInBatch) {
            aggregate();
            notifyChanged();
        }
    }

    /** A phone notifies the authority; observers there and below hear it. The host matches paths, so each list is named. */
    private void notifyChanged() {
        for (Uri uri : new Uri[] {ContactsContract.Contacts.CONTENT_URI, ContactsContract.RawContacts.CONTENT_URI,
            ContactsContract.Data.CONTENT_URI}) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    /** Recomputes the raw contact's display name, then its contact's summary. */
    private void touchRawContact(long rawId) {
        String[] name = rawDisplayName(rawId);
        String alternative = alternativeName(rawId, name);
        ContentValues values = new ContentValues();
        values.put("display_name", name[0]);
        values.put("display_name_alt", alternative);
        values.put("display_name_source", Integer.parseInt(name[1]));
        // sort_key is the display name unchanged, so a Chinese name sorts by its characters, while
        // Android's provider, in a Chinese locale, sorts such a name by its pinyin.
        values.put("sort_key", name[0]);
        values.put("sort_key_alt", alternative);
        values.put("pinyin_name", name[0]);
        putLabel(values, "", name[0]);
        putLabel(values, "_alt", alternative);
        mDb.update("raw_contacts", values, "_id = " + rawId, null);
        Long contactId = null;
        try (Cursor c = mDb.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = " + rawId, null)) {
            if (c.moveToFirst() && !c.isNull(0)) {
                contactId = c.getLong(0);
            }
        }
        if (contactId != null) {
            updateContact(contactId);
        }
    }

    /** The address book's label and bucket of a sort key: its first letter, else "#". */
    private static void putLabel(ContentValues values, String suffix, String key) {
        String label = key == null || key.isEmpty() ? "#" : key.substring(0, 1).toUpperCase(Locale.ROOT);
        // The label is the key's first character in upper case if it is a letter, else "#". For
        // example, "ann" gives "A" and bucket 1, "zoe" gives "Z" and bucket 26, and "42" or an
        // empty key gives "#" and bucket 27. Android's provider takes labels and buckets from a
        // locale-aware alphabetic index instead.
        values.put("phonebook_label" + suffix, Character.isLetter(label.charAt(0)) ? label : "#");
        values.put("phonebook_bucket" + suffix, Character.isLetter(label.charAt(0)) ? label.charAt(0) - 'A' + 1 : 27);
    }

    /** {name, source}: the structured name, else nickname, organization, phone number or email. */
    private String[] rawDisplayName(long rawId) {
        String[][] sources = {
            {StructuredName.CONTENT_ITEM_TYPE, String.valueOf(DisplayNameSources.STRUCTURED_NAME)},
            {Nickname.CONTENT_ITEM_TYPE, String.valueOf(DisplayNameSources.NICKNAME)},
            {Organization.CONTENT_ITEM_TYPE, String.valueOf(DisplayNameSources.ORGANIZATION)},
            {Phone.CONTENT_ITEM_TYPE, String.valueOf(DisplayNameSources.PHONE)},
            {Email.CONTENT_ITEM_TYPE, String.valueOf(DisplayNameSources.EMAIL)},
        };
        for (String[] source : sources) {
            try (Cursor c = mDb.rawQuery("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype_id = ?"
                    + " AND data1 IS NOT NULL AND data1 != '' ORDER BY is_primary DESC, _id LIMIT 1",
                    new String[] {String.valueOf(rawId), String.valueOf(mimetypeId(source[0]))})) {
                if (c.moveToFirst()) {
                    return new String[] {c.getString(0), source[1]};
                }
            }
        }
        return new String[] {null, String.valueOf(DisplayNameSources.UNDEFINED)};
    }

    /** The structured name family name first ("Lee, Ann M"), else the display name as it is. */
    private String alternativeName(long rawId, String[] name) {
        if (!String.valueOf(DisplayNameSources.STRUCTURED_NAME).equals(name[1])) {
            return name[0];
        }
        try (Cursor c = mDb.rawQuery("SELECT data4, data3, data2, data5, data6 FROM data WHERE raw_contact_id = ?"
                + " AND mimetype_id = ? AND data1 IS NOT NULL AND data1 != '' ORDER BY is_primary DESC, _id LIMIT 1",
                new String[] {String.valueOf(rawId), String.valueOf(mimetypeId(StructuredName.CONTENT_ITEM_TYPE))})) {
            if (c.moveToFirst()) {
                String family = joinNonEmpty(c.getString(0), c.getString(1));
                String given = joinNonEmpty(c.getString(2), c.getString(3));
                if (!TextUtils.isEmpty(c.getString(1)) && !given.isEmpty()) {
                    return family + ", " + given + (TextUtils.isEmpty(c.getString(4)) ? "" : ", " + c.getString(4));
                }
            }
        }
        return name[0];
    }

    /**
     * Puts each raw contact that has no contact yet into the contact whose name it shares (unless an
     * aggregation exception keeps them apart), else into a new contact.
     */
    private void aggregate() {
        // Raw contacts join only when their display names are equal, ignoring case, and a
        // keep-separate exception is the only thing that stops it. Android's aggregator also
        // matches name variants, nicknames, phone numbers and email addresses, so two raw contacts
        // sharing just a number stay apart here.
        List<Long> pending = new ArrayList<>(ids("SELECT _id FROM raw_contacts",
                "contact_id IS NULL AND deleted = 0", null));
        java.util.Collections.sort(pending);
        for (long rawId : pending) {
            touchRawContact(rawId);
            Long target = null;
            try (Cursor c = mDb.rawQuery("SELECT r.contact_id FROM raw_contacts r, raw_contacts me WHERE me._id = ?"
                    + " AND me.aggregation_mode != 3 AND me.display_name IS NOT NULL AND r._id != me._id"
                    + " AND r.contact_id IS NOT NULL AND r.deleted = 0 AND r.display_name = me.display_name COLLATE NOCASE"
                    + " AND NOT EXISTS (SELECT 1 FROM agg_exceptions a JOIN raw_contacts o ON o.contact_id = r.contact_id"
                    + " WHERE a.type = 2 AND ((a.raw_contact_id1 = me._id AND a.raw_contact_id2 = o._id)"
                    + " OR (a.raw_contact_id2 = me._id AND a.raw_contact_id1 = o._id))) ORDER BY r.contact_id LIMIT 1",
                    new String[] {String.valueOf(rawId)})) {
                if (c.moveToFirst()) {
                    target = c.getLong(0);
                }
            }
            if (target == null) {
                ContentValues values = new ContentValues();
                values.put("name_raw_contact_id", rawId);
                target = mDb.insert("contacts", null, values);
            }
            mDb.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE _id = ?", new Object[] {target, rawId});
            updateContact(target);
        }
    }

    /** The contact's summary from its raw contacts; a contact left without any is removed. */
    private void updateContact(long contactId) {
        String id = String.valueOf(contactId);
        long rawCount = DatabaseUtils.longForQuery(mDb,
                "SELECT COUNT(*) FROM raw_contacts WHERE contact_id = ? AND deleted = 0", new String[] {id});
        if (rawCount == 0) {
            mDb.delete("contacts", "_id = ?", new String[] {id});
            return;
        }
        mDb.execSQL("UPDATE contacts SET"
                + " name_raw_contact_id = (SELECT _id FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0"
                + " ORDER BY display_name_source DESC, _id LIMIT 1),"
                + " lookup = '0r' || (SELECT MIN(_id) FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0),"
                + " starred = (SELECT MAX(starred) FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0),"
                + " pinned = (SELECT MAX(pinned) FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0),"
                + " times_contacted = (SELECT MAX(times_contacted) FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0),"
                + " last_time_contacted = (SELECT MAX(last_time_contacted) FROM raw_contacts WHERE contact_id = ?1"
                + " AND deleted = 0),"
                + " custom_ringtone = (SELECT MAX(custom_ringtone) FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0),"
                + " send_to_voicemail = (SELECT MIN(send_to_voicemail) FROM raw_contacts WHERE contact_id = ?1"
                + " AND deleted = 0),"
                + " has_phone_number = EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " WHERE r.contact_id = ?1 AND r.deleted = 0 AND d.mimetype_id = " + mimetypeId(Phone.CONTENT_ITEM_TYPE)
                + "), has_email = EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " WHERE r.contact_id = ?1 AND r.deleted = 0 AND d.mimetype_id = " + mimetypeId(Email.CONTENT_ITEM_TYPE)
                + "), photo_id = (SELECT d._id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " WHERE r.contact_id = ?1 AND r.deleted = 0 AND d.mimetype_id = " + mimetypeId(Photo.CONTENT_ITEM_TYPE)
                + " AND d.data15 IS NOT NULL ORDER BY d.is_super_primary DESC, d._id LIMIT 1),"
                + " contact_last_updated_timestamp = ?2 WHERE _id = ?1",
                new Object[] {contactId, System.currentTimeMillis()});
    }

    /** Counts a use (call, or long/short text) of each data row named in the path: usagefeedback/<ids>?type=. */
    private int updateUsage(Uri uri) {
        String type = uri.getQueryParameter("type");
        int usageType = "long_text".equals(type) ? 1 : "short_text".equals(type) ? 2 : 0;
        int count = 0;
        for (String id : uri.getLastPathSegment().split(",")) {
            if (!id.trim().matches("\\d+")) {
                continue;
            }
            mDb.execSQL("INSERT OR IGNORE INTO data_usage_stat (data_id, usage_type) VALUES (?, ?)",
                    new Object[] {Long.parseLong(id.trim()), usageType});
            mDb.execSQL("UPDATE data_usage_stat SET times_used = times_used + 1, last_time_used = ?"
                    + " WHERE data_id = ? AND usage_type = ?",
                    new Object[] {System.currentTimeMillis(), Long.parseLong(id.trim()), usageType});
            count++;
        }
        return count;
    }

    /** TYPE_KEEP_TOGETHER (1) joins raw contact 2 into raw contact 1's contact; TYPE_KEEP_SEPARATE (2) splits it off. */
    private int updateAggregationException(ContentValues values) {
        Integer type = values.getAsInteger(AggregationExceptions.TYPE);
        Long raw1 = values.getAsLong(AggregationExceptions.RAW_CONTACT_ID1);
        Long raw2 = values.getAsLong(AggregationExceptions.RAW_CONTACT_ID2);
        if (type == null || raw1 == null || raw2 == null) {
            throw new IllegalArgumentException("type, raw_contact_id1 and raw_contact_id2 are required");
        }
        mDb.delete("agg_exceptions", "(raw_contact_id1 = ? AND raw_contact_id2 = ?) OR (raw_contact_id1 = ? AND"
                + " raw_contact_id2 = ?)", new String[] {"" + raw1, "" + raw2, "" + raw2, "" + raw1});
        // Setting automatic only drops the pair's exceptions and leaves both raw contacts in their
        // present contacts, while Android's provider re-runs aggregation for them, which can join
        // a pair that was kept apart.
        if (type == AggregationExceptions.TYPE_AUTOMATIC) {
            return 1;
        }
        ContentValues row = new ContentValues(values);
        mDb.insert("agg_exceptions", null, row);
        long old = DatabaseUtils.longForQuery(mDb, "SELECT COALESCE(contact_id, 0) FROM raw_contacts WHERE _id = " + raw2,
                null);
        if (type == AggregationExceptions.TYPE_KEEP_TOGETHER) {
            mDb.execSQL("UPDATE raw_contacts SET contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)"
                    + " WHERE _id = ?", new Object[] {raw1, raw2});
            updateContact(DatabaseUtils.longForQuery(mDb, "SELECT contact_id FROM raw_contacts WHERE _id = " + raw1,
                    null));
        } else if (DatabaseUtils.longForQuery(mDb, "SELECT COUNT(*) FROM raw_contacts WHERE contact_id = (SELECT"
                + " contact_id FROM raw_contacts WHERE _id = " + raw1 + ") AND _id = " + raw2, null) > 0) {
            mDb.execSQL("UPDATE raw_contacts SET contact_id = NULL WHERE _id = ?", new Object[] {raw2});
            ContentValues contact = new ContentValues();
            contact.put("name_raw_contact_id", raw2);
            long newId = mDb.insert("contacts", null, contact);
            mDb.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE _id = ?", new Object[] {newId, raw2});
            updateContact(newId);
        }
        if (old != 0) {
            updateContact(old);
        }
        return 1;
    }
}
