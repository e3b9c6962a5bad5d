/*
 * Draws a circular gauge with three parts: a full background ring, a progress arc whose sweep is
 * the stored fraction of a turn, and a current-fuel number printed over a fixed label in the
 * center. The constructor reads colors, progress, stroke width and gravity from styled attributes,
 * and each color setter rebuilds its Paint and posts a redraw. onMeasure fits the ring into a
 * square, derives insets from gravity and sets the canvas translation that onDraw applies first.
 * startAnimation runs setCurrentFuel and setProgress from a Timer through a Handler until the
 * value reaches mAvgFuel. Progress and colors are carried through state save and restore in a
 * Bundle.
 */
package com.fentalix.sirui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FuelCircularProgressBar extends View
{
    private static final String TAG = FuelCircularProgressBar.class.getSimpleName();

    private static final String INSTNACE_STATE_SAVEDSTATE = "saved_state";
    private static final String INSTNACE_STATE_PROGRESS = "progress";
    private static final String INSTNACE_STATE_PROGRESS_COLOR = "progress_color";
    private static final String INSTNACE_STATE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
    private static final String INSTANCE_STATE_TEXT_COLOR = "text_color";

    /**
     * Stroke width in pixels. It is also subtracted from the half-width to get the radius. The
     * ring Paints only pick it up when they are rebuilt.
     */
    private int mCircleStrokeWidth = 10;

    /**
     * Ring bounds, centered on the origin of the translated canvas.
     */
    private final RectF mCircleBounds = new RectF();

    private float mRadius;

    private int mProgressBackgroundColor;
    private int mProgressColor;

    private int mTextColor;
    /**
     * Multiplied by the display's scaledDensity in updateTextColor, e.g. 30 at scaledDensity 2
     * gives 60 px.
     */
    private float mNumberTextSize = 30f;
    private Paint mNumberTextColorPaint;
    /**
     * Target value for startAnimation; setAvgFuel stores it without redrawing.
     */
    private float mAvgFuel = 0.0f;
    /**
     * Value printed with two decimals in the center of the ring.
     */
    private float mCurrentFuel = 0.0f;
    private float mStringTextSize = 15f;
    /**
     * Label drawn under the number; its measured bounds also decide where both text lines sit.
     */
    private String mString = "平均油耗";
    private Paint mStringTextColorPaint;

    private Paint mBackgroundColorPaint = new Paint();
    private Paint mProgressColorPaint;

    // Fraction of a full turn
    private float mProgress = 0;

    /**
     * While true, setProgress skips postInvalidate; the constructor clears it as its last step.
     */
    private boolean mIsInitializing = true;

    /**
     * Where the ring center lands in view coordinates; set in onMeasure and applied at the start
     * of onDraw.
     */
    private float mTranslationOffsetX;
    private float mTranslationOffsetY;

    private int mHorizontalInset = 0;
    private int mVerticalInset = 0;

    /**
     * Set by setProgress for values above a full turn; makes onDraw paint a complete ring instead
     * of a partial arc.
     */
    private boolean mOverrdraw = false;
    /**
     * Gravity flags used by computeInsets; CENTER when the attribute is absent.
     */
    private final int mGravity;
    private final RectF mSquareRect = new RectF();

    private Context mContext = null;

    public FuelCircularProgressBar(Context context)
    {
        this(context, null);
        mContext = context;
    }

    public FuelCircularProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.fuelCircularProgressBarStyle);
        mContext = context;
    }

    public FuelCircularProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mContext = context;

        // Attributes are read by styleable index with fallbacks, and the array is recycled only
        // after every read.
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.FuelCircularProgressBar, defStyle, 0);

        setProgressColor(attributes.getColor(
                3,
                getResources().getColor(R.color.text_lightblue)));
        setProgressBackgroundColor(attributes.getColor(
                4,
                getResources().getColor(R.color.light_grey)));
        setTextColor(attributes.getColor(
                5,
                getResources().getColor(R.color.text_blue)));
        // Runs while mIsInitializing is still true, so no redraw is posted.
        setProgress(attributes.getFloat(2,
                0));
        // The color setters above ran while the stroke width was still the field's default of 10,
        // so their Paints carry that width until the update calls below rebuild them.
        setWheelSize((int) attributes.getDimension(
                1, 10.0f));
        mGravity = attributes.getInt(0,
                Gravity.CENTER);
        attributes.recycle();

        // Rebuilds every Paint now that the stroke width from the attributes is known.
        updateBackgroundColor();
        updateProgressColor();
        updateTextColor();
        mIsInitializing = false;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // All of our positions are using our internal coordinate system.
        // Instead of translating
        // them we let Canvas do the work for us.
        canvas.translate(mTranslationOffsetX, mTranslationOffsetY);

        // Degrees for the arc, 360 times the fraction: 0.25 gives 90. The sweep is passed negated,
        // so the arc runs counterclockwise from the ring's rightmost point.
        final float progressRotation = getCurrentRotation();

        // Draw the background color
        canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundColorPaint);
        // Draw the progress or a full circle if overdraw is True
        canvas.drawArc(mCircleBounds, 0,
                !mOverrdraw ? -progressRotation : 360, false, mProgressColorPaint);

        // The label's bounds are measured with the number Paint, and their height places both
        // lines. The number goes a little below the center (height / 5, integer division) and the
        // label further down (height * 3 / 4). Both lines are centered on x = 0 because their
        // Paints align to center.
        Rect rectStr = new Rect();
        mNumberTextColorPaint.getTextBounds(mString, 0, mString.length(), rectStr);
        canvas.drawText(String.format("%.2f", mCurrentFuel), 0, rectStr.height() / 5,
                mNumberTextColorPaint);
        canvas.drawText(mString, 0, rectStr.height() * 3 / 4, mStringTextColorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY, and the suggested minimum
        // for UNSPECIFIED.
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Side of the square the ring has to fit in.
        final int min = Math.min(width, height);

        // Width is the smaller side, height stays as measured.
        setMeasuredDimension(min, height);

        // Compute how big the circle should be
        final float halfWidth = min * 0.5f;

        // Subtracting the full stroke keeps the drawn ring inside the square, e.g. min 300 and
        // stroke 10 give half-width 150 and radius 140.
        mRadius = halfWidth - mCircleStrokeWidth;
        mCircleBounds.set(-mRadius, -mRadius, mRadius, mRadius);

        // Deal with insets
        computeInsets(0, height - min);

        // Translate the whole Canvas coordinate system (all coordinates) so
        // that Canvas.0,0 becomes the position where we start drawing the
        // progress bar.
        mTranslationOffsetX = halfWidth + mHorizontalInset;
        // For a 300 x 400 view with center gravity, dy is 100 and the vertical inset is 50, so the
        // ring center sits at (150, 200). The horizontal slack passed in is 0, which leaves X at
        // the half-width.
        mTranslationOffsetY = halfWidth + mVerticalInset;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Only a Bundle written by onSaveInstanceState is unpacked; any other state goes straight
        // to View.
        if (state instanceof Bundle)
        {
            final Bundle bundle = (Bundle) state;

            setProgress(bundle.getFloat(INSTNACE_STATE_PROGRESS));
            int progressColor = bundle.getInt(INSTNACE_STATE_PROGRESS_COLOR);
            // A Paint is rebuilt only when its restored color differs from the current one.
            if (progressColor != mProgressColor)
            {
                mProgressColor = progressColor;
                updateProgressColor();
            }
            int progressBColor = bundle.getInt(INSTNACE_STATE_PROGRESS_BACKGROUND_COLOR);
            if (progressBColor != mProgressBackgroundColor)
            {
                mProgressBackgroundColor = progressBColor;
                updateBackgroundColor();
            }
            int textColor = bundle.getInt(INSTANCE_STATE_TEXT_COLOR);
            if (textColor != mTextColor)
            {
                mTextColor = textColor;
                updateTextColor();
            }

            // View's own state was nested under its key and has to be handed back to super.
            super.onRestoreInstanceState(bundle.getParcelable(INSTNACE_STATE_SAVEDSTATE));
        } else
        {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        final Bundle bundle = new Bundle();

        // Holds super's state plus progress and the three colors; stroke width and the fuel values
        // are not stored.
        bundle.putParcelable(INSTNACE_STATE_SAVEDSTATE, super.onSaveInstanceState());
        bundle.putFloat(INSTNACE_STATE_PROGRESS, mProgress);
        bundle.putInt(INSTNACE_STATE_PROGRESS_COLOR, mProgressColor);
        bundle.putInt(INSTNACE_STATE_PROGRESS_BACKGROUND_COLOR, mProgressBackgroundColor);
        bundle.putInt(INSTANCE_STATE_TEXT_COLOR, mTextColor);

        return bundle;
    }

    @SuppressLint("NewApi")
    private void computeInsets(final int dx, final int dy)
    {
        // On API 16 and later, relative START/END gravity is resolved against the layout
        // direction; earlier versions use the raw flags.
        int absoluteGravity = mGravity;
        if (Build.VERSION.SDK_INT >= 16)
        {
            final int layoutDirection = getLayoutDirection();
            absoluteGravity = Gravity.getAbsoluteGravity(mGravity, layoutDirection);
        }

        // dx is the horizontal slack: LEFT keeps none of it, RIGHT takes all of it, and any other
        // value splits it in half.
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
        {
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
        // Same rule vertically with dy, e.g. a dy of 100 gives 0 for TOP, 100 for BOTTOM and 50
        // otherwise.
        switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK)
        {
        case Gravity.TOP:
            mVerticalInset = 0;
            break;
        case Gravity.BOTTOM:
            mVerticalInset = dy;
            break;
        case Gravity.CENTER_VERTICAL:
        default:
            mVerticalInset = dy / 2;
        }
    }

    private float getCurrentRotation()
    {
        return 360 * mProgress;
    }

    /**
     * Sets the width of the circle
     * 
     * @param size
     *            The size
     */
    private void setWheelSize(final int size)
    {
        // Only stores the width; the Paints use it the next time an update method rebuilds them.
        mCircleStrokeWidth = size;
    }

    private void updateBackgroundColor()
    {
        // Each call replaces the Paint with a new one. postInvalidate lets these updates come from
        // any thread.
        mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundColorPaint.setColor(mProgressBackgroundColor);
        mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
        mBackgroundColorPaint.setStrokeWidth(mCircleStrokeWidth);

        postInvalidate();
    }

    private void updateProgressColor()
    {
        mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressColorPaint.setColor(mProgressColor);
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth);

        postInvalidate();
    }

    private void updateTextColor()
    {
        // Text sizes scale by scaledDensity, so they follow the user's font size setting.
        DisplayMetrics dm = CommonUtil.getDisplayMetrics(mContext);
        float nScale = dm.scaledDensity;

        mNumberTextColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        mNumberTextColorPaint.setFakeBoldText(true);
        mNumberTextColorPaint.setColor(mTextColor);
        mNumberTextColorPaint.setTextSize(mNumberTextSize * nScale);
        mNumberTextColorPaint.setTextAlign(Paint.Align.CENTER);

        mStringTextColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        mStringTextColorPaint.setFakeBoldText(true);
        mStringTextColorPaint.setColor(mTextColor);
        mStringTextColorPaint.setTextSize(mStringTextSize * nScale);
        mStringTextColorPaint.setTextAlign(Paint.Align.CENTER);

        postInvalidate();
    }

    public float getProgress()
    {
        return mProgress;
    }

    public int getProgressColor()
    {
        return mProgressColor;
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress(float i)
    {
        // Same-value calls do nothing. Exactly 1.0 is stored as is without overdraw. Larger values
        // turn overdraw on and keep only the fractional part, e.g. 1.5 stores 0.5 and draws a full
        // ring, while 0.3 stores 0.3.
        if (i != mProgress)
        {
            if (i == 1.0f)
            {
                mOverrdraw = false;
                mProgress = 1.0f;
            } else
            {
                // Overdraw the bar
                if (i >= 1.0f)
                {
                    mOverrdraw = true;
                } else
                {
                    mOverrdraw = false;
                }
                // Sanitize the entry
                mProgress = i % 1.0f;
            }
            if (!mIsInitializing)
            {
                postInvalidate();
            }
        }
    }

    /**
     * Set the background color of the circle
     */
    public void setProgressBackgroundColor(final int i)
    {
        mProgressBackgroundColor = i;
        updateBackgroundColor();
    }

    /**
     * Set the color of the progress arc
     */
    public void setProgressColor(final int i)
    {
        mProgressColor = i;
        updateProgressColor();
    }

    public void setTextColor(int color)
    {
        mTextColor = color;
        updateTextColor();
    }

    /**
     * Only stored; startAnimation's ticks use it as their target.
     */
    public void setAvgFuel(float avgFuel)
    {
        mAvgFuel = avgFuel;
    }

    public void setCurrentFuel(float currentFuel)
    {
        mCurrentFuel = currentFuel;
        postInvalidate();
    }

    /**
     * Resets the displayed value to 0, then ticks every 10 ms. Each tick adds 1/100 of mAvgFuel to
     * the value and 0.009 to the progress, so from progress 0 about 100 ticks, roughly one second,
     * reach 0.9. Once the value reaches the target it snaps to mAvgFuel, progress is set to 0.9
     * and the timer is cancelled. A zero target ends on the first tick with progress 0.
     */
    public void startAnimation()
    {
        final Timer timer = new Timer();

        mCurrentFuel = 0.0f;

        // The Timer thread only sends messages. This Handler is bound to the looper of the thread
        // that called startAnimation, and it applies the state changes there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message)
            {
                if (0.0f == mAvgFuel)
                {
                    timer.cancel();

                    setCurrentFuel(mAvgFuel);
                    setProgress(0.0f);
                }
                else
                {
                    if (mCurrentFuel >= mAvgFuel)
                    {
                        timer.cancel();

                        setCurrentFuel(mAvgFuel);
                        setProgress(0.9f);
                    }
                    else
                    {
                        setCurrentFuel(mCurrentFuel + (mAvgFuel / 100) );
                        setProgress(mProgress + 0.009f );
                    }
                }
            }
        };

        TimerTask timerTask = new TimerTask(){
            @Override
            public void run()
            {
                try
                {
                    handler.sendMessage(new Message());
                }
                catch (Exception e)
                {
                }
            }
        };

        // No initial delay; every call creates its own Timer.
        timer.schedule(timerTask, 0, 10);
    }
}
