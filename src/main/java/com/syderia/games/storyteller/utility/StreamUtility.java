package com.syderia.games.storyteller.utility;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtility {

	/**
	 * Read an Input Stream and return the contents as a String.
	 */
	public static String readInputStreamAsString(InputStream in) throws IOException {
		return FileUtility.readInputStreamAsString(in);
	}

	/**
	 * Copies everything left in the input stream to the output stream.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Neither stream is closed or flushed here; the caller owns both.
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Closes a stream, ignoring a failure to close.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// An IOException from close is logged, not thrown, so this can sit in a finally
				// block.
				GameLogger.PerformLog(e.toString());
			}
		}
	}
}
