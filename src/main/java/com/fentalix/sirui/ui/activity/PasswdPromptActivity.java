/*
 * Asks the user to re-enter the stored password and reports success to the caller through the
 * activity result. onCreate binds the views, switches the input to a number keypad when the stored
 * password passes VerifyUtil.verifyNumber, and masks the typed text. next compares the trimmed
 * entry with the "Password" preference: on a match it returns RESULT_OK and finishes, otherwise it
 * shows an error with a shake animation. back goes through onBackPressed, so no OK result is set
 * on that path.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;

/**
 * 密码校验界面
 */
public class PasswdPromptActivity extends Activity {

    @Bind(R.id.common_tv_title)
    TextView commonTvTitle;
    @Bind(R.id.inputPopUp)
    EditText inputPopUp;
    @Bind(R.id.tv_note)
    TextView tvNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwd_prompt);
        ButterKnife.bind(this);
        commonTvTitle.setText("密码校验");
        if (VerifyUtil.verifyNumber(PrefUtil.instance().getPref("Password"))) {
            // Only a stored password that passes the number check gets the numeric keypad; any
            // other keeps the input type from the layout.
            inputPopUp.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        inputPopUp.setTransformationMethod(PasswordTransformationMethod.getInstance());//输入为密码格式

    }

    @OnClick(R.id.sure_textview)
    void next(View v) {
        String passwd = inputPopUp.getText().toString().trim();
        // Trimming runs before both checks, so an entry of only spaces becomes "" and is rejected
        // even when it matches nothing else; for example " 1234 " becomes "1234" and matches a
        // stored "1234".
        if (!"".equals(passwd) && passwd.equals(PrefUtil.instance().getPref("Password"))) {
            inputPopUp.clearFocus();
            inputPopUp.setText(null);
            setResult(RESULT_OK);
            finish();

        } else {

            // On a mismatch the typed text stays and the activity stays open, so the user can
            // correct it and confirm again.
            tvNote.setText(R.string.login_password_error_tips);
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
            tvNote.startAnimation(shakeAnim);
        }
    }


    @OnClick(R.id.buttonBack)
    void back(View v) {
        onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
