// Stand-in for ShareSDK's Platform: share() always reports onError (the sharing service is not reachable), never a success.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Unlike ShareSDK, share never shares: with a listener set it posts onError to the main looper,
 * otherwise nothing happens, and SSOSetting is ignored.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }
    }

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalStateException(name + " is not reachable from this device"));
                }
            });
        }
    }
}
