/*
 * Shows a version text and a message with a single confirm button, in a dialog that cannot be
 * dismissed. The caller sets the texts and the listener before showing it, and onCreateView puts
 * them into the layout. The confirm button only calls the listener and does not dismiss, so the
 * dialog stays until the caller removes it.
 */
package com.ixrorel.middleware.view.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.middleware.R;

/**
 * 功能：强制更新对话框，不能取消，只有确认按钮
 */
public class SoftwareForceDialog extends DialogFragment {

    private String mNewverTxt;
    private String mMessage;
    private OnClickBtListner mOnClickBtListner;

    public interface OnClickBtListner {
        void OnSure();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) blocks the back key and touches outside the dialog, so the confirm
        // button is the only control left.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.middle_software_force_dialog, container, false);
        ((TextView) view.findViewById(R.id.newver_tv)).setText(mNewverTxt);
        ((TextView) view.findViewById(R.id.message_tv)).setText(mMessage);
        view.findViewById(R.id.sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing at all.
                if (mOnClickBtListner != null) {
                    mOnClickBtListner.OnSure();
                }
            }
        });
        return view;
    }

    public void setNewverTxt(String newverTxt) {
        mNewverTxt = newverTxt;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setOnClickBtListner(OnClickBtListner onClickBtListner) {
        mOnClickBtListner = onClickBtListner;
    }
}
