package com.solvanix.android.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallpaperserver.WallpaperServer;

/**
 * Starts the app in Robolectric as the host does: the launcher activity resolved from the manifest,
 * with WallpaperApplication loading the list from the server stand-in. Prints the category list it
 * shows. Not one of the tests: run it with mvn test -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@BeforeClass
	public static void startServer() throws Exception {
		WallpaperServer.start();
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ListView list = activity.findViewById(R.id.categoryListView);
		MainLooper.idleUntil(() -> list.getChildCount() == list.getAdapter().getCount() && list.getChildCount() > 0
				&& ((ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image)).getDrawable() != null);

		System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView image = list.getChildAt(i).findViewById(R.id.image);
			Bitmap thumbnail = ((BitmapDrawable) image.getDrawable()).getBitmap();
			System.out.printf("%-12s %-8s thumbnail %dx%d #%06x%n",
					((TextView) list.getChildAt(i).findViewById(R.id.title)).getText(),
					((TextView) list.getChildAt(i).findViewById(R.id.subtitle)).getText(),
					thumbnail.getWidth(), thumbnail.getHeight(), thumbnail.getPixel(0, 0) & 0xffffff);
		}
	}
}
