/*
 * Holds one tag and string value pair. The varargs constructor joins its values with commas, so
 * ("1","2") gives "1,2"; a null or empty array leaves the value null.
 */
package com.renvoza.ble.entity;

public class TLV {
    private int tag;
    private String value;

    public TLV() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A short tag is sign-extended into the int field, so (short)0x8000 becomes -32768.
     */
    public TLV(short tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public TLV(int tag, String... value) {
        this.tag = tag;
        if (value != null && value.length > 0) {
            StringBuffer para = new StringBuffer();
            for (String v : value) {
                para.append(",").append(v);
            }
            this.value = para.substring(1);
        }
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
