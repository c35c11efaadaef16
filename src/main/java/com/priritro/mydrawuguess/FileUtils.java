/*
 * Copies bytes from streams to files. The two public methods report failure as false instead of
 * throwing, and both do the actual copying through copy.
 */
package com.priritro.mydrawuguess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	// Returns false when the source can't be read or the copy can't be written.
	public static boolean copyFile(File from, File to) {
		try {
			return copyFileStream(new FileInputStream(from), to);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyFileStream(InputStream from, File to) {
		try {
			OutputStream out = new FileOutputStream(to);
			copy(from, out);
			out.close();
			// The input is closed here as well, so the caller hands over ownership of from.
			from.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads into an 8 KB buffer until read reports no more bytes, and writes exactly the count
	 * read each round. Neither stream is closed here, so the caller keeps ownership of both.
	 */
	static void copy(InputStream from, OutputStream to) throws IOException {
		byte[] buffer = new byte[8192];
		int length;
		while ((length = from.read(buffer)) > 0)
			to.write(buffer, 0, length);
	}
}
