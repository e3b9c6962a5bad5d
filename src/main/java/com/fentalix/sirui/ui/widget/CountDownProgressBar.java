/*
 * Draws a circular day countdown: a filled circle, a ring of orange segments (one for each
 * remaining day out of 30), and the day count with a unit label centred inside. onMeasure makes
 * the view square, sets the circle bounds and computes the translation to its centre. onDraw
 * relies on those values, so it only draws correctly after measurement. setCountDown stores the
 * value minus one and invalidates; onDraw uses the stored value as the last segment index and adds
 * the one back for the label.
 */
package com.fentalix.sirui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.fentalix.sirui.R;

public class CountDownProgressBar extends View {

	private static final String TAG = CountDownProgressBar.class.getSimpleName();

	/**
	 * Number of segments on the full ring, each covering 360/30 = 12 degrees; the label is also
	 * capped at this value.
	 */
	private static final int MAX_DAY = 30;

	/**
	 * Holds the last segment index, one less than the count given to setCountDown. It starts at
	 * 30, so an unset view shows 30.
	 */
	private int mCountDown = MAX_DAY; // 倒数-天

	private float mNumberTextSize = 100; // 画笔尺寸
	private float mStringTextSize = 30;
	private float mRadius;

	private int mCircleStrokeWidth = 11; // 圆圈
	/**
	 * Share of each 12-degree segment painted orange; the rest is overdrawn with the background
	 * paint to form the gap.
	 */
	private float mProgressRatio = 0.8f; // 圆圈百分比

	private String mString = "天"; // 文字

	private final int mGravity = Gravity.CENTER;
	private int mHorizontalInset = 0;
	private int mVerticalInset = 0;

	private final RectF mCircleBounds = new RectF(); // 中心背景圆形
	
	private float mTranslationOffsetX;
	private float mTranslationOffsetY;

	private Paint mBackgroundColorPaint;
	private Paint mProgressColorPaint;
	private Paint mNumberTextColorPaint;
	private Paint mStringTextColorPaint;

	public CountDownProgressBar(Context context) {
		super(context);
		init();
	}

	public CountDownProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CountDownProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(mTranslationOffsetX, mTranslationOffsetY);

		canvas.drawArc(mCircleBounds, -90, 360, false, mBackgroundColorPaint); // 背景

		// 进度圈
		float startAngle = -90;
		float spirit = 360f / MAX_DAY;
		// Draws segments 0 through the stored index clockwise from the top. For example,
		// setCountDown(5) stores 4, so five segments cover -90 to -30 degrees.
		for (int i = 0; i <= Math.min(mCountDown, MAX_DAY); i++) {
			float startAngle2 = startAngle + i * spirit;
			canvas.drawArc(mCircleBounds, startAngle2, spirit * mProgressRatio, false, mProgressColorPaint);
			// The gap arc begins where the orange part ends, so each segment is 9.6 degrees of
			// orange followed by 2.4 degrees of background.
			startAngle2 += (spirit * 0.8);
			canvas.drawArc(mCircleBounds, startAngle2, spirit * (1 - mProgressRatio), false, mBackgroundColorPaint);
		}

		// 文字
		Rect bounds = new Rect();
		// The unit string, measured with the number paint, sets both text offsets below.
		mNumberTextColorPaint.getTextBounds(mString, 0, mString.length(), bounds);
		// The label is the stored index plus one (the count passed in), capped at 30 and centred
		// by the paint's CENTER alignment.
		canvas.drawText(String.format("%d", Math.min(mCountDown + 1, MAX_DAY)), 0, bounds.height() / 4, mNumberTextColorPaint);
		canvas.drawText(mString, bounds.width() * 0.7f, bounds.height() / 5, mStringTextColorPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		final int size = Math.min(width, height);
		// Width shrinks to the square side while height keeps its measured value, so any spare
		// space is vertical only.
		setMeasuredDimension(size, height);

		final float radius = size * 0.5f;

		// Subtracting the stroke width keeps the ring inside the view. For example, a 400 by 600
		// view gives radius 200, circle radius 189, vertical slack 200 and a centre at (200, 300).
		mRadius = radius - mCircleStrokeWidth;
		mCircleBounds.set(-mRadius, -mRadius, mRadius, mRadius);
		computeInsets(getMeasuredWidth() - size, height - size);
		mTranslationOffsetX = mHorizontalInset + radius;
		mTranslationOffsetY = mVerticalInset + radius;
	}

	@SuppressLint("NewApi")
	private void computeInsets(int dx, int dy) {
		// On API 16 and above the gravity is resolved for the layout direction first; with the
		// fixed CENTER gravity both switches take their centring branches.
		int absoluteGravity = mGravity;
		if (Build.VERSION.SDK_INT >= 16) {
			int layoutDirection = getLayoutDirection();
			absoluteGravity = Gravity.getAbsoluteGravity(mGravity, layoutDirection);
		}

		switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			mHorizontalInset = 0;
			break;
		case Gravity.RIGHT:
			mHorizontalInset = dx;
			break;
		case Gravity.CENTER_HORIZONTAL:
		default:
			mHorizontalInset = dx / 2;
			break;
		}
		switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			mVerticalInset = 0;
			break;
		case Gravity.BOTTOM:
			mVerticalInset = dy;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			mVerticalInset = dy / 2;
			break;
		}
	}

	private void init() {
		// 背景圆
		mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundColorPaint.setColor(getResources().getColor(R.color.white));
		mBackgroundColorPaint.setStyle(Paint.Style.FILL);

		// 进度圆
		mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressColorPaint.setColor(getResources().getColor(R.color.progress_orange));
		mProgressColorPaint.setStyle(Paint.Style.STROKE); // 空心
		mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth);

		mNumberTextColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mNumberTextColorPaint.setFakeBoldText(true);
		mNumberTextColorPaint.setColor(getResources().getColor(R.color.progress_orange));
		mNumberTextColorPaint.setTextSize(mNumberTextSize);
		mNumberTextColorPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mNumberTextColorPaint.setTextAlign(Paint.Align.CENTER);

		mStringTextColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		mStringTextColorPaint.setFakeBoldText(true);
		mStringTextColorPaint.setColor(getResources().getColor(R.color.black));
		mStringTextColorPaint.setTextSize(mStringTextSize);
		mStringTextColorPaint.setTextAlign(Paint.Align.CENTER);

		invalidate();
	}

	public void setCountDown(int countdown) {
		// Stores one less than the count, so a countdown of 1 draws one segment and shows 1.
		mCountDown = countdown - 1;
		invalidate();
	}

}
