/*
 * Wraps every page's content in a vertical layout with a Titlebar on top, so subclasses call
 * setContentView as usual. The layout-id overload inflates the layout and hands the view to the
 * View overload. That overload builds the wrapper, passes it to the framework and then calls
 * initTitleBar, so the title bar already exists whenever initTitleBar runs.
 */
package com.ixrorel.appframe.base.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrorel.appframe.view.titlebar.Titlebar;

/**
 * 类描述：带标题栏的页面基类，标题栏放在页面内容的上面
 */
public abstract class BaseTitleBarActivity extends BaseFragmentActivity {

    private Titlebar mTitlebar;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        mTitlebar = new Titlebar(this);
        rootView.addView(mTitlebar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever height the title bar leaves.
        rootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(rootView);
        initTitleBar();
    }

    /**
     * 设置标题栏，setContentView 之后调用
     */
    protected void initTitleBar() {
    }

    /**
     * Null until setContentView has run.
     */
    public Titlebar getTitlebar() {
        return mTitlebar;
    }
}
