/*
 * Covers the library's storage helpers and reporting. FileHelper reads a files-dir copy before the
 * asset of the same name and clears listed preference keys. PrefsHelper keeps values in the cloud
 * preferences. StatsReporter sends events only when the device's bucket or the logAll switch
 * allows it. CloudManager matches process names against its white and black lists. Sent events are
 * read back from the CommonSdk log by their id prefix.
 */
package org.dorravio.library;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.dorravio.library.config.CloudManager;
import org.dorravio.library.config.EventType;
import org.dorravio.library.config.TimedReporter;
import org.dorravio.library.data.model.CloudAttribute;
import org.dorravio.library.storage.FileHelper;
import org.dorravio.library.storage.PrefsHelper;
import org.dorravio.library.storage.StatsReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the CommonSdk messages that begin with neptune followed by the given id, in the
     * order they were logged.
     */
    private List<String> events(String id) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonSdk")) {
            if (item.msg.startsWith("neptune " + id)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void filesDirWinsOverAsset() throws Exception {
        String name = "images/clock_font.png"; // an asset every Robolectric application sees
        try (InputStream asset = FileHelper.openInputStream(app, name)) {
            assertNotNull(asset);
        }
        File file = new File(app.getFilesDir(), name);
        assertTrue(file.getParentFile().mkdirs());
        Files.write(file.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        // Once a copy exists under the files dir, the same name reads that copy instead of the
        // asset.
        try (InputStream own = FileHelper.openInputStream(app, name)) {
            assertEquals("mine", new String(own.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A name found in neither place gives null from both helpers.
        assertNull(FileHelper.openInputStream(app, "none19"));
        assertNull(FileHelper.getFile(app, "none19"));
    }

    @Test
    public void preferencesHelpers() {
        SharedPreferences hidden = app.getSharedPreferences("", 0); // CloudKeys' hidden file names
        hidden.edit().putString("k1", "a").putString("k2", "b").commit();
        List<CloudAttribute> keys = new ArrayList<>(List.of(new CloudAttribute("k1")));
        // Only keys named in the CloudAttribute list are removed, so k2 stays.
        FileHelper.clearPreferences(app, keys);
        assertFalse(hidden.contains("k1"));
        assertTrue(hidden.contains("k2"));

        Bundle bundle = new Bundle();
        bundle.putInt("i", 3);
        bundle.putString("s", "t");
        bundle.putDouble("d", 1.5);
        // putBundle stores the int and the string but not the double, so d is missing from the
        // cloud preferences.
        PrefsHelper.putBundle(app, bundle);
        PrefsHelper.put(app, "l", 9L);
        SharedPreferences cloud = app.getSharedPreferences("cloud", 0);
        assertEquals(3, cloud.getInt("i", 0));
        assertEquals("t", PrefsHelper.getString(app, "s"));
        assertFalse(cloud.contains("d"));
        assertEquals(9L, PrefsHelper.getLong(app, "l", 0));
        // With one of its keys missing the answer is 0, not l's stored 9.
        assertEquals(0L, PrefsHelper.getMinLong(app, "l", "missing"));
        // A key looked up in another preferences file comes back null.
        assertNull(PrefsHelper.getStringFromPrefs(app, "other", "s"));
    }

    @Test
    public void statsEventsFollowLogSwitches() throws Exception {
        TimedReporter.ReportData data = new TimedReporter.ReportData(EventType.APP_FOREGROUND);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1003"); // bucket 1
        // In bucket 1 the first-refresh event is not sent. In bucket 21 it is sent, along with the
        // ad-request and first-quota events, which gives three events in all.
        StatsReporter.reportFirstRefresh(data, 2);
        assertTrue(events("84045941").isEmpty());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "100c"); // bucket 21
        StatsReporter.reportFirstRefresh(data, 2);
        StatsReporter.reportAdRequest(data, null, 4, 5);
        StatsReporter.reportFirstQuota(data, 6);
        List<String> sent = events("84045941");
        assertEquals(3, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("action_s=FR") && sent.get(0).contains("source_s=1"));
        // A null name leaves name_s out of the ad-request event.
        assertTrue(sent.get(1).contains("action_s=AR") && !sent.get(1).contains("name_s"));
        assertTrue(sent.get(2).contains("action_s=FQ") && sent.get(2).contains("count_l=6"));

        // start reinitializes the library with logAll off and then on. Only the second setting
        // makes sendLogAll log under its id.
        CloudConfigTest.start(false);
        StatsReporter.sendLogAll(new Bundle());
        assertTrue(events("67247477").isEmpty());
        CloudConfigTest.start(true);
        StatsReporter.sendLogAll(new Bundle());
        assertEquals(1, events("67247477").size());
    }

    @Test
    public void processLists() {
        // Added names are stored lower-cased.
        CloudManager.addProcessNames("Org.Galvalor.Adcolony:Push");
        assertTrue(CloudManager.getProcessNames().contains("org.galvalor.adcolony:push"));
        assertTrue(CloudManager.isInWhiteList("")); // listed (hidden entries)
        // CRC32 % 100 of the application id org.robolectric.default is 23; "x" 23, "k" 21, ":beta" 69, ":remote" 42
        assertTrue(CloudManager.isInWhiteList("x"));
        assertFalse(CloudManager.isInWhiteList("org.robolectric.default:beta"));
        assertTrue(CloudManager.isInBlackList("k"));
        assertFalse(CloudManager.isInBlackList("org.robolectric.default:remote"));
    }

    @Test
    public void whiteAndBlackListAnswersStayApart() {
        // listed names outside the application id's bucket (2): ":white" 92, "w" 46
        CloudManager.getWhiteList().add("org.robolectric.default:white");
        CloudManager.getWhiteList().add("w");
        // Names added to the white list still answer false to isInBlackList, so one list does not
        // answer for the other.
        assertFalse(CloudManager.isInBlackList("org.robolectric.default:white"));
        assertTrue(CloudManager.isInWhiteList("org.robolectric.default:white"));
        assertTrue(CloudManager.isInWhiteList("w"));
        assertFalse(CloudManager.isInBlackList("w"));
    }
}
