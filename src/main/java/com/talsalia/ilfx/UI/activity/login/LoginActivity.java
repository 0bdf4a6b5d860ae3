/*
 * Checks that phone and password are filled in, then logs in through AppActionImpl.Login, with a
 * progress dialog shown until a response or error arrives. The response JSON is mapped to
 * Loginbean. Code 1 stores phone, transformed password and uid under two sets of keys, copies them
 * into the UserConfig singleton and replaces this screen with MainActivity; other codes show a
 * toast. The register link opens RegisterActivity on top without closing this screen.
 */
package com.talsalia.ilfx.UI.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.register.RegisterActivity;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.Loginbean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.Misc;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;

import org.json.JSONObject;

/**
 * Login with phone + password (action LOGIN). On success the account is stored the way
 * RegisterActivity stores it and MainActivity opens; on failure the server's msg is shown.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText metPhone;
    private EditText metPassword;
    /**
     * Holds this activity so the anonymous Volley listeners can reach it for dialogs, preferences
     * and navigation.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        metPhone = (EditText) findViewById(R.id.et_login_phone);
        metPassword = (EditText) findViewById(R.id.et_login_psw);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The trimmed values are both checked and sent, so stray spaces never reach the
                // server.
                String phone = metPhone.getText().toString().trim();
                String pwd = metPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    TUtlis.showShort(mContext, "手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    TUtlis.showShort(mContext, "密码不能为空");
                    return;
                }
                loadHttp(phone, pwd);
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    private void loadHttp(final String phone, final String pwd) {
        // Every way out of the request hides this dialog first: a mapping failure, each code, and
        // the network error.
        Common.showDialog(mContext, "正在登录...");
        AppActionImpl mAppActionImpl = new AppActionImpl(getApplicationContext());
        mAppActionImpl.Login(phone, pwd, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Common.hideDialog();
                // Null when the mapping fails; that case gets the same toast as a network error.
                Loginbean loginbean = GsonUtils.getPerson(jsonObject, Loginbean.class);
                if (loginbean == null) {
                    Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (loginbean.getCode()) {
                    case 1:
                        //登录成功
                        try {
                            // Integer.valueOf throws NumberFormatException for a non-numeric uid,
                            // and a missing data object gives a NullPointerException. Either lands
                            // in the catch: nothing is stored and the screen stays.
                            int uid = Integer.valueOf(loginbean.getData().getUid());
                            SPUtils.put(mContext, "user_phone", phone);
                            // The password is stored only as returned by Misc.cryptDataByPwd,
                            // while UserConfig keeps the plain value in memory.
                            SPUtils.put(mContext, "user_psw", Misc.cryptDataByPwd(pwd));
                            // The uid is written back from the parsed int, so a value like "0042"
                            // is stored as "42".
                            SPUtils.put(mContext, "user_uid", uid + "");
                            SPUtils.put(mContext, "pwd", Misc.cryptDataByPwd(pwd));
                            // The same values go under the user_* keys and the shorter keys;
                            // GuideActivity reads "user_phone" and "user_psw".
                            SPUtils.put(mContext, "uid", uid + "");
                            UserConfig userConfig = UserConfig.getInstance();
                            userConfig.phone = phone;
                            userConfig.pwd = pwd;
                            userConfig.uid = uid + "";
                            Intent intent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(intent);
                            // Finishing removes login from the back stack, so back from
                            // MainActivity does not return here.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 101:
                        Toast.makeText(getApplicationContext(), "验证串错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 102:
                        Toast.makeText(getApplicationContext(), "参数不完整", Toast.LENGTH_SHORT).show();
                        break;
                    case 103:
                        Toast.makeText(getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // 2, 3 and any other code: the server says why (wrong password, no account...)
                        Toast.makeText(getApplicationContext(), "" + loginbean.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.hideDialog();
                Toast.makeText(getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
