/*
 * Logging and hashing helpers. Only the two error methods write to the Android log, under a fixed
 * tag; the other three log methods do nothing with their text. md5 turns a string into a hex
 * digest, and genLogKey hashes a log id and an event id joined by a fixed separator.
 */
package com.syderia.games.storyteller.utility;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameLogger {

	public static void PerformPerLog(String Logtxt){
	}
	
	public static void PerformVerboseLog(String Logtxt){
	}
	
	public static void PerformLog(String Logtxt){
	}
	public static void PerformErrorLog(String Logtxt){
		Log.e("com.syderia.games.storyteller", Logtxt );
	}
	public static void PerformErrorLog(String Logtxt, Throwable ex){
		Log.e("com.syderia.games.storyteller", Logtxt, ex );
	}

	public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			// getBytes() uses the platform's default charset, so non-ASCII input hashes according
			// to that charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// toHexString omits leading zeros, so a byte 0x0a is written as "a" rather than
				// "0a". The result can therefore be shorter than 32 characters.
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when no MD5 implementation exists; the empty string is returned in that
		// case.
		return "";
	}	

	// Builds the log key from the log id and the event id.
	public static String genLogKey(String logId, String eventId){
		// The literal "ASDF" is placed between the two ids before hashing.
		return  GameLogger.md5(logId+"ASDF"+eventId);
	}
	
}
