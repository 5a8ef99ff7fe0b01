/*
 * Saves and loads one object with Java serialization, in a file private to the app, so the object
 * must implement Serializable. Neither method throws: failures are printed or logged, so a caller
 * cannot tell a failed write happened, and a failed read looks the same as a missing file.
 */
package com.syderia.games.storyteller.utility;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence {

	public static void writeObjectToFile(Context context, Object object, String filename) {
		ObjectOutputStream objectOut = null;
		try {
			FileOutputStream fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(object);
			// Asks the system to sync the file descriptor to storage before the stream is closed
			// in the finally block.
			fileOut.getFD().sync();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		  if (objectOut != null) {
		    try {
		      objectOut.close();
		    } catch (IOException e) {
		      GameLogger.PerformErrorLog("writeObjectToFile",e);
		    }
		  }
		}	
	}

	public static Object readObjectFromFile(Context context, String filename) {
		Object object = null;
		ObjectInputStream objectIn = null;
		try {
			FileInputStream fileIn = context.getApplicationContext().openFileInput(filename);
			objectIn = new ObjectInputStream(fileIn);
			object = objectIn.readObject();
		} catch (FileNotFoundException e) {
			// missing file: return null
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
		  if (objectIn != null) {
		    try {
          objectIn.close();
        } catch (IOException e) {
          GameLogger.PerformErrorLog("readObjectFromFile",e);
        }
		  }
		}
		// Null on any failure, including a missing file or an unknown class, so the caller must
		// check.
		return object;
	}
}
