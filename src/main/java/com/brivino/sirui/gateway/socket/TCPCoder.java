/*
 * Encodes and decodes the gateway's wire frames. A frame is four ASCII decimal digits of body
 * length, two digits of direction and two of function ID, followed by the UTF-8 JSON of the
 * message. When heartbeats are on, a lone zero byte is a heartbeat. deSerialize() takes at most
 * one frame and returns null with position restored when the frame is incomplete.
 */
package com.brivino.sirui.gateway.socket;

import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.gateway.message.SiRuiMessage;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.log.FLog;
import com.lidroid.xutils.util.LogUtils;

import java.nio.ByteBuffer;

public class TCPCoder {
    /**
     * False for the locator connection, so there a leading zero byte is read as the start of a
     * length field.
     */
    private boolean hasHeart = true;

    public TCPCoder() {
    }

    public TCPCoder(boolean hasHeart) {
        this.hasHeart = hasHeart;
    }

    public SiRuiMessage deSerialize(Object context, ByteBuffer in) throws Exception {
        SiRuiMessage result = null;
        in.mark();
        int readable = in.remaining();
        // While the preference "isUserOrPwdUpdated" is 1, nothing is decoded and null is returned.
        if (readable != 0 && (1 != PrefUtil.instance().getIntPref("isUserOrPwdUpdated"))) {
            int firstByte = in.position();
            firstByte = in.get();
            if (hasHeart && firstByte == 0) { //心跳消息为一个0字节；普通消息为4个字节长度+2个字节方向+2个字节命令字+N个消息体
                FLog.e("------tcp-------", "接收到心跳消息：" + in.toString());
                result = SiRuiMessage.getHeart();
            } else {
                in.reset();
                if (readable >= 8) {
                    byte[] lengthBytes = new byte[4];
                    in.get(lengthBytes);
                    // The length is ASCII digits, for example "0037" gives 37. Non-digit bytes
                    // make Integer.valueOf throw out of deSerialize.
                    int length = Integer.valueOf(new String(lengthBytes));
                    if (length >= 1024 * 5) {
                        throw new Exception("非法的消息长度:" + length);
                    }

                    // Reuses the 4-byte array to skip the direction and function-ID digits; the
                    // head fields come from the JSON instead.
                    in.get(lengthBytes);
                    // When the body is incomplete, rewinding to the mark and returning null keeps
                    // the whole frame for a later call.
                    if (in.remaining() < length) {
                        in.reset();
                    } else {
                        byte bytes[] = new byte[length];
                        in.get(bytes);

                        //解析消息json体
                        String text = new String(bytes, "UTF-8");
                        FLog.e("------tcp-------", "接收到消息:{0}" + text);
                        result = JSONUtil.fromJson(text, SiRuiMessage.class);

                        //如果有需要类型转换的，可以配置实现类
                        Class bodyClass = TypeMatcher.getType(result.getHead().getDirection(), result.getHead().getFunctionID());
                        if (null != result.getBody()) {
                            Object body = result.getBody();
                            if (null != body) {
                                result.setBody(JSONUtil.fromJson(JSONUtil.toJson(body).toString(), bodyClass));
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public ByteBuffer serialize(ByteBuffer buf, Object context, SiRuiMessage out) throws Exception {
        // Function ID 0 marks a heartbeat, sent as the single zero byte the decoder expects.
        if (out.getHead().getFunctionID() == 0) {
            buf.put((byte) 0);
            LogUtils.i("发送心跳消息");
        } else {

            SiRuiMessage realOut = new SiRuiMessage();
            realOut.setBody(out.getBody());

            realOut.getHead().setSerialNumber(out.getHead().getSerialNumber());
            realOut.getHead().setFunctionID(out.getHead().getFunctionID());
            realOut.getHead().setDirection(out.getHead().getDirection());
            realOut.getHead().setInvokeResult(out.getHead().getInvokeResult());

            String result = JSONUtil.toJson(realOut);
            byte[] bytes = result.getBytes("UTF-8");

            FLog.e("-----tcp-------", "发送消息:{0}" + result);
            // The length counts UTF-8 bytes rather than characters, matching what the decoder
            // reads.
            buf.put(fixLength(bytes.length, 4)); //消息体长度
            buf.put(fixLength(out.getHead().getDirection(), 2));
            buf.put(fixLength(out.getHead().getFunctionID(), 2));
            buf.put(bytes);
        }
        return buf;
    }

    /**
     * Writes value as ASCII decimal, right-aligned and zero-padded to length bytes; for example
     * fixLength(37, 4) gives "0037" and fixLength(5, 2) gives "05".
     */
    private byte[] fixLength(int value, int length) {
        byte[] result = new byte[length];
        int index;
        for (index = 0; index < length; index++) {
            result[index] = '0';
        }

        int p = length - 1;
        String StringValue = String.valueOf(value);
        for (index = StringValue.length() - 1; index > -1; index--) {
            result[p] = (byte) StringValue.charAt(index);
            p--;
        }

        return result;
    }
}
