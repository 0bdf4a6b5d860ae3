/*
 * Loads contacts through the application-wide local data model and publishes them on the EventBus.
 * getInstance returns one lazily created instance and registers the passed context as a subscriber
 * on every call. onInit has to run before requestEvent, which uses the model that onInit fetches.
 * Each result replaces the shared static list and is posted sticky under "ContactsData".
 */
package com.talsalia.ilfx.presenter;

import android.content.Context;

import com.talsalia.ilfx.MyApplication;
import com.talsalia.ilfx.bean.ContactInfo;
import com.talsalia.ilfx.imp.ILocalDataMode;
import com.talsalia.ilfx.imp.IPresenter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class PresenterContact implements IPresenter {

	private ILocalDataMode mContactMode;
	private static Context mContext = null;
	//区分联系人是不是第一次获取和不是第一次获取
	private int updateInt = 0;
	
	public static ArrayList<ContactInfo> mContactsInfos = new ArrayList<ContactInfo>();
	public static int start = 0;
	
	private PresenterContact() {
		super();
	}

	public static PresenterContact getInstance(Context context){
		mContext = context;
		EventBus.getDefault().register(mContext);
		return PresenterContactHolder.sPresenterContact;
	}
	private static class PresenterContactHolder {
		private static final PresenterContact sPresenterContact = new PresenterContact();
	}

	@Override
	public void onInit() {
		mContactMode = MyApplication.contact;
	}

	@Override
	public void requestEvent() {
		mContactMode.getData(new ILocalDataMode.ICallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ArrayList arrayList) {
				mContactsInfos = arrayList;
				// From the second result on, the list is also posted plainly under both
				// "updateDialContacts" and "updateContactsList". Nothing shown resets updateInt,
				// so only the very first load skips these posts.
				if(updateInt>0){
					EventBus.getDefault().post(mContactsInfos, "updateDialContacts");
					EventBus.getDefault().post(mContactsInfos, "updateContactsList");
				}
				EventBus.getDefault().postSticky(mContactsInfos, "ContactsData");
				updateInt++;
			}
		},start);

	}

}
