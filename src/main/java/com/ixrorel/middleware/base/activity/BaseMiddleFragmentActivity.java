/*
 * A base fragment activity that adds a reusable progress dialog and an inline empty-data view.
 * showWaitProgressDialog builds the dialog through LoadingDialogHelperUtil or restarts the
 * animation on one that already exists. dismissWaitDialog stops the animation, dismisses the
 * dialog and drops it, so the next show builds a new one. showEmptyImage inserts an empty layout
 * into the first child of the content view and can hide a sibling. hideEmptyImage reverses that
 * using the stored indices.
 */
package com.ixrorel.middleware.base.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorel.appframe.base.activity.BaseFragmentActivity;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.utils.LoadingDialogHelperUtil;
import com.ixrorel.middleware.view.LoadingView.OWLoadingView;

/**
 * des:Fragment中间件
 */
public abstract class BaseMiddleFragmentActivity extends BaseFragmentActivity {
    private String framentName;
    /**
     * Index of the inserted empty view in the root container, or -1 when none is shown;
     * isShowingEmpty() is based only on this field.
     */
    private int mEmptyPos = -1;
    private int mHideViewPos = -1;

    protected void setTojiName(String name) {
        framentName = name;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(framentName)) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(framentName)) {
        }
    }

    private Dialog mWaitDailog;

    /**
     * 显示带进度的对话框
     */
    public void showWaitProgressDialog(boolean shouldCanceledOnTouchOutside) {
        // The reuse branch applies only when show is called again before any dismiss. The flag is
        // passed to setCancelable, which decides whether Back cancels the dialog.
        if (mWaitDailog != null) {
            mWaitDailog.show();
            OWLoadingView loadingView = (OWLoadingView) mWaitDailog.findViewById(R.id.loading_view);
            loadingView.startAnim();
        } else {
            mWaitDailog = LoadingDialogHelperUtil.createLoadingDialog(this, null, false);
            mWaitDailog.show();
        }
        mWaitDailog.setCancelable(shouldCanceledOnTouchOutside);
    }


    /**
     * 隐藏带进度的对话框
     */
    public void dismissWaitDialog() {
        // Acts only on a dialog that is currently showing. Setting the field to null makes the
        // next show create a fresh dialog.
        if (mWaitDailog != null && mWaitDailog.isShowing()) {
            OWLoadingView loadingView = (OWLoadingView) mWaitDailog.findViewById(R.id.loading_view);
            loadingView.stopAnim();
            mWaitDailog.dismiss();
            mWaitDailog = null;
        }
    }

    /**
     * Hook for subclasses; it fires on clicks anywhere on the root container, not just on the
     * empty view.
     */
    protected void onClickEmpty() {
    }

    /**
     * 显示数据为空图片
     */
    public void showEmptyImage(int pos, int hidePos, int resid, String warntext) {
        // hidePos is used after the insertion, so it counts the new view: with content at index 0
        // and pos 0, the content moves to 1, and hidePos 1 hides it.
        mEmptyPos = pos;
        mHideViewPos = hidePos;
        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.loading_and_empty_activity, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params);
        rootView.addView(loadingView, pos);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEmpty();
            }
        });

        TextView warnning_tv = (TextView) loadingView.findViewById(R.id.warnning_tv);
        warnning_tv.setVisibility(View.VISIBLE);
        warnning_tv.setText(warntext);
        if (hidePos != -1) {
            rootView.getChildAt(hidePos).setVisibility(View.GONE);
        }

        ImageView loading_iv = (ImageView) loadingView.findViewById(R.id.loading_iv);
        // A resid of -1 selects the default middle_empty image through Glide. Any exception while
        // setting the image is swallowed, leaving the image view as inflated.
        try {
            if (resid != -1) {
                loading_iv.setImageResource(resid);
            } else {
                Glide.with(this).load(R.mipmap.middle_empty).into(loading_iv);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the hidden child before removing the empty view, so both stored indices still refer to
     * the layout as it was after insertion. Resetting both to -1 makes a repeat call do nothing.
     */
    public void hideEmptyImage() {
        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (mHideViewPos != -1) {
            rootView.getChildAt(mHideViewPos).setVisibility(View.VISIBLE);
        }
        if (mEmptyPos != -1) rootView.removeViewAt(mEmptyPos);
        mHideViewPos = -1;
        mEmptyPos = -1;
    }

    public boolean isShowingEmpty() {
        return (mEmptyPos != -1);
    }
}
