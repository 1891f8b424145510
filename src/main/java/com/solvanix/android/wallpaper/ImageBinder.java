/*
 * Binds SimpleAdapter values so that an ImageView stays hidden while its value is still a String
 * and appears once a Bitmap arrives, and a TextView shows a String value. Returning false for any
 * other pair leaves the binding to SimpleAdapter's default.
 */
package com.solvanix.android.wallpaper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public class ImageBinder implements SimpleAdapter.ViewBinder {

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean rv = false;
		
		if (view instanceof ImageView & data instanceof String){
		    rv = true;
		    view.setVisibility(View.INVISIBLE);
		} else if (view instanceof ImageView & data instanceof Bitmap) {
			((ImageView)view).setImageBitmap((Bitmap)data);
			rv = true;
			view.setVisibility(View.VISIBLE);
		} else if (view instanceof TextView & data instanceof String) {
			((TextView)view).setText((String)data);
			rv = true;
		}
		
		return rv;
	}

}
