/*
 * Lets the user choose which abilities to grant and returns them as a comma-separated list of
 * codes. onCreate binds views, then initView installs toggle listeners and default selections,
 * then initParams overrides those defaults from the incoming "data" extra through decodeResult.
 * Each ability is stored only as the selected state of its view. On back, encodeResult turns those
 * states into codes in a fixed order, and the string goes back to the caller.
 */
package com.fentalix.sirui.ui.activity.license;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LicenseAbilityActivity extends BaseActivity {

    @Bind(R.id.btn_control)
    TextView btnControl;
    @Bind(R.id.btn_location)
    TextView btnLocation;
    @Bind(R.id.btn_history)
    TextView btnHistory;
    @Bind(R.id.boot)
    View boot;
    @Bind(R.id.shutdown)
    View shutdown;
    @Bind(R.id.lock)
    View lock;
    @Bind(R.id.unlock)
    View unlock;
    @Bind(R.id.call)
    View call;
    /**
     * Holds the incoming code list while decoding and the outgoing list after encodeResult. It is
     * replaced by the "data" extra in initParams.
     */
    String result = "";

    /**
     * Maps each toggle to the code string used in the comma-separated list. NONE stands for any
     * code that is not recognised.
     */
    public enum SwitchType {
        LOCATION("1/4"), //定位
        HISTORY("1/4/3"),//历史轨迹
        BOOT("1/7/3"),//启动
        SHUTDOWN("1/7/4"),//关闭
        LOCK("1/7/1"),//上锁
        UNLOCK("1/7/2"),//解锁
        CALL("1/7/7"),//声音
        NONE(""),;
        String code;

        public String getCode() {
            return code;
        }

        SwitchType(String code) {
            this.code = code;
        }

        /**
         * Compares the code against each constant's literal in turn. An unknown code such as "9"
         * gives NONE, so callers can ignore it.
         */
        public static SwitchType getType(String code) {
            return code.equals("1/4") ? LOCATION : (code.equals("1/4/3") ? HISTORY : (code.equals("1/7/3") ? BOOT : (code.equals("1/7/4") ? SHUTDOWN : (code.equals("1/7/1") ? LOCK : (code.equals("1/7/2") ? UNLOCK : (code.equals("1/7/7") ? CALL : NONE))))));
        }

        /**
         * Gives every code except HISTORY, joined in declaration order:
         * "1/4,1/7/3,1/7/4,1/7/1,1/7/2,1/7/7".
         */
        public static String getDefAbility() {
            List<String> switchArr = new ArrayList<String>();
            switchArr.add(LOCATION.getCode());
            switchArr.add(BOOT.getCode());
            switchArr.add(SHUTDOWN.getCode());
            switchArr.add(LOCK.getCode());
            switchArr.add(UNLOCK.getCode());
            switchArr.add(CALL.getCode());
            return StringUtils.join(switchArr.toArray(new String[]{}), ",");
        }
    }

    /**
     * Shared by the five control sub-toggles. A click flips only the clicked view and leaves
     * btnControl as it is.
     */
    View.OnClickListener switchBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting_authability);
        ButterKnife.bind(this);
        initView();
        initParams();
    }

    private void initView() {
        initTitle("授权功能");

        // btnControl acts as a master switch. Flipping it forces boot, shutdown, lock, unlock and
        // call to its new state, whatever each one was before.
        btnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnControl.setSelected(!btnControl.isSelected());
                boot.setSelected(btnControl.isSelected());
                shutdown.setSelected(btnControl.isSelected());
                lock.setSelected(btnControl.isSelected());
                unlock.setSelected(btnControl.isSelected());
                call.setSelected(btnControl.isSelected());
            }
        });
        boot.setOnClickListener(switchBtnClick);
        shutdown.setOnClickListener(switchBtnClick);
        lock.setOnClickListener(switchBtnClick);
        unlock.setOnClickListener(switchBtnClick);
        call.setOnClickListener(switchBtnClick);

        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLocation.setSelected(!btnLocation.isSelected());
            }
        });
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnHistory.setSelected(!btnHistory.isSelected());
            }
        });
        // Defaults apply when no "data" extra arrives: everything is selected except history.
        // initParams runs afterwards, so an extra replaces these defaults.
        btnControl.setSelected(true);
        btnLocation.setSelected(true);
        btnHistory.setSelected(false);
        boot.setSelected(true);
        shutdown.setSelected(true);
        lock.setSelected(true);
        unlock.setSelected(true);
        call.setSelected(true);

    }

    /**
     * An empty or missing extra keeps the defaults from initView. Otherwise every toggle is
     * cleared first, so only codes listed in the extra end up selected.
     */
    private void initParams() {
        result = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(result)) {
            resetSelect();
            decodeResult();
        }
    }

    /**
     * btnControl is left out on purpose. decodeResult decides its state after the sub-toggles are
     * set.
     */
    private void resetSelect() {
        btnLocation.setSelected(false);
        btnHistory.setSelected(false);
        boot.setSelected(false);
        shutdown.setSelected(false);
        lock.setSelected(false);
        unlock.setSelected(false);
        call.setSelected(false);
    }

    /**
     * Codes that match no ability map to NONE and fall through every branch. Duplicate codes just
     * set the same view again. For example, "1/4,1/7/1" selects location and lock only.
     */
    private void decodeResult() {
        String[] selectArr = result.split(",");
        for (String selectValue : selectArr) {
            if (SwitchType.getType(selectValue) == SwitchType.LOCATION) {
                btnLocation.setSelected(true);
            } else if (SwitchType.getType(selectValue) == SwitchType.HISTORY) {
                btnHistory.setSelected(true);
            } else if (SwitchType.getType(selectValue) == SwitchType.BOOT) {
                boot.setSelected(true);
            } else if (SwitchType.getType(selectValue) == SwitchType.SHUTDOWN) {
                shutdown.setSelected(true);
            } else if (SwitchType.getType(selectValue) == SwitchType.LOCK) {
                lock.setSelected(true);
            } else if (SwitchType.getType(selectValue) == SwitchType.UNLOCK) {
                unlock.setSelected(true);
            } else if (SwitchType.getType(selectValue) == SwitchType.CALL) {
                call.setSelected(true);
            }
        }
        // btnControl stays selected from initView unless none of the five control toggles came
        // back selected. With "1/4" alone, for instance, it is cleared.
        if (!(boot.isSelected() || shutdown.isSelected() || lock.isSelected() || unlock.isSelected() || call.isSelected())) {
            btnControl.setSelected(false);
        }

    }

    /**
     * Codes are always added in this fixed order, not in the order they arrived. Location and lock
     * together give "1/4,1/7/1". With nothing selected, the joined string is empty.
     */
    private void encodeResult() {
        result = "";
        List<String> switchArr = new ArrayList<String>();
        if (btnLocation.isSelected()) {
            switchArr.add(SwitchType.LOCATION.getCode());
        }
        if (btnHistory.isSelected()) {
            switchArr.add(SwitchType.HISTORY.getCode());
        }
        if (boot.isSelected()) {
            switchArr.add(SwitchType.BOOT.getCode());
        }
        if (shutdown.isSelected()) {
            switchArr.add(SwitchType.SHUTDOWN.getCode());
        }
        if (lock.isSelected()) {
            switchArr.add(SwitchType.LOCK.getCode());
        }
        if (unlock.isSelected()) {
            switchArr.add(SwitchType.UNLOCK.getCode());
        }
        if (call.isSelected()) {
            switchArr.add(SwitchType.CALL.getCode());
        }
        result = StringUtils.join(switchArr.toArray(new String[]{}), ",");
    }

    /**
     * Back always reports RESULT_OK with the current selection in the "data" extra and finishes
     * the activity directly. There is no cancel path.
     */
    @Override
    public void onBackPressed() {
        encodeResult();
        Intent data = new Intent();
        data.putExtra("data", result);
        setResult(RESULT_OK, data);
        finish();
    }

}
