/*
 * Writes a folder's contents into a zip file. zipDirectory opens the output and closes it even
 * when writing fails. zipFiles walks the tree recursively, giving each file an entry named by its
 * path under the top folder. Folders get no entry of their own, so an empty subfolder leaves no
 * trace in the zip.
 */
package com.ixtetra.mailsender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip file, with every file under it, subfolders included, named by its
 * path below the folder.
 */
public class ZipUtility {

	public static void zipDirectory(File folder, File zip) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			zipFiles(folder, "", out);
		} finally {
			out.close();
		}
	}

	private static void zipFiles(File folder, String prefix, ZipOutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (File file : folder.listFiles()) {
			if (file.isDirectory()) {
				// The prefix grows by one folder name per level, so a file b.txt in subfolder a
				// becomes entry a/b.txt.
				zipFiles(file, prefix + file.getName() + "/", out);
				continue;
			}
			out.putNextEntry(new ZipEntry(prefix + file.getName()));
			InputStream in = new FileInputStream(file);
			try {
				int length;
				// Copies in 8 KB chunks until read reports the end of the file.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}
}
