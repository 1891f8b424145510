/*
 * Checks the category list in two ways. The first is the list WallpaperApplication loads from the
 * server in the background. The second is what CategoryConfigXMLParser with a
 * CategoryConfigXMLHandler returns for a plist written to a temporary file. That case shows a dict
 * may lack keys and that a NumberOfPics that is not a number reads as 0 rather than failing the
 * parse.
 */
package com.solvanix.android.wallpaper.config;

import static org.junit.Assert.assertEquals;

import com.solvanix.android.wallpaper.MainLooper;
import com.solvanix.android.wallpaper.WallpaperApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		WallpaperServer.start();
	}

	@Test
	public void theApplicationLoadsTheCategoryListInTheBackground() throws Exception {
		WallpaperApplication app = (WallpaperApplication) RuntimeEnvironment.getApplication();
		// The load runs in the background, so the test waits until cates is set.
		MainLooper.idleUntil(() -> app.cates != null);

		assertEquals(2, app.cates.size());
		CategoryConfigBean sea = app.cates.get(0);
		assertEquals("Sea Life", sea.getName());
		// The uri keeps its space as in the plist, while the request URLs in other tests carry
		// %20.
		assertEquals("/Sea Life", sea.getUri());
		assertEquals(3, sea.getNumberOfPics());
		assertEquals("jpg", sea.getImgType());
		assertEquals("Flowers", app.cates.get(1).getName());
		assertEquals("png", app.cates.get(1).getImgType());
	}

	@Test
	public void aNumberOfPicsThatIsNotANumberCountsZero() throws Exception {
		File plist = folder.newFile("PicCategory.plist");
		// A minimal plist: one dict with a Name and an integer element that holds text.
		Files.writeString(plist.toPath(), "<plist><array><dict><key>Name</key><string>Odd</string>"
				+ "<key>NumberOfPics</key><integer>many</integer></dict></array></plist>");

		// A file: URI lets the parser read the local file where it would otherwise read the
		// server's URL.
		List<CategoryConfigBean> cates = new CategoryConfigXMLParser(plist.toURI().toString(),
				new CategoryConfigXMLHandler()).parse();
		assertEquals(1, cates.size());
		assertEquals("Odd", cates.get(0).getName());
		assertEquals(0, cates.get(0).getNumberOfPics());
	}
}
