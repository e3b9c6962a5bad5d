/*
 * Decodes a GIF resource into a Movie and draws it frame by frame, stretched to the view's size.
 * setGifImage loads the Movie and starts the clock; onDraw picks the frame from the time elapsed
 * since then, modulo the loop length, and keeps invalidating itself while playing is true.
 * showCover freezes on frame 0, and clear drops the Movie so nothing is drawn. The measured size
 * comes from setShowDimension when both values are positive, otherwise from the Movie's own size.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource in a loop, scaled to the size given by setShowDimension.
 */
public class GifView extends View {
    private Movie movie;
    private long startTime;
    private boolean playing;
    /**
     * -1 means unset; onMeasure uses these only when both are positive.
     */
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifImage(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // Playback time is counted from here on the uptime clock, which does not jump when the
        // wall clock is changed.
        startTime = SystemClock.uptimeMillis();
        playing = true;
        requestLayout();
        invalidate();
    }

    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    /** Length of one loop in ms, 0 without a GIF. */
    public int getDuration() {
        return movie == null ? 0 : movie.duration();
    }

    /** Stops on the first frame. */
    public void showCover() {
        playing = false;
        if (movie != null) {
            movie.setTime(0);
        }
        invalidate();
    }

    /** Drops the GIF and stops drawing. */
    public void clear() {
        playing = false;
        movie = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(showWidth, showHeight);
        } else if (movie != null) {
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        if (playing) {
            // A reported duration of 0 would make the modulo divide by zero, so a 1000 ms loop is
            // used instead. Example: 2500 ms after start with a 1000 ms loop gives frame time 500.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        }
        canvas.save();
        // Stretches the Movie's native size to the view's bounds, so aspect ratio is not kept: a
        // 100x50 GIF in a 200x200 view is scaled by 2 horizontally and 4 vertically.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Requesting the next draw on every frame drives the animation; when not playing, the view
        // redraws only on demand.
        if (playing) {
            invalidate();
        }
    }
}
