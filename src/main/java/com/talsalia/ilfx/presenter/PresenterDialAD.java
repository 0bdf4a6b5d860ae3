/*
 * Requests list data from a DialADMode through getListData2. It forwards the message and its two
 * lists, pics and links, unchanged to the view's setListData2. The model is built in the
 * constructor, and onInit is empty.
 */
package com.talsalia.ilfx.presenter;

import android.content.Context;

import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.imp.IPresenter;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.mode.DialADMode;

import java.util.ArrayList;

public class PresenterDialAD implements IPresenter {

	private IMode mode;
	private IView view;

	public PresenterDialAD(IView view, Context context) {
		this.view = view;
		mode = new DialADMode(context);
	}
	@Override
	public void onInit() {

	}

	@Override
	public void requestEvent() {
		mode.getListData2(new IMode.IGetResultListCallBack2() {

			@Override
			public void onResult(String msg, ArrayList pics,
					ArrayList links) {
				view.setListData2(msg, pics, links);
			}
		});
	}

}
