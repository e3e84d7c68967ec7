/*
 * Adds pull-up-to-load-more to a SwipeRefreshLayout that holds an XRecyclerView. Touch dispatch
 * records the finger's raw Y position. On lift, and on every scroll of the list, canLoad() checks
 * three things: the list is scrolled to its end, no load is running, and the finger moved up by at
 * least 8 pixels. When all hold, setLoading(true) shows the footer and the OnLoadListener is
 * called. setLoadMoreView has to run first: it finds the list, attaches the scroll listener and
 * adds the hidden footer, and until then isBottom() is false. The caller ends a load with
 * setLoading(false), which hides the footer and clears the stored Y values.
 */
package com.ixrorel.appframe.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.ixrorel.appframe.R;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;

public class PulltoRecyclerViewRefreshLayout extends SwipeRefreshLayout {
    /**
     * Footer inflated once in setLoadMoreView; while it is null, setLoading only changes the flag.
     */
    private View mListViewFooter;
    /**
     * Stays true from loadData() until the caller passes false to setLoading, so canLoad() blocks
     * a second onLoad in the meantime.
     */
    private boolean isLoading = false;
    /**
     * Raw screen Y in pixels at ACTION_DOWN and at the latest ACTION_MOVE; mYDown minus mLastY is
     * positive when the finger moved up.
     */
    private int mYDown;
    private int mLastY;
    private XRecyclerView mXRecyclerView;
    private OnLoadListener mOnLoadListener;
    private OnRecyclerViewScrollListener mOnRecyclerViewScrollListener;
    private OnSpanSize mOnSpanSize;

    public PulltoRecyclerViewRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulltoRecyclerViewRefreshLayout(Context context) {
        this(context, null);
    }


    /**
     * Reads the child at index 1. If that child is missing, getChildAt gives null and instanceof
     * fails, so mXRecyclerView stays null and load-more never triggers.
     */
    private void getXRecyclerView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(1);//子真实的view是第一个
            if (childView instanceof XRecyclerView) {
                mXRecyclerView = (XRecyclerView) childView;
                mXRecyclerView.addOnScrollListener(mOnScrollListener);

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stores raw Y on down (as both values) and on each move so isPullUp() can compare them at
        // lift; a tap with no move is no pull. The event still goes to super, so the refresh
        // gesture keeps working.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                mLastY = mYDown;
                break;

            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;

            // Uses the Y from the last move: down at 900 and last move at 880 gives 20, which
            // counts as a pull up if the list is also at its end.
            case MotionEvent.ACTION_UP:
                // 按下并向上滑动
                if (canLoad()) {
                    loadData();
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The footer is added hidden here, so setLoading(true) normally only has to make it visible.
     * The grid span lookup is installed only if a GridLayoutManager is already set when this runs.
     */
    public void setLoadMoreView(Context context) {
        if (mXRecyclerView == null) {
            getXRecyclerView();
        }
        if (mListViewFooter == null) {
            // 底部加载更多布局
            mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, mXRecyclerView, false);
        }
        mListViewFooter.setVisibility(View.GONE);
        mXRecyclerView.addFooterView(mListViewFooter);
        if (mXRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) mXRecyclerView.getLayoutManager());

            // Header and footer rows take the full span count so they fill a row. For example,
            // with 3 spans the footer gets 3, while other rows get OnSpanSize's value or 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    XRecyclerView.WrapAdapter wrapAdapter
                            = (XRecyclerView.WrapAdapter) mXRecyclerView.getAdapter();
                    return (!wrapAdapter.isHeader(position)
                            && !wrapAdapter.isFooter(position))
                            ? (mOnSpanSize != null
                            ? (mOnSpanSize.getSpanSize(position))
                            : 1)
                            : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    /**
     * isBottom() is evaluated first, and it alone checks mXRecyclerView for null.
     */
    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp();
    }

    // 判断是否到了最底部
    private boolean isBottom() {
        // Visible height plus scroll offset reaching the total range means the last pixel is
        // shown: extent 800 plus offset 1200 against range 2000 gives true.
        return (mXRecyclerView != null && mXRecyclerView.computeVerticalScrollExtent() + mXRecyclerView.computeVerticalScrollOffset() >= mXRecyclerView.computeVerticalScrollRange());
    }

    // 是否是上拉操作
    private boolean isPullUp() {
        // An 8 px threshold: down at 500 and last at 495 gives 5, so it is not a pull.
        return (mYDown - mLastY) >= 8;
    }

    /**
     * The flag is set before onLoad() runs, so scroll events raised during or after the callback
     * already fail canLoad().
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            // 设置状态
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * Clearing both Y values on false makes isPullUp() give 0 >= 8, which is false. This stops the
     * next onScrolled, for example after new items arrive, from reusing the finished gesture to
     * start another load.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (mListViewFooter != null) {
            if (isLoading) {
                if (mXRecyclerView.getFooterViewsCount() == 0) {
                    //如果是0的话就说明还没有添加footer
                    mXRecyclerView.addFooterView(mListViewFooter);
                }
                mListViewFooter.setVisibility(View.VISIBLE);
            } else {
                mListViewFooter.setVisibility(View.GONE);


                mYDown = 0;
                mLastY = 0;
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setOnRecyclerViewScrollListener(OnRecyclerViewScrollListener mOnRecyclerViewScrollListener) {
        this.mOnRecyclerViewScrollListener = mOnRecyclerViewScrollListener;
    }

    /**
     * Attached in getXRecyclerView. onScrolled also runs canLoad(), so a fling that reaches the
     * end after the finger lifts can start a load using that gesture's Y values.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.i("RecyclerViewRefresh", "滚动状态变化:" + newState);
            if (mOnRecyclerViewScrollListener != null) {
                mOnRecyclerViewScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            Log.i("RecyclerViewRefresh", "滑动距离dx:" + dx + ",dy:" + dy);
            if (canLoad()) {
                loadData();
            }
            if (mOnRecyclerViewScrollListener != null) {
                mOnRecyclerViewScrollListener.onScroll(recyclerView, dx, dy);
            }
        }
    };

    // 加载更多回调接口
    public interface OnLoadListener {
        /**
         * Called with isLoading already true. Loading stays on until setLoading(false) is called.
         */
        public void onLoad();
    }

    /**
     * Receives every scroll state change and scroll delta, after the layout has made its own load
     * check.
     */
    public interface OnRecyclerViewScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState);

        public void onScroll(RecyclerView recyclerView, int dx, int dy);
    }

    public void setOnSpanSize(OnSpanSize mOnSpanSize) {
        this.mOnSpanSize = mOnSpanSize;
    }

    /**
     * Supplies spans for item rows only. The position is the wrapped adapter's position, so header
     * rows are counted in it.
     */
    public interface OnSpanSize {
        public int getSpanSize(int position);
    }
}
