/*
 * Single-line text field that hands its current text to a listener when the keyboard's done action
 * arrives or a hardware enter key goes down.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 密码输入框: reports the text when the user finishes with the keyboard's done/enter key.
 */
public class PwdEditText extends EditText {
    private OnInputFinishListener mListener;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Asks soft keyboards for a done key, whose press arrives below as IME_ACTION_DONE.
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine(true);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware enter comes with a KeyEvent, and only the key-down counts, so one press
                // reports once rather than on both down and up.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if ((actionId == EditorInfo.IME_ACTION_DONE || enter) && mListener != null) {
                    mListener.onInputFinish(getText().toString());
                    return true;
                }
                // Without a listener the event is not consumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mListener = listener;
    }

    public interface OnInputFinishListener {
        void onInputFinish(String input);
    }
}
