/*
 * Records a new unlock pattern by asking for it twice. The pattern listener keeps its state in
 * firstPattern: null means the next drawing is the first, and a stored hash means the next drawing
 * must match it. The reset button and a mismatch both return to the first step.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.star.lockpattern.constant.Constant;
import com.star.lockpattern.util.ACache;
import com.star.lockpattern.util.LockPatternUtil;
import com.star.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * 设置手势密码：绘制两次一致后存入 ACache（GesturePassword），返回 RESULT_OK
 */
public class CreateGestureActivity extends Activity {

    private LockPatternView lockPatternView;
    private TextView messageTv;
    private String firstPattern = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        messageTv.setText("请绘制手势密码");
        findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPattern = null;
                lockPatternView.clearPattern();
                messageTv.setText("请绘制手势密码");
            }
        });
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // Patterns are compared and stored as this hash string, not as the cell list; the
                // hash is computed even for a pattern that is then rejected.
                String password = LockPatternUtil.patternToHash(pattern);
                // Short patterns are rejected before any state change, so a 3-point drawing on the
                // second step keeps the first pattern.
                if (pattern.size() < 4) {
                    messageTv.setText("至少连接4个点，请重新绘制");
                    // The error display comes first and the clear is delayed, so the user briefly
                    // sees the rejected drawing.
                    lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                    lockPatternView.clearPattern(1000);
                } else if (firstPattern == null) {
                    firstPattern = password;
                    messageTv.setText("请再次绘制手势密码");
                    lockPatternView.clearPattern();
                } else if (firstPattern.equals(password)) {
                    ACache.get(CreateGestureActivity.this).put(Constant.GESTURE_PASSWORD, password);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A mismatch discards the first drawing as well, so the user starts over from
                    // the first step.
                    firstPattern = null;
                    messageTv.setText("与上次绘制不一致，请重新绘制");
                    lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                    lockPatternView.clearPattern(1000);
                }
            }
        });
    }
}
