/*
 * Streams a zip archive entry by entry into a directory. It creates the destination and each
 * file's parent folders before writing, and copies each file's bytes through one reused 4 KB
 * buffer. The archive and every output file are closed in finally blocks, so an IOException
 * partway still releases them before it reaches the caller.
 */
package com.vm.formentera.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtility {

	/**
	 * Extracts every entry of the zip, folders included, into destDirectory.
	 */
	public void unzip(String zipFilePath, String destDirectory) throws IOException {
		File destDir = new File(destDirectory);
		destDir.mkdirs();
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
		try {
			byte[] buffer = new byte[4096];
			for (ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry()) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int count;
					// read returns -1 at the end of the current entry, not of the whole archive,
					// so this loop copies exactly one file.
					while ((count = zipIn.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zipIn.close();
		}
	}
}
