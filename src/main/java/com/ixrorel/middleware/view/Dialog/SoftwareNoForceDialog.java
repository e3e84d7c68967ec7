/*
 * Offers an optional update with confirm and cancel buttons and, if enabled, a "don't remind
 * again" checkbox. Texts, checkbox visibility and listeners must be set before the view is
 * created, because onCreateView reads them once. Checkbox changes update the public isChoose field
 * and go to OnChooseBtListner. Both buttons dismiss first and then report to OnClickBtListner, so
 * the caller can read isChoose when OnSure or OnCancle runs.
 */
package com.ixrorel.middleware.view.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixrorel.middleware.R;

/**
 * 功能：非强制更新对话框，确认和取消，可选"不再提示"
 */
public class SoftwareNoForceDialog extends DialogFragment {

    /**
     * 是否勾选了"不再提示"
     */
    public boolean isChoose = false;
    /**
     * False by default, so the checkbox stays hidden unless setShowChooseBt(true) is called before
     * the dialog is shown.
     */
    private boolean mShowChooseBt = false;
    private String mNewverTxt;
    private String mMessage;
    private OnClickBtListner mOnClickBtListner;
    private OnChooseBtListner mOnChooseBtListner;

    public interface OnClickBtListner {
        void OnSure();

        void OnCancle();
    }

    public interface OnChooseBtListner {
        void OnChoose(boolean choosed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.middle_software_noforce_dialog, container, false);
        ((TextView) view.findViewById(R.id.newver_tv)).setText(mNewverTxt);
        ((TextView) view.findViewById(R.id.message_tv)).setText(mMessage);
        CheckBox choose_cb = (CheckBox) view.findViewById(R.id.choose_cb);
        // GONE rather than INVISIBLE, so a hidden checkbox takes no space.
        choose_cb.setVisibility(mShowChooseBt ? View.VISIBLE : View.GONE);
        choose_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChoose is updated even when no choose listener is set, so the state is
                // available either way.
                isChoose = isChecked;
                if (mOnChooseBtListner != null) {
                    mOnChooseBtListner.OnChoose(isChecked);
                }
            }
        });
        view.findViewById(R.id.sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, for both buttons.
                dismiss();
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

    public void setNewverTxt(String newverTxt) {
        mNewverTxt = newverTxt;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setShowChooseBt(boolean showChooseBt) {
        mShowChooseBt = showChooseBt;
    }

    public void setOnClickBtListner(OnClickBtListner onClickBtListner) {
        mOnClickBtListner = onClickBtListner;
    }

    public void setOnChooseBtListner(OnChooseBtListner onChooseBtListner) {
        mOnChooseBtListner = onChooseBtListner;
    }
}
