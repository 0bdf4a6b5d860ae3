/*
 * Shows the stored messages in a swipeable list, newest first, with a back action and a clear-all
 * action in the title bar. onCreate wires the title bar and the swipe menu once. onResume reloads
 * every row through dbutil and builds a fresh adapter over the list field. Both delete paths
 * remove rows from the database first, then edit that same list and notify the adapter, so the
 * screen and the table stay in step.
 */
package com.talsalia.ilfx.xiaoxi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.widget.SwipeMenu;
import com.talsalia.ilfx.UI.widget.SwipeMenuCreator;
import com.talsalia.ilfx.UI.widget.SwipeMenuItem;
import com.talsalia.ilfx.UI.widget.SwipeMenuListView;
import com.talsalia.ilfx.adapter.XiaoXiAdapter;
import com.talsalia.ilfx.base.BaseActivity;

import java.util.List;

public class AXiaoXi extends BaseActivity implements View.OnClickListener {

    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private SharedPreferences myShared;
    private LayoutInflater mInflater;
    ImageView mIvTitleLeft;
    private TextView mIvTitleRight2;
    private TextView back;
    XiaoXiAdapter adpter;
    /**
     * Backs the adapter; the delete handlers change this exact list, so it must be the one handed
     * to the adapter in onResume.
     */
    List<XiaoXi> list;
    private SwipeMenuListView mListView;
    private View view;
    private Handler mHandler;
    private MyOpenHelper myOpenHelper;
    ListView xiaoxi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_xiaoxi);

        ((TextView) findViewById(R.id.tv_title)).setText("消息中心");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        mIvTitleRight2 = (TextView) findViewById(R.id.iv_title_right2);
        mIvTitleRight2.setText("清空");
        mIvTitleRight2.setOnClickListener(this);

        mListView = (SwipeMenuListView) findViewById(R.id.xiaoxi);

        // Must run after mListView is assigned above, since initListView configures that view.
        initListView();
    }


    @Override
    public void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constructing dbutil here also sets the static helper that dbutil.delete and deleteAll
        // use, so it must happen before any delete can be triggered; onResume runs before the user
        // can tap anything.
        dbutil db = new dbutil(getApplicationContext());
        // find returns rows ordered by time descending, or null when the table has no rows.
        list = db.find();
        // A new adapter on every resume picks up messages saved while the screen was in the
        // background.
        adpter = new XiaoXiAdapter(AXiaoXi.this, list);
        mListView.setAdapter(adpter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            case R.id.iv_title_right2:
                // Confirming deletes every row and then empties the in-memory list; the neutral
                // button only dismisses the dialog.
                AlertDialog dialog =

                        new AlertDialog.Builder(AXiaoXi.this).setTitle("清除消息").setMessage("确定要清除消息吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {


                                // Any exception from the delete or the list update is only
                                // printed, and the dialog still closes.
                                try {

                                    // Rows are removed from the table first; the list is then
                                    // cleared to match.
                                    dbutil.deleteAll();


                                    list.clear();
                                    adpter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                        }).setNeutralButton("取消", null).create();

                dialog.show();
                break;

        }

    }

    /**
     * 初始化ListView
     */
    private void initListView() {

        try {

            // Each row's swipe menu gets one item, a red delete icon 90 dp wide.
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                            0xCE)));
                    openItem.setWidth(dp2px(90));
                    openItem.setTitle("Open");
                    openItem.setTitleSize(18);
                    openItem.setTitleColor(Color.WHITE);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);
                }
            };
            mListView.setMenuCreator(creator);
            // Every menu item index leads to a delete; position indexes the list the adapter was
            // built from, so it identifies the same message.
            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                    XiaoXi xiaoxi = list.get(position);

                    int result = dbutil.delete(xiaoxi.getId());
                    // Only a confirmed row deletion removes the entry, so a delete that removes
                    // nothing leaves both the list and the table unchanged.
                    if (result > 0) {
                        list.remove(position);
                        adpter.notifyDataSetChanged();



                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts dp to pixels with the screen density and truncates the result, e.g. 90 dp gives 180
     * px at density 2.0 and 135 px at density 1.5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
