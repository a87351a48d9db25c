/*
 * Reacts to the package-added broadcast by taking the new package's name from the intent data and
 * scanning the preferences held by GameCenterCloudHelper for click records of that package. Each
 * matching record becomes one bundle sent through XalLogUtil.LogEvent, and all matched keys are
 * then deleted in one batched edit.
 */
package org.cylato.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.cylato.recommend.cloudv5.GameCenterCloudHelper;
import org.cylato.recommend.cloudv5.XalLogUtil;

/**
 * When a promoted app is installed, each click record of it ("install&<app>&<source>&<code>", see
 * XalLogUtil.RecordClickTime) is logged as one install event and removed.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, a missing package name or missing preferences ends the call with
        // nothing logged.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        SharedPreferences preferences = GameCenterCloudHelper.INSTANCE.getPreferences();
        if (TextUtils.isEmpty(packageName) || preferences == null) {
            return;
        }
        // The splitter after the package name keeps records of package a.bc from matching when a.b
        // is installed.
        String prefix = XalLogUtil.PROMOTE_INSTALL_KEY + XalLogUtil.PROMOTE_INSTALL_KEY_SPLITTER
                + packageName + XalLogUtil.PROMOTE_INSTALL_KEY_SPLITTER;
        List<String> installed = new ArrayList<>();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                installed.add(key);
            }
        }
        if (installed.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : installed) {
            // The rest of the key is "<source>&<code>".
            String source = key.substring(prefix.length()).split(XalLogUtil.PROMOTE_INSTALL_KEY_SPLITTER)[0];
            Bundle bundle = new Bundle();
            bundle.putString(XalLogUtil.XGAME_PROMOTE_NAME_STRING, XalLogUtil.PROMOTE_INSTALL_KEY);
            bundle.putString(XalLogUtil.XGAME_PROMOTE_TYPE_STRING, source);
            bundle.putString(XalLogUtil.XGAME_PROMOTE_TARGET_PKG_NAME_STRING, packageName);
            XalLogUtil.LogEvent(bundle);
            editor.remove(key);
        }
        // The removals are written in one asynchronous apply, after every event has been logged,
        // so a repeated broadcast for the same package finds no keys.
        editor.apply();
    }
}
