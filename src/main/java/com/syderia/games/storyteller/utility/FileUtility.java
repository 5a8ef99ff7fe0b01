package com.syderia.games.storyteller.utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtility {

	/**
	 * Read an Input Stream and return the contents as a String.
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String readInputStreamAsString(InputStream in)
			throws IOException {
		// Reads byte by byte through a buffer; the bytes are decoded with the platform default
		// charset. The caller's stream is closed here even on success.
		int result;

		BufferedInputStream bis = new BufferedInputStream(in);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		result = bis.read();
		while (result != -1) {
			byte b = (byte) result;
			buf.write(b);
			result = bis.read();
		}
		in.close();
		String str = buf.toString();
		buf.close();
		return str;
	}

	/**
	 * Copies a file.
	 * @param p_in
	 * @param p_out
	 * @throws java.io.IOException
	 */
	public static void copyFile(File p_in, File p_out) throws IOException {
		// If opening the output fails, the already opened input stream is not closed by the
		// finally block.
		FileInputStream fis = new FileInputStream(p_in);
		FileOutputStream fos = new FileOutputStream(p_out);
		try {
			StreamUtility.copy(fis, fos);
		} finally {
			StreamUtility.closeStream(fis);
			StreamUtility.closeStream(fos);
		}
	}

	/**
	 * Deletes all files and subdirectories under a directory.
	 * 
	 * @param p_fileOrDirectory
	 *            Input file object to be deleted.
	 * @return boolean Returns "true" if all deletions were successful. If a
	 *         deletion fails, the method stops attempting to delete and returns
	 *         "false".
	 */
	public static boolean deleteDirectory(File p_fileOrDirectory) {
		// Depth first: children are removed before their parent, because delete() on a non-empty
		// directory fails. Stops at the first failure, leaving the rest in place.
		if (p_fileOrDirectory.isDirectory()) {
			// list() returns null if the directory cannot be read, which would throw here.
			String[] children = p_fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirectory(new File(p_fileOrDirectory,
						children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return p_fileOrDirectory.delete();
	}
}
