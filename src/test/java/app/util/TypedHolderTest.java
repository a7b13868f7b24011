/*
 * Robolectric tests that start MainActivity, then check the hidden notification layout and its
 * toolbar, the POI list and nearest cluster, and the nearby cities for the app's own package.
 * Further tests check TypedHolder's image-type detection from a file descriptor, a ByteBuffer and
 * a stream, plus its builder message and reflective calls. PNG, JPEG and image are package-visible
 * so TypedHolderRulesTest can reuse them.
 */
package app.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.MainActivity;
import app.notification.NotificationCenter;
import app.settings.SkylineCity;
import app.transit.Poi;
import app.viewmodel.AppViewModel;
import app.viewmodel.RouteViewModel;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import uk.co.mxdata.delhimetro.R;

@RunWith(RobolectricTestRunner.class)
public class TypedHolderTest {
    /**
     * Eight header bytes padded with zeros to 32, so a parser reading past the signature still
     * finds data. JPEG stays at eight bytes.
     */
    static final byte[] PNG = java.util.Arrays.copyOf(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 32);
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0, 0, 0};

    @Test
    public void startRegistersHiddenNotificationDisplayThatItsNavigationHides() {
        // Setup registers the layout as the first notification display and leaves it GONE. After
        // forcing it visible, clicking the toolbar's navigation button must hide it again.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View layout = activity.findViewById(R.id.notification_layout);
        assertSame(layout, NotificationCenter.getInstance().state.display.getFirst());
        assertEquals(View.GONE, layout.getVisibility());
        layout.setVisibility(View.VISIBLE);
        Toolbar toolbar = activity.findViewById(R.id.notification_toolbar);
        // A navigation icon makes the toolbar create its navigation button; the click assumes that
        // button is child 0.
        toolbar.setNavigationIcon(new ColorDrawable());
        toolbar.getChildAt(0).performClick();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void poiListFindsPoiByIdAndListsPoisInTheNetwork() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lookup by id returns the same instance on repeated calls. Listing with the activity and
        // its view models yields india_gate then red_fort, in that order.
        Poi gate = MainActivity.pois.getPoiById("india_gate");
        assertEquals("rajiv_chowk", gate.getNearestCluster());
        assertSame(gate, MainActivity.pois.getPoiById("india_gate"));
        ViewModelProvider vms = new ViewModelProvider((MainActivity) activity);
        List<String> ids = new ArrayList<>();
        for (Poi poi : MainActivity.pois.getPois(activity, vms.get(RouteViewModel.class), vms.get(AppViewModel.class))) {
            ids.add(poi.getIdValue());
        }
        assertEquals(List.of("india_gate", "red_fort"), ids);
    }

    @Test
    public void nearbyCitiesEndWithNeighboursAndOwnCity() {
        // For the app's own package the list holds 20 cities, ending with the six given and Delhi
        // last, and the last city's drawable resource resolves.
        List<SkylineCity> cities = new TypedHolder(17).getNearbyCities(RuntimeEnvironment.getApplication());
        assertEquals(20, cities.size());
        assertEquals(List.of("Singapore", "Hong Kong", "Tokyo", "Seoul", "Shanghai", "Delhi"), TypedHolderRulesTest.names(cities.subList(14, 20)));
        assertNotNull(RuntimeEnvironment.getApplication().getDrawable(cities.get(19).drawable));
    }

    /**
     * Writes the bytes to a temp file and opens it read-only. TypedHolder then reads the header
     * through the descriptor, using the given parsers and a fresh LruArrayPool.
     */
    static TypedHolder image(byte[] bytes, List<ImageHeaderParser> parsers) throws Exception {
        File file = File.createTempFile("img", null);
        Files.write(file.toPath(), bytes);
        return new TypedHolder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), parsers, new LruArrayPool());
    }

    @Test
    public void parserHandedInTellsPngFromJpeg() throws Exception {
        List<ImageHeaderParser> parsers = List.of(new DefaultImageHeaderParser());
        assertEquals(ImageType.PNG, image(PNG, parsers).getImageType());
        assertEquals(ImageType.JPEG, image(JPEG, parsers).getImageType());
        // The same two byte arrays must be classified identically through the ByteBuffer
        // constructor, which takes no pool, and through the InputStream constructor.
        for (byte[] bytes : List.of(PNG, JPEG)) {
            ImageType type = bytes == PNG ? ImageType.PNG : ImageType.JPEG;
            assertEquals(type, new TypedHolder(ByteBuffer.wrap(bytes), parsers, null, 4).getImageType());
            assertEquals(type, new TypedHolder(new LruArrayPool(), new ByteArrayInputStream(bytes), parsers).getImageType());
        }
    }

    @Test
    public void builderNamesMissingRequiredField() {
        // A non-null first argument with a null second makes buildToken fail with a message naming
        // tokenExpirationTimestamp.
        Exception e = assertThrows(IllegalStateException.class, () -> new TypedHolder("t", null, null, 0).buildToken());
        assertEquals("Missing required properties: tokenExpirationTimestamp", e.getMessage());
    }

    @Test
    public void reflectiveCallFindsPublicMethodAndRefusesMissingOne() {
        // A public method found by name runs on the target and returns its result. A missing one
        // raises an AssertionError naming the method and the target's toString.
        assertEquals("ABC", new TypedHolder(String.class, "toUpperCase", null).invokeMethod("abc"));
        AssertionError e = assertThrows(AssertionError.class, () -> new TypedHolder((Class<?>) null, "fly", null).invokeMethod("abc"));
        assertEquals("Method fly not supported for object abc", e.getMessage());
    }
}
