/*
 * Stores a number in the device contacts under the app's name unless a contact already has that
 * number. The constructor returns at once for an empty number; otherwise it starts a thread that
 * calls savePhone with the application context and the trimmed number. savePhone looks the name up
 * through ContactsManager. If there is none, it inserts one raw contact plus its name row and
 * work-phone row in a single batch.
 */
package com.talsalia.ilfx.UI.activity.dial;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.mode.ContactsManager;

import java.util.ArrayList;

/**
 * Saves the number the call-back service rings from into the phone book, under the app's name,
 * so the incoming call-back is recognised. Done once: a number already in the phone book is left
 * alone. The constructor does the work, on a background thread (callers are on the main thread).
 */
public class LoadPhone {

    public LoadPhone(Context context, final String number) {
        // The application context is kept rather than the caller's, so the thread does not hold an
        // activity alive.
        final Context appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                savePhone(appContext, number.trim());
            }
        }.start();
    }

    /**
     * static synchronized locks on the class. Two saves running at once do their check-then-insert
     * one after the other, so the second finds the name and skips.
     */
    private static synchronized void savePhone(Context context, String number) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String name = new ContactsManager(resolver).getContactName(number);
            if (!TextUtils.isEmpty(name)) {
                return;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Null account type and name create a local raw contact tied to no sync account.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            context.getString(R.string.app_name))
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                    .build());
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
