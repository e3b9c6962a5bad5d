/*
 * Starts a one-year renewal payment for a vehicle through WeChat or Alipay. Both entry points post
 * the same parameters to the payOrder endpoint, differing only in payType. Each converts the JSON
 * reply's entity object to a string and passes it to the matching pay helper. Server-reported
 * failures are shown as a toast and re-enable the given button; only the WeChat path shows and
 * dismisses a progress dialog.
 */
package com.fentalix.sirui.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fentalix.sirui.ui.util.pay.AliPayUtil;
import com.fentalix.sirui.ui.util.pay.IAliPayCallBack;
import com.fentalix.sirui.ui.util.pay.WeiXinPayUtil;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.framework.service.asynHandler.IXUFEIHandler;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.exception.IExceptionHandler;
import com.brivino.sirui.util.http.HTTPUtil;

import org.json.JSONObject;

public class PayUtil {

    /**
     * payType values sent to the server: 1 for WeChat, 2 for Alipay.
     */
    private static final int WEIXINPAY = 1;
    private static final int ALIPAY = 2;

    /**
     * The dialog opened here is closed either after WeiXinPayUtil.pay is called or when the
     * framework asks for the exception handler.
     */
    public static void payWX(Context context,int vID, View btn) throws Exception {
        HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
        HTTPUtil.postAsyn(getXufeiURL(),buildPara(vID,WEIXINPAY),
                new IConverter<JSONObject, String>() {
                    @Override
                    public String converter(JSONObject entity) throws Exception {
                        // Only the nested entity object is forwarded, serialized back to a JSON
                        // string for the pay helper.
                        return entity.getJSONObject("entity").toString();
                    }
                },
                new BackgroundHandler<String>() {
                    @Override
                    public void onBusinessSuccess(String entity) throws Exception {
                        WeiXinPayUtil.pay(context,entity);
                        HTTPUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onBusinessSuccessPage(PageResult<String> entity) throws Exception {
                    }

                    @Override
                    public IExceptionHandler getIExceptionHandler() {
                        // Fetching the handler also dismisses the dialog. Returning null supplies
                        // no custom handler.
                        HTTPUtil.dismissProgressDialog();
                        return null;
                    }
                }, new IXUFEIHandler<String>(){

                    @Override
                    public void onFail(int resultcode, String msg) {
                        ToastUtil.show(context,msg);
                        btn.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Sends the same request as payWX but with payType 2. callBack is handed on to AliPayUtil.pay,
     * and no progress dialog is shown.
     */
    public static void payAli(final Activity activity, final IAliPayCallBack callBack, int vID, final View btn) throws Exception {
        HTTPUtil.postAsyn(getXufeiURL(),buildPara(vID,ALIPAY),
                new IConverter<JSONObject, String>() {
                    @Override
                    public String converter(JSONObject entity) throws Exception {
                        return entity.getJSONObject("entity").toString();
                    }
                },
                new BackgroundHandler<String>() {
                    @Override
                    public void onBusinessSuccess(String entity) throws Exception {
                        AliPayUtil.pay(activity,entity,callBack);
                    }

                    @Override
                    public void onBusinessSuccessPage(PageResult<String> entity) throws Exception {

                    }

                    @Override
                    public IExceptionHandler getIExceptionHandler() {
                        return null;
                    }
                }, new IXUFEIHandler<String>(){

                    @Override
                    public void onFail(int resultcode, String msg) {
                        ToastUtil.show(activity,msg);
                        btn.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Flat name/value array: even indexes hold names and odd indexes hold values. Example: vID 42
     * with ALIPAY gives yearCount=1, vehicleIDs=42, isReducePrice=false, payType=2.
     */
    static String[] buildPara(int vID,int payType) {

        return new String[]{
                "yearCount", "1",
                "vehicleIDs", String.valueOf(vID),
                "isReducePrice", "false",
                "payType",String.valueOf(payType)
        };
    }

    /**
     * The URL is built on each call from the 4S portal base URI.
     */
    private static String getXufeiURL() {
        return URILocatorHelper.getURL_4SPortal().getBaseURI()+"/basic/account/payOrder";
    }
}
