/*
 * Requests list data from a MoreIconMode and passes the message and icon list unchanged to the
 * view's setListData. All setup happens in the constructor, so requestEvent can be called right
 * after construction; onInit is empty.
 */
package com.talsalia.ilfx.presenter;

import android.content.Context;

import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.imp.IPresenter;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.mode.MoreIconMode;

import java.util.ArrayList;

public class PresenterMore implements IPresenter {

	private IMode mode;
	private IView view;

	public PresenterMore(IView view, Context context) {
		this.view = view;
		mode = new MoreIconMode(context);
	}

	@Override
	public void onInit() {

	}

	@Override
	public void requestEvent() {
		mode.getListData(new IMode.IGetResultListCallBack() {

			@Override
			public void onResult(String msg, ArrayList icons) {
				view.setListData(msg, icons);
			}
		});
	}

}
