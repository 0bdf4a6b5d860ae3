/*
 * Stand-in for the device's contacts provider (ContactsContract) and call-log provider
 * (CallLog.Calls), which Robolectric does not have. Only what the app's queries use: contacts,
 * raw contacts, data rows (names and phones), phone lookup by number, and the call log, kept in an
 * in-memory SQLite database with change notifications. One raw contact per contact (contact_id =
 * the raw contact's _id). Registered by AndroidHost for both authorities.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

public class PhoneBookProvider extends ContentProvider {

    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts(_id integer primary key autoincrement, contact_id integer,"
                + " account_type text, account_name text)");
        db.execSQL("create table data(_id integer primary key autoincrement, raw_contact_id integer,"
                + " mimetype text, data1 text, data2 text, data3 text)");
        db.execSQL("create table calls(_id integer primary key autoincrement, number text, name text,"
                + " type integer, date integer, duration integer, new integer default 1)");
        String name = "(select n.data1 from data n where n.raw_contact_id=r._id and n.mimetype='" + NAME + "')";
        db.execSQL("create view contacts as select r._id as _id, " + name + " as display_name from raw_contacts r");
        db.execSQL("create view phones as select d._id as _id, r._id as raw_contact_id, r.contact_id as contact_id, "
                + name + " as display_name, d.data1 as data1, d.data2 as data2, d.mimetype as mimetype"
                + " from data d join raw_contacts r on d.raw_contact_id=r._id where d.mimetype='" + PHONE + "'");
        return true;
    }

    /** The table or view a URI names. */
    private static String table(Uri uri) {
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            return "calls";
        }
        String first = uri.getPathSegments().get(0);
        if ("data".equals(first)) {
            return uri.getPathSegments().size() > 1 ? "phones" : "data";
        }
        if ("phone_lookup".equals(first)) {
            return "phones";
        }
        return first; // contacts, raw_contacts
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if ("phone_lookup".equals(uri.getPathSegments().get(0))) {
            // The caller's selection and arguments are replaced: a row matches only when its
            // number, with spaces and hyphens removed, equals the last path segment exactly.
            // Android's provider matches phone lookups more loosely, so some differently written
            // forms of the same number that it would find are not found here.
            selection = "replace(replace(data1,' ',''),'-','')=?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = db.insert(table, "_id", values);
        if ("raw_contacts".equals(table)) {
            ContentValues v = new ContentValues();
            v.put("contact_id", id);
            db.update(table, v, "_id=?", new String[]{"" + id});
        }
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update(table(uri), values, selection, args);
        changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        int n;
        if ("raw_contacts".equals(table)) {
            db.execSQL("create temp table gone as select _id from raw_contacts"
                    + (selection == null ? "" : " where " + selection), args == null ? new Object[0] : args);
            db.execSQL("delete from data where raw_contact_id in (select _id from gone)");
            n = db.delete(table, "_id in (select _id from gone)", null);
            db.execSQL("drop table gone");
        } else {
            n = db.delete(table, selection, args);
        }
        if (n > 0) {
            changed(uri);
        }
        return n;
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, whereas Android's contacts and call-log providers report a
        // MIME type for the URIs they serve.
        return null;
    }
}
