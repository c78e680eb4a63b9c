/*
 * Extracts a zip archive entry by entry into a folder, using a buffer of the size given to the
 * constructor.
 */
package com.velvotia.wqgj.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	private final int bufferSize;

	public ZipUtil(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	/** Unpacks the zip file into the folder, replacing files already there. */
	public void unZip(String zipFile, String folder) throws IOException {
		File dest = new File(folder);
		// The trailing separator stops a sibling such as /out2 from passing the prefix check for
		// /out.
		String root = dest.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		byte[] buffer = new byte[bufferSize];
		ZipEntry entry;
		while ((entry = in.getNextEntry()) != null) {
			File file = new File(dest, entry.getName());
			// Entries whose canonical path falls outside the folder, as with ../ in the name, are
			// skipped.
			if (!file.getCanonicalPath().startsWith(root)) {
				continue;
			}
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			int len;
			// read returns -1 at the end of the current entry, so this loop copies one entry only.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
		}
		in.close();
	}
}
