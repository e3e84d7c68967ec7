/*
 * Tag chip that inflates a layout into this LinearLayout and caches its text view and container
 * for the setters to restyle; it also holds an integer position, starting at 0, that callers set
 * and read.
 */
package com.ixrorel.middleware.view.TagWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.middleware.R;

public class TagView extends LinearLayout {

    private TextView tag_content;
    private LinearLayout tag_container;
    private int mPos = 0;

    public TagView(Context context) {
	this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	// Inflated without a parent, so the root's layout params are dropped, then added before
	// initview so findViewById can reach tag_content and tag_container.
	View view = LayoutInflater.from(context).inflate(
		R.layout.middle_tagview_layout, null);
	addView(view);
	initview();
    }

    private void initview() {
	tag_content = (TextView) findViewById(R.id.tag_content);
	tag_container = (LinearLayout) findViewById(R.id.tag_container);
    }

    public void setTagText(String tag) {
	tag_content.setText(tag);
    }

    public String getTagText() {
	return tag_content.getText().toString();
    }

    public void setPos(int pos) {
	mPos = pos;
    }

    public int getPos() {
	return mPos;
    }

    public void setBackGround(Drawable drawable) {
	tag_container.setBackgroundDrawable(drawable);
    }
    
    /**
     * Takes a color value, not a resource id, since TextView.setTextColor(int) reads it as a
     * color.
     */
    public void setTextColor(int colorid){
	tag_content.setTextColor(colorid);
    }

}
