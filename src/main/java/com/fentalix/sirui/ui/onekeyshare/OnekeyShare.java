/*
 * Builds a share from setter calls, then show lists the platforms ShareSDK reports plus, when the
 * copy text is non-empty, a last item 复制. params collects the share fields under fixed keys and is
 * handed whole to Platform.ShareParams when a platform is picked; disableSSO and callback are
 * applied to that platform just before sharing. All setters therefore take effect only if called
 * before the user picks an item. With no platforms and nothing to copy, a toast replaces the list.
 */
package com.fentalix.sirui.ui.onekeyshare;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 一键分享: collects the share content, lets the user pick one of ShareSDK's platforms (plus "复制"
 * when a copy text was given) and shares through it; the callback gets the platform's result.
 */
public class OnekeyShare {
    /**
     * Each key becomes a ShareParams field; calling a setter twice keeps only the last value.
     */
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private String copyText;
    private PlatformActionListener callback;
    private boolean disableSSO;
    private boolean silent;
    private int notifyIcon;
    private String notifyTitle;

    public OnekeyShare() {
    }

    public OnekeyShare(String copyText) {
        this.copyText = copyText;
    }

    /** Icon and title of the app as the share names it. */
    public void setNotification(int icon, String title) {
        notifyIcon = icon;
        notifyTitle = title;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    /** true shares at once; there is no edit page here, so sharing is always direct. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        final Platform[] platforms = ShareSDK.getPlatformList(context);
        final int count = platforms == null ? 0 : platforms.length;
        final boolean canCopy = copyText != null && copyText.length() > 0;
        // The copy item, when present, takes the extra last slot at index count, right after the
        // platforms.
        String[] names = new String[count + (canCopy ? 1 : 0)];
        for (int i = 0; i < count; i++) {
            names[i] = platforms[i].getName();
        }
        if (canCopy) {
            names[count] = "复制";
        }
        // Empty only when ShareSDK reports no platforms and there is no copy text.
        if (names.length == 0) {
            Toast.makeText(context, "没有可用的分享平台", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context).setTitle("分享")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index count exists only when canCopy, since otherwise names has count
                        // items and which stays below it; e.g. 3 platforms plus copy give indices
                        // 0 to 2 for platforms and 3 for 复制.
                        if (which == count) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clip label is notifyTitle, which stays null unless
                            // setNotification was called.
                            clipboard.setPrimaryClip(ClipData.newPlainText(notifyTitle, copyText));
                            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                        } else {
                            share(platforms[which]);
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void share(Platform platform) {
        // Reads disableSSO at share time, so disableSSOWhenAuthorize must come before the user's
        // pick.
        platform.SSOSetting(disableSSO);
        platform.setPlatformActionListener(callback);
        platform.share(new Platform.ShareParams(params));
    }
}
