/*
 * Tests WallpaperCategoryActivity against the local server. It checks the loading dialog shown
 * while WallpaperApplication.cates is null, then the rows with title, picture count and cached
 * thumbnail. It also covers a list URL that fails, a thumbnail the server lacks, a tap that opens
 * ImageReviewActivity, and the AdmobListener log written for each screen's ad view. All tests
 * share the Robolectric application and its cates field, which several of them replace.
 */
package com.solvanix.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvanix.Util.DGURLCache;
import com.solvanix.android.wallpaper.config.CategoryConfigBean;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperCategoryActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		WallpaperServer.start();
	}

	private static ListView rowsOf(WallpaperCategoryActivity activity) throws Exception {
		ListView list = activity.findViewById(R.id.categoryListView);
		// The served list has two categories, so two child rows mean the list has been bound.
		MainLooper.idleUntil(() -> list.getChildCount() == 2);
		return list;
	}

	@Test
	public void showsLoadingUntilTheListArrivesThenARowPerCategoryWithItsCachedThumbnail() throws Exception {
		WallpaperApplication app = (WallpaperApplication) RuntimeEnvironment.getApplication();
		MainLooper.idleUntil(() -> app.cates != null);
		List<CategoryConfigBean> loaded = app.cates;
		// Clearing the loaded list makes the activity start as if loading were still under way, so
		// it shows the dialog. The list is then restored without reloading, and the activity is
		// expected to pick it up by itself.
		app.cates = null;
		WallpaperCategoryActivity activity = Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		app.cates = loaded;
		ListView list = rowsOf(activity);
		ImageView thumbnail = list.getChildAt(0).findViewById(R.id.image);
		MainLooper.idleUntil(() -> thumbnail.getDrawable() != null);
		assertFalse(dialog.isShowing());
		assertEquals("Sea Life", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// The subtitle is the picture count followed by " pics", which is 3 for Sea Life.
		assertEquals("3 pics", ((TextView) list.getChildAt(0).findViewById(R.id.subtitle)).getText().toString());
		assertEquals(0xff00897b, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
		// The row's thumbnail, picture 0000 of the category, is left in the cache.
		assertTrue(DGURLCache.getInstance().hasCached(activity,
				"http://images.example/media/wallpaper/full/Sea%20Life/0000/0000_thumb.png"));
	}

	@Test
	public void aListThatFailsToLoadStillEndsTheLoadingDialog() throws Exception {
		WallpaperApplication app = (WallpaperApplication) RuntimeEnvironment.getApplication();
		MainLooper.idleUntil(() -> app.cates != null);
		app.cates = null;
		// CONFIGURE_FILE_URL is a mutable static, so the finally restores it and later tests still
		// load the real list.
		String configured = WallpaperApplication.CONFIGURE_FILE_URL;
		WallpaperApplication.CONFIGURE_FILE_URL = WallpaperApplication.REMOTE_HOST + "/Missing.plist";
		try {
			// Calling onCreate again starts a fresh load from the missing URL, while cates stays
			// null.
			app.onCreate();
			WallpaperCategoryActivity activity = Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().get();
			Dialog dialog = ShadowDialog.getLatestDialog();
			MainLooper.idleUntil(() -> !dialog.isShowing());
			// A failed load has to close the dialog and leave an empty adapter.
			assertEquals(0, ((ListView) activity.findViewById(R.id.categoryListView)).getAdapter().getCount());
		} finally {
			WallpaperApplication.CONFIGURE_FILE_URL = configured;
		}
	}

	@Test
	public void aThumbnailTheServerLacksIsNotRequestedOverAndOver() throws Exception {
		WallpaperApplication app = (WallpaperApplication) RuntimeEnvironment.getApplication();
		MainLooper.idleUntil(() -> app.cates != null);
		CategoryConfigBean gone = new CategoryConfigBean();
		gone.setName("Gone");
		gone.setUri("/Gone");
		// This category has no pictures, no type and a uri the server has no files for, so its
		// thumbnail download fails.
		app.cates = Collections.singletonList(gone);
		ListView list = Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().get()
				.findViewById(R.id.categoryListView);
		MainLooper.idleUntil(() -> list.getChildCount() == 1);

		// A failed download that still asks for a refresh rebinds the row, which downloads again.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(300);
		// If a failed download kept queuing a rebind, the main looper would still have a message
		// pending after the last pause.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void tappingARowOpensTheReviewScreenForThatCategory() throws Exception {
		WallpaperCategoryActivity activity = Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().get();
		ListView list = rowsOf(activity);
		// Row 1 is Flowers.
		list.performItemClick(list.getChildAt(1), 1, 1);

		Intent started = shadowOf(activity).getNextStartedActivity();
		// The started intent is resolved through the manifest to check which activity it actually
		// opens.
		assertEquals(ImageReviewActivity.class.getName(),
				activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		ImageReviewActivity review = Robolectric.buildActivity(ImageReviewActivity.class, started).create().get();
		// Two gallery items match the Flowers picture count in the served list.
		assertEquals(2, ((Gallery) review.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void eachScreensAdViewReportsToAdmobListener() throws Exception {
		Robolectric.buildActivity(WallpaperCategoryActivity.class).setup();
		// The AdView calls onFailedToReceiveAd as soon as its listener is set, so each built
		// screen adds one entry under the AdmobListener tag.
		assertEquals(1, ShadowLog.getLogsForTag("AdmobListener").size());
		Robolectric.buildActivity(ImageReviewActivity.class).setup();
		assertEquals(2, ShadowLog.getLogsForTag("AdmobListener").size());
		assertEquals("onFailedToReceiveAd", ShadowLog.getLogsForTag("AdmobListener").get(1).msg);
	}
}
