package com.fentalix.sirui.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * 3D flip between the children of a ViewAnimator: the current child turns away around the Y axis
 * during the first half, the next child turns in during the second half.
 */
public class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT, RIGHT_LEFT
    }

    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
        flipTransition(viewAnimator, dir, 500);
    }

    /** Flips to the next child (wrapping to the first), taking duration ms in all. */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir, long duration) {
        float sign = dir == FlipDirection.LEFT_RIGHT ? 1 : -1;
        Animation out = new FlipAnimation(0, 90 * sign);
        out.setDuration(duration / 2);
        out.setInterpolator(new AccelerateInterpolator());
        Animation in = new FlipAnimation(-90 * sign, 0);
        in.setDuration(duration / 2);
        in.setStartOffset(duration / 2);
        in.setInterpolator(new DecelerateInterpolator());
        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(in);
        viewAnimator.showNext();
    }

    /** Rotation around the view's vertical centre line. */
    private static class FlipAnimation extends Animation {
        private final float from;
        private final float to;
        private float centerX;
        private float centerY;
        private Camera camera;

        FlipAnimation(float fromDegrees, float toDegrees) {
            from = fromDegrees;
            to = toDegrees;
            setFillAfter(false);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = from + (to - from) * interpolatedTime;
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            // hidden while edge-on or past it
            t.setAlpha(Math.abs(degrees) >= 90 ? 0 : 1);
        }
    }
}
