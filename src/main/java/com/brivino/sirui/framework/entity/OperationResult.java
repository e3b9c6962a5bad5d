/*
 * Holds the outcome of a server operation (a status code where 0 means success, a message and
 * optional per-field errors) and turns a failure into an Exception for callers. When
 * PrefUtil.isYouKe() is false, codes 5, 9 and 10 instead broadcast a logout notice at most once
 * per logout and yield no exception.
 */
package com.brivino.sirui.framework.entity;

import android.content.Intent;

import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

public class OperationResult {
	/**
	 * 操作结果状态编码 0表示成功，其它失败
	 */
	private int resultCode = 0;
	private String resultMessage;
	
	/**
	 * 字段错误信息
	 */
	private Map<String, String> fieldErrors;
	/**
	 * 错误信息
	 */
	private String errFieldMessage;
	public boolean isSucc(){
		return resultCode==0;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	
	public Map<String, String> getFieldErrors() {
		return fieldErrors;
	}
	public void setFieldErrors(Map<String, String> fieldErrors) {
		this.fieldErrors = fieldErrors;
	}
	public String getErrFieldMessage() {
		return errFieldMessage;
	}
	public void setErrFieldMessage(String errFieldMessage) {
		this.errFieldMessage = errFieldMessage;
	}
	
	/**
	 * 获取异常信息
	 * @return
	 */
	public synchronized Exception getException(){
		Exception ex = null;
		if(!isSucc()){
			// Field errors take priority over the code. Only their values are used, keys dropped,
			// each followed by a newline in the map's iteration order, so {a=x, b=y} gives x,
			// newline, y, newline.
			if (fieldErrors != null && fieldErrors.size() > 0){
				String result = "";
				for (String key : fieldErrors.keySet()){
					result = String.format("%s%s\n", result, fieldErrors.get(key));
				}

				HTTPUtil.handleException = false;
				ex = new Exception(result);
			}
			else{
				PrefUtil.instance();
				// The isLogOut flag, set right after sending, stops repeated failing responses
				// from broadcasting again. In this branch and the next one, ex stays null, so
				// getException returns null even though isSucc is false.
				if (!PrefUtil.isYouKe() && resultCode == 5) {
					if (!SiRuiApplication.isLogOut()) {
						Intent broadcast = new Intent();
						broadcast.setAction("com.fentalix.com");
						broadcast.putExtra("updateUserMessage", "您的用户名或密码在其他手机上已修改，请重新登录");
						SiRuiApplication.getInstance().sendBroadcast(broadcast);
						SiRuiApplication.setLogOut(true);
						LogUtils.i("logOut 修改用户名和密码");
					}
				} else if (!PrefUtil.isYouKe() && (resultCode == 10 || resultCode == 9)) {
					if (!SiRuiApplication.isLogOut()) {
						Intent broadcast = new Intent();
						broadcast.setAction("com.fentalix.com");
						// Codes 9 and 10 pass the server's own resultMessage to the broadcast,
						// while code 5 uses a fixed text.
						broadcast.putExtra("updateUserMessage", resultMessage);
						SiRuiApplication.getInstance().sendBroadcast(broadcast);
						SiRuiApplication.setLogOut(true);
						LogUtils.i("logOut 被踢下线");
					}
				} else {
					// Every other failure code, and codes 5, 9 and 10 when isYouKe is true,
					// becomes an Exception carrying resultMessage.
					HTTPUtil.handleException = false;
					ex = new Exception(resultMessage);
				}
			}
		}
		return ex;
	}
}
