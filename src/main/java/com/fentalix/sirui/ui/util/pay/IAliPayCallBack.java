/*
 * Callback contract: an implementer receives an AliPayResult through its single hanle method.
 */
package com.fentalix.sirui.ui.util.pay;

/**
 * 支付宝回调
 */
public interface IAliPayCallBack {
	public void hanle(AliPayResult result);
}
