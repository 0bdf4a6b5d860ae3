/*
 * Shows the membership levels the server offers and lets the user pick one to buy. initData fills
 * in the stored phone number, wires the list click handler and calls loadHttp. On success,
 * loadHttp's callback swaps in the server's level list and builds the adapter through
 * initListView; a failed reply shows a note instead. Tapping a level either warns a non-agent that
 * the first level comes first, or hands that level's price, name and id to ChargeChooseActivity.
 * The data is reloaded on every resume, and again one second after a sub-screen returns RESULT_OK.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.adapter.AgentAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.AgentInfo;
import com.talsalia.ilfx.bean.AgentInfobean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.xiaoxi.XiaoXiDailog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.linphone.core.Log;

public class AgentActivity extends BaseActivity implements View.OnClickListener {
    ImageView mIvTitleLeft;
    private RelativeLayout rl_back;
    private TextView tv_main_title;
    /**
     * Replaced, not appended to, by the server's data on each successful load. The click handler
     * reads from this same reference, so positions match what initListView handed to the adapter.
     */
    private List<AgentInfo> list_agent = new ArrayList<>();
    private AgentAdapter mAdapter;
    private ListView agent_apply;
    /**
     * Purchase rules shown once levels load. initListView prefixes two tabs so the first paragraph
     * lines up with the second, which carries its own leading tabs.
     */
    private String shoppingAccount = "1、初级会员必须购买,金额100元,包含三个月电话任打,拥有初级会员分销权限。\n" +
            "\n" +
            "\t\t2、中级会员、高级会员可以随意购买(注意：直接购买高级会员,比逐级购买更省200元),购买完成后," +
            "拥有相应包打电话及分销权限。";
    private TextView shopping_account;
    private TextView tv_agent_phone;
    private TextView agent_note;
    private View view;
    private Handler handler;
    /**
     * Obtained from AccountFxInfo.instace(); its isagent flag is read at click time rather than at
     * load time, so a later change still decides which rows open.
     */
    private AccountFxInfo accountFxInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_apply);
        // Created on the main thread without a looper argument, so runnables posted from
        // onActivityResult run on the UI thread and may touch views.
        handler = new Handler();
        accountFxInfo = AccountFxInfo.instace();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("成为会员");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        shopping_account = (TextView) findViewById(R.id.shopping_account);
        tv_agent_phone = (TextView) findViewById(R.id.tv_agent_phone);
        agent_note = (TextView) findViewById(R.id.agent_note);
        agent_apply = (ListView) findViewById(R.id.agent_apply);

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {

    }

    /**
     * Called from onCreate, onResume and the delayed reload. Each call re-reads the phone number,
     * installs a fresh item listener in place of the previous one, and starts a new request.
     */
    public void initData() {
        tv_agent_phone.setText(UserConfig.getInstance().phone);
        agent_apply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the first level is open to users who are not agents yet
                if (!accountFxInfo.isagent && position != 0) {
                    // Both buttons only dismiss the dialog; no purchase is started for a locked
                    // row.
                    XiaoXiDailog.Builder builder = new XiaoXiDailog.Builder(AgentActivity.this);
                    builder.setMessage("请先成为初级代理!!");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // Example: an agent tapping position 2 opens the charge screen with the third
                    // level's price, name and id; the trailing 0 is passed unchanged.
                    AgentInfo ai = list_agent.get(position);
                    ChargeChooseActivity.startAction(AgentActivity.this, ai.getPrice(), ai.getName(), ai.getId(), 0);
                }
            }

        });
        loadHttp(getApplicationContext());
    }

    @Override
    protected void onResume() {
        // Refreshes the phone number and level list each time the screen comes back to the front,
        // for example after ChargeChooseActivity closes.
        initData();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK triggers a reload; other result codes leave the current list in
            // place. The reload is posted 1000 ms later on the UI-thread handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 1000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after list_agent holds the server data. It builds a new adapter over that list,
     * shows the list and the purchase rules, and hides the empty-state note.
     */
    public void initListView() {
        mAdapter = new AgentAdapter(getApplicationContext(), list_agent);
        agent_apply.setAdapter(mAdapter);
        agent_apply.setVisibility(View.VISIBLE);
        agent_note.setVisibility(View.GONE);
        shopping_account.setText("\t\t" + shoppingAccount);
        shopping_account.setVisibility(View.VISIBLE);
    }

    public void loadHttp(Context context) {
        // With no connection only a toast appears; the views keep whatever state they already had.
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            AppActionImpl aai = new AppActionImpl(context);
            aai.GetAgentInfo(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AgentInfobean aib = GsonUtils.getPerson(response, AgentInfobean.class);
                    // Success needs both a parsed bean and code 1. A null result from GsonUtils,
                    // or any other code, takes the else branch and swaps the list for the note.
                    if (aib != null && aib.getCode() == 1) {
                        list_agent = aib.getData();
                        initListView();
                    } else {
                        agent_note.setVisibility(View.VISIBLE);
                        agent_apply.setVisibility(View.GONE);
                        shopping_account.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors are only logged; the screen is left unchanged.
                    Log.e("erorr", error.toString());
                }
            });
        }
    }
}
