/*
 * Lets each row of a ListView be dragged left to reveal a hidden area of width mRightViewWidth on
 * its right. onInterceptTouchEvent records the down point and the touched row, keeping the
 * previously touched row in mPreItemView. onTouchEvent decides between horizontal and vertical
 * movement, drags the row with scrollTo, and on release opens or closes it. Opening and closing
 * are animated by messages to a MoveHandler that steps the row's scroll offset, and isDeleteShown
 * tracks a single open row.
 */
package com.ixrorel.middleware.view.MyListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixrorel.middleware.R;

/**
 *
 * <p>
 * 描述: 实现ListVIew左右滑动效果
 * 应用在ListView的item的布局中如果要操作删除，需添加一个在 <br/>
 * 右边隐藏的RootView，如RelativeLayout，但是这个操作必须放在第一个VIew看到的左右切换效果
 *
 *
 */
public class SwipeListView extends ListView {

    /**
     * Holds the last decided direction from judgeScrollDirection; it is cleared on a touch down that
     * does not close an open row, and stays unchanged while a move is still undecided.
     */
    private Boolean mIsHorizontal = false;
    /**
     * Row touched on the previous down; it may still be the open one that a new touch must close.
     */
    private View mPreItemView;
    /**
     * Row under the latest down that hit a row; null until such a down happens.
     */
    private View mCurrentItemView;
    private float mFirstX;
    private float mFirstY;
    /**
     * Pixels, as getDimension converts the attribute value; the 180 fallback is already in pixels.
     */
    private int mRightViewWidth ;
    /**
     * Set true by showRight and false by hiddenRight as soon as each animation starts.
     */
    private boolean isDeleteShown = false;
    /**
     * Frames are mDurationStep ms apart and each moves 10/100 of the distance, so an open or close
     * takes about ten frames.
     */
    private final int mDuration = 100;
    private final int mDurationStep = 10;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.swipelistviewstyle);

        mRightViewWidth = (int) mTypedArray.getDimension(
                R.styleable.swipelistviewstyle_right_width, 180.0f);
        mTypedArray.recycle();
    }

    public SwipeListView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercept = false;
        float lastX = ev.getX();
        float lastY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFirstX = lastX;
                mFirstY = lastY;

                // The previous row is kept in mPreItemView so touching another row can close the
                // one already open. A miss (-1) leaves the current row unchanged.
                int motionPoisition = pointToPosition((int) mFirstX, (int) mFirstY);

                mPreItemView = mCurrentItemView;
                if (motionPoisition >= 0) {
                    mCurrentItemView = getChildAt(motionPoisition - getFirstVisiblePosition());
                }
                // With a row open, a down to the left of the revealed area is intercepted so that
                // onTouchEvent closes the row; a down on the revealed area is left to the row's
                // children.
                if (isDeleteShown) {
                    if (isHitCurItemLeft(lastX)) {
                        intercept = true;
                    } else {
                        intercept = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (ev.getX() - mFirstX);
                int dy = (int) (ev.getY() - mFirstY);
                // Both axes must move at least 5 px; a purely horizontal drag is left to the
                // ListView's own check below.
                if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5){
                    intercept = true;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release with a row open, a tap on the same row left of the revealed area
                // closes it, and touching a different row closes the previous one.
                if (isDeleteShown) {
                    if (mPreItemView == mCurrentItemView){
                        if (isHitCurItemLeft(lastX)) {
                            hiddenRight(mPreItemView);
                        }
                    }else {
                        // 若combinate之间还存在shown，则需要把它hidden
                        hiddenRight(mPreItemView);
                    }

                }
                break;
        }
        // Falling back to the ListView's own interception keeps vertical scrolling working.
        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float lastX = ev.getX();
        float lastY = ev.getY();

        try{
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down that reaches here while a row is open only closes that row and
                    // consumes the gesture.
                    if (isDeleteShown) {
                        hiddenRight(mPreItemView);
                        return true;
                    }
                    mIsHorizontal = false;

                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = lastX - mFirstX;
                    float dy = lastY - mFirstY;
                    // 判断移动方向
                    if (judgeScrollDirection(dx, dy)) {
                        // judgeScrollDirection stays undecided until one axis exceeds 30 px and is
                        // more than twice the other, e.g. dx -40, dy 10 is horizontal while dx
                        // -40, dy 25 is undecided and left to the list.
                        if (mIsHorizontal) {
                            if (isDeleteShown && mPreItemView != mCurrentItemView) {
                                hiddenRight(mPreItemView);
                            }
                            // An open row already sits at scroll offset mRightViewWidth, so dx is
                            // shifted by it; e.g. width 180 and a drag of +60 gives -120,
                            // scrolling the row to 120, partly closed.
                            if(isDeleteShown && mPreItemView == mCurrentItemView) {
                                dx = dx - mRightViewWidth;
                            }

                            // Only offsets strictly between 0 and -mRightViewWidth move the row;
                            // beyond either end the move is still consumed.
                            if (dx < 0 && dx > -mRightViewWidth) {
                                if (mCurrentItemView == null){
                                } else if (mCurrentItemView.findViewById(R.id.delete) == null) {
                                    // Rows without a delete view, or whose delete view is tagged
                                    // is_swipe_key 1, return the move as unhandled and do not
                                    // follow the drag.
                                    return false;
                                } else if (mCurrentItemView.findViewById(R.id.delete).getTag(R.string.is_swipe_key) != null && (int) mCurrentItemView.findViewById(R.id.delete).getTag(R.string.is_swipe_key) == 1) {
                                    return false;
                                }else{
                                    // item随着swip
                                    mCurrentItemView.scrollTo((int) (-dx), 0);
                                    return true;
                                }
                            }
                            return true;

                        } else {
                            if (isDeleteShown)
                                hiddenRight(mPreItemView);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDeleteShown) {
                        // 点击空白位置应该隐藏
                        Log.i("","点击左边2");
                        hiddenRight(mPreItemView);
                        return true;

                    } else {
                        if (mIsHorizontal) {
                            // A horizontal release opens the row when it was dragged left by more
                            // than half the hidden width, e.g. more than 90 px of 180, and
                            // otherwise animates it back to 0.
                            if (mFirstX - lastX > mRightViewWidth / 2) {
                                showRight(mCurrentItemView);
                            } else {
                                hiddenRight(mCurrentItemView);
                            }
                            return true;
                        }

                    }
                    break;

            }
        }catch (Exception e)
        {
        }
 
        // Undecided or vertical moves and non-swipe releases reach the ListView's own scrolling
        // and click handling.
        return super.onTouchEvent(ev);
    }

    private boolean isHitCurItemLeft(float x) {
        // True when x lies left of the strip that the revealed area takes up at the list's right
        // edge.
        return x < getWidth() - mRightViewWidth;
    }

    /**
     * Animates from the row's current scroll offset to mRightViewWidth and marks the row as open
     * at once.
     */
    private void showRight(View view) {
        if(view != null && view.findViewById(R.id.delete)!= null){
            if(mCurrentItemView.findViewById(R.id.delete).getTag(R.string.is_swipe_key) != null && (int)view.findViewById(R.id.delete).getTag(R.string.is_swipe_key) == 1){
                return;
            }
            // Each call creates a new MoveHandler, so each animation keeps its own step state.
            Message msg = new MoveHandler().obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = mRightViewWidth ;
            msg.sendToTarget();
            isDeleteShown = true;
        }
    }

    /**
     * <p>
     * 描述: 判断滚动方向
     *
     * @param dx
     * @param dy
     * @return true 代表左右，false表示上下
     */
    private boolean judgeScrollDirection(float dx, float dy) {
        boolean canJudge = true;

        if (Math.abs(dx) > 30.0f && Math.abs(dx) > 2.0f * Math.abs(dy)) {
            mIsHorizontal = true;
        }else if (Math.abs(dy) > 30.0f && Math.abs(dy) > 2.0f * Math.abs(dx)) {
            mIsHorizontal = false;
        } else {
            canJudge = false;
        }

        return canJudge;
    }

    /**
     * Animates the row back to offset 0; this does nothing while mCurrentItemView is null.
     */
    private void hiddenRight(View view) {
        if(view != null &&mCurrentItemView != null){
            Message msg = new MoveHandler().obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = 0;
            msg.sendToTarget();
            isDeleteShown = false;
        }
    }

    /**
     * 更新动画 <br/>
     * 模拟动画
     *
     */
    @SuppressLint("HandlerLeak")
    class MoveHandler extends Handler {
        /**
         * The first message carries the view, start and target in obj, arg1 and arg2; later
         * self-sent empty messages reuse this stored state.
         */
        View view ;

        /**
         * view 中的的内容当前应该位于的x <br/>
         * 位于左边为正值，位于右边为0
         */
        int fromX = 0;
        int toX = 0;

        int stepX = 0;

        private boolean mIsInAnimation = false;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                // stepX 0 means this handler has no animation in progress, so the message is the
                // starting one.
                if (stepX == 0 ) {
                    if (mIsInAnimation){
                        return;
                    }
                    mIsInAnimation = true;
                    view = (View) msg.obj;
                    fromX = msg.arg1;
                    toX = msg.arg2;
                    // Example: from 0 to 180 gives 10*180/100 = 18 px per frame; from 180 to 0
                    // gives -18.
                    stepX =(int)( mDurationStep * (toX - fromX) * 1.0 / mDuration);

                    if (stepX < 0 && stepX > -1) {
                        stepX = -1;
                    } else if (stepX > 0 && stepX < 1) {
                        stepX = 1;
                    }

                    // Distances under 10 px jump straight to the target in a single frame.
                    if (Math.abs(toX - fromX) < mDurationStep) {
                        view.scrollTo(toX, 0);
                        animatioOver();
                        return;
                    }
                }
                fromX += stepX;
                // Landing exactly on toX is not yet the last step, so 0 to 180 by 18 takes eleven
                // frames, with the last one clamped back to 180.
                boolean isLastStep = (stepX > 0 && fromX > toX) || (stepX < 0 && fromX < toX);

                if (isLastStep) {
                    fromX = toX;
                }
                view.scrollTo(fromX, 0);
                // Calls the list's invalidate, since Handler has none of its own.
                invalidate();
                if (!isLastStep) {
                    MoveHandler.this.sendEmptyMessageDelayed(0, mDurationStep);
                } else {
                    animatioOver();
                }
            }catch (Exception e)
            {
            }

        }

        private void animatioOver() {
            // Resetting stepX lets the next message on this handler start a fresh animation.
            mIsInAnimation = false;
            stepX = 0;
        }
    }

    /**
     * Closes the row held in mPreItemView, which after a down is the row touched before that down.
     */
    public void hideCurrentView(){
        hiddenRight(mPreItemView);
    }

}
