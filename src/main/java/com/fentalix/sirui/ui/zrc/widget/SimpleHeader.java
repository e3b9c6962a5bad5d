/*
 * Paints a pull-to-refresh header onto the list's canvas each time draw is called, driven by the
 * state set through stateChange. Nothing is drawn at rest; otherwise a ring sits 50 dp left of
 * centre with the state text to its right. A message passed with stateChange replaces the default
 * text only for success and failure, both on screen and in the toast.
 */
package com.fentalix.sirui.ui.zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.Toast;

/**
 * Pull-to-refresh header drawn on the list canvas: an arc that fills while pulling and spins
 * while loading, with the state text beside it.
 */
public class SimpleHeader implements Headable {
    private int mState = STATE_REST;
    private String mMsg;
    private int mHeight;
    private float mDensity;
    private int mTextColor = 0xff666666;
    private int mCircleColor = 0xff666666;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAngle;

    public SimpleHeader(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        // Header height is 50 dp in pixels, e.g. density 2 gives 100; it is also the pull distance
        // at which the ring is full.
        mHeight = (int) (50 * mDensity);
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean draw(Canvas canvas, int dy, int scrollOffY, int screenHeight, int screenWidth) {
        if (mState == STATE_REST) {
            return false;
        }
        float radius = 10 * mDensity;
        float cx = screenWidth / 2f - 50 * mDensity;
        float cy = scrollOffY + mHeight / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(mCircleColor);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        boolean more = false;
        if (mState == STATE_LOADING) {
            // Each draw call while loading turns the arc 10 degrees, wrapping at 360; draw returns
            // true only in this state.
            mAngle = (mAngle + 10) % 360;
            canvas.drawArc(oval, mAngle, 270, false, mPaint);
            more = true;
        } else if (mState == STATE_PULL || mState == STATE_RELEASE) {
            // Sweep grows from the top with the pull: with mHeight 100 and dy 50 it is 360 * 0.5 =
            // 180 degrees, capped at a full ring once dy reaches mHeight.
            canvas.drawArc(oval, -90, 360f * Math.min(1f, (float) dy / mHeight), false, mPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(14 * mDensity);
        // Text starts one radius right of the ring's edge; the 5 dp added to cy lowers the
        // baseline toward the ring's middle.
        canvas.drawText(text(), cx + 2 * radius, cy + 5 * mDensity, mPaint);
        return more;
    }

    private String text() {
        if (mMsg != null && (mState == STATE_SUCCESS || mState == STATE_FAIL)) {
            return mMsg;
        }
        switch (mState) {
            case STATE_PULL:
                return "下拉刷新";
            case STATE_RELEASE:
                return "松开刷新";
            case STATE_LOADING:
                return "正在加载...";
            case STATE_SUCCESS:
                return "加载成功";
            default:
                return "加载失败";
        }
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void stateChange(int state, String msg) {
        mState = state;
        mMsg = msg;
    }

    @Override
    public void toastResultInOtherWay(Context context, int state) {
        if (state == STATE_SUCCESS || state == STATE_FAIL) {
            // Without a message this falls back to text(), which reads the current mState rather
            // than the state argument.
            Toast.makeText(context, mMsg != null ? mMsg : text(), Toast.LENGTH_SHORT).show();
        }
    }
}
