/*
 * Collects the old password, a new one and its confirmation, checks them locally, and submits the
 * pair through PresenterChangePsw; this activity receives the outcome as IView. checkData stops at
 * the first failing check with a short toast. Only when every check passes does it show a progress
 * dialog and start the request. setData closes the dialog, shows the returned message, and
 * finishes only when that message equals ChangePswMode.SUCCESS.
 */
package com.talsalia.ilfx.UI.activity.changsepsw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.presenter.PresenterChangePsw;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.TUtlis;

import java.util.ArrayList;

/**
 * Change the login password: old, new and confirmation, checked as RegisterActivity checks them,
 * then sent through PresenterChangePsw / ChangePswMode as [old, new].
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener, IView {
    private EditText metOldPsw;
    private EditText metNewPsw;
    private EditText metConfirmPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        metOldPsw = (EditText) findViewById(R.id.et_old_psw);
        metNewPsw = (EditText) findViewById(R.id.et_new_psw);
        metConfirmPsw = (EditText) findViewById(R.id.et_confirm_psw);
        findViewById(R.id.btn_change_psw).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_change_psw:
                checkData();
                break;
            default:
                break;
        }
    }

    private void checkData() {
        // Trimmed, so a password of only spaces counts as empty and surrounding spaces never reach
        // the server.
        String oldPsw = metOldPsw.getText().toString().trim();
        String newPsw = metNewPsw.getText().toString().trim();
        String confirmPsw = metConfirmPsw.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsw)) {
            TUtlis.showShort(this, "原密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPsw)) {
            TUtlis.showShort(this, "新密码不能为空");
            return;
        }
        // Length is counted after trimming: "abc12" (5) is rejected, "abc123" (6) passes, and 15
        // chars pass but 16 fail. Only the new password is length-checked; the old one just has to
        // be non-empty.
        if (!(newPsw.length() >= 6 && newPsw.length() <= 15)) {
            TUtlis.showShort(this, "请输入6-15位密码");
            return;
        }
        // An empty confirmation fails here, because the new password is already known to be
        // non-empty.
        if (!TextUtils.equals(newPsw, confirmPsw)) {
            TUtlis.showShort(this, "两次输入的密码不一致,请重新输入");
            return;
        }
        // Order matters: ChangePswMode reads index 0 as the old password and index 1 as the new
        // one.
        ArrayList<String> params = new ArrayList<>();
        params.add(oldPsw);
        params.add(newPsw);
        Common.showDialog(this, "正在提交...");
        new PresenterChangePsw(this, this, params).requestEvent();
    }

    @Override
    public void setData(String result) {
        Common.hideDialog();
        TUtlis.showToast(this, result);
        // A plain string comparison with the mode's constant. Any other text, including server
        // messages, keeps the screen open for another try.
        if (ChangePswMode.SUCCESS.equals(result)) {
            finish();
        }
    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }
}
