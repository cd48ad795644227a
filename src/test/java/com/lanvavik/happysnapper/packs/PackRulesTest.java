/*
 * Robolectric checks of smaller pack rules. They cover the private resolution choice in
 * AvailablePacksParser, reached by reflection, and de-duplication by store id in
 * PackManager.mergePacks. They also cover refusing zip entries that would land outside the pack
 * folder, the BuyPackActivity preview cache, which needs three images, and nested arrays in
 * PlistParser.
 */
package com.lanvavik.happysnapper.packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.utils.PlistParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackRulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static StickerPack pack(String storeId, String title) {
        // The store id also fills the fifth constructor argument. Every pack is built at 480×800.
        return new StickerPack(storeId, title, null, null, storeId, 480, 800);
    }

    @Test
    public void pickResolutionTakesTheNarrowestWideEnoughElseTheWidest() throws Exception {
        JSONObject resolutions = new JSONObject("{\"small\":{\"width\":320,\"height\":480},"
                + "\"large\":{\"width\":720,\"height\":1280},\"medium\":{\"width\":480,\"height\":800}}");
        // pickResolution is private, so reflection with setAccessible is the only way to call it.
        Method pick = AvailablePacksParser.class.getDeclaredMethod("pickResolution", JSONObject.class, int.class, int.class);
        pick.setAccessible(true);
        AvailablePacksParser parser = new AvailablePacksParser();

        // Widths are 320, 720 and 480. For a width of 400, the narrowest one at least that wide is
        // 480.
        assertEquals(480, ((JSONObject) pick.invoke(parser, resolutions, 400, 700)).getInt("width"));
        // 320 against a width of 320 counts as wide enough, so equality passes.
        assertEquals(320, ((JSONObject) pick.invoke(parser, resolutions, 320, 480)).getInt("width"));
        // No entry reaches 1080, so the widest, 720, is returned.
        assertEquals(720, ((JSONObject) pick.invoke(parser, resolutions, 1080, 1920)).getInt("width"));
        // An empty resolutions object gives null.
        assertNull(pick.invoke(parser, new JSONObject(), 320, 480));
    }

    @Test
    public void mergePacksKeepsTheFirstPackOfAStoreId() {
        PackManager manager = PackManager.getInstance();
        // The duplicate "a" in the same call is dropped. The later call's "b" loses to the "b"
        // already held, leaving 2 packs.
        manager.mergePacks(new StickerPack[] { pack("a", "first"), pack("b", "b"), pack("a", "second") });
        manager.mergePacks(new StickerPack[] { pack("b", "later") });

        assertEquals(2, manager.getPacks().size());
        assertEquals("first", manager.findPack("a").getTitle());
        assertEquals("b", manager.findPack("b").getTitle());
    }

    @Test
    public void aZipEntryOutsideThePackFolderIsRefused() throws Exception {
        File zip = new File(app.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Read from packs/evil, the entry name resolves to packs/escaped.txt, two levels above
            // its top folder. Both that file and filesDir/escaped.txt must stay absent.
            out.putNextEntry(new ZipEntry("top/../../escaped.txt"));
            out.write("x".getBytes());
            out.closeEntry();
        }
        SelectPackItem item = new SelectPackItem(app);
        item.pack = pack("evil", "Evil");
        item.zipFile = zip;
        item.packDir = new File(app.getFilesDir(), "packs/evil");
        item.packDir.mkdirs();

        // unzipPack returns false for this archive.
        assertFalse(new PackUnzipTask(item).unzipPack(zip));
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
        assertFalse(new File(app.getFilesDir(), "packs/escaped.txt").exists());
    }

    @Test
    public void thePreviewCacheNeedsAllThreeFilesAndClearCacheRemovesEveryPreview() {
        // The activity is built without setup, so its lifecycle never runs and only the cache
        // methods are used.
        BuyPackActivity activity = Robolectric.buildActivity(BuyPackActivity.class).get();
        StickerPack a = pack("hs_a", "A");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        activity.cachePreviewImage(a, bmp, 0);
        activity.cachePreviewImage(a, bmp, 2);
        // Images 0 and 2 alone do not count as cached, so the result is null.
        assertNull(activity.getCachedImage(a));

        activity.cachePreviewImage(a, bmp, 1);
        // A second pack's preview is cached as well, so clearCache must remove previews of more
        // than one pack.
        activity.cachePreviewImage(pack("hs_b", "B"), bmp, 0);
        Bitmap[] cached = activity.getCachedImage(a);
        assertNotNull(cached);
        assertEquals(3, cached.length);
        assertNotNull(cached[2]);

        BuyPackActivity.clearCache(app);
        // The first 8 characters of the cache file name, formatted with an empty argument, serve
        // as the prefix for counting leftover cache files.
        String prefix = app.getString(R.string.pack_preview_cache_file_name, "").substring(0, 8);
        assertEquals(0, app.getCacheDir().list((d, n) -> n.startsWith(prefix)).length);
    }

    @Test
    public void aPlistArrayInsideAnArrayStaysInsideIt() {
        PlistParser parser = new PlistParser();
        // The inner array must become one element of the outer one, giving [x, [1], y], and must
        // not end the outer array early or merge into it.
        parser.parse(new ByteArrayInputStream(("<plist><dict><key>a</key><array><string>x</string><array><integer>1"
                + "</integer></array><string>y</string></array><key>b</key><true/></dict></plist>").getBytes()));
        Object[] a = parser.getArray("a");
        assertEquals(3, a.length);
        // The integer element is read back as the boxed Integer 1.
        assertEquals(1, ((Object[]) a[1])[0]);
        assertEquals("y", a[2]);
        assertTrue(parser.getBoolean("b"));
    }
}
