/*
 * Checks that ImageLoadFactory returns a Glide-based adapter when no loader is registered, and the
 * host's loader once its class is registered. The registration is reset by reflection first, so
 * the default case is tested even after other tests have registered a loader. RecordingLoader is
 * also used by AthenaNativeTest to capture the URLs that prepare requests.
 */
package org.galvalor.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.galvalor.stark.common.image.ImageLoadFactory;
import org.galvalor.stark.common.image.adapter.glide.ImageAdapterGlide;
import org.galvalor.stark.openapi.ImageLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadFactoryTest {

    /** The host's own image loader, registered by class; records what it is asked to load. */
    public static class RecordingLoader extends ImageLoader {
        /**
         * Static and shared by every instance and test, so callers clear it before asserting on
         * its contents.
         */
        public static final List<String> urls = new ArrayList<>();

        @Override
        public void load(ImageView imageView, String url) {
            urls.add(url);
        }
    }

    @Test
    public void glideByDefaultElseTheRegisteredLoader() throws Exception {
        // The registration is process-wide and cannot be cleared through the API.
        Field registered = ImageLoadFactory.class.getDeclaredField("imageLoader");
        registered.setAccessible(true);
        // Resetting the static field returns the factory to its unregistered state.
        registered.set(null, null);

        ImageLoader loader = ImageLoadFactory.INSTANCE.createImageLoader();
        assertTrue(loader instanceof ImageAdapterGlide);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The file does not exist; the test only checks that Glide attached a request to the view,
        // not that an image loaded.
        loader.load(view, "file:///nonexistent.png");
        assertTrue(view.getTag() != null); // Glide keeps its request on the view

        // Registered by class rather than instance; the static loadImage call below then reaches a
        // RecordingLoader, which appends "u1".
        ImageLoadFactory.INSTANCE.putImageLoader(RecordingLoader.class);
        RecordingLoader.urls.clear();
        ImageLoader.loadImage(new ImageView(RuntimeEnvironment.getApplication()), "u1");
        assertEquals(Arrays.asList("u1"), RecordingLoader.urls);
    }
}
