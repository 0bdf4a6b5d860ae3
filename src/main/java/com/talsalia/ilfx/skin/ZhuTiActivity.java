/*
 * Shows the three skin names as a single-choice list with the stored skin type pre-checked.
 * Tapping a row writes that row's position as the skin type to MyPreference, writes the matching
 * ColorManager.skinBackgrounds entry as the background value, and then closes. The back icon only
 * closes.
 */
package com.talsalia.ilfx.skin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.ilfx.MyApplication;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;

/**
 * 主题: lists the skins, stores the one tapped in MyPreference and closes. The screens read the
 * skin again in onResume.
 */
public class ZhuTiActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /** Skin names; the index is the skin type. */
    private static final String[] SKIN_NAMES = {"默认", "橙色", "粉色"};

    private ImageView mIvTitleLeft;
    private ListView mLvZhuTi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuti);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("主题");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        mLvZhuTi = (ListView) findViewById(R.id.lv_zhuti);
        // Row positions equal skin types because SKIN_NAMES is indexed by type, which keeps it in
        // step with ColorManager's three-entry tables.
        mLvZhuTi.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, SKIN_NAMES));
        mLvZhuTi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int type = MyApplication.mPreference.getSkinTuPianType();
        // A stored type outside 0..2 leaves no row checked instead of throwing.
        if (type >= 0 && type < SKIN_NAMES.length) {
            mLvZhuTi.setItemChecked(type, true);
        }
        mLvZhuTi.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping 橙色 at position 1 stores type 1 and the background
        // R.drawable.skin_color_1.
        MyApplication.mPreference.setSkinTuPianType(position);
        MyApplication.mPreference.setSkinTuPianValue(
                ColorManager.getInstance().skinBackgrounds[position]);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
}
