/*
 * Loads the call log through the application-wide local data model and publishes it on the
 * EventBus. getInstance hands out one lazily created instance and also registers the passed
 * context as a subscriber. onInit must run before requestEvent, because requestEvent uses the
 * model that onInit fetches. Each result replaces the shared static list and is posted sticky
 * under "CallLogData".
 */
package com.talsalia.ilfx.presenter;

import android.content.Context;

import com.talsalia.ilfx.MyApplication;
import com.talsalia.ilfx.bean.CallLogInfo;
import com.talsalia.ilfx.imp.ILocalDataMode;
import com.talsalia.ilfx.imp.IPresenter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class PresenterCalllog implements IPresenter {

	private ILocalDataMode mCalllogMode;
	private static Context mContext = null;
	//区分通话记录是不是第一次获取和不是第一次获取
	private int updateInt = 0;
	public static ArrayList<CallLogInfo> mCallLogInfos = new ArrayList<CallLogInfo>();
	public static int start = 0;
	private PresenterCalllog() {
		super();
	}
	
	public void setUpdateInt(int updateInt){
		this.updateInt = updateInt;
	}
	
	public static PresenterCalllog getInstance(Context context){
		mContext = context;
		EventBus.getDefault().register(mContext);
		return PresenterCalllogHolder.sPresenterCalllog;
	}
	private static class PresenterCalllogHolder {
		private static final PresenterCalllog sPresenterCalllog = new PresenterCalllog();
	}

	@Override
	public void onInit() {
		mCalllogMode = MyApplication.calllog;
	}

	@Override
	public void requestEvent() {
		mCalllogMode.getData(new ILocalDataMode.ICallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ArrayList arrayList) {
				mCallLogInfos = arrayList;
				// updateInt starts at 0, so the first load only posts the sticky event; later
				// loads also post "updateCallLogList", and setUpdateInt(0) makes the next load
				// count as a first one again.
				if(updateInt>0){
					EventBus.getDefault().post(mCallLogInfos, "updateCallLogList");
				}
				EventBus.getDefault().postSticky(mCallLogInfos, "CallLogData");
				updateInt++;
			}
		},start);

	}

}
