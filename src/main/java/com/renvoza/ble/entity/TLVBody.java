/*
 * Carries a ct code, a cid and a list of TLVs, and writes them to an Android Parcel; CREATOR reads
 * them back in the same order. removeTag edits the held list in place and returns the same object,
 * so calls can be chained.
 */
package com.renvoza.ble.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TLVBody implements Parcelable {
    private int ct;
    private int cid;
    private List<TLV> listTLVS;

    public int getCt() {
        return ct;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public List<TLV> getListTLVS() {
        return listTLVS;
    }

    public void setListTLVS(List<TLV> listTLVS) {
        this.listTLVS = listTLVS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parcel layout is ct, cid, the list size, then a tag and value for each TLV; a null
        // list is written as size 0.
        parcel.writeInt(ct);
        parcel.writeInt(cid);
        if (listTLVS != null) {
            parcel.writeInt(listTLVS.size());
            for (TLV t : listTLVS) {
                parcel.writeInt(t.getTag());
                parcel.writeString(t.getValue());
            }
        } else {
            parcel.writeInt(0);
        }
    }

    public static final Parcelable.Creator<TLVBody> CREATOR = new Parcelable.Creator<TLVBody>() {
        @Override
        public TLVBody createFromParcel(Parcel source) {
            TLVBody police = new TLVBody();
            police.ct = source.readInt();
            police.cid = source.readInt();
            int size = source.readInt();
            // A size of 0 leaves the list null, so an empty list and a null list both come back as
            // null.
            if (size > 0) {
                List<TLV> ts = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // The tag is read before its value, matching the write order. The value is set
                    // as read, so a null value stays null.
                    TLV tlv = new TLV();
                    tlv.setTag(source.readInt());
                    tlv.setValue(source.readString());
                    ts.add(tlv);
                }
                police.setListTLVS(ts);
            }
            return police;
        }

        @Override
        public TLVBody[] newArray(int size) {
            return new TLVBody[size];
        }
    };

    /**
     * Removes only the first TLV whose tag matches, and later duplicates stay. No match, or a null
     * list, leaves the body unchanged.
     */
    public TLVBody removeTag(int tag) {
        if (listTLVS != null) {
            for (int i = 0; i < listTLVS.size(); i++) {
                if (listTLVS.get(i).getTag() == tag) {
                    listTLVS.remove(i);
                    return this;
                }
            }
        }
        return this;
    }
}
