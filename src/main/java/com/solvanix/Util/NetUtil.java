/*
 * Opens a stream for a URL through java.net.URL.openStream, printing the URL and logging a warning
 * before rethrowing any IOException; the caller must close the stream.
 */
package com.solvanix.Util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NetUtil {

	public InputStream request(String url) throws IOException {
		System.out.println(url);
		
		try {
			return new URL(url).openStream();
		} catch (IOException ioe) {
			Log.w("NetUtil", "request(" + url + ") error!");
			
			throw ioe;
		}
	}
}
