/*
 * Checks ImageBinder as the view binder of a SimpleAdapter on the app's list row layout. A row
 * whose image value is a URL string leaves the image view INVISIBLE. A row whose value is a Bitmap
 * shows that same Bitmap, and the title text is bound in both cases. The second row reuses the
 * first row's views, so the binder has to make the image VISIBLE again, not only hide it.
 */
package com.solvanix.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageBinderTest {

	@Test
	public void hidesTheImageForAUrlShowsABitmapAndFillsTextViews() {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		List<Map<String, Object>> rows = List.of(
				Map.of("image", "http://images.example/media/wallpaper/full/Flowers/0000/0000_thumb.png", "title", "Flowers"),
				Map.of("image", bitmap, "title", "Sea Life"));
		SimpleAdapter adapter = new SimpleAdapter(context, rows, R.layout.listview_with_image_subtitle_item,
				new String[] { "image", "title" }, new int[] { R.id.image, R.id.title });
		adapter.setViewBinder(new ImageBinder());
		FrameLayout parent = new FrameLayout(context);

		View row = adapter.getView(0, null, parent);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.image).getVisibility());
		assertEquals("Flowers", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// Passing the first row as convertView makes the adapter rebind the same views that the
		// URL row had hidden.
		row = adapter.getView(1, row, parent);
		ImageView image = row.findViewById(R.id.image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals("Sea Life", ((TextView) row.findViewById(R.id.title)).getText().toString());
	}
}
