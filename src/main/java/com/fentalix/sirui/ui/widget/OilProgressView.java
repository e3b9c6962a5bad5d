/*
 * Draws an oil gauge image that fills from the bottom by a percentage. The empty gauge image is
 * drawn first. Then, in an offscreen layer, a rectangle over the lower progress percent serves as
 * a mask, and the full gauge image is blended with SRC_IN so it appears only within that
 * rectangle. The view is sized to the empty image's bitmap.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.sirui.R;

public class OilProgressView extends View
{
    private int progress = 0;

    public OilProgressView(Context context)
    {
        super(context);
    }

    public OilProgressView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
    }

    public OilProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Both images are decoded from resources on each draw.
        Bitmap bmp018_none = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_audi_oil_bg);
        Bitmap bmp018 = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_audi_oil);

        // Drawn with a fully transparent color, so the canvas keeps whatever lies beneath instead
        // of being painted white.
        canvas.drawColor(0x00000000);
        canvas.drawBitmap(bmp018_none, 0, 0, (Paint) null);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // The offscreen layer confines the SRC_IN masking to this layer, leaving the empty image
        // already drawn untouched.
        int layer_id = canvas.saveLayer(0, 0, 0 + bmp018_none.getWidth(), 0
                + bmp018_none.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // The top edge is computed in integers, e.g. height 120 and progress 50 give 120 * 50 /
        // 100 = 60, filling the lower half.
        canvas.drawRect(
                0,
                (bmp018_none.getHeight() * (100 - progress) / 100),
                bmp018_none.getWidth(),
                bmp018_none.getHeight(),
                paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bmp018, 0, 0, paint);

        paint.setXfermode(null);
        canvas.restoreToCount(layer_id);
    }

    public void setProgress(int progress)
    {
        // Anything over 100 is held at 100; other values pass through unchanged.
        this.progress = progress >= 100 ? 100 : progress;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Bitmap bmp018_none = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_audi_oil_bg);

        // The measure specs play no part; width and height are the bitmap's.
        setMeasuredDimension(bmp018_none.getWidth(), bmp018_none.getHeight());
    }
}
