/*
 * Collects and submits one payout account, which is Alipay, WeChat or bank card depending on the
 * integer type extra defined by BankChooseActivity's constants. initData reads the extras, reveals
 * only the matching panel and prefills it. The commit button runs that type's length checks, then
 * loadHttp sends type, account, name and card_type through AppActionImpl.SetFxUserBank. The
 * server's message is shown, and the screen closes only when the reply code is 1.
 */
package com.talsalia.ilfx.fenxiao;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.JRegBean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.tools.GsonUtils;

import org.json.JSONObject;

/**
 * 添加银行卡,支付宝,微信绑定界面
 */
public class BankAndAlipayActivity extends BaseActivity implements View.OnClickListener {
    ImageView mIvTitleLeft;
    Button tv_commit;
    private TextView tv_main_title;
    private RelativeLayout rl_back;
    private LinearLayout linear_alipay_info;
    private LinearLayout linear_bank_info;
    private LinearLayout linear_wechat_info;
    private EditText et_alipay_account;
    private EditText et_alipay_name;
    private EditText et_bank_account;
    private EditText et_bank_name;
    private EditText et_bank_info;
    private EditText et_wechat_account;
    private EditText et_wechat_name;
    /**
     * Sent with every submission but overwritten only in the bank-card case, so Alipay and WeChat
     * requests carry this initial "1".
     */
    private String card_type="1";
    /**
     * Set in initData from the intent. When the extra is missing it is 0, which matches no case,
     * so no panel is made visible.
     */
    private int type=0;
    /**
     * Filled by the commit handler and passed on to loadHttp. The same-named locals in initData
     * shadow these and do not change them.
     */
    private String name,account;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_and_alipay);

        tv_main_title=(TextView) findViewById(R.id.tv_title);
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        linear_alipay_info=(LinearLayout) findViewById(R.id.linear_alipay_info);
        linear_bank_info=(LinearLayout) findViewById(R.id.linear_bank_info);
        linear_wechat_info=(LinearLayout) findViewById(R.id.linear_wechat_info);
        et_alipay_account=(EditText) findViewById(R.id.et_alipay_account);
        et_alipay_name=(EditText) findViewById(R.id.et_alipay_name);
        et_bank_account=(EditText) findViewById(R.id.et_bank_account);
        et_bank_name=(EditText) findViewById(R.id.et_bank_name);
        et_bank_info=(EditText) findViewById(R.id.et_bank_info);
        et_wechat_account=(EditText) findViewById(R.id.et_wechat_account);
        et_wechat_name=(EditText) findViewById(R.id.et_wechat_name);
        tv_commit=(Button) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        initData();
    }
    /**
     * Besides type, reads optional name, num and bank_type extras for prefilling. bank_type is
     * used only by the bank panel's info field.
     */
    public void initData(){
        type=getIntent().getIntExtra("type", 0);
        String name=getIntent().getStringExtra("name");
        String num=getIntent().getStringExtra("num");


        String bank_type=getIntent().getStringExtra("bank_type");
        switch (type) {
            case BankChooseActivity.CHOOSE_TYPE_ALIPAY://type1是支付宝绑定
                tv_main_title.setText("添加支付宝");
                linear_alipay_info.setVisibility(View.VISIBLE);
                et_alipay_name.setText(name);
                et_alipay_account.setText(num);
                break;
            case BankChooseActivity.CHOOSE_TYPE_WECHAT://type2是微信绑定
                tv_main_title.setText("添加微信");
                linear_wechat_info.setVisibility(View.VISIBLE);
                et_wechat_name.setText(name);
                et_wechat_account.setText(num);
                break;
            case BankChooseActivity.CHOOSE_TYPE_BANK://type3是银行卡绑定
                tv_main_title.setText("添加银行卡");
                linear_bank_info.setVisibility(View.VISIBLE);
                et_bank_name.setText(name);
                et_bank_account.setText(num);
                et_bank_info.setText(bank_type);
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                this.finish();
                break;
            case R.id.tv_commit:
                // Each case trims its inputs and checks lengths in order. The first failing check
                // shows a toast and returns, so no request is sent. For Alipay and WeChat, the
                // account must be 5 to 50 characters and the name 2 to 30.
                switch (type) {
                    case BankChooseActivity.CHOOSE_TYPE_ALIPAY://type1是支付宝绑定
                        account=et_alipay_account.getText().toString().trim();
                        name=et_alipay_name.getText().toString().trim();
                        if (account.length()<5||account.length()>50) {
                            Toast.makeText(getApplicationContext(),
                                    "支付宝账号长度有误，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }else if (name.length()<2||name.length()>30) {
                            Toast.makeText(getApplicationContext(),
                                    "支付宝姓名长度有误，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        break;
                    case BankChooseActivity.CHOOSE_TYPE_WECHAT://type2是微信绑定
                        account=et_wechat_account.getText().toString().trim();
                        name=et_wechat_name.getText().toString().trim();
                        if (account.length()<5||account.length()>50) {
                            Toast.makeText(getApplicationContext(),
                                    "微信账号长度有误，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }else if (name.length()<2||name.length()>30) {
                            Toast.makeText(getApplicationContext(),
                                    "微信姓名长度有误，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        break;
                    case BankChooseActivity.CHOOSE_TYPE_BANK://type3是银行卡绑定
                        account=et_bank_account.getText().toString().trim();
                        name=et_bank_name.getText().toString().trim();
                        card_type=et_bank_info.getText().toString().trim();
                        // Example: a 15-character card number fails the 16 to 22 range and is
                        // rejected. A 19-character number passes, and then the name (2 to 30) and
                        // bank info (4 to 30) are checked.
                        if (account.length()<16||account.length()>22) {
                            Toast.makeText(getApplicationContext(),
                                    "银行卡账号长度有误，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }else if (name.length()<2||name.length()>30) {
                            Toast.makeText(getApplicationContext(),
                                    "银行卡姓名长度有误，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }else if (card_type.length()<4||card_type.length()>30) {
                            Toast.makeText(getApplicationContext(),
                                    "银行卡信息长度有误，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // type is sent as its decimal text, so a bank card is submitted as "3".
                loadHttp(type+"",account,name, card_type);
                break;
            default:
                break;
        }
    }
    @Override
    public void initView() {

    }
    /**
     * Each call builds a new AppActionImpl on the application context. The arguments go straight
     * to SetFxUserBank in the order type, account, name, card type.
     */
    public  void  loadHttp(String atype,String account,String name,String card_type){
        AppActionImpl aai=new AppActionImpl(getApplicationContext());
        aai.SetFxUserBank(atype, account, name, card_type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JRegBean jrb=  GsonUtils.getPerson(response, JRegBean.class);
                // Any parsed reply shows its message, but only code 1 closes the screen, so on
                // other codes the entered values stay for correction. A null parse result shows
                // nothing at all.
                if (jrb!=null) {
                    Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT).show();
                    if (jrb.getCode()==1) {
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are only logged; the user sees no message and the form stays
                // open.
                Log.e("erorr", error.toString());
            }
        });
    }
}
