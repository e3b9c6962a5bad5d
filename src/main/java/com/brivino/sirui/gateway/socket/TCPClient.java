/*
 * Keeps one reconnecting TCP connection that carries framed messages. start() schedules a timer
 * task every 10 seconds, which connects when the client is active and unconnected, the network is
 * up and remote is set. Each connection has a reader thread that appends bytes to receiveBuffer
 * and calls read(). read() lets TCPCoder cut out whole messages and passes each one to
 * onMessage(). write() encodes through the same coder.
 */
package com.brivino.sirui.gateway.socket;

import android.util.Log;

import com.fentalix.sirui.ui.util.NetworkUtil;
import com.brivino.sirui.gateway.message.SiRuiMessage;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.ServiceEventBridge;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.TimerTask;

public abstract class TCPClient implements IAddressFindCallback{
    private String logKey = "TCPClient";
    private TCPCoder coder = null;
    SocketAddress remote = null;
    private boolean isActive = false;
    TimerTask connTask = null;
    Socket socket = null;

    /**
     * Holds received but undecoded bytes from index 0 and keeps them across reads, so a frame
     * split over several reads is joined.
     */
    ByteBuffer receiveBuffer = ByteBuffer.allocate(5120);
    ByteBuffer senfBuffer = ByteBuffer.allocate(5120);
    byte[] bytes = new byte[1024];
    /**
     * Set on each non-empty read, in milliseconds since the epoch, and stays 0 until data first
     * arrives.
     */
    public long lastReceiveTime = 0;
    short serialNumner = 1;

    public TCPClient(TCPCoder coder) {
        ServiceEventBridge.getInstance().regServiceWantedEvent();
        this.coder = coder;
    }

    public void start() {
        // A second start() while active does nothing, so each start/stop cycle schedules only one
        // timer task.
        if (!isActive) {
            isActive = true;
            connTask = new TimerTask() {
                @Override
                public void run() {
                    if (!isActive) {
                        return;
                    }

                    if (isConnected()) {
                        return;
                    }

                    if (!NetworkUtil.isNetworkAvailable()) {
                        return;
                    }

                    if (remote == null) {
                        return;
                    }

                    try {
                        internalConn();
                    } catch (Exception e) {
                        LogUtils.e(null, e);
                    }

                }
            };
            // The first tick runs at once (delay 0), then every 10000 ms.
            BaseApplication.getInstance().getTimer().schedule(connTask, 0, 10 * 1000);
        }
    }

    public void stop() {
        if (isActive) {
            isActive = false;
            connTask.cancel();
            connTask = null;
            disConn();
        }
    }

    public void restart() {
        stop();
        start();
    }

    /**
     * disConn() clears socket on every disconnect, so a non-null socket that finished connect()
     * counts as connected.
     */
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    private void resetResource() {
        receiveBuffer.clear();
        senfBuffer.clear();
    }

    protected synchronized void internalConn() {
        // A non-null socket means a connection exists or is being made, so the timer and the
        // locator callback cannot open two. A stopped client opens none, even when the locator's
        // answer arrives after stop().
        if (remote == null || socket != null || !isActive) {
            return;
        }

        try {
            // Clears bytes left from an earlier connection so frames from two connections never
            // mix.
            resetResource();
            socket = new Socket();
            // Waits at most 5000 ms; a failure is logged and the socket closed and cleared, so the
            // next timer tick tries again.
            socket.connect(remote, 5000);
            LogUtils.i(this + "TCP服务器连接上" + remote);
            // onConnected() runs on this thread before the reader starts, so the first message is
            // sent before any reply is read.
            onConnected();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            int readCout = socket.getInputStream().read(bytes);
                            // read() returns -1 at end of stream, which ends this reader thread and
                            // clears socket so the next timer tick can reconnect.
                            if (readCout > 0) {
                                // Appending past the 5120-byte capacity throws
                                // BufferOverflowException, which the catch below turns into a
                                // disconnect.
                                receiveBuffer.put(bytes, 0, readCout);
                                lastReceiveTime = System.currentTimeMillis();
                                read();
                            } else {
                                disConn();
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        LogUtils.e(remote.toString(), ex);
                        disConn();
                    }
                }
            }).start();
        } catch (Exception e) {
            LogUtils.e(null, e);
            disConn();
        }
    }

    private void disConn() {
        if (null != socket) {
            try {
                LogUtils.e("断开TCP服务器链接:" + remote);
                socket.close();
            } catch (IOException ex) {
            }
            socket = null;
        }
    }

    private void read() throws Exception {
        Log.d("TCPClient_step", "TCPClient_read()");
        // Switches from appending to reading: the bytes written so far become the readable range
        // from 0 to offset.
        int offset = receiveBuffer.position();
        receiveBuffer.limit(offset);
        receiveBuffer.position(0);
        SiRuiMessage result;
        while (receiveBuffer.remaining() > 0) {
            result = coder.deSerialize(null, receiveBuffer);
            // null means no complete message is left, and the coder leaves position at the start
            // of the unread bytes so they are kept for the next read.
            if (result == null) {
                break;
            }
            Log.d("TCPClient_step", "while()");
            try {
                // A failing handler is logged and the loop moves on to the next message.
                onMessage(result);
            }
            catch (Throwable e) {
                LogUtils.e("onMessage", e);
            }
            LogUtils.i("TCP收到消息" + result);
        }

        // move the unconsumed bytes to the start of the buffer
        int left = receiveBuffer.remaining();
        int position = receiveBuffer.position();
        // Example: the buffer holds 30 bytes and one 20-byte frame is decoded, so position is 20
        // and left is 10. Bytes 20..29 move to 0..9 and position becomes 10 for the next append.
        if ((left > 0) && (position > 0)) {
            for (int index = 0; index < left; ++index)
                receiveBuffer.put(index, receiveBuffer.get(index + position));
        }
        receiveBuffer.position(left);
        receiveBuffer.limit(receiveBuffer.capacity() - 1);
    }

    public short getNextSerialNumber() {
        // Wraps before the short can overflow, so numbers run from 1 to 32766 and 0 is never
        // issued; write() treats 0 as unset.
        if (serialNumner >= Short.MAX_VALUE) {
            serialNumner = 1;
        }
        return serialNumner++;
    }

    protected abstract void onMessage(SiRuiMessage msg);

    protected abstract void onConnected();

    /**
     * Sends nothing when msg or socket is null. Any exception from encoding or sending is caught
     * here and does not reach the caller.
     */
    public synchronized void write(SiRuiMessage msg) {
        try {
            if ((msg != null) && (socket != null)) {
                // A message built without a serial number gets the next one here.
                if (msg.getHead().getSerialNumber() == 0) {
                    msg.getHead().setSerialNumber(getNextSerialNumber());
                }
                senfBuffer.clear();
                Log.i("buffer", senfBuffer.position()+" "+senfBuffer.limit());
                coder.serialize(senfBuffer, null, msg);
                senfBuffer.flip();
                byte[] bytes = new byte[senfBuffer.limit()];
                senfBuffer.get(bytes);
                socket.getOutputStream().write(bytes);
                socket.getOutputStream().flush();
                LogUtils.i("TCP发送消息" + msg);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void processAddress(InetSocketAddress remote) {
        // Setting remote before start() lets the first timer tick, which runs at once, connect to
        // it.
        this.remote = remote;
        this.start();
    }
}
