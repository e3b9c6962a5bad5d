/*
 * Lets the user replace the account's phone number after proving it with an SMS code and the login
 * password. Tapping the code button checks the typed number and calls sendCode. Its async reply
 * records the returned code with its arrival time in codeMap and the number in verifyPhone, then
 * either starts a 180-second countdown or shows an image code. Tapping modify checks the typed
 * code against codeMap's 30-minute window and the number against verifyPhone, then showPassword
 * leads to updatePhone. A background Timer posts message 1 to mHandler, which updates the code
 * button on the main thread, and onDestroy stops both.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.fentalix.sirui.ui.widget.SRPasswordDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.AuthCode;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.http.HTTPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared Customer entity used as the request body in updatePhone; its success callback reads
     * the phone back from this same entity.
     */
    private IViewContext<Customer, IEntityService<Customer>> cusContext = VF.get(Customer.class);
    /**
     * Shared AuthCode entity whose fields sendCode overwrites before each code request.
     */
    private IViewContext<AuthCode, IEntityService<AuthCode>> codeContext = VF.get(AuthCode.class);
    /**
     * Maps each code the server has returned to its arrival time. Entries are never removed, so
     * any code received in the last 30 minutes passes the modify check, not only the latest one.
     */
    private HashMap<String, Date> codeMap = new HashMap<String, Date>();
    PrefUtil prefUtil = PrefUtil.instance();
    /**
     * Local copy of the signed-in customer, loaded in onCreate; updatePhone copies the fields it
     * does not change from here and dereferences it, so it assumes the lookup found a record.
     */
    Customer customer = null;

    private Button buttonModify;
    private EditText et_phone, et_verify;
    private Button btn_verify;
    private ImageView imageCode;
    private ImageView iv_yes;//是否显示：√
    String phone = "";
    /**
     * Compared with the typed code only to show or hide the check mark; the modify check uses
     * codeMap instead.
     */
    String serverVerify = "";//服务端返回的验证码
    /**
     * Number the last code reply was for; set in the reply callback, compared with the phone field
     * in onClick and sent as the new phone in updatePhone.
     */
    String verifyPhone = "";
    String imageCodeUrl = "";

    /**
     * Seconds, so onClick multiplies by 1000 to compare with millisecond differences: 1800 * 1000
     * = 1,800,000 ms.
     */
    private static final int DeadTime = 30 * 60;//30分钟
    private Context mContext;
    /**
     * Kept so onDestroy can release the same dialog instance that showPassword also stores in
     * SiRuiApplication.passwordDialog.
     */
    private SRPasswordDialog mPasswordDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_change_phone);
        mContext = this;
        customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stop the timer so its task posts no more ticks, and drop any queued tick so
        // handleMessage never touches this activity's views after it is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeMessages(1);
        SiRuiApplication.releasePasswordDialog(mPasswordDialog);
        mPasswordDialog = null;
        super.onDestroy();
    }

    private void initView() {
        initTitle("修改手机号");
        buttonModify = (Button) findViewById(R.id.buttonModify);
        buttonModify.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.editPhone);//输入的手机号
        et_verify = (EditText) findViewById(R.id.editVerify);//输入的验证码
        btn_verify = (Button) findViewById(R.id.btn_verify);//获取验证码按钮
        btn_verify.setOnClickListener(this);//获取验证码
        imageCode = (ImageView) findViewById(R.id.imageCode);
        iv_yes = (ImageView) findViewById(R.id.iv_yes);
        //获取服务端回来的验证码进行比对
        et_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The mark shows only for non-empty trimmed input equal to serverVerify; the empty
                // check keeps it hidden while serverVerify is still empty at startup.
                String inputVerify = et_verify.getText().toString().trim();
                if (!"".equals(inputVerify) && inputVerify.equals(serverVerify)) {
                    iv_yes.setVisibility(View.VISIBLE);
                } else {
                    iv_yes.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                //获取短信验证码
                if (et_phone.getText().toString().trim().length() <= 0) {
                    showToast(R.string.phone_hint);
                } else if (!VerifyUtil.VerifyPhone(et_phone.getText().toString().trim())) {
                    showToast("请输入正确的手机号码");
                } else {
                    sendCode();
                }
                break;
            case R.id.buttonModify: {
                //修改手机号
                String inputVerify = et_verify.getText().toString().trim();
                Date now = new Date();
                // Rejects an empty code, a code the server never returned, or one at least
                // DeadTime old; e.g. a code received exactly 1,800,000 ms ago is already expired
                // because of >=. The containsKey test must come before codeMap.get, whose result
                // would be null for an unknown code.
                if (inputVerify.length() <= 0 || !codeMap.containsKey(inputVerify) || (now.getTime() - codeMap.get(inputVerify).getTime()) >= DeadTime * 1000) {
                    //验证码错误或已失效
                    showToast(R.string.verify_error_tips);
                } else if (!verifyPhone.equals(et_phone.getText().toString().trim())) {
                    // The number was edited after the code was sent, so the countdown is cleared
                    // and the button re-enabled, letting the user request a code for the new
                    // number.
                    SRToast.makeText(getApplicationContext(), "手机号码跟发送验证码的号码不同，请重新发送验证码");
                    count = 0;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    btn_verify.setEnabled(true);
                    btn_verify.setText(R.string.getVerify);
                } else {

                    // The phone update itself runs only from the password dialog's success
                    // callback.
                    showPassword();
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * 修改手机号发送验证码
     */
    private void sendCode() {
        Log.d("777777", "修改手机号发送验证码");
        if (!NetworkUtil.isNetworkAvailable()) {
            SRToast.makeText("网络连接异常，请检查网络");
        } else {
            HTTPUtil.showProgressDialog(getResources().getString(R.string.verify_progressing));
            Log.d("777777", "修改手机号发送验证码");
            // Trimmed phone, flag 1 and the type "updatePhone" are written into the shared entity
            // before the async request.
            codeContext.getEntity().setPhone(et_phone.getText().toString().trim());
            codeContext.getEntity().setFromRegist(1);
            codeContext.getEntity().setType("updatePhone");
            try {
                codeContext.getService().asynDetail(codeContext.getEntity(), new AlertHandler<AuthCode>() {
                    @Override
                    public void onBusinessSuccess(AuthCode entity) throws Exception {
                        // These steps run before isSucc is checked, so the returned code is stored
                        // and recorded in codeMap on either branch.
                        iv_yes.setVisibility(View.GONE);
                        et_verify.setText("");
                        verifyPhone = et_phone.getText().toString().trim();
                        serverVerify = entity.getAuthCode();
                        codeMap.put(entity.getAuthCode(), new Date());
                        if (entity.isSucc()) {
                            Log.d("777777", "修改手机号发送验证码isSucc");
                            HTTPUtil.dismissProgressDialog();
                            SRToast.makeText(getApplicationContext(), "短信已发送，请查看短信");

                            // Button stays disabled while the countdown ticks down from 180.
                            startCountDown(180);//180秒后才能重新发送
                        } else {
                            Log.d("777777", "修改手机号发送验证码else");
                            HTTPUtil.dismissProgressDialog();
                            // The reply asks for an image code instead: its URL is loaded into
                            // imageCode, cached in memory and on disk, decoded as RGB_565 and
                            // stretched to fit, with a placeholder drawable on failure.
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(null)        // 设置图片下载期间显示的图片
                                    .showImageForEmptyUri(null)  // 设置图片Uri为空或是错误的时候显示的图片
                                    .showImageOnFail(R.drawable.image_404_1)       // 设置图片加载或解码过程中发生错误显示的图片
                                    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                                    .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                                    .considerExifParams(true)                   // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                                    .bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
                                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                    .build();
                            imageCode.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(entity.getAuthCodeImageURL(), imageCode, options);
                            SRToast.makeText(getApplicationContext(), "请输入右侧验证码");
                            imageCodeUrl = entity.getAuthCodeImageURL();
                        }

                    }

                    @Override
                    public void onBusinessSuccessPage(PageResult<AuthCode> entity) throws Exception {

                    }
                });
            } catch (Exception e) {
                // Errors raised while starting the request are only logged; the user gets no
                // message.
                String s = e.getMessage();
                Log.d("777777", s + "错误信息");
            }
        }
    }

    private void updatePhone() {

        // Copies the unchanged profile fields from the cached customer and replaces only the phone
        // with verifyPhone; the account name and encoded password come from stored prefs.
        cusContext.getEntity().setName(customer.getName());
        cusContext.getEntity().setCustomerSex(customer.getCustomerSex());
        cusContext.getEntity().setCustomerBirthday(customer.getCustomerBirthday());
        cusContext.getEntity().setCustomerIDNumber(customer.getCustomerIDNumber());
        cusContext.getEntity().setCustomerPhone(verifyPhone);
        cusContext.getEntity().setCustomerEmail(customer.getCustomerEmail());
        cusContext.getEntity().setCustomerAddress(customer.getCustomerAddress());
        cusContext.getEntity().setWithEncrypt(1);//是否加密
        cusContext.getEntity().setCustomerUserName(PrefUtil.instance().getPref("Account"));
        try {
            cusContext.getEntity().setCustomerPassword(AndroidCoder.encode(PrefUtil.instance().getPref("Password")));
        } catch (Exception e2) {
            // If encoding fails, the request still goes out with whatever password the shared
            // entity already held.
            e2.printStackTrace();
        }
        HTTPUtil.showProgressDialog("正在提交，请稍候...");
        cusContext.getService().asynUpdate(cusContext.getEntity(), new AlertHandler<Customer>() {
            @Override
            public void onBusinessSuccess(Customer entity) throws Exception {
                // Mirrors the new phone into the cached customer and the local table so local data
                // matches what was sent.
                customer.setCustomerPhone(cusContext.getEntity().getCustomerPhone());
                CustomerDB.updateCustomerTable(customer);

                HTTPUtil.dismissProgressDialog();
                showToast("修改成功");
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Customer> entity) throws Exception {

            }
        });
    }
    /**
     * Always resets count, but creates a timer only when none is running, so a repeat call
     * restarts the countdown without adding a second task.
     */
    private void startCountDown(int length) {
        count = length;
        if (timer == null) {
            // A daemon timer whose task fires at once and then every 1000 ms; while the network is
            // unavailable no tick is posted, so the countdown pauses.
            timer = new Timer(true);
            TimerTask task = new TimerTask() {
                public void run() {
                    try {
                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            timer.schedule(task, 0, 1 * 1000);
        }
    }

    /**
     * Seconds remaining in the countdown; set by startCountDown and onClick, decremented only in
     * mHandler on the main thread.
     */
    int count;
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick decrements first, so a countdown started at 180 first shows
                    // (179S).
                    if (count > 0) {
                        count--;
                        btn_verify.setEnabled(false);
                        btn_verify.setText(getResources().getString(
                                R.string.regetVerify)
                                + String.format("(%dS)", count));
                        // While more than 20 seconds remain and no code has been stored, each tick
                        // puts the button back to enabled with its normal label.
                        if (count > 20) {
                            //未收到验证码时恢复按钮的使用
                            if ("".equals(serverVerify)) {
                                btn_verify.setEnabled(true);
                                btn_verify.setText(R.string.getVerify);
                            }

                        }
                    } else {
                        // At zero the timer is cancelled and cleared so the next startCountDown
                        // can create a new one, and the button is restored.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        btn_verify.setEnabled(true);
                        btn_verify.setText(R.string.getVerify);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    Timer timer = null;

    /**
     * 显示密码输入Dialog
     */
    private void showPassword() {
        // A new dialog is created on each call and stored both here and in the app-wide static;
        // its success callback is the only path to updatePhone. The title is set after show(), and
        // the soft keyboard is forced visible.
        SiRuiApplication.passwordDialog = mPasswordDialog = new SRPasswordDialog(mContext,
                R.style.common_dialog);
        SiRuiApplication.passwordDialog.setOnLoadInterface(new SRPasswordDialog.OnLoadInterface() {
            @Override
            public void onSuccess() {
                updatePhone();
            }
        });
        SiRuiApplication.passwordDialog.show();
        SiRuiApplication.passwordDialog.setTitleText(mContext.getResources().getString(R.string.login_password_tips));
        SiRuiApplication.passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
