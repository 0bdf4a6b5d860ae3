/*
 * Wraps single contacts-provider queries and one delete. Each closes its cursor in finally and
 * swallows exceptions, so a missing permission or an unknown id yields an empty string, an empty
 * list or false instead of a throw. Two lookups go through the Context passed to them; the others
 * use the ContentResolver given to the constructor.
 */
package com.talsalia.ilfx.mode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 系统通讯录操作：按号码/ID查询姓名、查询联系人的号码、删除联系人
 */
public class ContactsManager {

    private ContentResolver mContentResolver;

    public ContactsManager(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * 根据联系人ID查询姓名
     *
     * @return 姓名，查不到时返回空串
     */
    public static String queryNameInfo(Context context, String contactId) {
        // The empty-string default covers a missing contact, a failed query and a null display
        // name alike.
        String name = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts._ID + "=?", new String[]{contactId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name == null ? "" : name;
    }

    /**
     * 根据联系人ID查询其所有号码
     */
    public ArrayList<String> getContactPhoneNumbers(Context context, String contactId) {
        // Numbers come back as stored, with spaces and dashes kept, unlike the stripped numbers
        // ContactMode builds; null numbers are skipped.
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{contactId}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    if (number != null) {
                        numbers.add(number);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numbers;
    }

    /**
     * 删除联系人（删除其所有RawContact）
     *
     * @return 是否删除成功
     */
    public boolean deleteContact(String contactId) {
        try {
            // Deletes every raw contact linked to the contact id; returns false when none matched
            // or the delete threw.
            int count = mContentResolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId});
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据号码查询联系人姓名
     *
     * @return 姓名，查不到时返回空串
     */
    public String getContactName(String phoneNumber) {
        // Null or empty input returns the empty default without querying.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String name = "";
        Cursor cursor = null;
        try {
            // The number is URI-encoded because it is appended as a path segment of the filter
            // URI; when several contacts match, the first row's name is used.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            cursor = mContentResolver.query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name == null ? "" : name;
    }
}
