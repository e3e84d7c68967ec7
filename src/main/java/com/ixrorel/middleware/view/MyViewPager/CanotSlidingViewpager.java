/*
 * Filters touch moves before ViewPager handles them, so a nonzero scroll mode can block dragging
 * in one direction while down and other actions pass through unchanged.
 */
package com.ixrorel.middleware.view.MyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanotSlidingViewpager extends ViewPager {

    // mScrollMode通过setScrollMode指定
    // mScrollMode为0表示正常的Viewpager的机制，可以正常左右滑动选中前一页和后一页
    // mScrollMode为1表示不能向左滑动选中后一页
    // mScrollMode为2表示不能向右划动选中前一页
    private int mScrollMode = 0;
    /**
     * X of the last down or forwarded move; swallowed moves leave it as is.
     */
    private float beforeX;

    public CanotSlidingViewpager(Context context) {
	super(context);
    }

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	boolean value = true;
	if (mScrollMode == 0) {// 此时要处于正常的划动的机制
	    value = super.dispatchTouchEvent(ev);
	} else {// 此时我们划分了viewpager划动的范围,需要自己来处理划动的事件
	    float s = 0;
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
		beforeX = ev.getX();
		value = super.dispatchTouchEvent(ev);
		break;
	    case MotionEvent.ACTION_MOVE:
		if (mScrollMode == 1) {
		    // 此时不能像左去做 负数,即会导致向后翻下一页
		    s = ev.getX() - beforeX;
		} else if (mScrollMode == 2) {
		    // 此时不能向右做,即会导致向前翻一页,此时应该自己来控制
		    s = (beforeX - ev.getX());
		}
		// Mode 1, down at x=100: a move to 90 gives s=-10 and is swallowed, returning true; a move
		// to 105 gives s=5 and is forwarded. Other nonzero modes keep s at 0.
		if (s < 0) {// 此时不能向前或向后翻页,所以需要自己来控制
		    return value;
		}
		beforeX = ev.getX();
		value = super.dispatchTouchEvent(ev);
		break;
	    default:
		value = super.dispatchTouchEvent(ev);
		break;
	    }
	}
	return value;
    }

    public void setScrollMode(int mode) {
	this.mScrollMode = mode;
    }

}
