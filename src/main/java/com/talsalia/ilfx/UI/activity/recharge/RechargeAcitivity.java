/*
 * Tops up an account with a prepaid card. initView prefills the phone field from UserConfig, and
 * checkData requires the phone, card number and card password to be non-empty before it shows a
 * progress dialog and hands the three values to a PresenterRecharge. The answer comes back through
 * the IView callback setData, which closes that dialog and shows the returned text as a toast. The
 * title bar's left icon closes the screen and its right text opens ZhiFeiiActivity.
 */
package com.talsalia.ilfx.UI.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.chogzhi.ZhiFeiiActivity;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.presenter.PresenterRecharge;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.TUtlis;

import java.util.ArrayList;

public class RechargeAcitivity extends BaseActivity implements View.OnClickListener,IView {

    private ImageView mIvTitleLeft;
    private Button mBtnRecharge;
    private EditText mEtRechargeCard;
    private EditText mEtRechargePsw;
    TextView mIvTitleRight2;
    private EditText ph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_recharge_acitivity );
        initView();
    }

    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById( R.id.tv_title );
        tv_title.setText( "充值" );
        mIvTitleLeft = (ImageView) findViewById( R.id.iv_title_left );
        mIvTitleLeft.setImageResource( R.drawable.icon_back );
        mIvTitleLeft.setOnClickListener( this );

        mIvTitleRight2=(TextView)findViewById( R.id.iv_title_right2 );
        mIvTitleRight2.setText( "资费说明" );
        mIvTitleRight2.setOnClickListener( this );
        ph= (EditText) findViewById(R.id.ph);
         // UserConfig is a shared singleton, so this reads whatever phone the login or
         // registration flow last stored there.
         String phone= UserConfig.getInstance().phone;
        ph.setText(phone);
        // Moves the cursor to the end of the prefilled number, so typing appends to it instead of
        // inserting at the start.
        Selection.setSelection(ph.getText(), ph.getText().length());
        mEtRechargeCard = (EditText) findViewById( R.id.et_recharge_card );
        mEtRechargePsw = (EditText) findViewById( R.id.et_recharge_psw );
        mBtnRecharge = (Button) findViewById( R.id.btn_recharge );
        mBtnRecharge.setOnClickListener( this );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                this.finish();
                break;
            case R.id.btn_recharge:
                checkData();
                break;
            case R.id.iv_title_right2:
                startActivity( new Intent( RechargeAcitivity.this, ZhiFeiiActivity.class ) );
                break;
            default:

                break;
        }
    }

    /**
     * Checks phone, then card number, then password, each after trimming; only the first empty one
     * is reported, so one toast is shown per tap and no request is sent.
     */
    private void checkData() {
        String phone= ph.getText().toString().trim();
        String cardNumber = mEtRechargeCard.getText().toString().trim();
        String cardPsw = mEtRechargePsw.getText().toString().trim();
        if (TextUtils.isEmpty( phone )){
            TUtlis.showToast( this,"号码不能为空" );
        }
        else if (TextUtils.isEmpty( cardNumber )) {
            TUtlis.showToast( this, "卡号不能为空" );
        } else if (TextUtils.isEmpty( cardPsw )) {
            TUtlis.showToast( this, "卡密不能为空" );
        } else {
            // The dialog opened here is closed only in setData, so it stays up until the presenter
            // reports a result.
            Common.showDialog( this, getString( R.string.recharge ) );
            initPresenter( cardNumber, cardPsw,phone );
        }
    }

    /**
     * RechargeMode in this package reads index 0 as the card number, 1 as the card password and 2
     * as the destination phone, so the add order below is positional and must not change.
     */
    private void initPresenter(String cardNumber, String cardPsw,String phone) {

        ArrayList<String> params = new ArrayList<>();
        params.add( cardNumber );
        params.add( cardPsw );
        params.add( phone );
        PresenterRecharge presenterRecharge = new PresenterRecharge( this, this, params );

        presenterRecharge.requestEvent();
    }

    @Override
    public void setData(String result) {
        Common.hideDialog();
        TUtlis.showToast( this,result );
    }

    @Override
    public void setListData(String code, ArrayList list) {

    }

    @Override
    public void setListData2(String code, ArrayList<?> list, ArrayList<?> list2) {

    }
}
