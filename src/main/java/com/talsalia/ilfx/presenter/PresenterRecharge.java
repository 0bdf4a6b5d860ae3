/*
 * Wraps a RechargeMode built from the context and a string list. requestEvent forwards the model's
 * single string result to the view's setData. Construction does all setup, and onInit is empty.
 */
package com.talsalia.ilfx.presenter;

import android.content.Context;

import com.talsalia.ilfx.UI.activity.recharge.RechargeMode;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.imp.IPresenter;
import com.talsalia.ilfx.imp.IView;

import java.util.ArrayList;

public class PresenterRecharge implements IPresenter {

	private IMode mode;
	private IView view;

	public PresenterRecharge(IView view, Context context, ArrayList<String> list) {
		this.view = view;
		mode = new RechargeMode(context, list);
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
