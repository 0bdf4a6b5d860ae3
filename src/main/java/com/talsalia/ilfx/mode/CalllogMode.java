/*
 * Reads the device call log on a new background thread and posts the grouped result to a
 * main-thread handler, where the callback runs. Calls are grouped by cached contact name, or by
 * the number with spaces and dashes removed when no name is cached. Each group keeps the type,
 * date and duration of every call, and gets its location from CallLocation once, for the first
 * number seen.
 */
package com.talsalia.ilfx.mode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.talsalia.ilfx.bean.CallLogDetailsInfo;
import com.talsalia.ilfx.bean.CallLogInfo;
import com.talsalia.ilfx.imp.ILocalDataMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 读取手机通话记录（CallLog.Calls），按联系人姓名分组（没有姓名的按号码），最近的在前；在子线程查询、主线程回调
 */
public class CalllogMode implements ILocalDataMode {

    private static final String[] PROJECTION = {
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION
    };

    private Context mContext;
    private CallLocation mCallLocation;
    /**
     * Bound to the main looper, so onResult runs on the UI thread whichever thread called getData.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CalllogMode(Context context) {
        mContext = context.getApplicationContext();
        mCallLocation = new CallLocation(mContext);
    }

    @Override
    public void getData(final ICallBack callBack, final int start) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CallLogInfo> list = queryCallLog(start);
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
     * 查询通话记录
     *
     * @param start 从第几条通话记录开始
     */
    private ArrayList<CallLogInfo> queryCallLog(int start) {
        // Keeps groups in first-seen order; since the query sorts newest first, the group with the
        // latest call leads and each group's details run from newest to oldest.
        LinkedHashMap<String, CallLogInfo> map = new LinkedHashMap<String, CallLogInfo>();
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, PROJECTION, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            // Positions on row start - 1 so the first moveToNext reads row start; for example,
            // start 20 skips 20 calls and begins with the 21st. A start past the end makes
            // moveToPosition fail and gives an empty list.
            if (cursor != null && (start <= 0 || cursor.moveToPosition(start - 1))) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    if (number == null) {
                        continue;
                    }
                    number = number.replace(" ", "").replace("-", "");
                    String name = cursor.getString(1);
                    // Calls from two numbers with the same cached name share one group, whose
                    // phone1 is the number of its newest call.
                    String key = name == null || name.length() == 0 ? number : name;
                    CallLogInfo info = map.get(key);
                    if (info == null) {
                        info = new CallLogInfo();
                        info.setPhone1(number);
                        info.setName(name);
                        info.setPhoneAera(mCallLocation.getLocation(number));
                        info.setCallLogDetailsInfos(new ArrayList<CallLogDetailsInfo>());
                        map.put(key, info);
                    }
                    CallLogDetailsInfo details = new CallLogDetailsInfo();
                    details.setType(cursor.getInt(2));
                    details.setDate(cursor.getLong(3));
                    details.setDuration(cursor.getLong(4));
                    info.getCallLogDetailsInfos().add(details);
                }
            }
        } catch (Exception e) {
            // 没有读取通话记录的权限等
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If reading fails partway, the groups collected so far are still returned.
        return new ArrayList<CallLogInfo>(map.values());
    }
}
