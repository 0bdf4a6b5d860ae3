/*
 * Modal dialog in the R.style.dialog theme that inflates dialog_w and closes itself when btn_ok is
 * tapped; it keeps no state, so the caller only constructs and shows it.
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
 * Notice shown by AddPartnerActivity: The partner application was accepted (server code 1): submitted, awaiting review. "确定" closes it.
 */
public class WDialog extends Dialog {

    public WDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_w);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
