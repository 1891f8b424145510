/*
 * Shows the wallpaper categories as a list with thumbnails, and opens a review screen for the row
 * the user taps. onCreate binds the adapter to the shared `cates` field and shows a spinner
 * dialog. It then starts a thread that polls the application object until its category list is
 * set, and posts message 0 to the handler. getView fills each row from `cates` and takes
 * thumbnails from DGURLCache. A thumbnail that is not yet cached is downloaded on its own thread,
 * which also posts message 0, so the list is drawn again with the cached image.
 */
package com.solvanix.android.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.solvanix.Util.DGURLCache;
import com.solvanix.android.wallpaper.config.CategoryConfigBean;

import java.util.List;

public class WallpaperCategoryActivity extends Activity {

	/**
	 * Written by the load thread and read by the adapter on the UI thread; while it is null the
	 * adapter reports zero rows.
	 */
	private List<CategoryConfigBean> cates = null;
	/**
	 * Assigned in onCreate before the load thread starts, so the handler has an adapter by the
	 * time any message arrives.
	 */
	SlowAdapter adapter = null;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. The load thread and
	 * every thumbnail that downloads send message 0 here, so each one rebinds the list and dismisses
	 * the dialog again.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
			// The dialog field is only set once showDialog(0) has made onCreateDialog build it.
			if(dialog != null){
				dialog.dismiss();
			}
		}
		
	};
	/**
	 * Built lazily in onCreateDialog and then reused for every later request.
	 */
	private ProgressDialog dialog = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ListView listview = (ListView)findViewById(R.id.categoryListView);
        adapter = new SlowAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				Bundle bundle = new Bundle();
				// The tapped position is the index into the same list the rows were drawn from, so
				// the receiving screen can look up the category with it.
				bundle.putInt("select_category_index", pos);
				// The target screen is chosen by this action string, not by a class name.
				Intent intent = new Intent("diguo.wallpaler.review");
				intent.putExtras(bundle);
				startActivity(intent);
			}
        	
        });
        
		// Shows the spinner until the first message 0 arrives and the handler dismisses it.
		showDialog(0);
        
        // Wait until the application has loaded the category list
        new Thread(){

			@Override
			public void run() {
				WallpaperApplication app = (WallpaperApplication)getApplication();
				// Polls every 50 ms until the application publishes the list, an empty one if
				// the load failed. The dialog stays up until then.
				while(true){
					// Reads the application's field again on each pass; the loop ends only when
					// that field is non-null.
					cates = app.cates;
					if(cates != null){
						break;
					}
					SystemClock.sleep(50);
				}
				// Makes the handler call notifyDataSetChanged, so getCount reads the new list
				// size.
				handler.sendEmptyMessage(0);
			}
        	
        }.start();

		// Create the adView
		AdView adView = (AdView)findViewById(R.id.ad);
		adView.setAdListener(new AdmobListener());
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id argument is not checked; every request gets the same dialog.
		if(dialog == null){
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getText(R.string.loading).toString());
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot close it before the category list arrives.
            dialog.setCancelable(false);
		}
		return dialog;
	}

	private class SlowAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public SlowAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// Zero rows until the load thread has published the list.
			return (cates != null) ? cates.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (cates != null)? cates.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;

			// Reuses a recycled row view when there is one and inflates a new one only when there
			// is not.
			if (convertView == null) {
				v = mInflater.inflate(R.layout.listview_with_image_subtitle_item, parent, false);
			} else {
				v = convertView;
			}

			if(cates != null){
				CategoryConfigBean cb = cates.get(position);

				TextView titleView = (TextView)v.findViewById(R.id.title);
				titleView.setText(cb.getName());

				TextView subtitleView = (TextView)v.findViewById(R.id.subtitle);
				subtitleView.setText(cb.getNumberOfPics() + " pics");

				ImageView imageView = (ImageView)v.findViewById(R.id.image);
				// Clears the image first, so a recycled row does not show the previous category's
				// thumbnail while this one loads.
				imageView.setImageBitmap(null);

				try {
					// For example, a uri of "Nature Set" gives REMOTE_HOST + "Nature
					// Set/0000/0000_thumb.png", with the space turned into %20; only spaces are
					// encoded.
					final String url = (WallpaperApplication.REMOTE_HOST
								+ cb.getUri() + "/0000/0000_thumb.png").replace(" ", "%20");

					if (DGURLCache.getInstance().hasCached(mContext, url)) {
						imageView.setImageBitmap(DGURLCache.getInstance().image(mContext, url));
					} else {
						// Download the thumbnail in the background, then refresh the list
						new Thread() {
							// This field shadows the captured url; setup assigns it before
							// start(), so run() sees the value.
							private String url = null;

							@Override
							public void run() {
								try {
									// Called only to fill the cache, and the bitmap is dropped;
									// the message that follows redraws the list, and getView then
									// takes the cached branch.
									DGURLCache.getInstance().image(mContext, url);
									handler.sendEmptyMessage(0);
								} catch (Exception e) {
									// A failed download is only logged and sends no message, so
									// the row keeps a blank image.
									e.printStackTrace();
								}
							}

							public void setup(String _url) {
								url = _url;
								this.start();
							}

						}.setup(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return v;
		}
		
	}
}
