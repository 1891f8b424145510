/*
 * Shows one category's pictures: a Gallery of thumbnails and an ImageSwitcher with the full
 * picture for the selected position, both fetched through DGURLCache. Picture URLs are built from
 * WallpaperApplication.REMOTE_HOST, the category's URI and a zero-padded position. When a file is
 * not cached yet, a background thread downloads it and posts to a Handler created on the UI
 * thread, which refreshes the gallery or shows the picture. The options menu saves the selected,
 * already cached picture to external storage or sets it as the wallpaper.
 */
package com.solvanix.android.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.admob.android.ads.AdView;
import com.solvanix.Util.DGURLCache;
import com.solvanix.android.wallpaper.config.CategoryConfigBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ImageReviewActivity extends Activity implements ViewSwitcher.ViewFactory, 
															 AdapterView.OnItemSelectedListener {

	private ImageAdapter galleryAdapter;
	private Gallery gallery;
	private ImageSwitcher imageSwitcher;
	/**
	 * Category chosen by the launching intent; it stays null without extras, and then the adapter
	 * reports no items and the other methods skip their work.
	 */
	private CategoryConfigBean cate;
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there; a finished
	 * thumbnail download sends an empty message, and the rebind calls getView again, which now
	 * finds the file cached.
	 */
	private Handler galleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			galleryAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * msg.what carries the position whose full picture finished downloading; it is shown only if
	 * that position is still selected, so a late download does not replace the picture the user
	 * moved on to.
	 */
	private Handler switcherHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ImageReviewActivity.this.gallery.getSelectedItemPosition()
					== msg.what ) {
				setImage(msg.what);
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_review);
		
		this.imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		this.gallery = (Gallery)findViewById(R.id.gallery);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			WallpaperApplication app = (WallpaperApplication) this.getApplication();
			List<CategoryConfigBean> cates = app.cates;
			
			// The index comes from the intent extras and is looked up in the list that
			// WallpaperApplication fills on its background thread.
			int pos = bundle.getInt("select_category_index");
			this.cate = cates.get(pos);
		}
		
		this.galleryAdapter = new ImageAdapter(this);
		this.gallery.setAdapter(this.galleryAdapter);
		this.gallery.setOnItemSelectedListener(this);
		
		// The switcher builds its child views through makeView and fades between them.
		this.imageSwitcher.setFactory(this);
		this.imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		this.imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		
		AdView ad = (AdView) findViewById(R.id.ad);
		ad.setAdListener(new AdmobListener());
	}

	/**
	 * Serves one entry per picture in cate; each item is the thumbnail URL, and each view is built
	 * fresh without reusing convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			int count = 0;
			
			if (cate != null) {
				count =  cate.getNumberOfPics();
			}
			
			return count;
		}
		
		@Override
		public Object getItem(int position) {
			String item = null;
			
			if (cate != null) {
				// For position 12 the item ends in /0000/0012_thumb.png; spaces are then encoded
				// as %20 so this URL and its cache key match the ones getView builds.
				item = WallpaperApplication.REMOTE_HOST + cate.getUri() + 
						"/0000/" + String.format("%04d_thumb.png", position);
				item = item.replace(" ", "%20");
			}
			
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			
			if (cate != null) {
				String remote = WallpaperApplication.REMOTE_HOST + cate.getUri() + 
						"/0000/" + String.format("%04d_thumb.png", position);
				remote = remote.replace(" ", "%20");
				ImageView iv = null;
				
			
				try {
					// A cached thumbnail is decoded synchronously on the UI thread; otherwise a
					// small indeterminate spinner stands in until the download completes.
					if (DGURLCache.getInstance().hasCached(mContext, remote)) {
						iv = new ImageView(mContext);
						iv.setImageBitmap(DGURLCache.getInstance().image(mContext, remote));
						iv.setAdjustViewBounds(true);
						iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
																  	Gallery.LayoutParams.WRAP_CONTENT));
						iv.setBackgroundResource(R.drawable.picture_frame);
						
						view = iv;
					} else {
						ProgressBar pb = new ProgressBar(mContext, null, 
								android.R.attr.progressBarStyleSmall);
						pb.setIndeterminate(true);
						view = pb;
						
						// The anonymous Thread takes the URL through setup before calling start();
						// it only fills the cache, ignores the returned bitmap and signals
						// galleryHandler on success, while a failure is only printed, so that
						// position keeps its spinner until the gallery rebinds.
						new Thread() {
							private String url;
							
							public void setup(String remote)
							{
								this.url = remote;
								
								start();
							}
							
							@Override
							public void run() {
								super.run();
								
								try {
									DGURLCache.getInstance().image(mContext, this.url);
									
									galleryHandler.sendEmptyMessage(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.setup(remote);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return view;
		}
		
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
        // Centered and not scaled, inside a view that fills the switcher's frame.
        i.setScaleType(ImageView.ScaleType.CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
        												 FrameLayout.LayoutParams.FILL_PARENT));
        
        return i;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {		
		if (this.cate != null) {
			// Full picture URL: position 7 with image type jpg gives .../0000/0007.jpg, unlike the
			// thumbnail's _thumb.png name.
			String remote = WallpaperApplication.REMOTE_HOST + this.cate.getUri() + 
					"/0000/" + String.format("%04d.", position) + this.cate.getImgType();
			remote = remote.replace(" ", "%20");
			
			try {
				if (DGURLCache.getInstance().hasCached(this, remote)) {
					this.setImage(position);
				} else {
					// Clears the old picture while the new one downloads; the thread carries the
					// position so that switcherHandler can check it is still selected.
					this.imageSwitcher.setImageDrawable(null);
					new Thread() {
						private String url;
						private int pos;
						private Context ctx;
						
						public void setup(String remote, int position, Context _ctx)
						{
							this.url = remote;
							this.pos = position;
							this.ctx = _ctx;
							start();
						}
						
						@Override
						public void run() {
							super.run();
							
							try {
								DGURLCache.getInstance().image(this.ctx, url);
								
								switcherHandler.sendEmptyMessage(this.pos);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.setup(remote, position, this);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Runs DGURLCache.image on the calling thread; here it is reached only after a cache hit or a
	 * finished download, so it reads the local file.
	 */
	private void setImage(int position) {
		if (this.cate != null) {
			String remote = WallpaperApplication.REMOTE_HOST + this.cate.getUri() + 
					"/0000/" + String.format("%04d.", position) + this.cate.getImgType();
			remote = remote.replace(" ", "%20");
			
			try {
				Bitmap bmp = DGURLCache.getInstance().image(this, remote);
				
				this.imageSwitcher.setImageDrawable(new BitmapDrawable(bmp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override   
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu.
	    getMenuInflater().inflate(R.menu.title_only, menu);
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bitmap bmp = null;
		
		if (this.cate != null) {
			// Rebuilds the full-picture URL for the current gallery selection in the same form
			// onItemSelected uses.
			String remote = WallpaperApplication.REMOTE_HOST + this.cate.getUri() + 
					"/0000/" + String.format("%04d.", this.gallery.getSelectedItemPosition()) + this.cate.getImgType();
			remote = remote.replace(" ", "%20");
			
			try {
				// Only a picture already downloaded; the gallery's selection downloads it off the UI thread.
				if (DGURLCache.getInstance().hasCached(this, remote)) {
					bmp = DGURLCache.getInstance().image(this, remote);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		switch (item.getItemId()) {
			case R.id.save_picture:
				if (bmp != null) {
					String msg = this.getResources().getString(R.string.save_picture_success);
					FileOutputStream fo = null;
					
					try {
						String status = Environment.getExternalStorageState();
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							// The file name is the current time to the second, so two saves within
							// the same second target the same file.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
							File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
							File folder = new File(sdcard, "50,000+Wallpaper");
							File imgFile = new File(folder, sdf.format(Calendar.getInstance().getTime()) + ".jpg");
							folder.mkdirs();
							imgFile.createNewFile();
							fo = new FileOutputStream(imgFile);
							// Written as JPEG at quality 100, whatever format the downloaded
							// picture had.
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
						} else {
							msg = this.getResources().getString(R.string.sdcard_not_found);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						msg = this.getResources().getString(R.string.save_picture_failed);
					} finally {
						if (fo != null) {
							try {
								fo.flush();
								fo.close();
								
							} catch (IOException e) {
								e.printStackTrace();
								// A failed flush or close also replaces the success message.
								msg = this.getResources().getString(R.string.save_picture_failed);
							}
						}
					}
					
					// msg keeps the success text unless a branch above replaced it.
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.save_picture_failed, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.set_wallpaper:
				if (bmp != null) {
					String msg = this.getResources().getString(R.string.set_wallpaper_success);
					
					try {
						this.setWallpaper(bmp);
					} catch (IOException e) {
						e.printStackTrace();
						msg = this.getResources().getString(R.string.set_wallpaper_failed);
					}
					
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.set_wallpaper_failed, Toast.LENGTH_LONG).show();
				}
				break;
		}
		
		// Reports every item as handled, including ids the switch ignores.
		return true;
	}
	
}
