/*
 * Runs through the parts a host app starts, in order, and prints what each returned. First come
 * the Vungle key in the metadata and activity tracking, then the cloud library seeded with a game
 * card. Next a Vungle interstitial is loaded and shown, SqcardCloudV5 reads the card, and
 * BrirelorSdk gives a query id. Nothing is asserted: each result goes to standard output.
 */
package org.galvalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.brirelor.BrirelorSdk;
import org.cylato.recommend.cloudv5.SqcardCloudV5;
import org.dorravio.library.CloudConfig;
import org.dorravio.library.config.CloudManager;
import org.dorravio.library.db.DatabaseManager;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadListener;
import org.galvalor.stark.core.interstitial.InterstitialParameter;
import org.galvalor.stark.game.base.GameContextHolder;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.vungle.adapter.VungleInterstitial;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, with Robolectric as the host: starts each part as an app does and prints
 * what each call returned or reported. Not in the default test run: mvn -B test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle keys = new Bundle();
        keys.putString("com.vungle.app.key", "example-app");
        // The Vungle key is placed in the application's metadata under the name RewardInitTask
        // reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = keys;
        // The application is handed to both before any activity exists, so the activity set up
        // next comes after the tracker.
        GameContextHolder.context = app;
        ActivityTracker.getInstance(app);
        Robolectric.buildActivity(Activity.class).setup();

        // Cloud values as the cloud service would have stored them, then the library's start.
        String[] card = {"AHBJfm7", "com.example.game", "0FkZBB", "Example Game", "XeKiyw",
                "market://details?id=com.example.game", "lHcAe5c", "Play it now"};
        // card alternates key and value. Each pair becomes one attribute row in the file
        // g_trade_game_app_v1.
        for (int i = 0; i < card.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("file", "g_trade_game_app_v1");
            row.put("key", card[i]);
            row.put("value", card[i + 1]);
            DatabaseManager.getInstance().getHelper().getDatabase().insert("attribute", null, row);
        }
        // The rows are inserted before init, so the library finds them when it starts.
        CloudConfig.init(new CloudConfig());
        while (!CloudManager.getEnabled().get()) {
            Thread.sleep(10);
        }
        // Prints the value under the first key, or none if the library has not served it.
        System.out.println("CloudConfig.getString(AHBJfm7) = " + CloudConfig.getString("AHBJfm7", "none"));

        final List<String> events = new ArrayList<>();
        VungleInterstitial vungle = new VungleInterstitial();
        vungle.init(app);
        InterstitialParameter param = new InterstitialParameter();
        // The placement id reaches the adapter as ad_pid in the parameter's JSON.
        param.mClassData = "{\"ad_pid\":\"example-placement\"}";
        vungle.loadAd(app, param, new InterstitialLoadListener() {
            // Showing the ad as soon as it loads lets the listener go on to displayed and
            // dismissed.
            public void onAdLoaded(BaseInterstitialAd<?> ad) { events.add("loaded"); ad.show(); }
            public void onAdLoadFailed(AdErrorCode code) { events.add("failed " + code); }
            public void onAdDisplayed() { events.add("displayed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdDismissed() { events.add("dismissed"); }
        });
        // Stops on dismissal, on any failure, or after about 5 s, idling the main looper so that
        // posted callbacks run.
        for (int i = 0; i < 500 && !events.contains("dismissed") && !events.toString().contains("failed"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Vungle interstitial reported: " + events);
        vungle.destroy();

        // Started after the cloud library, so the seeded card is already there.
        SqcardCloudV5.init(app);
        System.out.println("SqcardCloudV5.getSqcardInfo = "
                + SqcardCloudV5.getSqcardInfo(app, "com.machbird.emo_down", "1.6.1"));

        BrirelorSdk.init(app, "example-app", "example-channel");
        String id = null;
        // getQueryId is polled because init completes on a worker thread. If that never happens
        // within the limit, id stays null.
        for (int i = 0; i < 500 && id == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            id = BrirelorSdk.getQueryId(app, "example-channel", null);
        }
        System.out.println("BrirelorSdk.getQueryId = " + id);
    }
}
