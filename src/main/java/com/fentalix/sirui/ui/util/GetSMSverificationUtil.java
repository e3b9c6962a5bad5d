/*
 * Requests an SMS verification code for the phone stored on the logged-in customer and drives a
 * send button's countdown. iniAuthCodeSendButton binds the button and sends the first request at
 * once. On success, requestSMS either starts a 180-second countdown or swaps the button for an
 * image-code view. A background Timer posts message 1 every second to mHandler, which updates the
 * button on the handler's thread, so count and timer are shared between the two threads. cancel
 * stops both the timer and any ticks already queued.
 */
package com.fentalix.sirui.ui.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.AuthCode;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.exception.IExceptionHandler;
import com.brivino.sirui.util.http.HTTPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送短信验证码
 */
public class GetSMSverificationUtil {

    /**
     * Daemon timer that produces the one-second ticks. It is null whenever no countdown runs,
     * which is what lets callBakcSu create a new one.
     */
    Timer timer=null;
    /**
     * Seconds left in the countdown. It is set by callBakcSu and only decremented on mHandler's
     * thread.
     */
    int count=0;
    Button btn;
    String phone;
    ImageView imageView;
    String type;

    /**
     * Last value posted on EventBus. It is replaced by authCode after every successful response.
     */
    String code="失败";
    private Customer customer;
    /**
     * Code from the latest response. While it stays empty, the ticker re-enables the button during
     * the early part of a countdown.
     */
    String authCode="";
    /**
     * Maps each returned code to the time it arrived. A duplicate code overwrites the earlier
     * time.
     */
    HashMap<String,Date> codeMap=new HashMap<>();
    String userName="";
    String imageCodeUrl="";

    /**
     * The phone comes from the customer stored for PrefUtil's uid, not from the caller. The
     * callOnClick at the end sends the first request immediately, so binding the button also
     * requests a code.
     */
    public void iniAuthCodeSendButton(Button btn, String type, ImageView imageView){
        String user_Id=String.valueOf(PrefUtil.getUid());
        customer=CustomerDB.getCustomerInfo(user_Id);
        this.phone=customer.getCustomerPhone();
        this.imageView=imageView;
        this.type=type;
        this.btn=btn;
        this.btn.setText("获取验证码");
        this.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a toast is shown and nothing is requested.
                if (!NetworkUtil.isNetworkAvailable())
                  SRToast.makeText("网络连接异常，请检查网络");
                else {
                    requestSMS();
                }
            }
        });
        btn.callOnClick();
    }

    /**
     * Created with the instance. A no-argument Handler binds to the Looper of the constructing
     * thread, so all button updates run there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:


                    // Example: after callBakcSu(180), the first tick shows 重新获取(179S). The tick
                    // after count reaches 0 takes the else branch.
                    if (count>0) {


                        count--;

                        btn.setEnabled(false);
                        btn.setText(String.format("重新获取(%dS)",count));
                        // While count is above 20 and no code has arrived, each tick re-enables
                        // the button, and the next tick disables it again.
                        if(count>20){
                            if("".equals(authCode))
                            {
                                btn.setEnabled(true);
                                btn.setText(R.string.getVerify);
                            }
                        }


                    } else {

                        // Cancelling and nulling the timer lets a later callBakcSu create a fresh
                        // one.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        btn.setEnabled(true);
                        btn.setText(R.string.getVerify);

                    }
                    break;

                default:

                    break;

            }

        }


    };

    /**
     * VF.get supplies the AuthCode context whose entity is filled in and sent with the detail
     * function.
     */
    private void requestSMS(){
        VF.get(Customer.class);
        IViewContext<AuthCode,IEntityService<AuthCode>> codeContext=VF.get(AuthCode.class);

        List<SRAccInfo> infoList= null;
        infoList = SRAccountFile.getDecryptAccInfoList();
        // userName comes from the first decrypted account entry. If the list is null or empty, the
        // value from an earlier call, or the initial empty string, is sent.
        if(infoList!=null&&infoList.size()>0){
            SRAccInfo info=infoList.get(0);
            userName=info.a();
        }

        HTTPUtil.showProgressDialog("正在获取验证码，请稍候...");
        codeContext.getEntity().setUserName(userName);
        codeContext.getEntity().setType(type);
        codeContext.getEntity().setPhone(phone);

        codeContext.getService().asynFunction("detail", codeContext.getEntity(), new BackgroundHandler<AuthCode>() {
            @Override
            public void onBusinessSuccessPage(PageResult<AuthCode> entity) throws Exception {

            }

            @Override
            public void onBusinessSuccess(AuthCode entity) throws Exception {
                HTTPUtil.dismissProgressDialog();
                // When isSucc is true, a 3*60 = 180 second countdown starts. Otherwise the
                // server's image code is shown in place of the button and the user is asked to
                // enter it.
                if(entity.isSucc()) {
                    HTTPUtil.dismissProgressDialog();
                    callBakcSu(3*60);

                }else {
                    HTTPUtil.dismissProgressDialog();

                    ImageLoader imageLoader=ImageLoader.getInstance();
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(null)
                            .showImageForEmptyUri(null).showImageOnFail(R.drawable.image_404_1)
                            .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            .build();
                    imageView.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.GONE);
                    imageLoader.displayImage(entity.getAuthCodeImageURL(), imageView, options);
                    SRToast.makeText("请输入右侧验证码");
                    imageCodeUrl=entity.getAuthCodeImageURL();
                }
                // Runs on both branches: the returned code is stored, timestamped and posted as an
                // EventCode to EventBus subscribers.
                authCode=entity.getAuthCode();
                codeMap.put(entity.getAuthCode(),new Date());
                code=authCode;
                EventBus.getDefault().post(new EventCode(code));

            }

            @Override
            public IExceptionHandler getIExceptionHandler() {
                return super.getIExceptionHandler();
            }
        });

    }

    /**
     * If a timer already exists, only count is reset. A repeated success therefore restarts the
     * countdown without starting a second timer.
     */
    private void callBakcSu(final int time){
        this.count=time;
        if(timer==null){
            timer = new Timer(true);
            TimerTask task = new TimerTask() {
                public void run() {

                    try {
                        // Ticks are skipped while the network is down, so the countdown pauses
                        // instead of advancing.
                        if (NetworkUtil.isNetworkAvailable()) {
                            Message msg=new Message();
                            msg.what=1;
                            mHandler.sendMessage(msg);
                        }

                    } catch (Exception e) {

                    }

                }
            };

            // First tick runs at once, then one every 1000 ms.
            timer.schedule(task, 0, 1 * 1000);
        }
    }

    /** Stops the countdown, for a screen that is destroyed while it runs. */
    public void cancel(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued, so none of them change the button after cancel.
        mHandler.removeMessages(1);
    }

}
