/*
 * Tests DGURLCache against the local server that WallpaperServer.start() makes the JVM's HTTP
 * proxy, so the images.example URLs are answered from files under WallpaperServer.CONTENT. One
 * test follows a URL from not cached, to fetched, to cached, and then shows that the cached file
 * is read instead of the server. The other shows that a URL with no file behind it throws and
 * leaves nothing cached. Both tests share the cache singleton and the Robolectric application
 * context.
 */
package com.solvanix.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class DGURLCacheTest {

	private static final String FULL = "http://images.example/media/wallpaper/full";
	/**
	 * Mirrors FULL on disk, so a test can read the exact bytes the server sends for a URL.
	 */
	private static final File CONTENT = new File(WallpaperServer.CONTENT, "media/wallpaper/full");

	private final Context context = RuntimeEnvironment.getApplication();
	private final DGURLCache cache = DGURLCache.getInstance();

	@BeforeClass
	public static void startServer() throws Exception {
		// Must run before any request, because the proxy properties set here are what route the
		// URLs to the local server.
		WallpaperServer.start();
	}

	@Test
	public void fetchesAUrlOnceAndKeepsItInTheCacheDirUnderItsMd5() throws Exception {
		String url = FULL + "/Sea%20Life/0000/0001_thumb.png";
		assertFalse(cache.hasCached(context, url));
		assertEquals(0xff283593, cache.image(context, url).getPixel(0, 0));
		String path = cache.cachePath(context, url);
		// The cached copy lives in the app's cache directory under a fixed file name that depends
		// only on the URL.
		assertEquals(new File(context.getCacheDir(), "c163474d411455fc95770d611a1c97c6").getPath(), path);
		assertTrue(cache.hasCached(context, url));

		// From now on the cached file answers, not the server.
		Files.copy(new File(CONTENT, "Flowers/0000/0000_thumb.png").toPath(), Paths.get(path),
				StandardCopyOption.REPLACE_EXISTING);
		// A different first pixel shows that image() decoded the overwritten cache file instead of
		// fetching again.
		assertEquals(0xffec407a, cache.image(context, url).getPixel(0, 0));

		String full = FULL + "/Flowers/0000/0001.png";
		// cache() returns the path of the stored file, and its bytes must match the served file
		// exactly.
		assertArrayEquals(Files.readAllBytes(new File(CONTENT, "Flowers/0000/0001.png").toPath()),
				Files.readAllBytes(Paths.get(cache.cache(context, full))));
	}

	@Test
	public void aUrlTheServerLacksFailsAndCachesNothing() throws Exception {
		String url = FULL + "/Sea%20Life/0000/0009_thumb.png";
		assertThrows(FileNotFoundException.class, () -> cache.image(context, url));
		assertThrows(FileNotFoundException.class, () -> cache.cache(context, url));
		// A failed fetch must not leave a partial file that would later count as cached.
		assertFalse(cache.hasCached(context, url));
	}
}
