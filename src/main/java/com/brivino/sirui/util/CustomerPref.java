/*
 * Customer preferences kept in the "sirui_customer" store. Every item made through addPrefItem is
 * listed, so a LogoutEvent, received because the constructor registers on the event bus, clears
 * the store and reloads each item.
 */
package com.brivino.sirui.util;

import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.sharedpreferences.BooleanPrefItem;
import com.brivino.sirui.util.sharedpreferences.PrefInstance;
import com.brivino.sirui.util.sharedpreferences.PrefItem;
import com.renvoza.model.event.LogoutEvent;

import java.util.ArrayList;
import java.util.List;

public class CustomerPref extends PrefInstance {

    static final String PREFIX = "CustomerPref";
    static CustomerPref instance = new CustomerPref();
    private static List<PrefItem> prefItemList = new ArrayList<>();

    static <T> PrefItem<T> addPrefItem(PrefItem<T> item){
        prefItemList.add(item);
        return item;
    }

    CustomerPref() {
    	super("sirui_customer");
        EventBusUtil.reg(this);

    }

    public void onEvent(LogoutEvent event) {
        clearAllPrefItem();
    }


    public void clearAllPrefItem(){
        clear();
        for (PrefItem item : prefItemList) item.reload();
    }

    /**
     * Static fields initialize in order, so items must be declared after prefItemList, which
     * addPrefItem needs to be non-null.
     */
    public static final PrefItem<Boolean> isMsgSwitchOn = addPrefItem(new BooleanPrefItem(instance, PREFIX + "isMsgSwitchOn", false));

}
