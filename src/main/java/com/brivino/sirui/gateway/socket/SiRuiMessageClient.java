/*
 * Logs in to a message server whose address an embedded SiRuiAddressLocator fetches first. start()
 * runs both clients, and this client's timer skips every tick while remote is null. The locator's
 * callback fills remote, stops the locator and connects at once.
 */
package com.brivino.sirui.gateway.socket;

import com.brivino.sirui.gateway.message.SRMessageBuilder;
import com.lidroid.xutils.util.LogUtils;

import java.net.InetSocketAddress;

public abstract class SiRuiMessageClient extends TCPClient {
    SiRuiAddressLocator locator = new SiRuiAddressLocator(new IAddressFindCallback() {
        @Override
        public void processAddress(InetSocketAddress address) {
            remote = address;
            LogUtils.i(this + "TCP获取服务器IP" + remote);
            locator.stop();
            // internalConn() checks socket again under its lock, so a timer tick racing this call
            // still opens only one connection.
            if (null == socket) {
                internalConn();
            }
        }
    });

    public SiRuiMessageClient() {
        super(new TCPCoder());
    }

    @Override
    protected void onConnected() {
        write(SRMessageBuilder.buildLoginMsg());
    }

    @Override
    public void start() {
        super.start();
        locator.start();
    }

    @Override
    public void stop() {
        super.stop();
        locator.stop();
    }
}
