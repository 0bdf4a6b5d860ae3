/*
 * Builds a bottom menu in code: one white row per item stacked in a vertical layout on a light
 * grey background, a separate cancel row below, all inside a Dialog anchored to the bottom at full
 * width. Item rows dismiss the dialog and then report their index through OnAlertSelectId; the
 * cancel row and a touch outside only dismiss, so the callback is not called. The dialog is
 * already showing when returned.
 */
package com.talsalia.ilfx.fxnet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalia.ilfx.R;

/**
 * 底部弹出的选择菜单
 */
public class MMAlert {

    /**
     * Receives the 0-based index of the tapped entry in items.
     */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    private MMAlert() {
    }

    /**
     * 显示底部菜单
     *
     * @param context 上下文
     * @param title   标题（不显示）
     * @param items   菜单项，点击时回调其下标
     * @param exp     不用，取消按钮总显示"取消"
     * @param alertDo 点击回调
     */
    public static Dialog showAlert(final Context context, final String title, final String[] items,
                                   String exp, final OnAlertSelectId alertDo) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        float density = context.getResources().getDisplayMetrics().density;
        // Rows are 48dp tall; at density 2.0 that is 96 px.
        int itemHeight = (int) (48 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#FFF2F2F2"));

        for (int i = 0; i < items.length; i++) {
            // Copies i into a final local so each listener keeps its own index.
            final int which = i;
            TextView tv = createItem(context, items[i], itemHeight);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    alertDo.onClick(which);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            // The 1px top margin lets the grey background show through as a divider line between
            // rows.
            lp.topMargin = 1;
            layout.addView(tv, lp);
        }
        TextView cancel = createItem(context, "取消", itemHeight);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        // An 8dp gap of grey sets cancel apart from the items.
        cancelLp.topMargin = (int) (8 * density);
        layout.addView(cancel, cancelLp);

        dlg.setContentView(layout);
        dlg.setCanceledOnTouchOutside(true);
        // getWindow may return null, hence the check; setLayout with MATCH_PARENT makes the sheet
        // span the screen width.
        Window window = dlg.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dlg.show();
        return dlg;
    }

    private static TextView createItem(Context context, String text, int height) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(17);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        tv.setMinHeight(height);
        return tv;
    }
}
