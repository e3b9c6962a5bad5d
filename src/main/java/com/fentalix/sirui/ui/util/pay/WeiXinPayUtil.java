/*
 * Launches a WeChat payment from an order description. The string overload parses JSON, pulls out
 * six fields and hands them to the field overload. That overload fills a PayReq with two fixed
 * values and sends it through a newly created and registered IWXAPI. Nothing is returned, and
 * failures only reach the log.
 */
package com.fentalix.sirui.ui.util.pay;

import android.content.Context;
import android.util.Log;

import com.brivino.sirui.util.json.JSONUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付工具类
 *
 */
public class WeiXinPayUtil {

	/**
	 * 唤起微信支付
	 * 
	 * @param jsonResult 订单模型JSON字符串
	 * @param context 上下文  
	 * @throws Exception  	
	 */
	public static void pay(Context context,String jsonResult) throws Exception {
		Log.d("", jsonResult);
		// Parsing sits outside the try, so whatever JSONUtil throws goes to the caller. A missing
		// key below throws JSONException inside the try and is only logged, so no payment starts
		// and the caller is not told.
		JSONObject jo=JSONUtil.getJsonObject(jsonResult);
		try {
			String appId=jo.getString("appid");
			String partnerId=jo.getString("partnerid");
			String prepayId=jo.getString("prepayid");
			String nonceStr=jo.getString("noncestr");
			String timeStamp=jo.getString("timestamp");
			String sign=jo.getString("sign");
			WeiXinPayUtil.pay(appId, partnerId, prepayId, nonceStr, timeStamp, sign, context);
		} catch (Exception e) {
			Log.d("weixin1234", String.valueOf(e.getMessage()));
		}
	}
	
	/**
	 * 微信支付
	 * 
	 * @param appId 资源标识符
	 * @param partnerId 商户ID
	 * @param prepayId 预支付交易会话
	 * @param nonceStr 随机字符串
	 * @param timeStamp 时间戳
	 * @param sign 签名
	 * @param context 上下文
	 */
	public static void pay(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp,String sign,Context context) {
		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = partnerId;
		request.prepayId = prepayId;
		// packageValue and signType are constants here; the other six request fields all come from
		// the caller.
		request.packageValue = "Sign=WXPay";
		request.nonceStr = nonceStr;
		request.timeStamp = timeStamp;
		request.signType = "MD5";
		request.sign = sign;
		// Each payment creates a new API object and registers the app id on it before sending. The
		// boolean returned by sendReq is not checked, so the caller cannot tell whether the
		// request was dispatched.
		getWXAPI(appId,context).sendReq(request);
	}

	private static IWXAPI getWXAPI(String appid,Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
		api.registerApp(appid);
		return api;
	}
	
}
