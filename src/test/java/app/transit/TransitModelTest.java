/*
 * Robolectric tests that pin down transit-model behaviour against bundled JSON assets: mode icon
 * colours, POI name translation by locale, walking and journey durations, ClusterPair equality,
 * ServiceGroup ordering and icon lookup by service or base. ServiceIndex and Translations are
 * singletons whose fields the tests assign directly. Each test that reads them sets the fields it
 * needs first, so the outcome does not depend on which test ran before.
 */
package app.transit;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.data.NetworkData;
import app.data.Service;
import java.io.InputStream;
import java.util.*;
import mapitems.MapItem;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitModelTest {
    /**
     * Robolectric's application context, used here both to open assets and to build mode icons.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads the whole asset into memory and parses it as a single JSON object. The
     * try-with-resources block closes the stream even when parsing throws.
     */
    private JSONObject asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * Builds the icon view for a mode and samples one pixel at (6, 6) of the first child's bitmap,
     * so assertions compare ARGB colour values. The casts fail if that child is not an ImageView
     * backed by a BitmapDrawable.
     */
    private int iconColour(String mode) {
        ImageView image = (ImageView) ClusterGroup.createModeIcon(app, mode).getChildAt(0);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(6, 6);
    }

    private static Poi poi(String json) throws Exception {
        return new Poi(new JSONObject(json));
    }

    /**
     * The varargs are copied into an ArrayList, so the group gets a mutable list.
     */
    private static ServiceGroup group(String mode, Service... services) {
        return new ServiceGroup(mode, new ArrayList<>(Arrays.asList(services)));
    }

    @Test
    public void modeIconComesFromLoadedIndexElseBundledCircle() throws Exception {
        // With no index loaded, METRO draws the same colour that CABLE and null still draw after
        // loading. That colour is the bundled fallback.
        ServiceIndex.getInstance().index = null;
        assertEquals(0xFF2980B9, iconColour("METRO"));
        // Once icons.json is loaded, METRO and BUS take their own colours from it, while modes it
        // lacks keep the fallback.
        ServiceIndex.getInstance().index = asset("icons.json");
        assertEquals(0xFFC0392B, iconColour("METRO"));
        assertEquals(0xFFE67E22, iconColour("BUS"));
        assertEquals(0xFF2980B9, iconColour("CABLE"));
        assertEquals(0xFF2980B9, iconColour(null));
    }

    @Test
    public void poiNameTranslatedOnlyInTranslationsLanguage() throws Exception {
        JSONObject shipped = asset("translations.json"), names = shipped.getJSONObject("strings");
        Translations translations = Translations.getInstance();
        // Copies the shipped language and strings into the singleton key by key. This turns the
        // asset's JSON object into the HashMap the class holds.
        translations.language = shipped.getString("language");
        translations.strings = new HashMap<>();
        for (Iterator<String> keys = names.keys(); keys.hasNext(); ) {
            String key = keys.next();
            translations.strings.put(key, names.getString(key));
        }
        MapItem gate = poi("{\"id\":\"india_gate\",\"name\":\"India Gate\"}");
        // The translated name appears only while the default locale is hi-IN; under Locale.UK the
        // same object gives its original name again. A POI without an id keeps its plain name even
        // in the translated locale.
        Locale.setDefault(new Locale("hi", "IN"));
        assertEquals("इंडिया गेट", gate.getName());
        assertEquals("Qutub Minar", poi("{\"name\":\"Qutub Minar\"}").getDisplayName());
        Locale.setDefault(Locale.UK);
        assertEquals("India Gate", gate.getName());
    }

    @Test
    public void walkingMinutesAndCoords() throws Exception {
        // A POI with no walking_leg reports 0 minutes and null coordinates.
        assertEquals(0, poi("{}").getWalkingMinutes());
        assertNull(poi("{}").getWalkingCoords());
        String leg = "{\"walking_leg\":{\"geometry\":{\"coords\":\"77.2,28.6\"},\"duration\":";
        // Durations are milliseconds rounded up to whole minutes, with a floor of one: 0 and 59000
        // give 1, 60000 gives exactly 1, and 60001 gives 2.
        assertEquals(1, poi(leg + "0}}").getWalkingMinutes());
        assertEquals(1, poi(leg + "59000}}").getWalkingMinutes());
        assertEquals(1, poi(leg + "60000}}").getWalkingMinutes());
        assertEquals(2, poi(leg + "60001}}").getWalkingMinutes());
        assertEquals("77.2,28.6", poi(leg + "0}}").getWalkingCoords());
    }

    @Test
    public void journeyDurationAndLegs() throws Exception {
        // When duration_mins is present it wins over the millisecond duration, giving 12 rather
        // than 1. Without it, 150000 ms (2.5 minutes) is reported as 2. A missing journey gives 0.
        assertEquals(12, new JourneyResult(new JSONObject("{\"journey\":{\"duration_mins\":\"12\",\"duration\":60000}}")).getDurationMins());
        assertEquals(2, new JourneyResult(new JSONObject("{\"journey\":{\"duration\":150000}}")).getDurationMins());
        assertEquals(0, new JourneyResult(new JSONObject("{}")).getDurationMins());
        JSONObject json = new JSONObject("{\"journey\":{\"leg_list\":[{\"from\":\"dwarka\"}]}}");
        JourneyResult result = new JourneyResult(json);
        assertTrue(result.hasLegs());
        assertEquals(1, result.getLegCount());
        assertEquals("dwarka", result.getLeg(0).json.getString("from"));
        // The result keeps a reference to the JSON it was given. Adding a "failed" key after
        // construction turns hasLegs false, even though the value is false.
        json.put("failed", false);
        assertFalse(result.hasLegs());
        assertFalse(new JourneyResult(new JSONObject("{}")).hasLegs());
    }

    @Test
    public void clusterPairIdentity() throws Exception {
        // Pairs compare by cluster id plus POI. A second Poi built from the same JSON is not
        // equal, so the POI part matches by instance, not by id. A null cluster id is rejected
        // with NullPointerException.
        Poi gate = poi("{\"id\":\"india_gate\"}");
        ClusterPair plain = new ClusterPair("rajiv_chowk"), withPoi = new ClusterPair("rajiv_chowk", gate);
        assertEquals(plain, new ClusterPair("rajiv_chowk"));
        assertEquals(plain.hashCode(), new ClusterPair("rajiv_chowk").hashCode());
        assertNotEquals(plain, new ClusterPair("dwarka"));
        assertEquals(withPoi, new ClusterPair("rajiv_chowk", gate));
        assertEquals(withPoi.hashCode(), new ClusterPair("rajiv_chowk", gate).hashCode());
        assertNotEquals(withPoi, plain);
        assertNotEquals(withPoi, new ClusterPair("rajiv_chowk", poi("{\"id\":\"india_gate\"}")));
        assertThrows(NullPointerException.class, () -> new ClusterPair(null));
    }

    @Test
    public void groupsOrderByRankThenSizeThenSortKeys() throws Exception {
        // Expected order is two, one, air, buses. The three-service BUS group sorts after the
        // one-service AIRPORT group, so mode rank outweighs size. The lower-case "metro" group
        // still sorts ahead of AIRPORT.
        NetworkData network = new NetworkData(asset("network.json"));
        Service yl = network.getServiceByCode("YL"), bl = network.getServiceByCode("BL");
        Service vt = network.getServiceByCode("VT"), bus = network.getServiceByCode("534");
        ServiceGroup two = group("METRO", yl, bl), one = group("metro", vt);
        ServiceGroup air = group("AIRPORT", network.getServiceByCode("AE")), buses = group("BUS", bus, bus, bus);
        List<ServiceGroup> groups = Arrays.asList(buses, air, one, two);
        groups.sort(ServiceGroup::compareGroups);
        assertEquals(Arrays.asList(two, one, air, buses), groups);
        // With equal mode and size, order follows the sort keys of the services, and the sign must
        // match that of comparing the keys directly. Two empty groups of different modes, BUS and
        // CABLE, compare as 0.
        int byKey = Integer.signum(yl.getSortKey().compareTo(vt.getSortKey()));
        assertNotEquals(0, byKey);
        assertEquals(byKey, Integer.signum(ServiceGroup.compareGroups(group("METRO", yl), one)));
        assertEquals(0, ServiceGroup.compareGroups(group("BUS"), group("CABLE")));
    }

    @Test
    public void serviceIconThenBaseIcon() throws Exception {
        ServiceIndex index = ServiceIndex.getInstance();
        // Without an index every lookup is null. With icons.json, an icon for the first argument
        // wins: yellow gives line_yellow even with code BL. blue_branch has no icon, so BL's
        // line_blue is used. violet/VT finds neither and gives null.
        index.index = null;
        assertNull(index.getImageDataForServiceOrBase("yellow", "YL"));
        index.index = asset("icons.json");
        JSONObject icons = index.index.getJSONObject("icons");
        assertEquals(icons.getString("line_yellow"), index.getImageDataForServiceOrBase("yellow", "BL"));
        assertEquals(icons.getString("line_blue"), index.getImageDataForServiceOrBase("blue_branch", "BL"));
        assertNull(index.getImageDataForServiceOrBase("violet", "VT"));
    }
}
