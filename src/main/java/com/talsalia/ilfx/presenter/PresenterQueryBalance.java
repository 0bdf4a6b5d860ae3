/*
 * Requests list data from a QueryBalanceMode and passes the message and result list unchanged to
 * the view's setListData. The model is created in the constructor, so requestEvent needs no prior
 * onInit call, which is empty.
 */
package com.talsalia.ilfx.presenter;

import android.content.Context;

import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.imp.IPresenter;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.mode.QueryBalanceMode;

import java.util.ArrayList;

public class PresenterQueryBalance implements IPresenter {

	private IMode mode;
	private IView view;

	public PresenterQueryBalance(IView view, Context context) {
		this.view = view;
		mode = new QueryBalanceMode(context);
	}

	@Override
	public void onInit() {

	}

	@Override
	public void requestEvent() {
		mode.getListData(new IMode.IGetResultListCallBack() {

			@Override
			public void onResult(String msg, ArrayList results) {
				view.setListData(msg, results);
			}
		});
	}

}
