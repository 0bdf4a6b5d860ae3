/*
 * Builds a DialMode for one phone number. When requestEvent is called, it hands the model's single
 * string result to the view's setData. The constructor does all setup, and onInit is empty.
 */
package com.talsalia.ilfx.presenter;

import android.content.Context;

import com.talsalia.ilfx.UI.activity.dial.DialMode;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.imp.IPresenter;
import com.talsalia.ilfx.imp.IView;

public class PresenterDial implements IPresenter {

	private IMode mode;
	private IView view;

	public PresenterDial(IView view, Context context, String phoneNumber) {
		this.view = view;
		mode = new DialMode(context, phoneNumber);
	}

	@Override
	public void onInit() {

	}

	@Override
	public void requestEvent() {
		mode.getData(new IMode.IGetResultCallBack() {
			@Override
			public void onResult(String result) {
				view.setData(result);
			}
		});
	}

}
