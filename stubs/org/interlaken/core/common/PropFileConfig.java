// Stand-in for the interlaken core library: a properties file read from the files dir, else from assets.
package org.interlaken.core.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropFileConfig {
    private final Properties properties = new Properties();

    /** Loads the file once: a copy in the files dir wins over the asset; neither leaves it empty. */
    public PropFileConfig(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            properties.clear();
        }
    }

    public String get(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
