/*
 * Connects a view to a ChangePswMode built from the given context and string list. requestEvent
 * asks the model for data and passes its single string result straight to the view's setData.
 * onInit is empty, so the constructor does all setup.
 */
package com.talsalia.ilfx.presenter;

import android.content.Context;

import com.talsalia.ilfx.UI.activity.changsepsw.ChangePswMode;
import com.talsalia.ilfx.imp.IMode;
import com.talsalia.ilfx.imp.IPresenter;
import com.talsalia.ilfx.imp.IView;

import java.util.ArrayList;

public class PresenterChangePsw implements IPresenter {

    private IMode mode;
    private IView view;

    public PresenterChangePsw(IView view, Context context, ArrayList<String> list) {
        this.view = view;
        mode = new ChangePswMode(context, list);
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
