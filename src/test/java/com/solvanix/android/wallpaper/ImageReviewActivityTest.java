/*
 * Drives ImageReviewActivity against the local server once WallpaperApplication has loaded its
 * category list. The tests cover the gallery's progress and thumbnail items, the full image shown
 * for a selection, and the set-wallpaper and save-picture menu items with their success and
 * failure toasts. Each activity comes from review(), which waits for app.cates and puts the
 * category index in the intent. Images arrive asynchronously, so the tests poll with
 * MainLooper.idleUntil, often until the cache holds a given URL.
 */
package com.solvanix.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvanix.Util.DGURLCache;
import com.solvanix.android.wallpaper.config.CategoryConfigBean;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class ImageReviewActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		WallpaperServer.start();
	}

	/**
	 * Returns the controller without creating the activity, so a test can replace app.cates before
	 * create or setup runs, as the last test does.
	 */
	private static ActivityController<ImageReviewActivity> review(int category) throws Exception {
		WallpaperApplication app = (WallpaperApplication) RuntimeEnvironment.getApplication();
		MainLooper.idleUntil(() -> app.cates != null);
		Intent intent = new Intent("diguo.wallpaler.review").putExtra("select_category_index", category);
		return Robolectric.buildActivity(ImageReviewActivity.class, intent);
	}

	@Test
	public void galleryHoldsAThumbnailPerPictureAndASpinnerUntilItIsDownloaded() throws Exception {
		ImageReviewActivity activity = review(0).create().get();
		Gallery gallery = activity.findViewById(R.id.gallery);
		Adapter adapter = gallery.getAdapter();
		// Category 0 of the served list is Sea Life with 3 pictures, so the gallery has three
		// items.
		assertEquals(3, adapter.getCount());
		// Until its thumbnail is cached, an item's view is a ProgressBar.
		assertTrue(adapter.getView(2, null, gallery) instanceof ProgressBar);

		String thumb = "http://images.example/media/wallpaper/full/Sea%20Life/0000/0002_thumb.png";
		// The test waits on the cache rather than the view, then asks for a fresh view, which is
		// now an ImageView showing the thumbnail.
		MainLooper.idleUntil(() -> hasCached(thumb));
		View view = adapter.getView(2, null, gallery);
		assertEquals(0xffff7043, ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void selectingAPictureShowsItsFullImage() throws Exception {
		// Category 1 is Flowers, and setup takes the activity through resume, so the selection
		// below reaches its listeners.
		ImageReviewActivity activity = review(1).setup().get();
		Gallery gallery = activity.findViewById(R.id.gallery);
		ImageSwitcher switcher = activity.findViewById(R.id.switcher);
		gallery.setSelection(1);

		// The test polls the switcher's next view until it holds a bitmap whose first pixel
		// matches the selected picture. This tells that image apart from an earlier or placeholder
		// one.
		MainLooper.idleUntil(() -> ((ImageView) switcher.getNextView()).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) switcher.getNextView()).getDrawable()).getBitmap().getPixel(0, 0) == 0xfffdd835);
		assertEquals(320, ((BitmapDrawable) ((ImageView) switcher.getNextView()).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void menuSetsTheSelectedPictureAsWallpaper() throws Exception {
		ImageReviewActivity activity = review(0).setup().get();
		String selected = "http://images.example/media/wallpaper/full/Sea%20Life/0000/0000.jpg";
		// The menu acts on the cached image of the selected picture, which is Sea Life's 0000.jpg
		// at the start, so the test waits until it is cached.
		MainLooper.idleUntil(() -> hasCached(selected));
		shadowOf(activity).clickMenuItem(R.id.set_wallpaper);

		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		// sameAs compares size and every pixel, so the bitmap the shadow recorded for FLAG_SYSTEM
		// must equal the cached image.
		assertTrue(DGURLCache.getInstance().image(activity, selected).sameAs(
				shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
	}

	@Test
	public void menuSavesTheSelectedPictureAsJpegOnTheSdCardOrSaysThereIsNone() throws Exception {
		ImageReviewActivity activity = review(0).setup().get();
		File folder = new File(Environment.getExternalStorageDirectory(), "50,000+Wallpaper");
		MainLooper.idleUntil(() -> hasCached("http://images.example/media/wallpaper/full/Sea%20Life/0000/0000.jpg"));

		// With storage reported as removed, saving must only toast and must not create the folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(activity).clickMenuItem(R.id.save_picture);
		assertEquals("No SD card found", ShadowToast.getTextOfLatestToast());
		assertFalse(folder.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity).clickMenuItem(R.id.save_picture);
		assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
		File saved[] = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d{14}\\.jpg"));
		byte jpeg[] = Files.readAllBytes(saved[0].toPath());
		// The first two bytes are read low byte first, so 0xFF followed by 0xD8 gives 0xd8ff, the
		// JPEG start-of-image marker.
		assertEquals(0xd8ff, (jpeg[0] & 0xff) | (jpeg[1] & 0xff) << 8);
		assertEquals(320, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	@Test
	public void menuBeforeTheSelectedPictureIsCachedSaysTheActionFailed() throws Exception {
		ActivityController<ImageReviewActivity> controller = review(0);
		// A one-picture category under /Gone, so the selected picture is not cached when the menu
		// items are clicked.
		CategoryConfigBean gone = new CategoryConfigBean();
		gone.setUri("/Gone");
		gone.setNumberOfPics(1);
		gone.setImgType("jpg");
		((WallpaperApplication) RuntimeEnvironment.getApplication()).cates = Collections.singletonList(gone);
		// cates is swapped after review() has waited for the real list but before setup, so the
		// activity builds from the Gone category alone.
		ImageReviewActivity activity = controller.setup().get();

		shadowOf(activity).clickMenuItem(R.id.set_wallpaper);
		assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.save_picture);
		assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * BooleanSupplier cannot throw checked exceptions, so any exception is rethrown as an
	 * AssertionError for use inside idleUntil lambdas.
	 */
	private static boolean hasCached(String url) {
		try {
			return DGURLCache.getInstance().hasCached(RuntimeEnvironment.getApplication(), url);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
