/*
 * Opens the game's core SQLite database through a private SQLiteOpenHelper, building it on first
 * use from a SQL script stored as a raw resource. open() must run before close(), since only
 * open() creates the helper. open() stores the writable database in the inherited mDb and returns
 * this so calls can chain. Raising DATABASE_VERSION makes the helper drop the Games table and
 * rerun the script on an existing database.
 */
package com.syderia.games.templars.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syderia.games.storyteller.db.DbCoreAdapterBase;
import com.syderia.games.storyteller.db.ICoreDB;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.StreamUtility;
import com.syderia.games.templars.R;

import java.io.IOException;
import java.io.InputStream;

public class DbCoreAdapter extends DbCoreAdapterBase implements ICoreDB {

    public static final int DATABASE_VERSION = 1;
    private DatabaseHelper mDbHelper;

    public DbCoreAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public DbCoreAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        GameLogger.PerformVerboseLog("Opened Writable " + this.getClass().getName());
        return this;
    }
    
    public void close() {
        mDbHelper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public final Context mICtx;

        DatabaseHelper(Context context) {
        	  super(context, "core", null, DATABASE_VERSION);
        	  mICtx=context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	// If the resource is missing or cannot be read, the error is only logged and sql stays
        	// empty, so no statement runs.
        	String sql="";
        	try {
			    InputStream raw_sql = mICtx.getResources().openRawResource(R.raw.database_core);
			    sql= StreamUtility.readInputStreamAsString(raw_sql);
        	}
        	catch(Resources.NotFoundException e)        	{
        	      	GameLogger.PerformLog(e.toString());
        	}
		    catch(IOException e2)	        {
	        	  	GameLogger.PerformLog(e2.toString());
	        }
			      
			      // Each script line runs as one statement, so every statement must fit on a
			      // single line. Lines of length 0 or 1 are skipped, such as blank lines or a lone
			      // carriage return left by CRLF line endings.
			      String statements[]=sql.split("\n");
			      for (String sqlStatements : statements) {
			    	  if (sqlStatements.length() > 1) {
			    		  db.execSQL(sqlStatements);	         
			    	  }
			      }

			      GameLogger.PerformLog("Script for Version 1 Complete.");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(Codes.LOG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Only Games is dropped before the whole script runs again.
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", "Games"));
            onCreate(db);
        }
    }  
}
