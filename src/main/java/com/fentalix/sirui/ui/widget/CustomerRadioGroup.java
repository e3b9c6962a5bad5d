/*
 * Makes the RadioButtons found anywhere below this layout act as one group. After inflation the
 * view tree is walked once, and each RadioButton found is recorded and given a shared check
 * listener. When one button becomes checked, that listener unchecks all the others and then
 * reports the checked button's id. The mProtect flag is shared by that listener and clearCheck, so
 * the unchecking they do themselves is not handled again as a user change.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButtons may sit inside nested layouts: checking one unchecks the others.
 */
public class CustomerRadioGroup extends LinearLayout {
    /**
     * Filled only by collect, in tree order, during onFinishInflate; RadioButtons added to the
     * layout later are not in this list and are not grouped.
     */
    private List<RadioButton> buttons = new ArrayList<RadioButton>();
    private OnCheckedChangeListener mListener;
    /**
     * True while this class is unchecking buttons itself, so the callbacks those setChecked calls
     * trigger return at once instead of recursing or notifying.
     */
    private boolean mProtect;

    public CustomerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children exist, so the walk sees the full inflated tree, including
        // buttons nested in child layouts.
        collect(this);
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
                ((RadioButton) child).setOnCheckedChangeListener(childListener);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored, so the listener fires only for the newly checked button and
            // not once for every button it clears.
            if (mProtect || !isChecked) {
                return;
            }
            mProtect = true;
            for (RadioButton b : buttons) {
                if (b != buttonView) {
                    b.setChecked(false);
                }
            }
            mProtect = false;
            if (mListener != null) {
                mListener.onCheckedChanged(CustomerRadioGroup.this, buttonView.getId());
            }
        }
    };

    /** Unchecks every button without notifying the listener. */
    public void clearCheck() {
        mProtect = true;
        for (RadioButton b : buttons) {
            b.setChecked(false);
        }
        mProtect = false;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomerRadioGroup group, int checkedId);
    }
}
