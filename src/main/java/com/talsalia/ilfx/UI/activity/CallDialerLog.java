/*
 * Shows a bottom-anchored, full-width dialog that offers two ways to call the number held in the
 * public number field, plus a cancel button. Each call button first stores a dial mode through
 * ConfigManager and validates the number with MainActivity.checkPhone. It then either dials at
 * once or opens DialActivity with the number, and the dialog closes afterwards. Whoever shows the
 * dialog must set number before the view is created.
 */
package com.talsalia.ilfx.UI.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.dial.DialActivity;
import com.talsalia.ilfx.linpone.ConfigManager;
import com.talsalia.ilfx.tools.TUtlis;

public class CallDialerLog extends DialogFragment {

    private Button zhibo, huibo, cancel;
    private ConfigManager configManager;
    private View view;
    /**
     * The click handlers pass this value unchanged to checkPhone, and then on to the dial or to
     * DialActivity.
     */
    public String number;
    private int type;
    private String phone;
    private String name;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.call_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Bottom gravity with full width makes the dialog sit as a sheet along the lower edge of
        // the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        win.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.call_dialog, null);
        zhibo = (Button) view.findViewById(R.id.zhibo);
        huibo = (Button) view.findViewById(R.id.huibo);
        cancel = (Button) view.findViewById(R.id.cancel);
        Log.i("number", "" + number);
        zhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configManager = new ConfigManager(getActivity());
                // Mode 1 is stored before the number is dialed directly with outphone.
                configManager.setDialMode(1);
                // An exception from the check or the dial is shown as a failed call, and the dialog
                // is dismissed in every case.
                try {
                    Boolean checkPhone = MainActivity.checkPhone(getActivity(),
                            number);
                    // A false result skips the call, but the dialog still closes.
                    if (checkPhone) {
                        MainActivity.outphone(getActivity(), number);
                    }
                } catch (Exception e) {
                    TUtlis.showToast(getActivity(), "呼叫失败!");
                }
                CallDialerLog.this.dismiss();
            }
        });
        huibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configManager = new ConfigManager(getActivity());
                // Mode 2 is stored, then the number is handed to DialActivity under the key
                // phone_number instead of being dialed here.
                configManager.setDialMode(2);
                try {
                    Boolean checkPhone = MainActivity.checkPhone(getActivity(),
                            number);
                    if (checkPhone) {
                        toActivity(DialActivity.class, "phone_number", number);
                    }
                } catch (Exception e) {
                    TUtlis.showToast(getActivity(), "呼叫失败!");
                }
                CallDialerLog.this.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialerLog.this.dismiss();
            }
        });

        return view;
    }

    public void toActivity(Class<?> clazz, String key, String value) {
        Intent intent = new Intent(getActivity(), clazz);
        // An empty or null value adds no extra, so the target activity sees no phone_number.
        if (!TextUtils.isEmpty(value)) intent.putExtra(key, value);
        // If no activity resolves the intent, nothing starts and no error is shown.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) startActivity(intent);
    }
}
