/*
 * Checks how StarkConfigAccessor and StarkGlobalConfig read stark_global.prop. Values set in the
 * file come back converted to their units; zero, negative, unparsable or absent values fall back
 * to defaults. The load helper writes the file, drops the singleton, initialises the adapter and
 * then the accessor, in that order, so the new file is the one read. The singleton is dropped
 * again after each test.
 */
package org.galvalor.stark;

import static org.junit.Assert.*;

import android.app.Application;

import org.galvalor.stark.athena.adapter.AthenaNative;
import org.galvalor.stark.config.StarkConfigAccessor;
import org.galvalor.stark.config.StarkGlobalConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StarkConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The config is a singleton read once: drop it so each test reads its own file. */
    @After
    public void dropConfig() throws Exception {
        Field instance = StarkGlobalConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The order matters: the file must exist before the singleton is dropped and rebuilt through
     * init, and initConfig comes last so it reads the fresh config.
     */
    private void load(String props) throws Exception {
        Files.write(new File(app.getFilesDir(), "stark_global.prop").toPath(), props.getBytes());
        dropConfig();
        new AthenaNative().init(app);
        StarkConfigAccessor.initConfig();
    }

    @Test
    public void setValuesComeBack() throws Exception {
        load("a.expired.t.minutes=5\na.source.t.second=7\nad.s.out.ms=1200\nis.s.on=0\noffer.c.u.count=4\n"
                + "offer.c.e=0\noffer.c.u.interval.m=15\noffer.c.url=http://127.0.0.1/c\n");
        // The key prefix selects a source: minutes convert to milliseconds, so 5 becomes 300000,
        // and seconds do too, so 7 becomes 7000.
        assertEquals(5 * 60 * 1000L, StarkConfigAccessor.getExpiredMillis("a"));
        assertEquals(7000L, StarkConfigAccessor.getSourceMillis("a"));
        assertEquals(1200, StarkConfigAccessor.getAdShowOutTimeMs());
        // is.s.on=0 turns Stark off; offer.c.e=0 does the same for offer checking.
        assertFalse(StarkConfigAccessor.isStarkEnabled());
        assertEquals(4, StarkConfigAccessor.getOfferCheckUpperCount());
        assertFalse(StarkConfigAccessor.isOfferCheckEnabled());
        assertEquals(15, StarkConfigAccessor.getOfferCheckIntervalMinutes());
        assertEquals("http://127.0.0.1/c", StarkConfigAccessor.getOfferCheckUrl());
    }

    @Test
    public void zeroNegativeBrokenOrMissingValuesFallBack() throws Exception {
        load("b.expired.t.minutes=0\nb.source.t.second=-2\nc.expired.t.minutes=ten\nad.s.out.ms=-1\n"
                + "src.on=1\nsrc.off=2\n");
        // Zero minutes falls back to 45 minutes (2700000 ms), and -2 seconds falls back to 30000
        // ms.
        assertEquals(45 * 60 * 1000L, StarkConfigAccessor.getExpiredMillis("b"));
        assertEquals(30000L, StarkConfigAccessor.getSourceMillis("b"));
        // An unparsable "ten" takes the same 45-minute default as zero.
        assertEquals(45 * 60 * 1000L, StarkConfigAccessor.getExpiredMillis("c"));
        // A negative show timeout falls back to 3000 ms; keys absent from the file give the
        // defaults asserted below: enabled, count 10, 60 minutes and an empty URL.
        assertEquals(3000, StarkConfigAccessor.getAdShowOutTimeMs());
        assertTrue(StarkConfigAccessor.isStarkEnabled());
        assertEquals(10, StarkConfigAccessor.getOfferCheckUpperCount());
        assertTrue(StarkConfigAccessor.isOfferCheckEnabled());
        assertEquals(60, StarkConfigAccessor.getOfferCheckIntervalMinutes());
        assertEquals("", StarkConfigAccessor.getOfferCheckUrl());

        StarkGlobalConfig config = StarkGlobalConfig.getInstance(app);
        // test_001 reports disabled even though the file has no key for it, unlike src.unset,
        // which reports enabled.
        assertFalse(config.isSourceEnabled("test_001"));
        assertTrue(config.isSourceEnabled("src.unset"));
        // A value of 1 enables a source and 2 disables it.
        assertTrue(config.isSourceEnabled("src.on"));
        assertFalse(config.isSourceEnabled("src.off"));
    }
}
