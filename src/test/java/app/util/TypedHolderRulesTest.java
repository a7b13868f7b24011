/*
 * Rules for TypedHolder, a single type these tests drive in several roles chosen by constructor:
 * nearby-city lists keyed by package name, an image-type probe over a list of header parsers,
 * builders that name missing required properties, and reflective method calls. The image cases
 * reuse the PNG bytes and the image helper from TypedHolderTest.
 */
package app.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import app.settings.SkylineCity;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TypedHolderRulesTest {
    /**
     * Reduces cities to their names so lists can be compared as plain strings.
     */
    static List<String> names(List<SkylineCity> cities) {
        List<String> names = new ArrayList<>();
        for (SkylineCity city : cities) names.add(city.name);
        return names;
    }

    /**
     * Wraps the real application but overrides only getPackageName. This lets getNearbyCities be
     * driven by any package name without installing another app.
     */
    static Context packaged(String name) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return name;
            }
        };
    }

    @Test
    public void citiesOrder() {
        TypedHolder holder = new TypedHolder(17);
        // For this package the 20-city list starts with the three given names and ends with the
        // six given, its own city Madrid last. An unrecognised package returns the very same list
        // object as getFirst().
        List<String> madrid = names(holder.getNearbyCities(packaged("uk.co.mxdata.madridmetro")));
        assertEquals(List.of("Guangzhou", "Tyne & Wear", "Beijing"), madrid.subList(0, 3));
        assertEquals(List.of("Barcelona", "Munich", "Hamburg", "Manchester", "Washington DC", "Madrid"), madrid.subList(14, 20));
        assertSame(holder.getFirst(), holder.getNearbyCities(packaged("com.example")));
        // After setSecond maps Delhi to two neighbours, the default package's list stays 20 long,
        // with Tokyo at index 18 and Delhi at 19.
        holder.setSecond(Map.of("Delhi", List.of("Atlantis", "Tokyo")));
        List<String> delhi = names(holder.getNearbyCities(RuntimeEnvironment.getApplication()));
        assertEquals(List.of(20, "Tokyo", "Delhi"), List.of(delhi.size(), delhi.get(18), delhi.get(19)));
    }

    @Test
    public void parserLoopGivesEachParserAFreshStream() throws Exception {
        // This parser consumes 4 bytes and gives up. The default parser still reports PNG
        // afterwards, so each parser must start from the beginning of the data. An empty parser
        // list, or bytes no parser recognises, yields UNKNOWN.
        ImageHeaderParser skipsAndGivesUp = new ImageHeaderParser() {
            public ImageType getType(InputStream s) throws IOException {
                s.skip(4);
                return ImageType.UNKNOWN;
            }

            public ImageType getType(ByteBuffer b) {
                return ImageType.UNKNOWN;
            }

            public int getOrientation(InputStream s, ArrayPool p) {
                return UNKNOWN_ORIENTATION;
            }

            public int getOrientation(ByteBuffer b, ArrayPool p) {
                return UNKNOWN_ORIENTATION;
            }
        };
        List<ImageHeaderParser> parsers = List.of(skipsAndGivesUp, new DefaultImageHeaderParser());
        assertEquals(ImageType.PNG, TypedHolderTest.image(TypedHolderTest.PNG, parsers).getImageType());
        assertEquals(ImageType.UNKNOWN, TypedHolderTest.image(TypedHolderTest.PNG, List.of()).getImageType());
        assertEquals(ImageType.UNKNOWN, TypedHolderTest.image(new byte[32], parsers).getImageType());
    }

    @Test
    public void buildersMessages() {
        // With a null first argument and null flags, buildDelta fails and its message names only
        // "delta flags". Given 1L and an empty set, it builds and exposes 1 as a. buildToken
        // accepts a null first argument and exposes the 9L as b.
        Exception e = assertThrows(IllegalStateException.class, () -> new TypedHolder((Object) null, 5L, null, 0).buildDelta());
        assertEquals("Missing required properties: delta flags", e.getMessage());
        assertEquals(Long.valueOf(1), new TypedHolder(1L, 5L, Set.of(), 0).buildDelta().a);
        assertEquals(Long.valueOf(9), new TypedHolder((Object) null, 9L, null, 0).buildToken().b);
    }

    @Test
    public void invokePaths() throws Exception {
        // The lookup climbs from the anonymous subclass to ArrayList, where size is declared. A
        // toString method looked up for Integer against Object.class gives null.
        assertEquals(ArrayList.class, TypedHolder.findPublicMethod(new ArrayList<String>() {}.getClass(), "size", null).getDeclaringClass());
        assertNull(new TypedHolder(Integer.class, "toString", null).findMethod(Object.class));
        TypedHolder charAt = new TypedHolder(null, "charAt", new Class<?>[]{int.class});
        // invokeMethod wraps the target's exception in InvocationTargetException, while
        // invokeUnwrapped rethrows the underlying StringIndexOutOfBoundsException itself.
        assertThrows(java.lang.reflect.InvocationTargetException.class, () -> charAt.invokeMethod("", 5));
        assertThrows(StringIndexOutOfBoundsException.class, () -> charAt.invokeUnwrapped("", 5));
        // invokeQuietly returns silently when the method does not exist. When the method itself
        // throws a checked exception, as read does on a closed reader, it raises an AssertionError
        // whose cause is the IOException.
        new TypedHolder((Class<?>) null, "fly", null).invokeQuietly("abc");
        StringReader closed = new StringReader("");
        closed.close();
        AssertionError e = assertThrows(AssertionError.class, () -> new TypedHolder((Class<?>) null, "read", null).invokeQuietly(closed));
        assertTrue(e.getCause() instanceof IOException);
    }
}
