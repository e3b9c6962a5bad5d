/*
 * Pairs a Head, which the two-argument constructor gives a direction and a function ID, with a
 * body of any type; tag lookups work only when the body is a Body.
 */
package com.brivino.sirui.gateway.message;

import java.text.MessageFormat;

/**
 * 消息,由消息头和消息体组成
 */
public class SiRuiMessage {

    /**
     * One shared instance with a default Head; getHeart returns it every time, so any change to
     * its head or body is seen by all later callers.
     */
    private static SiRuiMessage heart = new SiRuiMessage();

    public static SiRuiMessage getHeart(){
        return heart;
    }

    /**
     * 消息头
     */
    private Head head;
    /**
     * 消息的实体内容
     */
    private Object body;

    public SiRuiMessage() {
        head = new Head();
    }


    public SiRuiMessage(int direction, int functionID) {
        head = new Head();
        head.setDirection(direction);
        head.setFunctionID(functionID);
    }

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        if (head != null) {
            this.head = head;
        } else {
            head = new Head();
        }
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return MessageFormat.format("[head:{0}, body:{1}]", head, body);
    }

    public String getTagValue(short tag) {
        if (body != null && body instanceof Body) {
            return ((Body) body).getTag(tag);
        }
        return null;
    }
}
