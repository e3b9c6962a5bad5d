/*
 * Checks a drawn lock pattern against the gesture password kept in ACache and reports the outcome
 * to the calling activity through its result code. onCreate reads the stored password once and
 * gives it to the pattern listener. The listener finishes with RESULT_OK on a match, otherwise
 * counts down leftTimes or calls fail. fail is reached from the forget button or after the last
 * allowed miss; it turns the gestureLock preference off before finishing with RESULT_FAIL. The
 * back key finishes with RESULT_CANCLE instead.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.star.lockpattern.constant.Constant;
import com.star.lockpattern.util.ACache;
import com.star.lockpattern.util.LockPatternUtil;
import com.star.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * 手势密码解锁：与 ACache 中的 GesturePassword 比对。正确返回 RESULT_OK；
 * 连续输错 5 次或忘记手势返回 RESULT_FAIL（调用方退出登录）；按返回键返回 RESULT_CANCLE（调用方退出应用）
 */
public class GestureLoginActivity extends Activity {

    public static final int RESULT_FAIL = 2;
    public static final int RESULT_CANCLE = 3;
    private static final int MAX_TIMES = 5;

    private LockPatternView lockPatternView;
    private TextView messageTv;
    /**
     * Attempts left, counted down by the listener on each wrong pattern.
     */
    private int leftTimes = MAX_TIMES;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        // Read once and held in a final local so the anonymous listener below can compare every
        // attempt against it.
        final String gesturePassword = ACache.get(this).getAsString(Constant.GESTURE_PASSWORD);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        messageTv.setText("请绘制手势密码");
        findViewById(R.id.forgetGestureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fail();
            }
        });
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                    setResult(RESULT_OK);
                    finish();
                } else if (--leftTimes <= 0) {
                    fail();
                } else {
                    messageTv.setText("手势密码错误，还可以再输入" + leftTimes + "次");
                    // The wrong pattern is shown in error mode, then wiped after 1000 ms so the
                    // user can draw again.
                    lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                    lockPatternView.clearPattern(1000);
                }
            }
        });
    }

    /** 手势验证失败：关闭手势锁，由调用方重新登录 */
    private void fail() {
        PrefUtil.instance().setBooleanPref("gestureLock", false);
        setResult(RESULT_FAIL);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCLE);
        finish();
    }
}
