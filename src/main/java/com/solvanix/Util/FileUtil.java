package com.solvanix.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static boolean exist(String path) {
		return new File(path).exists();
	}
	
	/** Writes the bytes to the file at path, replacing what it held. */
	public static void cache(String path, byte data[]) throws IOException {
		FileOutputStream fo = new FileOutputStream(path);
		
		try {
			fo.write(data);
		} finally {
			fo.close();
		}
	}
}
