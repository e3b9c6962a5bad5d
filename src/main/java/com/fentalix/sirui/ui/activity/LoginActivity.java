/*
 * Drives the sign-in screen: on entry it stops polling, clears cookies and notifications, then
 * reads account, password and an optional SMS code, encodes them into the LoginCustomer entity and
 * submits an asynchronous login. A failed login with result code 10 reveals the code row and
 * remembers the account, so sendCode can request a code; its 180-second countdown is ticked by a
 * Timer posting to mAuthHandler. A successful login stores credentials and preferences and posts a
 * LoginEvent. It then either shows an update dialog through forceUpdata when the server reports a
 * newer version, or clears old update files on a worker thread, before goNext. mHandler runs the
 * clear and logout requests carried by the launching intent.
 */
package com.fentalix.sirui.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.CommonModel;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.downloader.DownloadNotificationService;
import com.fentalix.sirui.ui.downloader.DownloadService;
import com.fentalix.sirui.ui.downloader.DownloaderManager;
import com.fentalix.sirui.ui.downloader.FileService;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.framework.SingleBaseActivity;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PollingUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.SRAccInfo;
import com.fentalix.sirui.ui.util.SRAccountFile;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.AuthCode;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.OrderStartAlert;
import com.brivino.sirui.model.entity.portal.OrderStartRemind;
import com.brivino.sirui.model.entity.portal.ValidLogin;
import com.brivino.sirui.model.entity.portal.VehicleTotalInfo;
import com.brivino.sirui.util.OKHttpUtil;
import com.brivino.sirui.util.PasswordManager;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.http.HttpAsyncTask;
import com.renvoza.model.event.LoginEvent;
import com.renvoza.model.event.LogoutEvent;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class LoginActivity extends SingleBaseActivity<LoginCustomer> implements OnClickListener {
    private static final String TAG = "LoginActivity";

    private TextView buttonRegist, telnumber, bt_visitor;
    private TextView buttonForget; // 忘记密码
    /**
     * authCode is read only while rl_verify_code is visible, both in validation and when filling
     * the entity.
     */
    private EditText textAccount, textPassword, authCode;
    private CheckBox checkBox;
    private Button buttonLogin, btn_verify;
    private ImageView imageLog;
    private Context mContext;

    /**
     * codeContext supplies the entity and service for the SENDLOGINAUTHCODE request made in
     * sendCode.
     */
    private IViewContext<AuthCode, IEntityService<AuthCode>> codeContext = VF.get(AuthCode.class);
    private IViewContext<ValidLogin, IEntityService<ValidLogin>> validContext = VF.get(ValidLogin.class);
    private View rl_verify_code;
    /**
     * username and password are captured from the trimmed fields in doLogin and read later by the
     * success callback and loadForceChangeActivity; authUsername is the account whose login asked
     * for a code, and sendCode sends it rather than the current field text.
     */
    private String username = "";
    private String password = "";
    private String authUsername = "";

    /**
     * Seconds left in the verification countdown, set by startCountDown and lowered by one per
     * tick in mAuthHandler on the main thread.
     */
    private int count;
    /**
     * Assigned in forceUpdata; both update-dialog listeners in doLogin dismiss its dialog, so
     * forceUpdata must have run before either button can be pressed.
     */
    DownloaderManager downloadManager;

    public LoginActivity() {
        super(LoginCustomer.class);
    }

    /**
     * One Intent reused for every navigation from this screen, so an extra put on it, such as IMEI
     * in loadForceChangeActivity, is still present on later starts.
     */
    Intent intent = new Intent();

    PrefUtil prefUtil = PrefUtil.instance();

    /**
     * Uptimes of the last three logo taps, oldest at index 0.
     */
    long[] mHits = new long[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Polling is stopped and cookies cleared before the layout is set, so nothing from an
        // earlier session is still running or sent when a new login starts.
        PollingUtil.stopPolling();
        OKHttpUtil.clearCookie();
        setContentView(R.layout.activity_login);
        mContext = this;

        // Only the presence of each extra is checked; the messages are queued and handled after
        // onCreate returns, "clear" calling backToLoginActivity again and "logout" sending a
        // server logout from a worker thread.
        if (getIntent().hasExtra("clear")) {
            mHandler.sendEmptyMessage(1);
        }
        if (getIntent().hasExtra("logout")) {
            mHandler.sendEmptyMessage(0);
        }
        initView();

        ActivityManager.getActivityManager().backToLoginActivity();

        // Either parcelable extra forwards the launching intent itself to
        // OrderStartDialogActivity.
        if ((getIntent().getParcelableExtra("orderStartAlert") != null) || (getIntent().getParcelableExtra("orderStartRemind") != null)) {
            handleOrderStartOrOrderRemindInfo(getIntent());
        }

        SiRuiApplication.setLogOut(false); //当成功退出到此页面后改标志的状态

    }

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.cb_auto_login);
        // The box starts from the stored auto_login flag, and every toggle writes the new state
        // straight back.
        checkBox.setChecked(PrefUtil.instance().getLoginBoolean("auto_login"));
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefUtil.instance().setLoginBoolean("auto_login", isChecked);
            }
        });
        imageLog = (ImageView) findViewById(R.id.imageLogo);
        imageLog.setOnClickListener(this);
        textAccount = (EditText) findViewById(R.id.textAccount);

        textPassword = (EditText) findViewById(R.id.textPassword);

        // 认证码 和 右边的图 获取验证码
        authCode = (EditText) findViewById(R.id.authCode);
        rl_verify_code = findViewById(R.id.rl_verify_code);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(this);
        bt_visitor = (TextView) findViewById(R.id.bt_visitor);
        bt_visitor.setOnClickListener(this);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(this);
        buttonRegist = (TextView) findViewById(R.id.tv_reg);
        buttonRegist.setOnClickListener(this);
        telnumber = (TextView) findViewById(R.id.tv_telnumber);
        telnumber.setPaintFlags(telnumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        telnumber.setOnClickListener(this);

        // 填入最近一次登录的账号
        List<SRAccInfo> infos = SRAccountFile.getDecryptAccInfoList();
        if (infos != null && infos.size() > 0) {
            SRAccInfo info = infos.get(0);
            textAccount.setText(info.getAccount());
        }
        textAccount.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        buttonForget = (TextView) findViewById(R.id.tv_forget);
        buttonForget.setOnClickListener(this);
    }


    /**
     * onResume 相当于ios中的 ViewWillAppear
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 停止轮询
        EventBusUtil.post(new LogoutEvent());
        PollingUtil.stopPolling();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        CommonModel.isSignalBt = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Polling is stopped in onCreate, onStart and onResume alike, so it is off whichever of
        // these runs.
        PollingUtil.stopPolling();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and queued ticks dropped so no tick reaches btn_verify after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mAuthHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageLogo: // 500毫秒内连续点击三次imageLogo进入配置界面
                // Shifts the window left and stores the newest tap. Taps at 1000, 1200 and 1400 ms
                // leave mHits at [1000, 1200, 1400]; 1000 is at least 1400 - 500 = 900, so the
                // config screen opens. Taps at 1000, 1300 and 1600 fail, since 1000 is below 1100.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    clearCachedData();
                    intent.setClass(mContext, ConfigActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.buttonLogin: {
                doLogin();
                break;
            }
            case R.id.tv_reg:
                clearCachedData();
                // 跳转扫描二维码界面
                intent.setClass(mContext, CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget:
                //跳转忘记密码界面
                clearCachedData();
                intent.setClass(mContext, ForgetActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_telnumber:
                // Confirming dismisses the dialog and starts ACTION_CALL, which places the call
                // directly and needs the CALL_PHONE permission.
                final SRDialog dialog = new SRDialog(mContext, R.style.common_dialog);
                dialog.show();
                dialog.setTipText(getResources().getString(R.string.confirm_title),
                        String.format(getResources().getString(R.string.call_prompting), "010-12345678"));
                dialog.setSureListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent call4s = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-12345678"));
                        startActivity(call4s);
                    }
                });
                break;

            case R.id.btn_verify:
                //获取验证码
                sendCode();
                break;

            case R.id.bt_visitor:
                // Fills the demo account into the fields and then takes the same doLogin path as a
                // typed login.
                textAccount.setText("demo");
                textPassword.setText("123456");
                doLogin();
                break;
        }
    }

    private void doLogin() {
        // Cached data is cleared before the network check. Without a network CommonUtil.setNetWork
        // is called and no request is sent.
        clearCachedData();

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            CommonUtil.setNetWork(mContext);
            return;
        } else {
            username = textAccount.getText().toString().trim();
            password = textPassword.getText().toString().trim();
            String code = authCode.getText().toString().trim();

            // Checks run in order: account, then password, then the code only while its row is
            // shown. The first failure shows a toast and clears that field. Because input is
            // trimmed, whitespace-only input counts as empty.
            if (username.length() <= 0) {

                SRToast.makeText(mContext, R.string.account_empty_tips);
                textAccount.setText("");
            } else if (password.length() <= 0) {

                SRToast.makeText(mContext, R.string.password_empty_tips);
                textPassword.setText("");
            } else if (rl_verify_code.isShown() && TextUtils.isEmpty(code)) {

                SRToast.makeText(mContext, R.string.verify_empty_tips);
                authCode.setText("");
            } else {
                // user name to be replaced by encoded(username):"
                custContext.getEntity().setUserName("_");
                //password to be replaced by encoded(password)
                custContext.getEntity().setPassWord("_");

                // An exception while encoding is only printed, and the request is still sent.
                try {
                    // 账号和密码编码后传递
                    custContext.getEntity().setInput1(AndroidCoder.encode(textAccount.getText().toString().trim()));
                    custContext.getEntity().setInput2(AndroidCoder.encode(textPassword.getText().toString().trim()));
                    // No code in this class hides the code row again once it is shown, so every
                    // later attempt includes the code field.
                    if (rl_verify_code.isShown()) {
                        custContext.getEntity().setAuthcode(code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                custContext.getEntity().setIsBackground(false);

                // The progress dialog is dismissed as the first step of onBusinessSuccess, before
                // the result is checked.
                HTTPUtil.showProgressDialog(getResources().getString(R.string.login_progressing));

                custContext.getService().asyLogin(
                        custContext.getEntity(), new AlertHandler<LoginCustomer>() {
                            public void onBusinessSuccess(final LoginCustomer entity) throws Exception {
                                HTTPUtil.dismissProgressDialog();
                                //登陆不成功
                                if (!entity.getInvokeResult().getResult().isSucc()) {
                                    SRToast.makeText(mContext, entity.getInvokeResult().getResult().getResultMessage());

                                    //需要验证码时显示验证码输入框
                                    if (entity.getInvokeResult().getResult().getResultCode() == 10) {
                                        rl_verify_code.setVisibility(View.VISIBLE);
                                        authUsername = textAccount.getText().toString().trim();
                                        HttpAsyncTask.keepCookie = true;
                                    }

                                } else { // 登陆成功
                                    // The stored password is the value captured before the
                                    // request, while the Account and Password prefs below re-read
                                    // the text fields when the callback runs.
                                    PasswordManager.getInstance().setCurrentPassword(password);
                                    prefUtil.setIntPref("controlSeries", entity.getControlSeries());


                                    // Both foreground and background timestamps are reset to 0 for
                                    // the new session.
                                    PrefUtil.instance().setLongPref("dateWhenEnterForeground", 0L);
                                    PrefUtil.instance().setLongPref("dateWhenEnterBackground", 0L);
                                    //文件保存输入的账号密码,方便下次输入
                                    prefUtil.setPref("Account", textAccount.getText().toString().trim());
                                    prefUtil.setPref("Password", textPassword.getText().toString().trim());
                                    //关闭保存cookie的位
                                    HttpAsyncTask.keepCookie = false;
                                    // insert new account
                                    SRAccInfo info = new SRAccInfo(username, "");
                                    SRAccountFile.insert(info);

                                    //发布登录事件
                                    EventBusUtil.post(new LoginEvent());


                                    //服务器版本比当前版本新时提示更新
                                    try {
                                        String currentVersion = entity.getUpdateVersion();
                                        // A null server version skips the update branch. A
                                        // compareVersion result below zero, installed version
                                        // against the server's, shows the update dialog; any other
                                        // result takes the cleanup branch.
                                        if (currentVersion != null && CommonUtil.compareVersion(CommonUtil.getSoftWareVersion(mContext), currentVersion) < 0) {

                                            // When the server version differs from the last stored
                                            // "version", earlier download state is wiped:
                                            // FileService records, the file at updatePath, and the
                                            // whole download directory, chosen by SD card
                                            // presence. updatePath is then reset to "".
                                            if (!prefUtil.getPref("version").equals(entity.getUpdateVersion())) {
                                                FileService fileService = new FileService(mContext);
                                                fileService.deleteAll();

                                                if (!"".equals(prefUtil.getPref("updatePath"))) {
                                                    if (new File(prefUtil.getPref("updatePath")).exists()) {
                                                        new File(prefUtil.getPref("updatePath")).delete();
                                                    }
                                                }

                                                String path = "";
                                                if (CommonUtil.hasSdcard()) {
                                                    path = DownloadService.DOWNLOAD_SDCARD_DIR;
                                                } else {
                                                    path = DownloadService.DOWNLOAD_MEMORY_DIR;
                                                }
                                                File targetDir = new File(path);
                                                CommonUtil.delete(targetDir);

                                                prefUtil.setPref("updatePath", "");

                                            }


                                            // Even for an unchanged version, an updatePath whose
                                            // file has gone is reset to "", so forceUpdata does
                                            // not treat the package as already downloaded.
                                            if (!(new File(prefUtil.getPref("updatePath")).exists())) {
                                                prefUtil.setPref("updatePath", "");
                                            }

                                            // Storing the version before the dialog lets the next
                                            // login with the same server version keep a finished
                                            // download instead of wiping it.
                                            prefUtil.setPref("version", entity.getUpdateVersion());

                                            // Confirm starts DownloadNotificationService with the
                                            // URL and version. Cancel records dismiss_version and
                                            // starts DownloadService only on an available Wi-Fi
                                            // network with no saved updatePath. Both then dismiss
                                            // the dialog and call goNext.
                                            forceUpdata(entity.getUpdateURL(), entity.getUpdateVersion(), entity.isNeedUpdate(), new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DownloadNotificationService.actionStart(mContext, entity.getUpdateURL(), entity.getUpdateVersion());
                                                    downloadManager.dialog.dismiss();
                                                    goNext(entity); //进入下一个页面
                                                }
                                            },new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    prefUtil.setPref("dismiss_version", entity.getUpdateVersion());
                                                    //暂不更新时在WiFi下后台下载
                                                    if (NetworkUtil.isNetworkAvailable(mContext)
                                                            && NetworkUtil.isWifi(mContext)) {
                                                        if("".equals(prefUtil.getPref("updatePath"))){
                                                            DownloadService.actionStart(mContext, entity.getUpdateURL(), entity.getUpdateVersion());
                                                        }
                                                    }
                                                    downloadManager.dialog.dismiss();
                                                    goNext(entity);  //跳转到另一个页面


                                                }
                                            });

                                        } else {
                                            //清除上一次版本升级留下的文件
                                            new Thread() {
                                                // The cleanup runs on a new thread, so goNext below
                                                // is called at once without waiting for files to be
                                                // deleted; this branch also stores the server
                                                // version.
                                                public void run() {
                                                    prefUtil.setPref("version", entity.getUpdateVersion());

                                                    FileService fileService = new FileService(mContext);
                                                    fileService.deleteAll();

                                                    if (!"".equals(prefUtil.getPref("updatePath"))) {
                                                        if (new File(prefUtil.getPref("updatePath")).exists()) {
                                                            new File(prefUtil.getPref("updatePath")).delete();
                                                        }
                                                    }

                                                    String path = "";
                                                    if (CommonUtil.hasSdcard()) {
                                                        path = DownloadService.DOWNLOAD_SDCARD_DIR;
                                                    } else {
                                                        path = DownloadService.DOWNLOAD_MEMORY_DIR;
                                                    }
                                                    File targetDir = new File(path);
                                                    CommonUtil.delete(targetDir);

                                                    prefUtil.setPref("updatePath", "");
                                                }
                                            }.start();

                                            goNext(entity);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }

                            // Paged results are not used by the login call, so this callback is
                            // empty.
                            public void onBusinessSuccessPage(PageResult<LoginCustomer> entity) throws Exception {
                            }

                        }
                );
            }
        }

    }





    /**
     * 强制更新操作
     * @param downloadURL
     * @param updateVersion
     * @param isNeedUpdate
     * @param onconfirmClickListener 确认更新
     * @param oncancelClickListener 暂不更新
     */
    @Override
    public void forceUpdata(final String downloadURL, final String updateVersion, final boolean isNeedUpdate, final OnClickListener onconfirmClickListener,final OnClickListener oncancelClickListener) {



        // A saved updatePath whose file exists builds the DownloaderManager with that path and
        // only the cancel listener. Otherwise it gets both the confirm and cancel listeners.
        if (!"".equals(prefUtil.getPref("updatePath")) && new File(prefUtil.getPref("updatePath")).exists()) {


            downloadManager = new DownloaderManager(this, downloadURL, updateVersion, isNeedUpdate,
                    prefUtil.getPref("updatePath"), oncancelClickListener);

        } else {
            downloadManager = new DownloaderManager(this, downloadURL, updateVersion, isNeedUpdate,
                    onconfirmClickListener, oncancelClickListener);
        }
    }


    private  void load4SOnLineActivity(){
        // 跳转到4S点在线交流界面
        intent.setClass(mContext, OnlineMainActivity.class);
        // Uses the shared intent, so it also carries any extras already put on it.
        startActivity(intent);
    }

    private  boolean hasTerminalModel(final LoginCustomer entity){
        // Returns true at the first vehicle whose basic info reports a terminal model. A null or
        // empty list, or no match, gives false.
        if(entity.getTotalInfos() !=null && entity.getTotalInfos().size() > 0){
            for (VehicleTotalInfo totalInfo:entity.getTotalInfos()){

                if(totalInfo.getVehicleBasicInfo().hasTerminalModel()){
                    return true;
                }
            }
        }
        return false;
    }

    private  void loadForceChangeActivity(){
        intent.setClass(mContext, ForceChangeActivity.class);
        // The username captured in doLogin is passed under the IMEI key on the shared intent.
        intent.putExtra("IMEI", username);
        startActivity(intent);
    }
    /*
     * 当启动该页面的参数含有预约启动告警或提醒信息时,
     * 跳转到对应的对话框页面
     */
    private void handleOrderStartOrOrderRemindInfo(Intent intent) {
        // alertHandle
        if (intent.getParcelableExtra("orderStartAlert") != null) {
            // The launching intent itself is retargeted. When both extras are present, both
            // startActivity calls use that one intent, which then carries both extras.
            OrderStartAlert orderStartAlert = intent.getParcelableExtra("orderStartAlert");
            intent.setClass(this, OrderStartDialogActivity.class);
            intent.putExtra("orderStartAlert", orderStartAlert);
            startActivity(intent);
        }

        // remindHandle
        if (intent.getParcelableExtra("orderStartRemind") != null) {
            OrderStartRemind orderStartRemind = intent.getParcelableExtra("orderStartRemind");
            intent.setClass(this, OrderStartDialogActivity.class);
            intent.putExtra("orderStartRemind", orderStartRemind);
            startActivity(intent);
        }

    }

    /**
     * 开始倒计时
     *
     * @param time 总时长
     */
    private void startCountDown(int time) {

        // Each call resets count, but a timer is created only when none exists, so a second call
        // during a countdown restarts the count without adding a second timer.
        this.count = time;
        if (timer == null) {
            // A daemon Timer ticks at once (delay 0) and then every 1000 ms. A tick is posted only
            // while a network is available, so the countdown pauses offline; any exception in a
            // tick is swallowed.
            timer = new Timer(true);
            TimerTask timTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            Message msg = new Message();
                            msg.what = 1;
                            // The tick goes through mAuthHandler so that btn_verify is changed on
                            // the thread the handler was created on, not on the timer thread.
                            mAuthHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            timer.schedule(timTask, 0, 1000);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Nothing happens while a progress dialog is showing, which keeps repeated taps from
        // sending overlapping code requests.
        if (!HTTPUtil.isProgressDialogShowing()) {
            HTTPUtil.showProgressDialog("正在获取验证码，请稍候...");
            try {
                // Sends the encoded account recorded when the server asked for a code, with type
                // "singleLogin".
                codeContext.getEntity().setUserName(AndroidCoder.encode(authUsername));
                codeContext.getEntity().setType("singleLogin");
            } catch (Exception e) {
                e.printStackTrace();
            }
            codeContext.getService().asynFunction("SENDLOGINAUTHCODE", codeContext.getEntity(), new AlertHandler<AuthCode>() {
                public void onBusinessSuccess(AuthCode entity) throws Exception {
                    // On success the returned code is kept in serverVerify and a 180-tick
                    // countdown starts. On failure only the server message is shown.
                    if (entity.isSucc()) {
                        serverVerify = entity.getAuthCode();
                        SRToast.makeText(getApplicationContext(), "短信已发送，请查看短信");
                        //倒计时3分钟
                        startCountDown(180);
                    } else {
                        SRToast.makeText(getApplicationContext(), entity.getResultMessage());
                    }
                }

                public void onBusinessSuccessPage(PageResult<AuthCode> entity) throws Exception {
                }
            });
        }

    }

    private Handler mAuthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // While count is positive, each tick lowers it and disables the button, unless
                    // more than 20 remain and serverVerify is still empty. In that case the button
                    // is enabled again with its default text. Example: after startCountDown(180),
                    // ticks take count from 180 to 0. The next tick cancels the timer and restores
                    // the button.
                    if (count > 0) {
                        count--;
                        btn_verify.setEnabled(false);
                        if (count > 20 && "".equals(serverVerify)) {
                            btn_verify.setEnabled(true);
                            btn_verify.setText(R.string.getVerify);
                        }
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        btn_verify.setEnabled(true);
                        btn_verify.setText(R.string.getVerify);
                    }
                    break;
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The logout runs on a new thread that first prepares a Looper, so asyLogout has a
                // message queue on that thread; the thread then stays inside Looper.loop.
                case 0:
                    new Thread() {
                        public void run() {
                            //在子线程中准备Looper
                            Looper.prepare();
                            custContext.getService().asyLogout(null);
                            Looper.loop();//让当前线程进入消息循环
                        }
                    }.start();
                    break;

                case 1:
                    // Same call as in onCreate, made later through the queued message when the
                    // "clear" extra is present.
                    ActivityManager.getActivityManager().backToLoginActivity();
                    break;
            }
        }
    };

    /**
     * Non-null only while a countdown runs; set in startCountDown and cleared by mAuthHandler at
     * zero or in onDestroy.
     */
    Timer timer = null;

    /**
     * Empty until a code request succeeds. While it is empty, mAuthHandler enables the button
     * again whenever more than 20 seconds remain.
     */
    private String serverVerify = "";
}
