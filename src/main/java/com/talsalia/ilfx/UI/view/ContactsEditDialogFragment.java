/*
 * Reads one boolean from its arguments in onCreate; onCreateView uses it to label the first button
 * and to show or hide delete. The dialog window is pinned to the bottom of the screen at full
 * width. The listener is a plain field set through setEditListener, not an argument, so a fragment
 * recreated by the system has none and edit or delete taps then do nothing. Cancel dismisses the
 * dialog here, while edit and delete leave dismissing to the listener.
 */
package com.talsalia.ilfx.UI.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talsalia.ilfx.R;

/**
 * Bottom menu of the contact details screen: "edit" and "delete" for a saved contact, "add" for a
 * number that is not saved. The choice goes to OnEditContactsListener as 1 (edit or add) or 2
 * (delete); the listener does the work and dismisses the dialog.
 */
public class ContactsEditDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String IS_CONTACTS = "isContacts";

    /**
     * Stays false when there are no arguments, which gives the "add" layout.
     */
    private boolean isContacts;
    private OnEditContactsListener mEditListener;

    public interface OnEditContactsListener {
        /**
         * @param state 1: edit the contact or add the number, 2: delete the contact
         */
        void onEditContacts(int state);
    }

    /**
     * The framework recreates the fragment through this empty constructor; state must come through
     * the arguments bundle.
     */
    public ContactsEditDialogFragment() {
    }

    public static ContactsEditDialogFragment newInstance(boolean isContacts, String contactId) {
        ContactsEditDialogFragment fragment = new ContactsEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CONTACTS, isContacts);
        // Arguments survive recreation, unlike the listener set afterwards.
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setEditListener(OnEditContactsListener listener) {
        mEditListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isContacts = getArguments().getBoolean(IS_CONTACTS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built here with the dialog style and no title; DialogFragment then puts
        // the view from onCreateView into it.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Bottom gravity with full width gives the menu-sheet look.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contacts_edit, container, false);
        Button btnEdit = (Button) view.findViewById(R.id.btn_edit_contacts);
        Button btnDelete = (Button) view.findViewById(R.id.btn_delete_contacts);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // One button serves both edit and add; only its label changes, and onClick sends 1 in both
        // cases.
        if (isContacts) {
            btnEdit.setText("编辑联系人");
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setText("添加联系人");
            btnDelete.setVisibility(View.GONE);
        }
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_contacts:
                if (mEditListener != null) {
                    mEditListener.onEditContacts(1);
                }
                break;
            case R.id.btn_delete_contacts:
                if (mEditListener != null) {
                    mEditListener.onEditContacts(2);
                }
                break;
            case R.id.btn_cancel:
                // Cancel is the only button that dismisses here.
                dismiss();
                break;
        }
    }
}
