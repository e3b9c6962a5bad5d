package com.brivino.sirui.util.push;

/**
 * Message directions of the TCP gateway; each ACK is one above what it acknowledges.
 */
public class DirectConstant {
	public static final int REQUEST = 1;
	public static final int RESPONSE = 2;
	public static final int REQUEST_ONEWAY = 3;
	public static final int REQUEST_ONEWAY_ACK = 4;
	public static final int BROADCAST = 5;
	public static final int BROADCAST_ACK = 6;
}
