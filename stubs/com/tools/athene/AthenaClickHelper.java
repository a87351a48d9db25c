// Stand-in for the Athena click library: reports the tracking URLs and opens the offer's store page or app.
package com.tools.athene;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AthenaClickHelper {

    /** GETs every tracking URL on a background thread, then opens the store page of the first package. */
    public static void performClick(Context context, AthenaRequest request) {
        final String[] urls = request.trackingUrls;
        final OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(request.timeoutMillis, TimeUnit.MILLISECONDS).build();
        if (urls != null && urls.length > 0) {
            new Thread("athena-click") {
                @Override
                public void run() {
                    for (String url : urls) {
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        try (Response ignored = client.newCall(new Request.Builder().url(url).build()).execute()) {
                            // Only the request matters; the answer is dropped.
                        } catch (IOException | IllegalArgumentException e) {
                            // A failed report is not retried here.
                        }
                    }
                }
            }.start();
        }
        String[] packages = request.appPackageNames;
        if (packages != null && packages.length > 0 && !TextUtils.isEmpty(packages[0])) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Starts the first installed package of the request; false when none is installed. */
    public static boolean tryOpenDeepLink(Context context, AthenaRequest request) {
        if (request.appPackageNames == null) {
            return false;
        }
        for (String pkg : request.appPackageNames) {
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
                return true;
            }
        }
        return false;
    }
}
