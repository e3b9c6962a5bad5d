package com.fentalix.sirui.ui.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

/**
 * 支付宝支付工具类
 *
 */
public class AliPayUtil {

	/**
	 * 唤起支付宝支付
	 * 
	 * @param activity 发起支付的界面
	 * @param jsonResult 订单模型JSON字符串，其中 orderInfo 为签好名的订单串
	 * @param callBack 支付结果回调，在主线程调用
	 * @throws Exception 订单JSON无法解析或缺少 orderInfo
	 */
	public static void pay(final Activity activity, String jsonResult, final IAliPayCallBack callBack) throws Exception {
		final String orderInfo = new JSONObject(jsonResult).getString("orderInfo");
		final Handler handler = new Handler(Looper.getMainLooper());
		// PayTask.pay blocks until Alipay answers, so it runs on its own thread; the callback
		// touches views, so the result is handed back on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AliPayResult result = new AliPayResult(new PayTask(activity).pay(orderInfo, true));
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.hanle(result);
					}
				});
			}
		}).start();
	}
}
