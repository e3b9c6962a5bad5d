/*
 * Renewal payment screen for one vehicle. onCreate parses the "data" extra into a XuFeiEntity and
 * shows the plate number, the end date moved forward one year, and the annual fee, which becomes
 * "--" when customerType is 2. The Alipay and WeChat buttons pass the vehicle id to PayUtil; on
 * success, both the Alipay callback and onResp open LoadingActivity in a new task and close this
 * screen. Code payment opens PayCenterActivity and hands it this activity through a static setter,
 * and the help link offers a call dialog. When isExperience is true, both online payment buttons
 * only show a toast.
 */
package com.fentalix.sirui.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.PayUtil;
import com.fentalix.sirui.ui.util.pay.AliPayResult;
import com.fentalix.sirui.ui.util.pay.IAliPayCallBack;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.model.entity.portal.XuFeiEntity;
import com.brivino.sirui.util.json.JSONUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "PayActivity";
    /**
     * Set once in onCreate from the "data" extra; the payment and code-pay handlers read the
     * vehicle id from it.
     */
    XuFeiEntity data = null;
    @Bind(R.id.tv_amount)
    TextView tvAmount;
    @Bind(R.id.tv_car_no)
    TextView tvCarNo;
    @Bind(R.id.tv_expire_date)
    TextView tvExpireDate;
    @Bind(R.id.ll_tv)
    LinearLayout llTv;
    @Bind(R.id.iv_continue_pay)
    ImageView ivUserContinuePay;

    /**
     * True when the "customerType" preference equals 2; it blanks the amount and turns the Alipay
     * and WeChat handlers into a toast.
     */
    boolean isExperience;
    View aliBtn;
    View weiBtn;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        initTitle("支付中心");
        isExperience = 2 == prefUtil.getIntPref("customerType");
        data = JSONUtil.fromJson(getIntent().getStringExtra("data"), XuFeiEntity.class);
        Log.d("续费参数data", "" + data);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margin is given in dp and converted, so the bottom gap has the same physical size on
        // every screen density.
        params.setMargins(0, 0, 0, dip2px(this, 40));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llTv.setLayoutParams(params);
        // Any exception while filling the labels, such as an end date without "-", is caught and
        // ignored, so the screen still opens with whatever labels were already set.
        try {
            tvCarNo.setText(data.getPlateNumber());
            tvExpireDate.setText(addOneYear(data.getEndYearMon()));

            if (isExperience) {
                tvAmount.setText("--");
            } else {
                // The fee is truncated to an int for display; for example 299.9 shows as "299".
                tvAmount.setText(String.valueOf((int) data.getAnnualFee()));
            }

        } catch (Exception e) {
        }
        aliBtn = findViewById(R.id.btn_alipay);
        weiBtn = findViewById(R.id.btn_weixin);
    }

    /**
     * Splits on "-", adds one to the first part and rejoins it with the second; "41-09" gives
     * "42-09". Any parts after the second are dropped, a missing "-" throws an index exception,
     * and a non-numeric first part throws NumberFormatException.
     */
    private String addOneYear(String date) {
        String[] data;
        data = date.split("-");
        data[0] = String.valueOf(Integer.parseInt(data[0]) + 1);
        return data[0] + "-" + data[1];
    }

    @OnClick(R.id.btn_alipay)
    void Alipay(View v) {

        if (isExperience) {
            SRToast.makeText(this, "展车不能进行续费!");
            return;
        } else {
            // The button stays disabled until the Alipay callback runs; PayUtil also receives the
            // button.
            aliBtn.setEnabled(false);
            try {
                PayUtil.payAli(PayActivity.this, new IAliPayCallBack() {
                    @Override
                    public void hanle(AliPayResult result) {
                        aliBtn.setEnabled(true);
                        if (TextUtils.equals(result.getResultStatus(), "9000")) {
                            Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                            // On success the loading screen starts in a new task kept out of
                            // recents, and this screen finishes; the return stops the later status
                            // checks from running.
                            Intent intent = new Intent();
                            intent.setClass(PayActivity.this.getBaseContext(), LoadingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            PayActivity.this.startActivity(intent);
                            PayActivity.this.finish();
                            return;
                        }
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(result.getResultStatus(), "8000")) {
                            // For "8000" the screen closes without opening the loading screen.
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            PayActivity.this.finish();
                        } else {
                            // For "4000" the install prompt is shown; any other status shows the
                            // result memo. In both cases the screen stays open with the button
                            // already re-enabled.
                            if (TextUtils.equals(result.getResultStatus(), "4000")) {
                                SRToast.makeText("您尚未安装支付宝，请先下载支付宝");
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(PayActivity.this, result.getMemo(), Toast.LENGTH_SHORT).show();
                            }

                            String resultStatus = result.getResultStatus();
                            Log.d("ailibaba", resultStatus);
                        }
                    }

                }, data.getVehicleID(), aliBtn);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    @OnClick(R.id.btn_weixin)
    void Weixin(View v) {
        if (isExperience) {
            SRToast.makeText(this, "展车不能进行续费!");
            return;
        } else {
            // The installed-and-supported check runs first, so a phone without a usable WeChat
            // client gets a prompt instead of a call to PayUtil.payWX.
            boolean isWinXin = isWXAppInstalledAndSupported();
            weiBtn.setEnabled(true);
            if (isWinXin) {
                try {
                    PayUtil.payWX(this, data.getVehicleID(), weiBtn);
                } catch (Exception e) {
                    Log.d("weixin", "" + e.getMessage());
                }
            } else {
                SRToast.makeText("您尚未安装微信，请先下载微信");

            }
        }

    }

    @OnClick(R.id.btn_code)
    void codePay(View view) {
        Intent intent = new Intent(this, PayCenterActivity.class);
        // Appending "" turns the vehicle id into text, because PayCenterActivity reads it with
        // getStringExtra.
        intent.putExtra("VehicleID", data.getVehicleID() + "");
        startActivity(intent);
        // PayCenterActivity keeps this activity in a static field and passes it on to payByCode,
        // which gives the code-payment request access to this screen.
        PayCenterActivity.setActivity(this);
    }

    @OnClick(R.id.help_tv)
    void HelpTv(View v) {
        showPayErrorDialog();
    }

    /**
     * 电话提示框
     */
    private void showPayErrorDialog() {
        // The dialog is shown before its text and listener are set. Its confirm button dismisses
        // it and starts ACTION_CALL to the telnumber resource, which Android allows only with the
        // call-phone permission.
        final SRDialog dialog = new SRDialog(this, R.style.common_dialog);
        dialog.show();
        dialog.setTipText(getResources().getString(R.string.confirm_title),
                String.format(getResources().getString(R.string.call_prompting), getResources().getString(R.string.telnumber)));
        dialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + getResources().getString(R.string.telnumber)));
                startActivity(phoneIntent);
            }
        });
    }


    @OnClick(R.id.iv_continue_pay)
    void showUserContinuePay(View v) {
        Intent intent = new Intent(this, UserContinuePayActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // A zero errCode opens the loading screen and finishes. Any other code re-enables the
        // WeChat button and shows errStr, except user cancel, which shows nothing.
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        findViewById(R.id.btn_weixin).setEnabled(true);
        if (resp.errCode == 0) {
            Intent intent = new Intent();
            intent.setClass(this.getBaseContext(), LoadingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        if (resp.errCode == 0) {
            this.finish();
        } else if (BaseResp.ErrCode.ERR_USER_CANCEL != resp.errCode) {
            SRToast.makeText(this, resp.errStr);
        }

    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; 40 dp at density 1.34
     * gives 53.6 + 0.5 = 54.1, so 54 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * 判断微信是否已安装且支持支付接口。
     */

    public boolean isWXAppInstalledAndSupported() {

        // A new API object is created on every check, and the result is true only if WeChat is
        // both installed and supports the API.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

        msgApi.registerApp("_id");

        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();

        return sIsWXAppInstalledAndSupported;
    }

}
