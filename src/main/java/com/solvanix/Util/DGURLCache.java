/*
 * Keeps one file per URL in the app's cache directory, named by MD5.md5 of the URL, so repeat
 * requests read the file instead of the network. On a miss, image and cache read the whole NetUtil
 * response into memory, hand the bytes to FileUtil.cache and close the stream, and image also
 * decodes a Bitmap. cachePath and hasCached build the same path, so every method must form it the
 * same way for hasCached to match what image and cache write.
 */
package com.solvanix.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class DGURLCache {
	
	public final static String DIGUO_PREFERENCES_NAME = "com.solvanix.Util.DIGUO_PREFERENCES_NAME";
	
	private static DGURLCache urlCache = null;
	
	protected DGURLCache(){}
	
	/**
	 * Lazily creates the single instance under the class lock.
	 */
	public static DGURLCache getInstance() {
		synchronized(DGURLCache.class) {
			if(urlCache == null) {
				urlCache = new DGURLCache();
			}
			
			return urlCache;
		}
	}
	
	public Bitmap image(Context context, String url) throws Exception {
		Bitmap img = null;
		String md5 = MD5.md5(url);
		File dir = context.getCacheDir();
		String path = dir.getAbsolutePath() + File.separator + md5;
		InputStream is = null;
		byte buff[] = null;
		
		try {
			if (!FileUtil.exist(path)) {
				// still not in cache
				NetUtil net = new NetUtil();
				is = net.request(url);
				buff = IOUtils.toByteArray(is);
				// The same bytes are decoded and cached, so one download serves both; bytes that
				// fail to decode are still cached, and img is then null.
				img = BitmapFactory.decodeByteArray(buff, 0, buff.length);
				
				FileUtil.cache(path, buff);
				
				is.close();
			} else {
				is = new FileInputStream(path);
				
				try {
					// Decoding errors for a cached file are printed and swallowed, so the caller
					// gets null rather than an exception.
					img = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		
		return img;
	}
	
	
	public String cache(Context context, String url) throws Exception {
		String md5 = MD5.md5(url);
		File dir = context.getCacheDir();
		String path = dir.getAbsolutePath() + File.separator + md5;
		InputStream is = null;
		byte buff[] = null;
		
		try {
			if (!FileUtil.exist(path)) {
				// still not in cache
				NetUtil net = new NetUtil();
				is = net.request(url);
				buff = IOUtils.toByteArray(is);
				
				FileUtil.cache(path, buff);
				
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		
		// Returned whether the file was just fetched or was already there.
		return path;
	}
	
	public String cachePath(Context context, String url) throws Exception {
		String md5 = MD5.md5(url);
		File dir = context.getCacheDir();
		String path = dir.getAbsolutePath() + File.separator + md5;
		
		return path;
	}
	
	public boolean hasCached(Context context, String url) throws Exception {
		String path = this.cachePath(context, url);
		
		return FileUtil.exist(path);
	}
}
