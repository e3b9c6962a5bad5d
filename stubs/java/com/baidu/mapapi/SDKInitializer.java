// Stand-in for the Baidu map SDK's SDKInitializer: nothing to load, the stand-in map draws no tiles.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
