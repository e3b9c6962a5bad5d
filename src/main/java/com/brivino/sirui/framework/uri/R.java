package com.brivino.sirui.framework.uri;

/**
 * 服务方法名常量
 */
public class R {
	

	public static final String add = "add";
	public static final String update = "update";
	public static final String delete = "delete";
	public static final String detail = "detail";
	public static final String query = "query";

}
