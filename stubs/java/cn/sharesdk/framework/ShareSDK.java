// Stand-in for ShareSDK's ShareSDK: lists two platforms whose share always ends in onError (their apps and servers are not reachable here).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform[] getPlatformList(Context context) {
        return new Platform[] {new Platform("Wechat"), new Platform("QQ")};
    }
}
