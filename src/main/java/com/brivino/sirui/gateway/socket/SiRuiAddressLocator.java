/*
 * Asks a locator server for the message server's address. The locator's own host:port comes from
 * URILocatorHelper's TCP base URI. Once connected it sends the address request and reads the first
 * TLV of the reply as host and port. It then hands that address to the callback given at
 * construction.
 */
package com.brivino.sirui.gateway.socket;

import com.brivino.sirui.gateway.message.Body;
import com.brivino.sirui.gateway.message.SRMessageBuilder;
import com.brivino.sirui.gateway.message.SiRuiMessage;
import com.brivino.sirui.gateway.message.TLV;
import com.brivino.sirui.imp.URILocatorHelper;

import java.net.InetSocketAddress;

public class SiRuiAddressLocator extends TCPClient {
    IAddressFindCallback callback = null;

    public SiRuiAddressLocator(IAddressFindCallback callback) {
        super(new TCPCoder(false));
        this.callback = callback;
        // Expects "host:port": the text before the first colon is the host, and the text after it
        // is the port.
        String[] tcps = URILocatorHelper.getURL_TCP().getBaseURI().split(":");
        remote = new InetSocketAddress(tcps[0], Integer.parseInt(tcps[1]));
    }

    @Override
    public void onMessage(SiRuiMessage msg) {
        if (msg != null) {
            Body body = (Body) msg.getBody();
            if (body != null && body.getParameters() != null && body.getParameters().size() >= 1) {
                TLV tag = body.getParameters().get(0);
                // The TLV value is the host name and its tag is the port number.
                InetSocketAddress remote = new InetSocketAddress(tag.getValue(), tag.getTag());
                callback.processAddress(remote);
            }
        }
    }

    @Override
    protected void onConnected() {
        write(SRMessageBuilder.buildAddress());
    }
}
