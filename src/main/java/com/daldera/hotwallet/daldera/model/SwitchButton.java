/*
 * A custom on/off toggle view drawn entirely in onDraw from one boolean, isOn. setSwitch updates
 * the state and requests a redraw. A finished touch flips the state through setSwitch and then
 * passes the new value to the OnChangeListener. onMeasure supplies a default size so the view can
 * be laid out with wrap_content.
 */
package com.daldera.hotwallet.daldera.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮: a rounded track with a round thumb. A tap flips the state and reports it to the
 * OnChangeListener; setSwitch only changes what is drawn and reports nothing.
 */
public class SwitchButton extends View {
    private static final int COLOR_ON = Color.parseColor("#4A90E2");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private boolean isOn = false;
    private OnChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitch(boolean on) {
        isOn = on;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50 by 30 dp; at density 2.0 that asks for 100 by 60 px, which
        // resolveSize may shrink or override to fit the parent's constraints.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The corner radius and the thumb both derive from half the height. With h 60 and w 100, r
        // is 30, the thumb centre is at x 70 when on or 30 when off, and its radius of 28 leaves a
        // 2 px rim of track.
        float r = h / 2;
        mTrack.set(0, 0, w, h);
        mPaint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrack, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(isOn ? w - r : r, r, r - 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setSwitch(!isOn);
            if (mListener != null) {
                mListener.onChange(this, isOn);
            }
        }
        // Consuming every event, including ACTION_DOWN, is what lets the view receive the later
        // ACTION_UP; the state flips on release wherever the finger is lifted.
        return true;
    }

    public interface OnChangeListener {
        void onChange(SwitchButton sb, boolean state);
    }
}
