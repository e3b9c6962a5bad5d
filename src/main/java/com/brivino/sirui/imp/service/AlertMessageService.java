/*
 * Builds HTTP requests for alert messages: a type-filtered page of 20 entries, and a count query
 * with no parameters.
 */
package com.brivino.sirui.imp.service;

import com.brivino.sirui.util.OKHttpUtil;

import rx.Observable;

public class AlertMessageService {

	public static Observable<String> listAlertMessage(int pageNo, int type) {
		// Parameters are flat name/value pairs, and pageNo is sent unchanged as pageIndex.
		return OKHttpUtil.request("/msg/msgList/getListByType",new String[] {
				"type", String.valueOf(type),
				"pageSize", "20",
				"pageIndex", String.valueOf(pageNo)
		});
	}
	public static Observable<String> hasUnreadMessage(){
		return OKHttpUtil.request("/msg/msgList/queryCount");
	}
}
