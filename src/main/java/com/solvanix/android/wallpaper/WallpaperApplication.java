/*
 * Loads the category list once per process start: onCreate starts a thread that downloads and
 * parses the configuration at CONFIGURE_FILE_URL into cates. Until that thread finishes cates is
 * null, and if parsing throws it becomes an empty list.
 */
package com.solvanix.android.wallpaper;

import android.app.Application;

import com.solvanix.android.wallpaper.config.CategoryConfigBean;
import com.solvanix.android.wallpaper.config.CategoryConfigXMLHandler;
import com.solvanix.android.wallpaper.config.CategoryConfigXMLParser;

import java.util.ArrayList;
import java.util.List;

public class WallpaperApplication extends Application {
	public static String REMOTE_HOST = "http://images.example/media/wallpaper/full";
	public static String CONFIGURE_FILE_URL = "http://images.example/media/wallpaper/full/PicCategory.plist";
	/**
	 * volatile so that the UI thread sees the list written by the loader thread.
	 */
	public volatile List<CategoryConfigBean> cates = null;
	
	@Override 
	public void onCreate() {
		super.onCreate();
		
		new Thread() {
			@Override
			public void run() {
				CategoryConfigXMLParser parser = new CategoryConfigXMLParser(WallpaperApplication.CONFIGURE_FILE_URL, 
																			 new CategoryConfigXMLHandler());
				
				try {
					cates = parser.parse();	
				} catch (Exception e) {
					e.printStackTrace();
					cates = new ArrayList<CategoryConfigBean>();
				}
				
			}
		}.start();
	}
}
