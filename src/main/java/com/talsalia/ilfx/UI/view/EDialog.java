/*
 * Small titleless dialog in the app's dialog style whose single button closes it.
 */
package com.talsalia.ilfx.UI.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talsalia.ilfx.R;

/**
 * Notice shown by AddPartnerActivity: The partner application failed (server code other than 1). "确定" closes it.
 */
public class EDialog extends Dialog {

    public EDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_e);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
