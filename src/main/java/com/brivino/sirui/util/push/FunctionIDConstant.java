package com.brivino.sirui.util.push;

/**
 * Function ids of the TCP gateway (0 is the heartbeat).
 */
public class FunctionIDConstant {
	public static final int ADDRESSING = 1;
	public static final int LOGIN = 2;
	public static final int SYNCHRONOUS = 6;
	public static final int INSTRUCTION = 7;
}
