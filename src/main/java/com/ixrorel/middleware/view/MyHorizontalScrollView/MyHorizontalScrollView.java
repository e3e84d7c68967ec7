/*
 * Builds a horizontally scrolling row of text titles with an indicator line under the selected
 * one. Titles are added one at a time with addTextViewTitle into an inner LinearLayout that the
 * constructor inflates. initLine then sizes the indicator and colours the first title as selected,
 * so at least one title must be added before calling it. setPagerChangeListenerToTextView changes
 * the selection: it recolours every title, slides the indicator from the previous title's offset
 * to the new one, and scrolls the chosen title toward the screen centre. A click on a title
 * reaches an OnMenuItemClickListener as the title's child index.
 */
package com.ixrorel.middleware.view.MyHorizontalScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.R;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalScrollView  extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Filled by addTextViewTitle in the order titles are added, so index i matches child i of
     * titleAllTxt; positions passed to setPagerChangeListenerToTextView index this list.
     */
    private List<TextView> titleScroll = new ArrayList<TextView>();
    /**
     * The other two constructors delegate here, with null attrs and a default style of 0.
     */
    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Field initializers have already run at this point, so this converts the default value
        // from dp to px; setLineWidthCom does the same conversion for later values.
        lineWidthCom = DeviceUtil.dipToPX(getContext(),lineWidthCom);
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.MyHorizontalScrollView);
        int itemnum = mTypedArray.getInteger(R.styleable.MyHorizontalScrollView_menu_num,0);
        // With menu_num n > 0, every title gets a fixed width of screen width / n, e.g. 1080 px
        // and 4 gives 270 px each; with the default 0, titles wrap their text.
        if(itemnum>0){
            menuItemNum = itemnum;
            menuItemWidth = DeviceUtil.getScreenWidth(getContext())/itemnum;
        }
        mTypedArray.recycle();
        // Must run in the constructor so that titleAllTxt exists before any addTextViewTitle call.
        initView();
    }

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(mOnOverScrolledListener != null){
            mOnOverScrolledListener.onOverScrolled(scrollX,scrollY,clampedX,clampedY);
        }
    }

    private OnOverScrolledListener mOnOverScrolledListener;

    @Override
    public void onClick(View v) {
        if(mOnMenuItemClickListener != null){
            // indexOfChild gives the title's position in the inner layout, which is the order in
            // which it was added.
            mOnMenuItemClickListener.onClick(titleAllTxt.indexOfChild(v));
        }
    }

    public interface OnOverScrolledListener{
        void onOverScrolled(int scrollX,int scrollY,boolean clampedX,boolean clampedY);
    }
    private LinearLayout titleAllTxt;
    private LayoutInflater inflater;
    private View view; // 控件的父节点
    private ImageView iv_nav_indicator;
    /**
     * Selection before the latest setPagerChangeListenerToTextView call; the indicator slide
     * starts from this title's offset.
     */
    private int mLastPosition = 0;
    /**
     * These three are colour resource ids, not colour values; they are resolved with getColor each
     * time they are applied.
     */
    private int unselectColor = R.color.black_999999;
    private int selectColor = R.color.black_333333;
    private int lineColor = R.color.black_333333;
    /**
     * In dp; it is converted when each title is added, so changing it affects only titles added
     * afterwards.
     */
    private int padding = 8;
    /**
     * Pixels taken off the indicator width; half of it is used as the indicator's x offset, which
     * keeps the shortened line centred under its title.
     */
    private int lineWidthCom = 0;
    /**
     * Passed to TextView.setTextSize(float), which reads it as sp; like padding, it affects only
     * titles added later.
     */
    private  int textSize = 14;
    /**
     * Used as pixels directly on the layout params, with no dp conversion.
     */
    private int lineHeight = 3;
    private int menuItemWidth = 0;
    private int menuItemNum = 0;

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        // The inflated tree becomes the single child that a HorizontalScrollView holds.
        view = inflater.inflate(R.layout.middle_title_horizontalscrollview_layout, null);
        titleAllTxt = (LinearLayout) view
                .findViewById(R.id.middle_title_horizontalscrollview_titletxt_layout);
        addView(view);
    }

    // 平移游标
    public void slideview(float from, float to) {
        // Only x is translated, relative to the indicator's layout position; fillAfter keeps it at
        // the end offset, and the next call passes absolute offsets as its start.
        TranslateAnimation animation = new TranslateAnimation(from, to, 0f, 0f);
        // The overshoot interpolator carries the line slightly past the target before it settles.
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        iv_nav_indicator.startAnimation(animation);
    }

    /**
     * Only stores the dp padding for titles added later and does not pad this view itself; it has
     * the same effect as setMenuPadding.
     */
    public void setPadding(int padding){
        this.padding = padding;
    }
    public void addTextViewTitle(String txt, Context context) {
        TextView textView = new TextView(context);
        textView.setText(txt);
        // Every title starts in the unselected colour; initLine or a later selection recolours it.
        textView.setTextColor(context.getResources().getColor(
                unselectColor));
        textView.setClickable(true);
        textView.setTextSize(textSize);
        LinearLayout.LayoutParams lp;
        if (menuItemWidth>0)
            lp = new LinearLayout.LayoutParams(menuItemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        else
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

        textView.setPadding(DeviceUtil.dipToPX(getContext(),padding),0,DeviceUtil.dipToPX(getContext(),padding),0);
        textView.setLayoutParams(lp);
        // In fixed-width mode the text is centred and given 8 dp vertical padding; setPadding
        // replaces all four sides, so the horizontal padding set above is dropped.
        if (menuItemWidth>0){
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0,DeviceUtil.dipToPX(getContext(),8),0,DeviceUtil.dipToPX(getContext(),8));
        }
        // Clicks go to this view's onClick, which converts the view into its index.
        textView.setOnClickListener(this);
        titleAllTxt.addView(textView);

        titleScroll.add(textView);

    }

    /**
     * Call this after adding titles; it reads titleScroll.get(0), which throws on an empty list.
     * The first title is measured UNSPECIFIED because before layout its width is still 0; with
     * menu_num its width is the fixed item width. Example: width 200, lineWidthCom 20 gives a 180 px
     * line offset by 10, so the line sits centred.
     */
    public void initLine() {
        iv_nav_indicator = (ImageView) view
                .findViewById(R.id.iv_nav_indicator);

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        titleScroll.get(0).measure(w, h);

        LinearLayout.LayoutParams iv_nav_indicatorlp = (LinearLayout.LayoutParams) iv_nav_indicator
                .getLayoutParams();
        iv_nav_indicatorlp.width = (menuItemNum>0 ? menuItemWidth : titleScroll.get(0).getMeasuredWidth())-lineWidthCom;

        iv_nav_indicatorlp.height = lineHeight;
        iv_nav_indicator.setLayoutParams(iv_nav_indicatorlp);
        iv_nav_indicator.setBackgroundResource(lineColor);
        if (menuItemNum>0) {
            slideview(0, lineWidthCom/2);
        }else{
            slideview(0, lineWidthCom/2);
        }
        // Matches mLastPosition starting at 0, so the first selection change slides from title 0.
        titleScroll.get(0).setTextColor(getResources().getColor(
                selectColor));

    }

    /**
     * Requires initLine to have run, since it sets iv_nav_indicator, and a valid position. The
     * start offset is the summed width of the titles before mLastPosition and the end offset is
     * the sum before position. Example with a fixed width of 270 and lineWidthCom 20: moving from
     * 1 to 3 slides from 270+10=280 to 810+10=820.
     */
    public void setPagerChangeListenerToTextView(int position) {
        int mTxtViewWidth = 0;
        int mTxtViewWidths = 0;
        for (int i = 0; i < titleScroll.size(); i++) {

            if (i == position) {

                int scrollStartX = 0;
                int scrollEndX = 0;
                if (mLastPosition < i) {
                    for (int j = 0; j < mLastPosition; j++)
                    {
                        if (menuItemNum>0)
                        {
                            mTxtViewWidth += menuItemWidth;
                        }else {
                            // Without menu_num the laid-out widths are summed, and these are 0
                            // until the titles have been laid out.
                            mTxtViewWidth += titleScroll.get(j).getWidth();
                        }
                    }
                    for (int j = 0; j < i; j++)
                    {
                        if (menuItemNum>0)
                        {
                            mTxtViewWidths += menuItemWidth;
                        }else {
                            mTxtViewWidths += titleScroll.get(j).getWidth();
                        }
                    }
                    scrollStartX = mTxtViewWidth;
                    scrollEndX = mTxtViewWidths;
                    Log.i("MyHorizontalScrollView", "scrollStartX=" + scrollStartX
                            + "----scrollEndX" + scrollEndX);
                    slideview(scrollStartX + lineWidthCom/2, scrollEndX + lineWidthCom/2);

                }
                else
                {
                    for (int j = 0; j < mLastPosition; j++) {
                        if (menuItemNum>0)
                        {
                            mTxtViewWidth += menuItemWidth;
                        }else {
                            mTxtViewWidth += titleScroll.get(j).getWidth();
                        }
                    }
                    for (int j = 0; j < i; j++) {
                        if (menuItemNum>0)
                        {
                            mTxtViewWidths += menuItemWidth;
                        }else {
                            mTxtViewWidths += titleScroll.get(j).getWidth();
                        }
                    }
                    scrollStartX = mTxtViewWidth;
                    scrollEndX = mTxtViewWidths;
                    Log.i("MyHorizontalScrollView", "scrollStartX=" + scrollStartX
                            + "----scrollEndX" + scrollEndX);
                    slideview(scrollStartX + lineWidthCom/2, scrollEndX + lineWidthCom/2);
                }

                LinearLayout.LayoutParams iv_nav_indicatorlps = (LinearLayout.LayoutParams) iv_nav_indicator
                        .getLayoutParams();

                if (menuItemNum>0)
                {
                    iv_nav_indicatorlps.width = menuItemWidth-lineWidthCom;
                }else {
                    // Uses the width from the last measure pass of the newly selected title.
                    iv_nav_indicatorlps.width = titleScroll.get(i).getMeasuredWidth()-lineWidthCom;
                }

                iv_nav_indicatorlps.height = lineHeight;
                iv_nav_indicator.setLayoutParams(iv_nav_indicatorlps);
                titleScroll.get(i).setTextColor(
                        getResources().getColor(selectColor));
                // Set inside the loop so the next call slides from this title.
                mLastPosition = position;

            } else {
                // Every title other than the chosen one is reset to the unselected colour.
                titleScroll.get(i).setTextColor(
                        getResources().getColor(
                                unselectColor));
            }
        }
        moveItemToCenter(titleScroll.get(position));

    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    public void setUnselectColor(int unselectColor){
        this.unselectColor = unselectColor;
    }
    public void setSelectColor(int selectColor){
        this.selectColor = selectColor;
    }
    public void setMenuPadding(int padding){
        this.padding = padding;
    }
    public void setLineHeight(int lineHeight)
    {
        this.lineHeight = lineHeight;
    }
    public void setLineColor(int lineColor){
        this.lineColor = lineColor;
    }
    /**
     * Converted from dp to px here, unlike lineHeight; call it before initLine so the first
     * indicator uses it.
     */
    public void setLineWidthCom(int lineWidthCom){
        this.lineWidthCom = DeviceUtil.dipToPX(getContext(),lineWidthCom);
    }

    public List<TextView> getTitleScroll() {
        return titleScroll;
    }

    /**
     * Replaces the list used for selection and indicator sizing only; titles already in the inner
     * layout stay, and onClick still reports layout child indexes.
     */
    public void setTitleScroll(List<TextView> titleScroll)

    {
        this.titleScroll = titleScroll;
    }

    /**
     * dx is the title's centre in window coordinates minus half the screen width. Example: left
     * 900, width 200, screen 1080 gives 1000-540=460, so the view scrolls right by 460 px; a title
     * left of centre gives a negative dx and scrolls left.
     */
    private void moveItemToCenter(TextView rb) {
        int screenWidth = DeviceUtil.getScreenWidth(getContext());
        int[] location = new int[2];
        rb.getLocationInWindow(location);
        int rbWidth = rb.getWidth();
        int dx = (location[0] + rbWidth / 2) - (screenWidth / 2);
        smoothScrollBy(dx, 0);
    }
    private MyHorizontalScrollView.OnMenuItemClickListener mOnMenuItemClickListener;

    public void setOnMenuItemClickListener(MyHorizontalScrollView.OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }
    public interface OnMenuItemClickListener {
        void onClick(int index);
    }

}
