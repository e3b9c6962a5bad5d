/*
 * Asks for a password in an SRDialog, checks it with PasswordManager, and on a match dismisses,
 * stores the current time in preferences and calls OnLoadInterface.onSuccess. Finishing input in
 * the PwdEditText and tapping confirm both lead to former(), except that confirm calls
 * OnSureTextInterface.onTextSure when whetherExpire is true. A second path, setLimitation,
 * removeLimintation and callBack, counts failures against a password stored in preferences and
 * runs a one-second Timer. The Timer's ticks go through a Handler that counts down a lockout in
 * the title. Neither callback interface is null-checked, so both must be set before the user can
 * submit.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.PasswordManager;

import java.util.Timer;
import java.util.TimerTask;

public class SRPasswordDialog extends SRDialog {

    private PwdEditText etPassword;
    private View passwordView;

    /**
     * Called on every successful check without a null check, so setOnLoadInterface must run first.
     */
    private OnLoadInterface onLoadInterface;
    private int mInputLength;
    private OnInputFinishListener mOnInputFinishListener;
    private OnSureTextInterface onSureTextInterface;
    private boolean isLimitation=false;

    public SRPasswordDialog(Context context) {
        super(context);
    }

    public SRPasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and added to the dialog body through SRDialog's addView.
        passwordView = LayoutInflater.from(getContext()).inflate(R.layout.view_popup, null);
        addView(passwordView);
        etPassword = (PwdEditText) passwordView.findViewById(R.id.inputPopUp);
        // 纯数字密码使用数字输入类型
        if(PasswordManager.getInstance().isPassAllNumber()) {
            etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        setTipText("提示", "");
        // Set after setInputType so the number-only field still shows masked characters.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPassword.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String pwd) {
                // Reads the field itself, trimmed, rather than the pwd argument.
                password=etPassword.getText().toString().trim();
                former();
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password=etPassword.getText().toString().trim();
                // In expire mode the text is stored but not checked, and onSureTextInterface must
                // already be set.
                if(whetherExpire){
                    onSureTextInterface.onTextSure();
                }
                else{
                    former();
                }
            }
        });
    }

    // 校验输入的密码
    private void former(){
        // On failure the dialog stays open with an error title and a horizontal shake, and the
        // text is kept.
        if(PasswordManager.getInstance().checkUserInputPassword(password)){
            etPassword.clearFocus();
            dismiss();
            long now = System.currentTimeMillis();
            PrefUtil.instance().setLongPref("当前毫秒", now);
            // Cleared after dismiss so the next showing starts empty.
            etPassword.setText(null);
            onLoadInterface.onSuccess();
        }
        else{
            setTitleText(getContext().getResources().getString(R.string.login_password_error_tips));
            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shake_x);
            etPassword.startAnimation(shakeAnim);
        }
    }

    /**
     * Stores the failure time under the same key as a success, shows a toast and makes the field
     * unclickable.
     */
    private void dofalse(){
            long now=System.currentTimeMillis();
            PrefUtil.instance().setLongPref("当前毫秒",now);
            SRToast.makeText("输入失败3次了");
            etPassword.setClickable(false);
    }

    /**
     * Counts wrong entries on the removeLimintation path; reset only when setLimitation sees a
     * match.
     */
    int times=0;
    String password="";
    /**
     * Lockout length in seconds; 60 unless a nonzero "timecount" is stored, so a stored 0 means
     * the default.
     */
    int timecount=60;
    private void setLimitation(){
            if(PrefUtil.instance().getIntPref("timecount")!=0){
                timecount = PrefUtil.instance().getIntPref("timecount");
            }

            isLimitation=true;
            // Compares with the "Password" preference, not PasswordManager, and an empty entry
            // never matches.
            if(!"".equals(password)&&password.equals(PrefUtil.instance().getPref("Password"))){
                removeLimintation();
                times=0;
            }
            else{
                    callBack(timecount);
            }
    }

    private void removeLimintation(){
        isLimitation=false;
        if(!"".equals(password)&&password.equals(PrefUtil.instance().getPref("Password"))){
            etPassword.clearFocus();
            dismiss();
            etPassword.setText(null);
            onLoadInterface.onSuccess();
        }
        else{
            times++;
            // The fourth wrong entry in a row starts the lockout, since times must exceed 3.
            if(times>3){
                setLimitation();
            }
            else{
            setTitleText(getContext().getResources().getString(R.string.login_password_error_tips));
            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shake_x);
            etPassword.startAnimation(shakeAnim);
           }
        }
    }


    public void setmOnSureTextInterface(OnSureTextInterface OnSureTextInterface){
        this.onSureTextInterface=OnSureTextInterface;
    };

    public void setOnLoadInterface(OnLoadInterface onLoadInterface) {
        this.onLoadInterface = onLoadInterface;
    }

    public interface OnLoadInterface {
        void onSuccess();
    }

    public interface OnSureTextInterface{
        void onTextSure();
    }


    public boolean whetherExpire=false;// 默认输入密码登录或请求数据的，确定被点击 false.


    Timer timer = null;
    int count = 0;
    /**
     * Built without a Looper, so it runs on the thread that created the dialog, and the title and
     * clickable changes from the Timer thread happen there.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 6:
                    // Each tick lowers count and saves it as "timecount" so a later setLimitation
                    // resumes from it. Starting at 60, three ticks show 57. The tick that reaches
                    // 0 re-enables confirm, and the next tick cancels the timer.
                    if(count > 0){
                        count--;
                        PrefUtil.instance().setIntPref("timecount", count);
                        setTitleText("输入限制，请等" + count + "秒");
                        sureTextView.setClickable(false);
                        if(count<1){
                            sureTextView.setClickable(true);
                        }
                    } else {
                        // 取消定时器
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        sureTextView.setClickable(true);
                    }
                    break;
            }
        }
    };

    /**
     * count is always reset, but a timer is created only when none runs, so a second call restarts
     * the countdown on the existing timer.
     */
    private void callBack(int i) {
        count = i;
        if (timer == null) {
            // A daemon timer, so its thread does not keep the process alive.
            timer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 6;
                    mHandler.sendMessage(msg);
                }
            };
            // First tick at once, then one every 1000 ms.
            timer.schedule(task, 0, 1000);
        }

    }






}
