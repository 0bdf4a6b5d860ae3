/*
 * Registers a new user from a phone number, a password entered twice, a verification code and an
 * agreement checkbox. onClick validates the fields in a fixed order and compares the code with the
 * value stored under "verification_code" in SPUtils. Only when every check passes does it call
 * loadHttp. On server code 1 the phone, the result of Misc.cryptDataByPwd on the password and the
 * uid are saved in SPUtils under two sets of keys and copied into the UserConfig singleton, then
 * MainActivity opens. Any edit to the phone number clears both the typed code and the stored one.
 */
package com.talsalia.ilfx.UI.activity.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.WebActivity;
import com.talsalia.ilfx.UI.view.VerificationButton;
import com.talsalia.ilfx.UI.widget.smothbox;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.Loginbean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.KeywordUtil;
import com.talsalia.ilfx.tools.Misc;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;
import com.talsalia.ilfx.tools.Utils;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText metPhone;
    private EditText metPassword;
    private EditText metSecondPsw;
    private EditText metVercode;
    private Button mbtnRegister;
    private String mPhone;
    private String mPassword;
    private String mSecondPsw;
    private VerificationButton btn_varcode;
    private String mVerCode;
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private smothbox cb_pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_register );
        mContext = this;
        initView();
    }

    @Override
    public void initView() {
        metPhone = (EditText) findViewById( R.id.et_user_phone );
        // metVercode is assigned further down in initView, so this watcher relies on no phone text
        // change happening before that assignment.
        metPhone.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clearing both the field and the stored "verification_code" means a code obtained
                // for one number cannot be submitted after the number is edited.
                String verCode = metVercode.getText().toString().trim();
                if (!TextUtils.isEmpty( verCode )) {
                    metVercode.setText( "" );
                    SPUtils.put( mContext, "verification_code", "" );

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        } );
        metPassword = (EditText) findViewById( R.id.et_user_psw );
        metSecondPsw = (EditText) findViewById( R.id.et_user_confirm_psw );
        mbtnRegister = (Button) findViewById( R.id.btn_register );
        metVercode = (EditText) findViewById( R.id.et_user_vercode );
        mbtnRegister.setOnClickListener( this );
        btn_varcode = (VerificationButton) findViewById( R.id.btn_varcode );
        btn_varcode.setOnClickListener( this );
        TextView tv_user_agreement = (TextView) findViewById( R.id.tv_user_agreement );
        TextView tv_title = (TextView) findViewById( R.id.tv_title );
        tv_title.setText( "注册" );
        ImageView mIvTitleLeft = (ImageView) findViewById( R.id.iv_title_left );
        mIvTitleLeft.setImageResource( R.drawable.icon_back );
        findViewById( R.id.iv_title_left ).setOnClickListener( this );
        // Builds the agreement text by passing the black colour, the agreement string and the
        // phrase 注册用户默认同意 to KeywordUtil.matcherSearchTitle.
        SpannableString spannableString = KeywordUtil.matcherSearchTitle( getResources().getColor( R.color.black ), getString( R.string.register_user_agreement ), "注册用户默认同意" );
        tv_user_agreement.setText( spannableString );
        cb_pro = (smothbox) findViewById( R.id.cb_pro );
        LinearLayout ll_pro = (LinearLayout) findViewById( R.id.ll_pro );
        ll_pro.setOnClickListener( this );
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Read on every click because the code button and the register button both use the current
        // trimmed phone.
        mPhone = metPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_title_left:

                this.finish();
                break;
            case R.id.btn_varcode:
                // Passes the phone as typed, possibly empty; nothing in this class validates it
                // before the countdown starts.
                btn_varcode.startCountdown( mContext, mPhone );

                break;
            case R.id.ll_pro:
                //注册协议
                intent = new Intent( this, WebActivity.class );
                intent.putExtra( "web_url", "https://biz.service.example/usercenter/agreement.php?act=find&agent_id=1" );

                startActivity( intent );
                // Each tap on the agreement row both opens the agreement page and flips the
                // checkbox, so two taps leave it unchecked again.
                cb_pro.setChecked( !cb_pro.isChecked() );
                break;
            case R.id.btn_register:
                mPassword = metPassword.getText().toString().trim();
                mSecondPsw = metSecondPsw.getText().toString().trim();
                mVerCode = metVercode.getText().toString().trim();
                // Each check shows one toast and returns, so only the first failing rule is
                // reported.
                if (TextUtils.isEmpty( mPhone )) {
                    TUtlis.showShort( mContext, "手机号码不能为空" );
                    return;
                }
                if (!Utils.isPhone( mPhone )) {
                    TUtlis.showShort( mContext, "请输入正确的手机号码" );
                    return;
                }
                if (TextUtils.isEmpty( mPassword )) {
                    TUtlis.showShort( mContext, "密码不能为空" );
                    return;
                }
                // Length is measured after trimming and the bounds are inclusive: 5 characters
                // fail, 6 and 15 pass, 16 fail.
                if (!(mPassword.length() >= 6 && mPassword.length() <= 15)) {
                    TUtlis.showShort( mContext, "请输入6-15位密码" );
                    return;
                }
                if (!TextUtils.equals( mPassword, mSecondPsw )) {
                    TUtlis.showShort( mContext, "两次输入的密码不一致,请重新输入" );
                    return;
                }

                if (TextUtils.isEmpty( mVerCode )) {
                    TUtlis.showShort( mContext, "验证码不能为空" );
                    return;
                }
                // Defaults to "". Because mVerCode is already known to be non-empty, a missing
                // stored code can never match.
                String vCode = (String) SPUtils.get( mContext, "verification_code", "" );
                if (!TextUtils.equals( vCode, mVerCode )) {
                    TUtlis.showShort( mContext, "验证码错误,请重新输入" );
                    return;
                }
                if (!cb_pro.isChecked()) {
                    Toast.makeText( this, "请先仔细阅读注册协议", Toast.LENGTH_SHORT ).show();
                    return;
                }
                loadHttp( mPhone, mPassword );

                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the code button's countdown whenever the screen leaves the foreground.
        btn_varcode.stopCountdown();
    }

    private void loadHttp(final String phone,final String pwd) {

        // Uses the application context, while the callbacks below still use mContext for SPUtils
        // and for starting MainActivity.
        AppActionImpl mAppActionImpl = new AppActionImpl( getApplicationContext() );
        mAppActionImpl.Register(phone, pwd, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        Loginbean loginbean = GsonUtils.getPerson( jsonObject, Loginbean.class );
                        // The switch uses the code parsed into Loginbean: 1 completes the
                        // registration, 2 and 3 show the server's msg, and 101 to 103 show fixed
                        // texts.
                        switch (loginbean.getCode()) {
                            case 1:
                                //注册成功

                                try {
                                    // A uid that is not an integer throws NumberFormatException.
                                    // The catch only prints it, so nothing is saved and the screen
                                    // stays open.
                                    int uid = Integer.valueOf( loginbean.getData().getUid() );
                                    SPUtils.put( mContext, "user_phone", phone );
                                         // Only the Misc.cryptDataByPwd result goes into SPUtils,
                                         // stored under both "user_psw" and "pwd"; the raw
                                         // password is kept only in UserConfig.pwd.
                                         SPUtils.put( mContext, "user_psw",  Misc.cryptDataByPwd(pwd));
                                    SPUtils.put( mContext, "user_uid", uid + "" );
                                    SPUtils.put(mContext,"pwd",Misc.cryptDataByPwd(pwd));
                                    SPUtils.put(mContext,"uid",uid+"");
                                    // Fills the shared UserConfig so that screens such as
                                    // RechargeAcitivity can read phone and uid without reading
                                    // SPUtils.
                                    UserConfig userConfig= UserConfig.getInstance();
                                    userConfig.phone=phone;
                                    userConfig.pwd=pwd;
                                    userConfig.uid=uid+"";
                                    Intent intent = new Intent( mContext, MainActivity.class );

                                    mContext.startActivity( intent );
                                    Common.hideDialog();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                break;
                            case 2:
                                // Concatenating with "" shows the text "null" when the server
                                // sends no msg.
                                Toast.makeText( getApplicationContext(), "" + loginbean.getMsg(), Toast.LENGTH_SHORT ).show();
                                break;
                            case 3:
                                Toast.makeText( getApplicationContext(), "" + loginbean.getMsg(), Toast.LENGTH_SHORT ).show();

                                break;
                            case 101:
                                Toast.makeText( getApplicationContext(), "验证串错误", Toast.LENGTH_SHORT ).show();

                                break;
                            case 102:
                                Toast.makeText( getApplicationContext(), "参数不完整", Toast.LENGTH_SHORT ).show();
                                break;
                            case 103:
                                Toast.makeText( getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT ).show();
                                break;
                            // Any other code is silently ignored and the form stays as it was.
                            default:
                                break;
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Covers transport-level failures reported by Volley, separately from
                        // server codes, which arrive in onResponse.
                        Toast.makeText( getApplicationContext(), "请求失败，请稍候再试", Toast.LENGTH_SHORT ).show();
                    }
                }


        );

    }


}
