/*
 * Reads phone rows from the contacts provider on a new background thread, sorted by display name,
 * and posts one ContactInfo per contact id to the main thread. Each contact's first row sets its
 * name, phone1 and location. Every distinct number, with spaces and dashes removed, goes into
 * phones, and its location goes into locations at the same index.
 */
package com.talsalia.ilfx.mode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.talsalia.ilfx.bean.ContactInfo;
import com.talsalia.ilfx.imp.ILocalDataMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 读取手机通讯录（ContactsContract），每个联系人一条ContactInfo，在子线程查询、主线程回调
 */
public class ContactMode implements ILocalDataMode {

    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    private Context mContext;
    private CallLocation mCallLocation;
    /**
     * Main-looper handler, so onResult runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ContactMode(Context context) {
        mContext = context.getApplicationContext();
        mCallLocation = new CallLocation(mContext);
    }

    @Override
    public void getData(final ICallBack callBack, final int start) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ContactInfo> list = queryContacts(start);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(list);
                    }
                });
            }
        }).start();
    }

    /**
     * 查询所有有电话号码的联系人，按姓名排序
     *
     * @param start 从第几条号码记录开始
     */
    private ArrayList<ContactInfo> queryContacts(int start) {
        // Keyed by contact id because a contact has one row per number; insertion order keeps the
        // name sort.
        LinkedHashMap<String, ContactInfo> map = new LinkedHashMap<String, ContactInfo>();
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            // start counts phone rows, not contacts: start 10 skips the first ten number rows, and
            // a start past the end gives an empty list.
            if (cursor != null && (start <= 0 || cursor.moveToPosition(start - 1))) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    // Rows that lack an id or a number are skipped.
                    if (id == null || number == null) {
                        continue;
                    }
                    number = number.replace(" ", "").replace("-", "");
                    ContactInfo info = map.get(id);
                    if (info == null) {
                        info = new ContactInfo();
                        info.setId(id);
                        // When there is no display name, the number is used as the name.
                        info.setName(name == null ? number : name);
                        info.setPhone1(number);
                        info.setPhoneAera(mCallLocation.getLocation(number));
                        info.setPhones(new ArrayList<String>());
                        info.setLocations(new ArrayList<String>());
                        map.put(id, info);
                    }
                    // Duplicates are compared after stripping, so "555 0100" and "555-0100" count
                    // as one number and add one location.
                    if (!info.getPhones().contains(number)) {
                        info.getPhones().add(number);
                        info.getLocations().add(mCallLocation.getLocation(number));
                    }
                }
            }
        } catch (Exception e) {
            // 没有读取通讯录的权限等
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If reading fails partway, the contacts collected so far are returned.
        return new ArrayList<ContactInfo>(map.values());
    }
}
