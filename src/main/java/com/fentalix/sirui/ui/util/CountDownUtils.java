/*
 * Runs one verification-code countdown at a time through a shared singleton: the TextView is
 * disabled, shows the seconds left on each tick, and on finish is enabled again with the getVerify
 * text.
 */
package com.fentalix.sirui.ui.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.fentalix.sirui.R;

/**
 * 验证码重新获取倒计时: the view stays disabled and shows the seconds left, then offers a new request.
 */
public class CountDownUtils {
    private static CountDownUtils instance = new CountDownUtils();
    private CountDownTimer timer;

    public static CountDownUtils getInstance() {
        return instance;
    }

    public void countDown(int seconds, final TextView textView) {
        // Cancelling gives the old timer no onFinish, so a view from an earlier call keeps its
        // disabled state and last tick text.
        if (timer != null) {
            timer.cancel();
        }
        textView.setEnabled(false);
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 1999 ms left shows 1.
                textView.setText(String.format("重新获取(%dS)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(R.string.getVerify);
            }
        }.start();
    }
}
