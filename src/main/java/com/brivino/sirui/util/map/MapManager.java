/*
 * Process-wide holder that initializes the Baidu map SDK once, using the context from the first
 * initial() call. Later calls return the same instance and ignore their context.
 */
package com.brivino.sirui.util.map;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

public class MapManager {
    private Context mContext;
    private static MapManager instance = null;
    public static MapManager initial(Context context){
        if(instance == null){
            instance = new MapManager(context);
            instance.init();
        }
        return instance;
    }

    /**
     * Returns null until initial() has run.
     */
    public static MapManager getInstance() {
        return instance;
    }

    private MapManager(Context context){
        mContext = context;
        instance = this;
    }

    private void init(){
        SDKInitializer.initialize(mContext);
    }


    public void destory() {
    }
}
