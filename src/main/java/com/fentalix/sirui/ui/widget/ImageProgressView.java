/*
 * Draws a rank icon that fills from the bottom by a percentage. The empty icon is drawn first.
 * Then, in an offscreen layer, a rectangle over the lower progress percent acts as a mask, and the
 * full icon is blended with SRC_IN so it appears only inside that rectangle. The view always
 * measures to the empty icon's bitmap size.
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

public class ImageProgressView extends View
{
    private int progress = 0;

    public ImageProgressView(Context context)
    {
        super(context);
    }

    public ImageProgressView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
    }

    public ImageProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Both bitmaps are decoded from resources on every draw.
        Bitmap bmp018_none = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_rank_none);
        Bitmap bmp018 = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_rank);

        // Opaque white fill behind the icon.
        canvas.drawColor(0xffffffff);

        canvas.drawBitmap(bmp018_none, 0, 0, (Paint) null);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // The offscreen layer keeps the SRC_IN mask from affecting the white fill and the empty
        // icon already on the canvas.
        int layer_id = canvas.saveLayer(0, 0, 0 + bmp018_none.getWidth(), 0
                + bmp018_none.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // The top edge uses integer math: height 80 and progress 25 give 80 * 75 / 100 = 60, so
        // the bottom 20 rows are filled.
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
        // Values above 100 are capped at 100; lower values are kept as passed.
        this.progress = progress >= 100 ? 100 : progress;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Bitmap bmp018_none = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_rank_none);

        // Measure specs are ignored; the size always comes from the bitmap.
        setMeasuredDimension(bmp018_none.getWidth(), bmp018_none.getHeight());
    }
}
