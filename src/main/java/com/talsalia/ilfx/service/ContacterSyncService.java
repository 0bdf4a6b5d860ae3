/*
 * Runs in the background to watch the device's contacts and call log, and polls a server for a new
 * message every ten seconds. A contacts change reloads them at once through the PresenterContact
 * singleton, while a call-log change only stores a "needUpdate" flag in preferences. Polling
 * starts one second after creation. Each reply is parsed on the main thread, and a message whose
 * time differs from the stored one is saved to preferences, shown as a notification, broadcast and
 * written to the message database. onDestroy removes both observers and stops the polling loop.
 */
package com.talsalia.ilfx.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.presenter.PresenterCalllog;
import com.talsalia.ilfx.presenter.PresenterContact;
import com.talsalia.ilfx.tools.HttpUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.xiaoxi.MyOpenHelper;
import com.talsalia.ilfx.xiaoxi.XiaoXi;
import com.talsalia.ilfx.xiaoxi.dbutil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContacterSyncService extends Service {
	private static final String TAG = "ContacterSyncService";
	private MyOpenHelper myOpenHelper;
	private NotificationManager mNotificationManager;
	/**
	 * Set to true each time a notification is posted; being public and static, it can be read
	 * without a reference to the service, and nothing shown here sets it back to false.
	 */
	public static boolean change = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// 通话记录的内容观察者
		getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
		
		getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// sp and editor both use the default shared preferences, where MSGTask keeps the last
		// message's time, title and text; they are assigned before the polling runnable is posted.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = PreferenceManager.getDefaultSharedPreferences(
				this).edit();
		// The first poll runs after one second; after that the runnable re-posts itself every ten
		// seconds until onDestroy removes it.
		handler.postDelayed(runnable, 1000);
	}
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public void showIntentActivityNotify(String title, String content) {
		// An empty title together with empty content means there is nothing to show, so no
		// notification is posted and change stays as it was.
		if (title.equals("") && content.equals("")) {
			return;
		}
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setAutoCancel(true).setContentTitle(title)
				.setContentText(content).setTicker("有新消息")
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).setDefaults(
						Notification.DEFAULT_ALL);
		Intent resultIntent = new Intent(this, MainActivity.class);
		resultIntent.putExtra("needChange", "xiaoxi");
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 类设为进入当前的Activity而不是新建一个,指定intent的flags
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		change = true;
		// Using the fixed id 101 makes each new message replace the previous notification instead
		// of adding another.
		mNotificationManager.notify(101, mBuilder.getNotification());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();		
		getContentResolver().unregisterContentObserver(mCallLogObserver);
		getContentResolver().unregisterContentObserver(mContactsObserver);
		handler.removeCallbacks(runnable);
		LogUtils.i("服务已经暂停");

	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return flags;
	}

	/**
	 * The Handler binds the callback to the thread creating the service; this observer only
	 * records that the call log changed and does not reload it itself.
	 */
	private ContentObserver mCallLogObserver = new ContentObserver(
			new Handler()) {
		public void onChange(boolean selfChange) {
			LogUtils.d(TAG, "通话记录改变了");
			SPUtils.put(getApplicationContext(), "needUpdate", true);//通话记录发生了改变
		};
	};

	public ContentObserver mContactsObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			LogUtils.d(TAG, "联系人改变了");
			updateContacts();
		};
	};

	/**
	 * Each call goes through getInstance, which registers this service with EventBus again, then
	 * refreshes the model and starts a new load. The loaded list comes back through the
	 * presenter's callback and EventBus, not through this method.
	 */
	private void updateContacts() {
		PresenterContact presenterContact = PresenterContact
				.getInstance(this);
		presenterContact.onInit();
		presenterContact.requestEvent();
	}

	private void updateCallLogList() {
		PresenterCalllog presenterCalllog = PresenterCalllog
				.getInstance(this);
		presenterCalllog.onInit();
		presenterCalllog.requestEvent();
	}
	/**
	 * Looks for this app's own process among the running processes and returns true only when its
	 * importance is exactly IMPORTANCE_BACKGROUND; any other importance, or not finding the
	 * process, gives false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}
	/**
	 * 获取新来的消息然后显示
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			new MSGTask().execute();
			// Re-posting at the end keeps the ten-second cycle, and each cycle starts a new
			// MSGTask.
			handler.postDelayed(this, 1000 * 10);
		}
	};
	private class MSGTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpUtils http = new HttpUtils();
			String uid = UserConfig.getInstance().uid;
			// The request carries uid plus a key made from the MD5 of uid followed by a fixed
			// suffix.
			String key = MD5.toMD5(uid+"SALT_PLACEHOLDER");
			String[] keys={"uid","key"};
			String[] values={uid,key};
			return http.getJson("https://push.example/push_msgapi.php",keys, values,0);
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.i("消息推送", ""+result);
			if(result!=null){
				try {
					JSONObject json = new JSONObject(result);
					// A missing code defaults to -14, which, like every code other than 0, is
					// ignored.
					int code = json.optInt("code",-14);
					switch (code) {
					case 0:
						String title = json.optString("title");
						String msg = json.optString("msg");
						String time = json.optString("time");
						String x_time = sp.getString("x_time", "0");
						// The time string serves as the message's identity: when it equals the
						// stored x_time (default "0"), the message was already handled, so
						// repeated polls of the same message neither notify nor save again.
						if(!time.equals(x_time)){
							editor.putString("x_time", time);
							editor.putString("title", title);
							editor.putString("msg", msg);
							editor.commit();
							showIntentActivityNotify(title, msg);
							// The time, title and text are stored even when both strings are
							// empty, so an empty message is not retried; only non-empty messages
							// are broadcast as "action_xiaoxi" and saved to the database.
							if (title.equals("") && msg.equals("")) {
								return;
							}
							sendBroadcast(new Intent("action_xiaoxi"));
							XiaoXi xiaoxi = new XiaoXi(title, msg, time);
							dbutil db = new dbutil(getApplicationContext());
							db.save(xiaoxi);

						}
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
		
	}
}
