/*
 * Builds a horizontal title bar in code: a back text with an optional left icon, a centered title
 * that takes the spare width, an image button and a menu text. The three clickable views share one
 * click handler, which routes each tap to the matching OnTitleBarListener method. Texts and the
 * back icon are set together through bindValue, from a TitleBuilder filled with chained calls.
 */
package com.ixrorel.appframe.view.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.appframe.utils.DeviceUtil;

/**
 * 类描述：标题栏：返回、标题、备用按钮、菜单
 */
public class Titlebar extends LinearLayout implements View.OnClickListener {

    private TextView mBackView;
    private TextView mTitleView;
    private ImageView mSpareView;
    private TextView mMenuView;
    private OnTitleBarListener mOnTitleBarListener;

    public interface OnTitleBarListener {
        void onBackClick();

        void onMenuClick();

        void onSpareClick();
    }

    public Titlebar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // The bar is at least 48 dp high, and the back and menu texts get 10 dp of side padding;
        // both values are converted to pixels with DeviceUtil.
        setMinimumHeight(DeviceUtil.dipToPX(context, 48));
        int padding = DeviceUtil.dipToPX(context, 10);
        mBackView = new TextView(context);
        mBackView.setGravity(Gravity.CENTER_VERTICAL);
        mBackView.setPadding(padding, 0, padding, 0);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mSpareView = new ImageView(context);
        mMenuView = new TextView(context);
        mMenuView.setPadding(padding, 0, padding, 0);
        addView(mBackView);
        // Width 0 with weight 1 gives the title all the width the other three views leave, so it
        // stays between them.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mSpareView);
        addView(mMenuView);
        mBackView.setOnClickListener(this);
        mSpareView.setOnClickListener(this);
        mMenuView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (mOnTitleBarListener == null) {
            return;
        }
        if (v == mBackView) {
            mOnTitleBarListener.onBackClick();
        } else if (v == mMenuView) {
            mOnTitleBarListener.onMenuClick();
        } else {
            // Any view other than back and menu is the spare image, the only other view using this
            // listener.
            mOnTitleBarListener.onSpareClick();
        }
    }

    /**
     * Every field is applied, so a value not set on the builder clears the current text or icon
     * with null.
     */
    public void bindValue(TitleBuilder builder) {
        mTitleView.setText(builder.title);
        mMenuView.setText(builder.menuText);
        mBackView.setText(builder.backText);
        // The icon is drawn to the left of the back text at its intrinsic size.
        mBackView.setCompoundDrawablesWithIntrinsicBounds(builder.backIcon, null, null, null);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mOnTitleBarListener = listener;
    }

    public TextView getBackView() {
        return mBackView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getMenuView() {
        return mMenuView;
    }

    /**
     * Collects values for bindValue; each setter returns the builder so that calls can be chained.
     */
    public static class TitleBuilder {
        private String title;
        private String menuText;
        private String backText;
        private Drawable backIcon;

        public TitleBuilder(Context context) {
        }

        public TitleBuilder title(String title) {
            this.title = title;
            return this;
        }

        public TitleBuilder menuText(String menuText) {
            this.menuText = menuText;
            return this;
        }

        public TitleBuilder backButton(String text, Drawable icon) {
            this.backText = text;
            this.backIcon = icon;
            return this;
        }
    }
}
