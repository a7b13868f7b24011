/*
 * Robolectric tests for AppUtils helpers: shortcut persistence, JSON wrapper helpers that log
 * instead of throwing, power-of-two lookup tables with chained entries, an HTTP request whose
 * reply is logged, component enabling, and precondition checks. Parse and load failures are
 * observed through ShadowLog messages. The HTTP case runs against a local server bound to an
 * ephemeral port.
 */
package com.bumptech.glide;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import app.util.JsonArrayWrapper;
import app.util.JsonObjectWrapper;
import com.google.common.base.VerifyException;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import shortcuts.Shortcut;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * Scans every message ShadowLog has captured so far, so a match logged earlier in the same
     * test also counts.
     */
    private static boolean logged(Predicate<String> p) {
        return ShadowLog.getLogs().stream().anyMatch(l -> p.test(l.msg));
    }

    @Test
    public void shortcutsSavedLoadBackWithTimestamps() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Shortcut> map = new HashMap<>();
        // The map keys "k" and "d" are not kept: the loaded map is keyed by station id. The
        // explicit timestamp 1234 comes back unchanged, and the unset one round-trips equal.
        Shortcut s = new Shortcut("rajiv_chowk", "Rajiv Chowk", "rajiv_chowk");
        s.timestamp = 1234L;
        map.put("k", s);
        map.put("d", new Shortcut("dwarka", "Dwarka", "dwarka"));
        AppUtils.saveUserShortcuts(app, map);
        HashMap<String, Shortcut> back = AppUtils.loadUserShortcuts(app);
        assertEquals(2, back.size());
        assertEquals(1234L, back.get("rajiv_chowk").timestamp);
        assertEquals("Rajiv Chowk", back.get("rajiv_chowk").name);
        assertEquals(map.get("d").timestamp, back.get("dwarka").timestamp);
        assertEquals("dwarka", back.get("dwarka").stationId);
    }

    @Test
    public void jsonHelpers() throws Exception {
        // Unparseable text yields an empty object, and a log message prefixed with the label
        // instead of an exception.
        JsonObjectWrapper bad = AppUtils.parseObject("{bad", "label");
        assertEquals(0, bad.json.length());
        assertTrue(logged(m -> m.startsWith("label: ")));

        JsonObjectWrapper a = AppUtils.parseObject("{\"x\":1,\"y\":\"a\"}", null);
        JsonObjectWrapper b = new JsonObjectWrapper();
        // Merging skips the null argument, and a later object overrides an earlier one, so x
        // becomes 2. optString turns the number 2 into "2" and returns null for z, stored from a
        // null value. optLong falls back to 7 when y holds non-numeric text.
        AppUtils.putInteger(2, b, "x");
        AppUtils.putString(b, "z", null);
        JsonObjectWrapper m = AppUtils.mergeObjects(a, null, b);
        assertEquals(2, m.json.getInt("x"));
        assertEquals("a", AppUtils.optString(m, "y"));
        assertEquals("2", AppUtils.optString(m, "x"));
        assertNull(AppUtils.optString(m, "z"));
        assertEquals(7L, AppUtils.optLong(m, "y", 7L));

        // A missing key gives an empty, mutable array. After storing it, toStringArray renders the
        // number 3 as "3".
        JsonArrayWrapper arr = AppUtils.optArray(m, "none");
        arr.array.put("p").put(3);
        AppUtils.putArray(m, "list", arr);
        assertArrayEquals(new String[] {"p", "3"}, AppUtils.toStringArray(AppUtils.optArray(m, "list")));

        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "o.json").getPath();
        // Saving and reloading from the cache directory reproduces the same JSON text. A missing
        // file gives an empty object and logs an IOException message.
        AppUtils.saveObject(m, path);
        assertEquals(m.toString(), AppUtils.loadObject(path).toString());
        assertEquals(0, AppUtils.loadObject(path + ".missing").json.length());
        assertTrue(logged(s -> s.startsWith("IOException in ADCJSON's loadObject")));
    }

    @Test
    public void tables() {
        // Rejected sizes: 0 and 1, the non-powers of two 12 and 257, and 1 << 31, which is
        // negative as an int. Accepted tables use byte[] up to 256 entries, short[] for 512
        // through 65536, and int[] for 131072. A 2-entry table stores 255 and reads it back as
        // 255, not -1.
        for (int bad : new int[] {0, 1, 12, 257, 1 << 31}) {
            assertThrows(IllegalArgumentException.class, () -> AppUtils.createTable(bad));
        }
        assertEquals(256, ((byte[]) AppUtils.createTable(256)).length);
        assertTrue(AppUtils.createTable(512) instanceof short[]);
        assertTrue(AppUtils.createTable(65536) instanceof short[]);
        assertTrue(AppUtils.createTable(131072) instanceof int[]);
        Object t = AppUtils.createTable(2);
        AppUtils.setEntryAt(1, 255, t);
        assertEquals(255, AppUtils.getEntryAt(1, t));
    }

    @Test
    public void removeEntryUnlinksFromChain() {
        // Builds a chain in bucket 0 using only keys whose smeared hash has both low bits clear.
        // Each entry's next slot combines its hash's high bits with the current head via
        // maskCombine. The head is then set to the entry's index plus one, so 0 means an empty
        // bucket and the third entry ends up first.
        int mask = 3;
        Object table = AppUtils.createTable(4);
        int[] next = new int[3];
        Object[] keys = new Object[3];
        for (int k = 0, n = 0; n < 3; k++) {
            int h = AppUtils.smearedHash(k);
            if ((h & mask) != 0) continue;
            keys[n] = k;
            next[n] = AppUtils.maskCombine(h, AppUtils.getEntryAt(0, table), mask);
            AppUtils.setEntryAt(0, ++n, table);
        }
        // Chain: keys[2] -> keys[1] -> keys[0].
        assertEquals(-1, AppUtils.removeEntry(keys[0], "v", mask, table, next, keys, new Object[] {"w", null, null}));
        assertEquals(1, AppUtils.removeEntry(keys[1], null, mask, table, next, keys, null));
        assertEquals(1, next[2] & mask);
        assertEquals(-1, AppUtils.removeEntry(keys[1], null, mask, table, next, keys, null));
        // Removing the head keys[2] returns 2 and moves the bucket head to 1, keys[0]. A key
        // absent from an empty table gives -1.
        assertEquals(2, AppUtils.removeEntry(keys[2], null, mask, table, next, keys, null));
        assertEquals(1, AppUtils.getEntryAt(0, table));
        assertEquals(-1, AppUtils.removeEntry(99, null, mask, AppUtils.createTable(4), next, keys, null));
    }

    @Test
    public void sendRequestReachesLocalServer() throws Exception {
        // The handler records the request path and replies 200 with "pong". The queue holds that
        // one path for the assertion.
        BlockingQueue<String> paths = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("pong".getBytes());
            ex.close();
        });
        server.start();
        try {
            AppUtils.sendRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
            assertEquals("/ping", paths.poll(10, TimeUnit.SECONDS));
            // The log line may appear after sendRequest returns, so the test polls every 20 ms for
            // up to ten seconds before asserting.
            long end = System.currentTimeMillis() + 10000;
            while (!logged(m -> m.contains("200: pong")) && System.currentTimeMillis() < end) Thread.sleep(20);
            assertTrue(logged(m -> m.contains("200: pong")));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void enableComponent() {
        // A component in the default state is left alone, while a disabled one is switched to
        // enabled. A class name the package does not declare still ends up recorded as enabled.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName main = new ComponentName(RuntimeEnvironment.getApplication(), "app.MainActivity");
        AppUtils.enableComponent(pm, main);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(main));
        pm.setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        AppUtils.enableComponent(pm, main);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
        ComponentName missing = new ComponentName(RuntimeEnvironment.getApplication(), "app.Missing");
        AppUtils.enableComponent(pm, missing);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(missing));
    }

    @Test
    public void checks() throws Exception {
        // verify with a true condition never formats its message, since formatting this argument
        // would throw. With false it throws VerifyException with "v 5".
        Object unformattable = new Object() {
            @Override
            public String toString() {
                throw new AssertionError("formatted");
            }
        };
        AppUtils.verify("v %s", true, unformattable);
        assertEquals("v 5", assertThrows(VerifyException.class, () -> AppUtils.verify("v %s", false, 5)).getMessage());
        // Only the first count elements are checked: 1 skips the null, while 2 reaches it and
        // reports "at index 1".
        AppUtils.checkElementsNotNull(1, new Object[] {"a", null});
        assertEquals("at index 1", assertThrows(NullPointerException.class,
                () -> AppUtils.checkElementsNotNull(2, new Object[] {"a", null})).getMessage());
        AppUtils.checkNonNegative(0, "n");
        assertEquals("n cannot be negative but was: -1",
                assertThrows(IllegalArgumentException.class, () -> AppUtils.checkNonNegative(-1, "n")).getMessage());
        // Null parts are joined as the text "null".
        assertEquals("a:null", AppUtils.joinPair("a", null));
        assertEquals("a:b:null", AppUtils.joinTriple("a", "b", null));
        // Floors toward negative infinity, so -2.5 gives -3 and 2.9 gives 2.
        assertEquals(-3, AppUtils.floorToInt(-2.5f));
        assertEquals(2, AppUtils.floorToInt(2.9f));
        // getDone returns a completed future's value and throws IllegalStateException for one
        // still pending.
        assertEquals("x", AppUtils.getDone(CompletableFuture.completedFuture("x")));
        assertThrows(IllegalStateException.class, () -> AppUtils.getDone(new CompletableFuture<>()));
    }
}
