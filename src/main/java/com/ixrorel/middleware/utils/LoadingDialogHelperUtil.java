/*
 * Builds a Dialog with no title from the middle_loading_dialog layout, with an optional message
 * text and an OWLoadingView. The view's rotation is started before the dialog is returned, and the
 * caller still has to show it.
 */
package com.ixrorel.middleware.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixrorel.middleware.R;
import com.ixrorel.middleware.view.LoadingView.OWLoadingView;

/**
 * 功能：加载中对话框
 */
public class LoadingDialogHelperUtil {

    /**
     * @param msg        提示文字，为null时不显示
     * @param cancelable 是否可取消
     * @return 动画已开始的对话框
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.middle_loading_dialog, null);
        TextView loading_msg_tv = (TextView) view.findViewById(R.id.loading_msg_tv);
        // With a null message the text view keeps the visibility set in the layout; otherwise it
        // is filled in and made visible.
        if (msg != null) {
            loading_msg_tv.setText(msg);
            loading_msg_tv.setVisibility(View.VISIBLE);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        ((OWLoadingView) view.findViewById(R.id.loading_view)).startAnim();
        return dialog;
    }
}
