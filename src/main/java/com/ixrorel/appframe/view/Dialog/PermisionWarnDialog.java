/*
 * Shows a warning text with confirm and cancel buttons as a DialogFragment. The caller sets the
 * text and the listener before the dialog is shown. onCreateView puts the text into the layout and
 * wires both buttons, so each one dismisses the dialog and then tells the listener which button
 * was pressed.
 */
package com.ixrorel.appframe.view.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.appframe.R;

/**
 * 类描述：缺少权限的提示对话框，确认和取消
 */
public class PermisionWarnDialog extends DialogFragment {

    /**
     * Read only in onCreateView, so setting it after the view exists does not change the text on
     * screen.
     */
    private String mWarnContent;
    private OnClickBtListner mOnClickBtListner;

    public interface OnClickBtListner {
        void OnSure();

        void OnCancle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appframe_permision_warn_dialog, container, false);
        ((TextView) view.findViewById(R.id.warn_content_tv)).setText(mWarnContent);
        view.findViewById(R.id.sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the dialog is already closing when the listener is
                // called.
                dismiss();
                // With no listener set, the buttons only close the dialog.
                if (mOnClickBtListner != null) {
                    mOnClickBtListner.OnSure();
                }
            }
        });
        view.findViewById(R.id.cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickBtListner != null) {
                    mOnClickBtListner.OnCancle();
                }
            }
        });
        return view;
    }

    public void setWarn_content(String warnContent) {
        mWarnContent = warnContent;
    }

    public void setOnClickBtListner(OnClickBtListner onClickBtListner) {
        mOnClickBtListner = onClickBtListner;
    }
}
