/*
 * Extracts the zip at zipFile into the folder location. Directory entries become folders, and file
 * entries are streamed out with FileUtils.copy. Any IOException is logged and stops the loop, and
 * files already written stay where they are.
 */
package com.priritro.mydrawuguess;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Writes every entry of a zip into a folder.
public class Decompress {
	private final String zipFile;
	private final String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null) {
				// Entry names are resolved against location. A file in a subfolder needs that
				// folder to exist already, either from an earlier directory entry or from before
				// the call, or opening the output throws.
				File out = new File(location, ze.getName());
				if (ze.isDirectory())
					out.mkdirs();
				else {
					FileOutputStream fout = new FileOutputStream(out);
					FileUtils.copy(zin, fout);
					fout.close();
				}
				zin.closeEntry();
			}
			zin.close();
		} catch (IOException e) {
			Log.e("Decompress", "unzip", e);
		}
	}
}
