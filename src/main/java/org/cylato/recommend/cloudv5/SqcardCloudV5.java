/*
 * Builds, from cloud config strings, a JSON list of promotion cards for packages not yet
 * installed, and exposes two cloud switches. init must run before getSqcardInfo: it creates the
 * shared Gson, registers a status collector for the enable flag, and registers a cloud attribute
 * listener that notifies the callback set through setSqcardCloudInterListener. getSqcardInfo
 * splits ';'-separated lists into static arrays aligned by index with the package list, filters
 * them through isPackageInstalled and serialises the remaining models. All state is static and
 * each call overwrites it.
 */
package org.cylato.recommend.cloudv5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dorravio.library.CloudConfig;
import org.interlaken.core.InterlakenSdk;
import org.interlaken.core.common.StatusCollection;
import org.cylato.recommend.inter.SqcardCloudInter;
import org.cylato.recommend.model.CloudSqcardModel;

public class SqcardCloudV5 {

    /**
     * Index-aligned arrays: entry i of titles, links, referrers and subtitles belongs to
     * packageNames[i], and each getSqcardInfo call reallocates them at the package list's length.
     */
    private static String[] packageNames;
    private static String[] titles;
    private static String[] links;
    private static String[] referrers;
    private static String[] subtitles;
    private static List<CloudSqcardModel> sqcardModels;
    private static Gson gson;

    /**
     * Raw strings from the most recent getSqcardInfo call; referrerRaw and referrers are set only
     * in its second branch.
     */
    private static String referrerRaw;
    private static String titlesRaw;
    private static String linksRaw;
    private static String subtitlesRaw;
    private static String TAG = "SqcardCloudV5";
    /**
     * Stays null until setSqcardCloudInterListener is called; the cloud listener checks for null
     * before using it.
     */
    private static SqcardCloudInter listener ;
    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for a package that is not
     * installed, so the catch turns that case into false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * Reads from GameCenterCloudHelper with default 0 and clamps negative values to 0, so callers
     * get zero or a positive count.
     */
    public static int getPlayerIntervalTimes() {
        int time = GameCenterCloudHelper.INSTANCE.getInt("maHd2l4", 0);
        if (time <= 0) {
            return 0;
        }
        return time;
    }

    public static int getSqcardEnable(){
        int enable = CloudConfig.getInt("1HxnQcG", 0);
        Log.d(TAG, "enable:"+enable);
        return enable;
    }

