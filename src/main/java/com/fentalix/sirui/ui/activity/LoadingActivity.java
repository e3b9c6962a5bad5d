/*
 * Acts as the startup screen: it stores a user-agent string in preferences, touches the SQLite
 * helper, then picks the next screen from saved preferences and closes itself. If the setup flag
 * is unset it goes to the guide screen; a guest user or an empty saved account or password goes to
 * login. Otherwise it posts a LoginEvent and looks up the user's cached vehicles. With vehicles
 * present it either opens the gesture screen, when a gesture password is cached and the lock is
 * on, or goes to the main tab or login depending on auto_login. The gesture path is finished in
 * onActivityResult using request code 7.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.SQLiteUtil;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.renvoza.model.event.LoginEvent;
import com.star.lockpattern.util.ACache;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 初始界面
 */
public class LoadingActivity extends Activity {

    private static final String TAG = "LoadingActivity";
    private static final int LOADING_DURATION = 0;
    RelativeLayout rbLoading;
    TextView tvSkip;
    TextView tvCall;
    TimerTask loadingTask;
    Timer loadingTimer;
    private ACache aCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        rbLoading = (RelativeLayout)findViewById(R.id.rl_loading);
        tvSkip = (TextView)findViewById(R.id.tv_loading_skip);
        tvCall = (TextView)findViewById(R.id.tv_call_phone);

        // The cache must exist before loadingData runs, because skipActivity is called
        // synchronously from it and reads the gesture password here.
        aCache = ACache.get(this);
        loadingData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //加载数据和资源
    private void loadingData() {
        // The resulting value has the form "Android <hardware>-<model>-Sirui version :<software>"
        // and is stored under the USER_AGENT key.
        StringBuffer userAgent = new StringBuffer();
        userAgent.append("Android " +  CommonUtil.getHardWareVersion());
        userAgent.append("-" + Build.MODEL);
        userAgent.append("-Sirui version :"+ CommonUtil.getSoftWareVersion(getApplicationContext()));
        PrefUtil.instance().setPref("USER_AGENT", userAgent.toString());

        // The returned instance is discarded, so this line runs only for whatever setup
        // getInstance performs before routing.
        SQLiteUtil.getInstance();
        skipActivity();
    }

    //判断是否登录,跳转至对应界面
    private void skipActivity() {
        // The default of 0 covers a key that was never written, so a fresh install lands on the
        // guide screen, and any nonzero value moves on to the login checks.
        int isSetuped = PrefUtil.instance().getIntPref("isSetuped_3.08", 0);
        Intent intent = new Intent();
        //第一次安装,去引导activity
        if (isSetuped == 0) {
            intent.setClass(this, GuideActivity.class);
        } else {
            //游客或未保存账号密码跳转至登陆界面
            if (PrefUtil.isYouKe() || "".equals(PrefUtil.instance().getPref("Account")) || "".equals(PrefUtil.instance().getPref("Password"))) {
                intent.setClass(this, LoginActivity.class);
            } else {
                //已登录跳转至手势activity
                EventBusUtil.post(new LoginEvent());
                List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
                // Only a null result sends the user to login. An empty list still goes on to the
                // gesture and auto-login checks.
                if (vehicleList == null) {
                    intent.setClass(this, LoginActivity.class);
                } else {
                    String gesturePassword = aCache.getAsString("GesturePassword");
                    // Both a non-empty cached gesture password and the gestureLock preference are
                    // needed; if either is missing, the auto-login branch runs.
                    if (!TextUtils.isEmpty(gesturePassword) && PrefUtil.instance().getBooleanPref("gestureLock")) {
                        Intent gestureIntent = new Intent(this, GestureLoginActivity.class);
                        // Returning here skips finish(), so this activity stays alive to receive
                        // request 7 in onActivityResult.
                        startActivityForResult(gestureIntent, 7);
                        return;
                    } else {
                        Boolean auto_login = PrefUtil.instance().getLoginBoolean("auto_login");
                        if (auto_login) {
                            //已登录,跳转至主界面
                            intent.setClass(this, MainTabActivity.class);
                        } else {
                            intent.setClass(this, LoginActivity.class);
                        }
                    }
                }
                // The wake flag is set both in the static field and in preferences on every
                // saved-credentials path, including those that end at login.
                SiRuiApplication.isAppWakeFromBackground = true;
                PrefUtil.instance().setBooleanPref("isAppWakeFromBackground", true);
            }
        }
        startActivity(intent);
        // Finishing removes this screen, so pressing Back from the next screen does not return
        // here.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 7 leads on to the main tab, with the same wake
        // flags that skipActivity sets.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            SiRuiApplication.isAppWakeFromBackground = true;
            PrefUtil.instance().setBooleanPref("isAppWakeFromBackground", true);
            //登录成功,进主界面
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            finish();
        } else if (resultCode == GestureLoginActivity.RESULT_CANCLE) {
            finish();
        }
    }
}
