package com.fentalix.sirui.ui.widget.character;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Holds a left list and a right list (placed by the layout); the right one slides in from the right
 * edge over the left one and slides back out.
 */
public class AnimationSildingLayout extends RelativeLayout {
    private static final int DURATION = 300;
    private ListView leftView;
    private ListView rightView;
    private boolean rightIn;
    private OnSildingFinishListener listener;

    public AnimationSildingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initLayout(ListView left, ListView right) {
        leftView = left;
        rightView = right;
        rightView.setVisibility(View.INVISIBLE);
    }

    /** Slides the right list in and scrolls the left one so the tapped row stays visible. */
    public void startSildingInAnimation(int position) {
        leftView.smoothScrollToPosition(position);
        if (!rightIn) {
            rightView.setTranslationX(getWidth());
            rightView.setVisibility(View.VISIBLE);
        }
        rightIn = true;
        slide(0);
    }

    public void scrollRight() {
        rightIn = false;
        slide(getWidth());
    }

    public boolean isRightIn() {
        return rightIn;
    }

    private void slide(float translationX) {
        rightView.animate().translationX(translationX).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!rightIn) {
                            rightView.setVisibility(View.INVISIBLE);
                        }
                        if (listener != null) {
                            listener.onSildingFinish();
                        }
                    }
                });
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.listener = listener;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
