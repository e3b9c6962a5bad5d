/*
 * Shows an insurance card that either counts down to the policy's yearly renewal or shows a tip
 * text. onCreateView finds the views, wires the listeners and loads the current vehicle by the
 * stored vehicleId preference. It then reads the tip strings from a raw properties resource, and
 * init() uses them to pick the first face. A ViewAnimator flips between a countdown face and a
 * tips face. Choosing an insurance type in the radio group fills the tip text and flips to tips,
 * while the close button clears the choice and flips back to the countdown.
 */
package com.fentalix.sirui.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.animation.AnimationFactory;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.CountDownProgressBar;
import com.fentalix.sirui.ui.widget.CustomerRadioGroup;
import com.brivino.sirui.model.entity.portal.Vehicle;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * 保险卡片
 */
public class InsuranceFragment extends BaseFragment {
    private final static String TAG = "InsuranceFragment";

    // 要展示的提示语信息
    Properties proInsuranceTips = new Properties();

    /**
     * Loaded in onCreateView; init() reads its insurance sale date, so it must be set before init
     * runs.
     */
    Vehicle vehicle = null;

    private View contentView;

    /**
     * Holds the countdown face (countDownInclude) and the tips face (tipsInclude); the listeners
     * compare the current child's id with these two to decide whether a flip is needed.
     */
    private ViewAnimator flipAnimator;

    // 关闭按钮
    private Button buttonClose;

    // 提示语
    private TextView textTips;

    // 显示倒计时进度
    private CountDownProgressBar countDownProgressBar;

    // 按钮控制组
    private CustomerRadioGroup customerRadioGroup;

    private Button buttonCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "InsuranceFragment-----onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "InsuranceFragment-----onCreateView");

        contentView = inflater.inflate(R.layout.view_insurance, null);
        // Views must be looked up before setListener and init, both of which dereference these
        // fields.
        findViewsById();

        setListener();

        // The preference holds an int id, while the lookup takes it as a string key.
        vehicle = VehicleDB.getVehicleInfo(String.valueOf(PrefUtil.instance()
                .getIntPref("vehicleId")));

