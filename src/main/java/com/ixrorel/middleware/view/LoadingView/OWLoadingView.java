/*
 * Draws six dots on a circle in code and spins the whole view with a repeating rotation. onDraw
 * sizes the dots from the smaller half-side of the view. startAnim and stopAnim only start and
 * clear the view animation and leave the drawing unchanged.
 */
package com.ixrorel.middleware.view.LoadingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载动画：六个由浅到深的圆点围成一圈并旋转
 */
public class OWLoadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OWLoadingView(Context context) {
        this(context, null);
    }

    public OWLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF1E6FD9);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 100x100 view has cx = cy = 50, a dot radius of 10 and a ring radius of 40, so
        // the dots reach the edge but stay inside.
        float dot = Math.min(cx, cy) / 5f;
        float radius = Math.min(cx, cy) - dot;
        for (int i = 0; i < 6; i++) {
            double angle = Math.PI / 3 * i;
            // The dots are 60 degrees apart, and alpha rises by 39 per dot, from 60 for the first
            // to 255 for the sixth.
            mPaint.setAlpha(60 + 39 * i);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dot, mPaint);
        }
    }

    public void startAnim() {
        // The pivot is the center of the view: one full turn per second, repeated forever at
        // constant speed.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }

    public void stopAnim() {
        clearAnimation();
    }
}