    /**
     * Requires init() first, because gson is created there. Cloud lists are ';'-separated and
     * matched to package names by position. Entries past the length of the package list are
     * ignored. Trailing empty entries are dropped by split.
     */
    public static String getSqcardInfo( Context context, String packageName, String versionName) {
        // Only this package at version 1.6.1 or 1.6.2 takes the first branch, which matches links
        // by position and uses no referrers; every other caller takes the second branch, which
        // builds links from one shared template.
        if ("com.machbird.emo_down".equals(packageName)
                && ("1.6.1".equals(versionName) || "1.6.2".equals(versionName))) {
            // The package list sets the length of every other array; an index with no matching
            // title, link or subtitle stays null and is skipped below.
            packageNames = CloudConfig.getString("AHBJfm7", "").split(";");

            titles = new String[packageNames.length];
            links = new String[packageNames.length];
            subtitles = new String[packageNames.length];

            titlesRaw = CloudConfig.getString("0FkZBB", "");
            if (!TextUtils.isEmpty(titlesRaw)) {
                String[] titlesRawArray = titlesRaw.split(";");
                // Copying stops at the shorter list: with 3 packages and 5 titles only the first 3
                // are used, and with 2 titles the third stays null.
                for (int i = 0; i < Math.min(titlesRawArray.length, titles.length); i++) {
                    titles[i] = titlesRawArray[i];
                }
            }
            linksRaw = CloudConfig.getString("XeKiyw", "");
            if (!TextUtils.isEmpty(linksRaw)) {
                String[] linksRawArray = linksRaw.split(";");
                for (int i = 0; i < Math.min(linksRawArray.length, links.length); i++) {
                    links[i] = linksRawArray[i];
                }
            }
            subtitlesRaw = CloudConfig.getString("lHcAe5c", "");
            if (!TextUtils.isEmpty(subtitlesRaw)) {
                String[] subtitlesRawArray = subtitlesRaw.split(";");
                for (int i = 0; i < Math.min(subtitlesRawArray.length, subtitles.length); i++) {
                    subtitles[i] = subtitlesRawArray[i];
                }
            }
            sqcardModels = new ArrayList<>();
            // Installed packages are skipped first; a card is added only when the title, link and
            // subtitle at that index are all non-empty.
            for (int i = 0; i < packageNames.length; i++) {
                if (isPackageInstalled(context, packageNames[i])) {
                    continue;
                }
                if (!TextUtils.isEmpty(titles[i]) && !TextUtils.isEmpty(links[i]) && !TextUtils.isEmpty(subtitles[i])) {
                    CloudSqcardModel sqcardModel = new CloudSqcardModel(titles[i], links[i], subtitles[i], packageNames[i]);
                    sqcardModels.add(sqcardModel);
                }
            }
        } else {
            packageNames = CloudConfig.getString("AHBJfm7", "").split(";");

            titles = new String[packageNames.length];
            links = new String[packageNames.length];
            referrers = new String[packageNames.length];
            subtitles = new String[packageNames.length];

            titlesRaw = CloudConfig.getString("0FkZBB", "");
            if (!TextUtils.isEmpty(titlesRaw)) {
                String[] titlesRawArray = titlesRaw.split(";");
                for (int i = 0; i < Math.min(titlesRawArray.length, titles.length); i++) {
                    titles[i] = titlesRawArray[i];
                }
            }
            // Links and referrers come from their own cloud keys, and only the first ';' entry of
            // each is copied to every package index, so all cards share one link template and one
            // referrer.
            linksRaw = CloudConfig.getString("kPMmyZS", "");
            if (!TextUtils.isEmpty(linksRaw)) {
                String[] linksRawArray = linksRaw.split(";");
                for (int i = 0; i < packageNames.length; i++) {
                    links[i] = linksRawArray[0];
                }
            }
            referrerRaw = CloudConfig.getString("EhXhDN", "");
            if (!TextUtils.isEmpty(referrerRaw)) {
                String[] referrersRawArray = referrerRaw.split(";");
                for (int i = 0; i < packageNames.length; i++) {
                    referrers[i] = referrersRawArray[0];
                }
            }
            subtitlesRaw = CloudConfig.getString("lHcAe5c", "");
            if (!TextUtils.isEmpty(subtitlesRaw)) {
                String[] subtitlesRawArray = subtitlesRaw.split(";");
                for (int i = 0; i < Math.min(subtitlesRawArray.length, subtitles.length); i++) {
                    subtitles[i] = subtitlesRawArray[i];
                }
            }
            sqcardModels = new ArrayList<>();
            for (int i = 0; i < packageNames.length; i++) {
                if (isPackageInstalled(context, packageNames[i])) {
                    continue;
                }
                // A referrer is also required here. The shared template gets the package name and
                // the referrer spliced in after fixed markers:
                // '…details?id=&referrer=utm_source%3D' with package a.b and referrer r1 becomes
                // '…details?id=a.b&referrer=utm_source%3Dr1'. A missing marker leaves that step
                // unchanged.
                if (!TextUtils.isEmpty(titles[i]) && !TextUtils.isEmpty(links[i]) && !TextUtils.isEmpty(subtitles[i]) && !TextUtils.isEmpty(referrers[i])) {
                    String marketLink = links[i];
                    if (marketLink.contains("details?id=")) {
                        links[i] = marketLink.replace("details?id=", "details?id=" + packageNames[i]);
                    }
                    String marketRefer = links[i];
                    if (marketRefer.contains("&referrer=utm_source%3D")) {
                        links[i] = marketRefer.replace("&referrer=utm_source%3D", "&referrer=utm_source%3D" + referrers[i]);
                    }
                    CloudSqcardModel sqcardModel = new CloudSqcardModel(titles[i], links[i], subtitles[i], packageNames[i]);
                    sqcardModels.add(sqcardModel);
                }
            }
        }
        // With no eligible package the list is empty and Gson returns an empty JSON array.
        return gson.toJson(sqcardModels);
    }
    public static void init(Context context) {

        // The switch is read again at every status collection, so the reported value follows later
        // cloud updates.
        InterlakenSdk.registerStatusCollector(new StatusCollection.Collector() {
            @Override
            public void onCollectStatus(Bundle bundle, Context context) {
                final int enable = CloudConfig.getInt("1HxnQcG", 0);
                bundle.putInt("sqcard_enable_l",enable);
            }
        });
        // HTML escaping is off, so '=' and '&' in the links are written literally instead of as
        // unicode escapes.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        // Every update for this attribute group calls getSqinfoState(true) on whatever listener is
        // set at that moment, so the listener may be registered after init.
        InterlakenSdk.registerCloudAttributeListener(new InterlakenSdk.CloudAttributeListener() {

            @Override
            public void onCloudAttributeUpdated(String s, Map<String, String> map) {
                Log.d(TAG, "onCloudAttributeUpdated() called with: s = [" + s + "], map = [" + map + "] mlistener:"+listener);
                if(listener != null) listener.getSqinfoState(true);
            }
        }, "g_trade_game_app_v1");
    }
    public static void setSqcardCloudInterListener(SqcardCloudInter listener){
        SqcardCloudV5.listener = listener;
    }
}
