/*
 * Reports promotion events through InterlakenSdk and keeps click timestamps in
 * GameCenterCloudHelper preferences under keys of the form install&package&source&code.
 * RecordClickTime writes those keys. RefreshPreferencesKey deletes stored install keys that the
 * given set does not name and leaves keys without that prefix alone.
 */
package org.cylato.recommend.cloudv5;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.interlaken.core.InterlakenSdk;
import org.cylato.recommend.report.ReportSource;

public class XalLogUtil {
    public static final int XGAME_PROMOTE = 84039029;
    public static final String XGAME_PROMOTE_INSTALL_NUM_INT = "install_num_l";
    public static final String XGAME_PROMOTE_NAME_STRING = "name_s";
    public static final String XGAME_PROMOTE_TYPE_STRING = "type_s";
    public static final String XGAME_PROMOTE_TITLE_STRING = "title_s";
    public static final String XGAME_PROMOTE_GAME_LABEL_STRING = "game_label_s";
    public static final String XGAME_PROMOTE_TARGET_PKG_NAME_STRING = "target_pkg_name_s";

    public static final String PROMOTE_INSTALL_KEY = "install";
    public static final String PROMOTE_INSTALL_KEY_SPLITTER = "&";

    /**
     * Sends the bundle under ReportSource.CATEGORY with event id XGAME_PROMOTE, then logs its
     * name, type, title and target package; missing fields show as null in the log.
     */
    public static void LogEvent(Bundle bundle) {
        InterlakenSdk.logEvent(ReportSource.CATEGORY, XGAME_PROMOTE, bundle);
        String name = bundle.getString(XGAME_PROMOTE_NAME_STRING);
        Log.e("GameCenter", "LogEvent___name:" + name + " type:" + bundle.getString(XGAME_PROMOTE_TYPE_STRING)
                + "  Title:" + bundle.getString(XGAME_PROMOTE_TITLE_STRING) + "  packagename:" + bundle.getString(XGAME_PROMOTE_TARGET_PKG_NAME_STRING));
    }

    /**
     * type indexes PromoteSource and toSourceCode, so it must be 0, 1 or 2, because any other
     * value makes values()[type] throw. Example: package a.b with type 1 stores the current time
     * under install&a.b&SqCard&gc_21000.
     */
    public static void RecordClickTime(String packageName, int type) {
        String key = PROMOTE_INSTALL_KEY + PROMOTE_INSTALL_KEY_SPLITTER + packageName + PROMOTE_INSTALL_KEY_SPLITTER
                + PromoteSource.values()[type].toString() + PROMOTE_INSTALL_KEY_SPLITTER + toSourceCode(type);
        SharedPreferences.Editor edit = GameCenterCloudHelper.INSTANCE.getEditor();
        edit.putLong(key, System.currentTimeMillis());
        edit.apply();
        Log.d("GameCenter", "RecordClickTime() called with: packageName = [" + packageName + "], type = [" + type + "]");
    }

    public static void RefreshPreferencesKey(Set<String> packageNameWithType) {
        //要移除的key
        Set<String> removeKey = new HashSet<>();

        //移除非记录的项
        Set<String> preferencesKey = GameCenterCloudHelper.INSTANCE.getPreferences().getAll().keySet();
        for (String key : preferencesKey) {
            if (!key.startsWith(PROMOTE_INSTALL_KEY)) {
                removeKey.add(key);
            }
        }
        // Removing the non-install keys from the set keeps them from being deleted below.
        preferencesKey.removeAll(removeKey);
        removeKey.clear();

        for (String packageName :
                packageNameWithType) {
            // Each entry gets PROMOTE_INSTALL_KEY prepended as given, with no splitter added, and
            // a key is kept only when that string matches it exactly.
            preferencesKey.remove(PROMOTE_INSTALL_KEY + packageName);
        }

        SharedPreferences.Editor editor = GameCenterCloudHelper.INSTANCE.getEditor();
        for (String key :
                preferencesKey) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Maps 0, 1 and 2 to source codes in PromoteSource order; any other type yields an empty code.
     */
    private static String toSourceCode(int type) {
        String sourceCode = "";
        switch (type) {
            case 0:
                sourceCode = "gc_11000";
                break;
            case 1:
                sourceCode = "gc_21000";
                break;
            case 2:
                sourceCode = "gc_31000";
                break;
        }
        return sourceCode;
    }

    public enum PromoteSource {
        GameCenter, SqCard, Splash
    }
}
