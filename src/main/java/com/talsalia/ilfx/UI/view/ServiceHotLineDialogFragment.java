/*
 * Reads the stored hotline in onCreateView, shows it and keeps it in a field for the call button.
 * The window is a bottom, full-width dialog like the other menu sheets. "Call" hands "tel:" plus
 * the number to the dialer with ACTION_DIAL, which opens the dialer pre-filled without placing the
 * call, and then closes the dialog.
 */
package com.talsalia.ilfx.UI.view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.tools.SPUtils;

/**
 * Shows the customer-service hotline (SPUtils "hotline") with "call" and "cancel". "Call" opens
 * the dialer on that number.
 */
public class ServiceHotLineDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Read again each time the view is created, so a changed value shows the next time the dialog
     * opens.
     */
    private String mHotline;

    public ServiceHotLineDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_service_hotline, container, false);
        TextView tvHotline = (TextView) view.findViewById(R.id.tv_hotline);
        Button btnCall = (Button) view.findViewById(R.id.btn_call);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // Defaults to an empty string when nothing is stored.
        mHotline = (String) SPUtils.get(getActivity(), "hotline", "");
        tvHotline.setText(mHotline);
        btnCall.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mHotline));
                // Starts the dialer in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Dismissed after the launch so the sheet is gone when the user comes back.
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
