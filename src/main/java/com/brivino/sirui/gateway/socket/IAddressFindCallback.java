package com.brivino.sirui.gateway.socket;

import java.net.InetSocketAddress;

/**
 * Told the gateway address found by the locator.
 */
public interface IAddressFindCallback {
	void processAddress(InetSocketAddress address);
}
