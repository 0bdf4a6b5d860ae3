/*
 * Drives the second-level password screen, which has two modes: setting a new password or
 * verifying an existing one. onCreate reads the routing extras, binds the views and applies the
 * cached islowerpwd flag from the shared AccountFxInfo. It then sends a type "3" query, and the
 * answer rewrites that flag and re-applies the layout. Submitting checks the entries locally, then
 * sends them with type 1 or 2. On a code of 1 the screen closes and routes to bank-card management
 * or to the cash screen. The forget link opens a recovery screen for a result, and a RESULT_OK
 * result closes this screen.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.view.VerificationButton;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.JRegBean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;

import org.json.JSONObject;
import org.linphone.core.Log;

/**
 * 二级密码设置页面
 */
public class TestCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText test_key;
    private EditText test_rekey;
    Button test_commit;
    private TextView testcode_forget;
    private RelativeLayout rl_back;
    private RelativeLayout test_code_2;
    ImageView     mIvTitleLeft;
    private TextView tv_main_title;
    /**
     * Button that starts a countdown bound to the logged-in user's phone from UserConfig.
     */
    VerificationButton tv_pwd_key;
    private EditText et_pwd_key;
    private RelativeLayout yanz;
    /**
     * Shared account singleton. Its islowerpwd flag picks the mode in initData and is overwritten
     * by loadTestCodeHttp.
     */
    private AccountFxInfo afi;
    /**
     * Also sent to the server as the request's type string, so 1 and 2 double as request modes.
     */
    private int type = 1;//1设置密码 2验证

    /**
     * Read from the "load_type" extra, -1 when absent. After a successful submit only LOAD_BANK
     * changes the routing.
     */
    private int load_type = -1;
    /**
     * Read from the "is_agent" extra. Values 1 to 3 are forwarded unchanged to CashActivity; any
     * other value means a successful submit only closes this screen.
     */
    private int cash_type = 0;//0 默认首次进来不赋值
    public final static int isAgent1 = 1;
    public final static int isAgent2 = 2;
    public final static int isAgent3 = 3;

    public final static int LOAD_CASH = 0;//判断当前页面是提现 还是绑定银行卡
    public final static int LOAD_BANK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_code);
        afi = AccountFxInfo.instace();

        load_type = getIntent().getIntExtra("load_type",-1);

        cash_type = getIntent().getIntExtra("is_agent",0);//0 默认首次进来不设置 此时 如果load_type == 0 就直接走跳过

        tv_main_title = (TextView)findViewById(R.id.tv_title);
        mIvTitleLeft = (ImageView)findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        test_key = (EditText) findViewById(R.id.test_key);
        test_rekey = (EditText) findViewById(R.id.test_rekey);
        test_commit = (Button) findViewById(R.id.test_commit);
        test_code_2 = (RelativeLayout) findViewById(R.id.test_code_2);
        testcode_forget = (TextView)findViewById(R.id.testcode_forget);
        test_commit.setOnClickListener(this);
        testcode_forget.setOnClickListener(this);
        yanz = (RelativeLayout) findViewById(R.id.yanz);
        tv_pwd_key = (VerificationButton) findViewById(R.id.tv_pwd_key);
        tv_pwd_key.setOnClickListener(this);
        et_pwd_key = (EditText) findViewById(R.id.et_pwd_key);
        // initData runs first on the cached flag so the screen has a mode at once; the query below
        // may switch it once the server answers.
        initData();
        //页面加载时查询二级密码是否已设置
        loadTestCodeHttp(getApplicationContext());
    }

    @Override
    public void initView() {

    }

    /**
     * When the flag is true, switches to verify mode: it hides the confirm row and the code row,
     * shows the forget link and sets type to 2. The else branch only sets the title and hides the
     * link.
     */
    public void initData() {
        if (afi.islowerpwd) {
            tv_main_title.setText("验证二级密码");
            test_code_2.setVisibility(View.GONE);
            yanz.setVisibility(View.GONE);
            testcode_forget.setVisibility(View.VISIBLE);
            type = 2;
        } else {
            tv_main_title.setText("设置二级密码");
            testcode_forget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            // A countdown starts only when both entries are filled and, in set mode, equal. A
            // mismatch gives a toast and an empty field gives the empty-password message.
            case R.id.tv_pwd_key:
                if (!TextUtils.isEmpty(test_key.getText().toString()) && !TextUtils.isEmpty(test_rekey.getText().toString())) {
                    if (type == 1 && !test_key.getText().toString().equals(test_rekey.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    }else {
                        tv_pwd_key.startCountdown(this,UserConfig.getInstance().phone);
                    }
                } else {
                    TUtlis.showShort(this,"密码不能为空");
                }
                break;
            case R.id.testcode_forget:
                Intent intent = new Intent(this, ReTakeAPwdActivity.class);
                startActivityForResult(intent, 100);
                break;
            // Checks run in order: length first (under 6 characters is rejected, so 6 is
            // accepted), then a match in set mode only, then the code checks in set mode. For
            // example, "123456" and "123457" in set mode stop at the mismatch toast.
            case R.id.test_commit:
                if (test_key.length() < 6) {
                    Toast.makeText(getApplicationContext(), "请输入6位以上的二级密码", Toast.LENGTH_SHORT).show();
                } else if (type == 1 && !test_key.getText().toString().equals(test_rekey.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    if (type == 1) {
                        if(TextUtils.isEmpty(et_pwd_key.getText().toString())){
                            TUtlis.showShort(this,"验证码不能为空");
                            return;
                        }

                        // The typed code must equal the value saved under the "verification_code"
                        // key in SPUtils; any difference stops the submit.
                        String vCode = ((String) SPUtils.get(this, "verification_code", ""));

                        if(!TextUtils.equals(vCode,et_pwd_key.getText().toString())){
                            TUtlis.showShort(this,"验证码错误,请重新输入");
                            return;
                        }
                    }
                    // Verify mode skips the confirm and code checks and sends type "2" with only
                    // the password and the code field's text.
                    loadHttp(type + "", test_key.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any request that returns RESULT_OK closes this screen, including the recovery screen started
     * with code 100.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Submits the type, the password and the verification code. A code of 1 closes this screen and
     * then opens the next one. LOAD_BANK takes precedence over cash_type: load_type 1 with
     * cash_type 2 opens only BankManagerActivity.
     */
    public void loadHttp(String type, String paypwd) {
        AppActionImpl aai = new AppActionImpl(getApplicationContext());
        aai.GetTestCodeInfo(type, paypwd, et_pwd_key.getText().toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);
                if (jrb != null) {
                    if (jrb.getCode() == 1) {
                        finish();
                        if(load_type == LOAD_BANK){//进入绑定银行卡
                            Intent intent = new Intent(TestCodeActivity.this, BankManagerActivity.class);
                            startActivity(intent);
                        }else if (cash_type == isAgent1) {
                            Intent intent = new Intent(TestCodeActivity.this, CashActivity.class);
                            intent.putExtra("is_agent", isAgent1);
                            startActivity(intent);
                        }else if(cash_type == isAgent2){
                            Intent intent = new Intent(TestCodeActivity.this, CashActivity.class);
                            intent.putExtra("is_agent", isAgent2);
                            startActivity(intent);
                        }else if(cash_type == isAgent3){
                            Intent intent = new Intent(TestCodeActivity.this, CashActivity.class);
                            intent.putExtra("is_agent", isAgent3);
                            startActivity(intent);
                        }
                    } else {
                        // A code other than 1 shows the server message; a null parse result shows
                        // nothing.
                        Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, and the user sees no message.
                Log.e("erorr", error.toString());
            }
        });
    }

    /**
     * Asks whether a password already exists, using type "3", a fixed password and an empty code.
     * A code of 1 sets islowerpwd true; any other code or an unparsable reply sets it false.
     * initData then re-applies the mode. A network error leaves the flag and the layout unchanged.
     */
    public void loadTestCodeHttp(Context context) {
        AppActionImpl aai = new AppActionImpl(context);
        aai.GetTestCodeInfo("3" , "123456", "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);
                if (jrb != null && jrb.getCode() == 1) {
                    afi.islowerpwd = true;
                } else {
                    afi.islowerpwd = false;
                }
                initData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr",error.toString());
            }
        });
    }

}