        // Any failure in this block is only printed, whether it comes from reading the resource,
        // parsing the sale date or a missing vehicle; the view is still returned with whatever
        // state was set before the failure.
        try {
            // 获取提示语信息
            InputStream tips = getResources().openRawResource(
                    R.raw.insurance);
            try {
                proInsuranceTips.load(tips);
            } finally {
                // Closed in finally so the resource stream is released even when load throws.
                tips.close();
            }

            // 初始化保险到期提示
            init();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "CarInfoFragment-----onDestroy");
    }

    private void findViewsById() {
        flipAnimator = (ViewAnimator) contentView.findViewById(R.id.viewFlipper);
        buttonClose = (Button) contentView.findViewById(R.id.tipsInclude)
                .findViewById(R.id.buttonClose);
        textTips = (TextView) contentView.findViewById(R.id.tipsInclude)
                .findViewById(R.id.textTips);
        countDownProgressBar = (CountDownProgressBar) contentView.findViewById(R.id.countDownInclude)
                .findViewById(R.id.countDownProgressBar);
        customerRadioGroup = (CustomerRadioGroup) contentView.findViewById(R.id.customerRadioGroup);

        buttonCall = (Button) contentView.findViewById(R.id.buttonCall);
    }

    private void setListener() {
        buttonClose.setOnClickListener(buttonCloseListener);
        customerRadioGroup.setOnCheckedChangeListener(radioGroupListener);
        buttonCall.setOnClickListener(buttonCallListener);
    }

    // 关闭按钮事件
    private View.OnClickListener buttonCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clears the radio choice first so no insurance type stays highlighted once the card
            // returns to the countdown.
            customerRadioGroup.clearCheck();
            // Flips only when the countdown face is not already showing, so a repeated tap does
            // not flip again.
            if (flipAnimator.getCurrentView().getId() != R.id.countDownInclude) {
                AnimationFactory.flipTransition(flipAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
            }

        }
    };

    // 呼叫4S店按钮事件
    private View.OnClickListener buttonCallListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.getDepartment().getServerPhone().length() > 0) {
                CommonUtil.call(activity.getDepartment().getServerPhone());
            } else {
                showAlertDialog("该4S店未留下服务号码");
            }
        }
    };

    // 按钮控制切换事件
    private CustomerRadioGroup.OnCheckedChangeListener radioGroupListener = new CustomerRadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CustomerRadioGroup group, int checkedId) {
            // Each radio id maps to a tips_ key in the properties; an id with no branch here
            // leaves the text unchanged, and a key missing from the resource makes get return
            // null.
            if (checkedId == R.id.radioButtonJQX) {
                textTips.setText((String) proInsuranceTips.get("tips_JQX"));
            } else if (checkedId == R.id.radioButtonZRX) {
                textTips.setText((String) proInsuranceTips.get("tips_ZRX"));
            } else if (checkedId == R.id.radioButtonBLX) {
                textTips.setText((String) proInsuranceTips.get("tips_BLX"));
            } else if (checkedId == R.id.radioButtonCSX) {
                textTips.setText((String) proInsuranceTips.get("tips_CSX"));
            } else if (checkedId == R.id.radioButtonBJMP) {
                textTips.setText((String) proInsuranceTips.get("tips_BJMP"));
            } else if (checkedId == R.id.radioButtonSSX) {
                textTips.setText((String) proInsuranceTips.get("tips_SSX"));
            } else if (checkedId == R.id.radioButtonHHX) {
                textTips.setText((String) proInsuranceTips.get("tips_HHX"));
            } else if (checkedId == R.id.radioButtonCZX) {
                textTips.setText((String) proInsuranceTips.get("tips_CZX"));
            } else if (checkedId == R.id.radioButtonZJX) {
                textTips.setText((String) proInsuranceTips.get("tips_ZJX"));
            }

            // The flip to the tips face happens after the text is set, and only when that face is
            // not already current.
            if (flipAnimator.getCurrentView().getId() != R.id.tipsInclude) {
                AnimationFactory.flipTransition(flipAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT);
            }

        }
    };

    private void init() throws ParseException {

        // Without a sale date there is no countdown, so the close button is hidden and the BLX tip
        // is shown instead.
        if (vehicle.getInsuranceSaleDate() == null) {
            buttonClose.setVisibility(View.INVISIBLE);
            textTips.setText((String) proInsuranceTips.get("tips_BLX"));
        } else {
            Date now = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String s = vehicle.getInsuranceSaleDateStr();
            Date csdate = sdf.parse(s);

            Calendar cal = Calendar.getInstance();
            cal.setTime(csdate);
            // Date.getYear counts from 1900 on both sides, so the difference is the whole-year gap
            // between today and the sale year, and gaps of zero or one become one. For a sale
            // three years back addYear is 3, which lands on this year's anniversary; for a sale in
            // the current year it is 1, which lands on next year's.
            int addYear = (new Date().getYear()) - csdate.getYear();

            if (addYear <= 1) {
                addYear = 1;
            }

            cal.add(Calendar.YEAR, addYear);

            cal.set(Calendar.HOUR, now.getHours());
            cal.set(Calendar.MINUTE, now.getMinutes());
            cal.set(Calendar.SECOND, now.getSeconds());

            System.out.println(cal.getTime().toString());

            // Each timestamp is cut to a whole epoch-day index before subtracting, so the result
            // counts calendar days in UTC: an anniversary 10 days ahead gives 10, and one already
            // passed this year gives a negative number.
            int intervalDays = (int) (cal.getTime().getTime() / (24 * 60 * 60 * 1000) - now
                    .getTime()
                    / (24 * 60 * 60 * 1000));

            // Only an anniversary 1 to 30 days ahead shows the countdown; 0, negative values or
            // more than 30 days fall to the else branch.
            if ((intervalDays <= 30) && (intervalDays > 0)) {
                AnimationFactory.flipTransition(flipAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT);
                countDownProgressBar.setCountDown(intervalDays);

                // Clears any type choice so the countdown face opens with no insurance type
                // selected.
                customerRadioGroup.clearCheck();
            } else {
                // 此处需要判断 到期了的显示
                buttonClose.setVisibility(View.INVISIBLE);
                textTips.setText((String) proInsuranceTips.get("tips_BLX"));
            }
        }
    }
}
