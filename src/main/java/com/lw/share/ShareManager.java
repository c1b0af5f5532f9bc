/*
 * Reads the share link once in setup and sends it as plain text through the system chooser. setup
 * must run before openShare, or the shared text is null.
 */
package com.lw.share;

import android.app.Activity;
import android.content.Intent;

import com.lw.parameter.ConfigParams;

/**
 * Shares the app's link (the online setting shareUrl) through the apps that take text.
 */
public class ShareManager {
    private final Activity activity;
    private String shareUrl;

    private ShareManager(Activity activity) {
        this.activity = activity;
    }

    public static ShareManager create(Activity activity) {
        return new ShareManager(activity);
    }

    public void setup() {
        // ConfigParams is given the activity before the link is read.
        ConfigParams.setContext(activity);
        shareUrl = ConfigParams.getShareUrl();
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void openShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
