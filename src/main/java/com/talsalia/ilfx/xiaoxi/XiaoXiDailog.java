/*
 * Builds a dialog from the xiaoxi_dialog layout with a title, a message and two buttons. The
 * chained Builder setters only store values, and nothing is inflated until create. create inflates
 * the layout, fills the texts, and wires each button to call its listener with the dialog and the
 * matching DialogInterface button constant. It then sets the layout as the content view. create
 * does not show the dialog; the caller does.
 */
package com.talsalia.ilfx.xiaoxi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsalia.ilfx.R;

/**
 * 自定义样式的消息提示对话框，用法同 AlertDialog.Builder
 */
public class XiaoXiDailog extends Dialog {

    public XiaoXiDailog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every field stays null until its setter runs, and create reads whatever is there at that
     * moment.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public XiaoXiDailog create() {
            // Created first and made final so both click handlers can pass this same dialog to
            // their listeners, which can then dismiss it.
            final XiaoXiDailog dialog = new XiaoXiDailog(context, R.style.dialog);
            // Inflated with no parent, so the root's own layout params do not come from a parent;
            // the dialog's content view gets the layout.
            View layout = LayoutInflater.from(context).inflate(R.layout.xiaoxi_dialog, null);
            ((TextView) layout.findViewById(R.id.xiaoxi_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.xiaoxi_dialog_message)).setText(message);

            Button positive = (Button) layout.findViewById(R.id.xiaoxi_dialog_positive);
            positive.setText(positiveButtonText);
            // A tap does not dismiss the dialog by itself; closing it is left to the listener,
            // which receives the dialog.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            // Wired the same way as the positive button, but reports BUTTON_NEGATIVE so one
            // listener can tell the two apart.
            Button negative = (Button) layout.findViewById(R.id.xiaoxi_dialog_negative);
            negative.setText(negativeButtonText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
