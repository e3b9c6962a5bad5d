// Stand-in for handmark Android-PullToRefresh's PullToRefreshBase: a LinearLayout around the refreshable view; a pull past the threshold (or setRefreshing) calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Unlike the library, this stub draws no header or footer loading layout and ignores every
 * attribute but ptrMode, so a pull only scrolls the whole layout.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** The int values of the ptrMode attribute: 0x0 disabled, 0x1 pullFromStart, 0x2 pullFromEnd, 0x3 both, 0x4 manualOnly. */
        static Mode mapIntToValue(int modeInt) {
            return modeInt >= 0 && modeInt < values().length ? values()[modeInt] : PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public static interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final float FRICTION = 2.0f;

    T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private final int mTouchSlop;
    private final float mPullThreshold;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    mMode = Mode.mapIntToValue(attrs.getAttributeIntValue(i, 1));
                }
            }
        }
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 48dp threshold; the library refreshes once the pull passes the loading layout's
        // size.
        mPullThreshold = 48 * getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh as if the user had pulled, which calls the listener. */
    public final void setRefreshing() {
        if (!mRefreshing) {
            mRefreshing = true;
            // The listener runs at once, inside this call; the library calls it only after its
            // smooth scroll to the header ends.
            callRefreshListener();
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            // Jumps back at once, where the library animates the return.
            scrollTo(0, 0);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || mRefreshing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mInitialY = event.getY();
            mIsBeingDragged = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            // A pull starts only from the top (down) or the bottom (up) of the refreshable view.
            float dy = event.getY() - mInitialY;
            // Horizontal movement is not compared; by default the library starts a pull only when
            // the vertical move exceeds the horizontal one.
            if (dy > mTouchSlop && mMode.showHeaderLoadingLayout() && !mRefreshableView.canScrollVertically(-1)) {
                mIsBeingDragged = true;
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (dy < -mTouchSlop && mMode.showFooterLoadingLayout() && !mRefreshableView.canScrollVertically(1)) {
                mIsBeingDragged = true;
                mCurrentMode = Mode.PULL_FROM_END;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            return false;
        }
        float pulled = (event.getY() - mInitialY) / FRICTION;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, Math.round(-pulled));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                scrollTo(0, 0);
                // Released past the threshold: refresh; otherwise the pull is dropped.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(pulled) >= mPullThreshold) {
                    // Refreshes even with no listener set, and nothing stays in view, unlike the
                    // library, which needs a listener and keeps its header shown while refreshing.
                    setRefreshing();
                }
                return true;
        }
        return false;
    }
}
