package com.ixrorel.appframe.base.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 类描述：所有页面的基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
}
