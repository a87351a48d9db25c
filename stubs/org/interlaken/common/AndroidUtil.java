// Stand-in for the interlaken common library: the application, its id and process, the status collector.
package org.interlaken.common;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.interlaken.common.status.StatusManager;
import org.interlaken.common.utils.ProcessUtils;

public class AndroidUtil {

    public interface CloudAttributeListener {
        void onCloudAttributeUpdated(String configName, Map<String, String> attributes);
    }

    public interface CloudFileListener {
        void onCloudFileUpdated(String configName);
    }

    /** The running application, read from ActivityThread since nothing hands a context in. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Context getContext() {
        return getApplication();
    }

    public static String getApplicationId() {
        return getContext().getPackageName();
    }

    /** True in the process named after the package. */
    public static boolean isMainProcess() {
        Context context = getContext();
        return TextUtils.equals(ProcessUtils.getProcessName(context), context.getPackageName());
    }

    public static void setStatusCollector(StatusManager.OnCollectStatusListener collector) {
        StatusManager.register(collector);
    }
}
