/*
 * Main menu activity that gates loading and managing saved games behind a license check, and opens
 * store pages. doCheck first reads a cached log entry from local storage; if it holds the current
 * version and the long constant string, it goes straight to the target. Otherwise it lazily builds
 * one LicenseChecker, shows a blocking progress dialog and starts checkAccess with a shared
 * callback whose startGame flag says which target to open. The callback's results go through
 * mHandler to the main thread, which dismisses the progress dialog and then proceeds, rewrites the
 * cache, or shows one of two purchase dialogs.
 */
package com.syderia.games.templarselite.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.syderia.games.storyteller.utility.GameLogger;
import com.syderia.games.storyteller.utility.LocalPersistence;
import com.syderia.games.templars.act.MenuBase;
import com.syderia.games.templars.act.menu.ManageGames;
import com.syderia.games.templars.db.Codes;
import com.syderia.games.templars.model.LogEntryModel;
import com.syderia.games.templarselite.R;

/**
 * Menu
 * 
 * Act that shows the main menu.
 */
public class Menu extends MenuBase {
	
	/**
	 * Created on the first doCheck that misses the cache, then reused; released in onDestroy.
	 */
	private LicenseChecker mChecker;
	/**
	 * One callback instance is reused for every check, so its startGame flag holds whichever
	 * target the most recent doCheck asked for.
	 */
	private LicenseCheckerCallback mLicenseCheckerCallback;
    /**
     * Created in onCreate on the main thread, so every Runnable posted to it runs there.
     */
    private Handler mHandler;
    /**
     * Replaced by a new progress dialog on each uncached check; the callback paths dismiss
     * whichever one is current.
     */
    private ProgressDialog mDiag;
    
    /**
     * Rebuilt on each uncached doCheck; applicationError overwrites its message before it is
     * shown.
     */
    protected AlertDialog alertDialog;
		
	// Open the market search for the publisher's games
	public void btn_main_games_click(View v) { 
       Intent i = new Intent(Intent.ACTION_VIEW);
       i.setDataAndType(Uri.parse("market://search?q=pub:\"Example Games\""), null);      
       startActivity(i);
	}
	
	/**
	 * Opens the store details page of a different package id through a market: URI with no MIME
	 * type.
	 */
	public void btn_main_up_click(View v) {
		 Intent i = new Intent(Intent.ACTION_VIEW);
	       i.setDataAndType(Uri.parse("market://details?id=com.syderia.games.cyberknightselite"), null); 
	       startActivity(i);
	}
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);               
        // Must exist before any license callback, since each result is delivered by posting to it.
        mHandler = new Handler();
    }
	   
    /**
     * Passing true makes a successful check call startGame() rather than open ManageGames.
     */
    public void btn_main_load_click(View v) {
    	doCheck(true);           
    }
    
    public void btn_main_manage_click(View v) {
    	 doCheck(false); 
    }
    
    /**
     * Opens the store activity directly, with no license check.
     */
    public void click_store(View v) {
    	Intent mI = new Intent(Menu.this, Store.class);
		KeepMusicOn = true;
		startActivity(mI);
    }
    
	/**
	 * On a cache hit, returns before any dialog or checker is touched; otherwise the outcome
	 * arrives later through MyLicenseCheckerCallback.
	 */
	private void doCheck(boolean startGame) {
		
		// Returns whatever object was saved under "log_cache", or null when there is none.
		Object lemi = LocalPersistence.readObjectFromFile(
		        Menu.this, "log_cache");
		
		 if (lemi != null && lemi instanceof LogEntryModel) {
	         GameLogger.PerformLog("found lemi");
	         LogEntryModel lem = (LogEntryModel) lemi;
	         GameLogger.PerformLog(lemi.toString());
	         // An entry written for version A holds A followed by the constant, so once
	         // getVersion() returns a string not found in it, the cache is skipped and the online
	         // check runs.
	         if (lem.LogEntry.contains(getVersion()) && 
	                 lem.LogEntry.contains("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwvq307QkODe5H4WYwW5D19g0TUsyGqhDo3ODuZ8e//7U2XN9i7QGFWZHBO5QjmypW1fTSM7Cd4Rk2lKKxJFvfwMFgtw3EpnnvTB2oHiIu2sPX0MmL2Qb1X4XHU+iQH6HtlZurv+qIwAXQmEerAdO+qZx+NZ7zmjA8HHqhJuNSdUjy+JtxSLEWLhHCRqOXcKtk9md2zly0a1vRCNvq4/+o/qmCREqss9tbtX5ySnbKUtXDcBQigq75YkgPi7OPVDfU5Vsr2XtWARKZoKExVFiZEEyoPH6P9GJB0REtVq8DQLIR/alOIpkdhNTUxO+q7kvSefpDWtELKgVwkt8LylXJwIDAQAB")) 
	         {
	        	 if (startGame == true) {
	        		 startGame();
	        	 }
	        	 else {
	        		 Intent mI = new Intent(Menu.this, ManageGames.class);
	        		 KeepMusicOn = true;
	        		 startActivity(mI);
	        	 }
	        	 // Skips the checker, the progress dialog and the alert dialog entirely.
	        	 return;
	         }
	     }
		
		if( mChecker == null ) { 
		       String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		        // Try to use more data here. ANDROID_ID is a single point of attack.
		        mChecker = new LicenseChecker(Menu.this, new ServerManagedPolicy(Menu.this, 
		        		new AESObfuscator(Codes.XENO_API, getPackageName(), deviceId)),
		                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwvq307QkODe5H4WYwW5D19g0TUsyGqhDo3ODuZ8e//7U2XN9i7QGFWZHBO5QjmypW1fTSM7Cd4Rk2lKKxJFvfwMFgtw3EpnnvTB2oHiIu2sPX0MmL2Qb1X4XHU+iQH6HtlZurv+qIwAXQmEerAdO+qZx+NZ7zmjA8HHqhJuNSdUjy+JtxSLEWLhHCRqOXcKtk9md2zly0a1vRCNvq4/+o/qmCREqss9tbtX5ySnbKUtXDcBQigq75YkgPi7OPVDfU5Vsr2XtWARKZoKExVFiZEEyoPH6P9GJB0REtVq8DQLIR/alOIpkdhNTUxO+q7kvSefpDWtELKgVwkt8LylXJwIDAQAB"
		        		);
		    }
			
		    ((MyLicenseCheckerCallback)mLicenseCheckerCallback).startGame = startGame;
		    // Not cancelable, so the menu stays blocked until a callback dismisses it.
		    mDiag = new ProgressDialog(this);
			mDiag.setIndeterminate(true);
			mDiag.setCancelable(false);
			mDiag.setTitle(R.string.checking_license);
			mDiag.setMessage(getString(R.string.confirming_google_checkout));
			mDiag.show();
		    // Starts the asynchronous check; alertDialog is built right after, within this same
		    // call.
		    mChecker.checkAccess(mLicenseCheckerCallback);
		
		// Alert dialog if they don't get licensed correctly. 
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(R.string.application_error)
                .setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent marketIntent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                		getString(R.string.http_market_android_com_details_id) + getPackageName()));
                        startActivity(marketIntent);                        
                    }
                })
                .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();                        
                    }
                })
                .setCancelable(false)
                .create();
	}
	
	/**
     * Dismisses the license check progress dialog.
     */
    private void displayResult(final String result) {
        // The result string is not used; only the dismissal happens.
        mHandler.post(new Runnable() {
            public void run() {            	
            	mDiag.dismiss();
            }
        });
    }
    
    /**
     * Dismisses the progress dialog and then shows alertDialog, both on the main thread.
     */
    private void displayResultError(final String result) {
        mHandler.post(new Runnable() {
            public void run() {            	
	           	 mDiag.dismiss();
                 alertDialog.show();
            }
        });
    }
    
    /**
     * Ignores the id and builds the same unlicensed dialog for any id; only dontAllow requests it,
     * with id 0.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	
           return new AlertDialog.Builder(Menu.this)
                        .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(R.string.unlicensed_dialog_body)
                .setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // Store details page for this app's own package.
                        i.setDataAndType(Uri.parse("market://details?id=" + getPackageName()), null);
                        startActivity(i);
                    }
                })
                .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();                        
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * Receives the three license outcomes. Each one returns early without touching the UI if the
     * activity is finishing.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        /**
         * Set by doCheck immediately before checkAccess. It is read later, inside the posted
         * Runnable.
         */
        public boolean startGame = false;
    	public void allow(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Should allow user access.
            displayResultOk("OK");
            Log.w("com.syderia.games.templars", "License Check OK");
        }

        private void displayResultOk(final String string) {
        	// All UI work and the cache write happen on the main thread.
        	mHandler.post(new Runnable() {
	            public void run() {            	
		           	 	mDiag.dismiss();
	           	 		LogEntryModel lem = new LogEntryModel();
	           	 		// Version string followed by the constant, exactly the two parts doCheck
	           	 		// searches for, so the next doCheck on this version hits the cache.
	           	 		lem.LogEntry = getVersion() + "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwvq307QkODe5H4WYwW5D19g0TUsyGqhDo3ODuZ8e//7U2XN9i7QGFWZHBO5QjmypW1fTSM7Cd4Rk2lKKxJFvfwMFgtw3EpnnvTB2oHiIu2sPX0MmL2Qb1X4XHU+iQH6HtlZurv+qIwAXQmEerAdO+qZx+NZ7zmjA8HHqhJuNSdUjy+JtxSLEWLhHCRqOXcKtk9md2zly0a1vRCNvq4/+o/qmCREqss9tbtX5ySnbKUtXDcBQigq75YkgPi7OPVDfU5Vsr2XtWARKZoKExVFiZEEyoPH6P9GJB0REtVq8DQLIR/alOIpkdhNTUxO+q7kvSefpDWtELKgVwkt8LylXJwIDAQAB";
	           	 		LocalPersistence.writeObjectToFile(Menu.this, lem, "log_cache");
	           	 		GameLogger.PerformLog(lem.toString());
	           	 
	           	 		// Same branching as the cache-hit path in doCheck, so both routes open the
	           	 		// same target.
	           	 		if (startGame == true) {
	           	 			startGame();
	           	 		}
	           	 		else {
	           	 			Intent mI = new Intent(Menu.this, ManageGames.class);
	           	 			KeepMusicOn = true;
	           	 			startActivity(mI);
	           	 		}
	            }
	        });
         }

        public void dontAllow(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Only dismisses the progress dialog; the "NOK" text is ignored.
            Menu.this.displayResult("NOK");
            Log.w("com.syderia.games.templars", "License Check NOT OK");
            // Shows the dialog built by onCreateDialog.
            Menu.this.showDialog(0);
            // Should not allow access. We show a dialog that takes the user to Market.
        }

        public void applicationError(int errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // This is a polite way of saying the developer made a mistake
            // while setting up or calling the license checker library.
            // Please examine the error code and fix the error.
            String result = String.format(getString(R.string.application_error), errorCode);
            // The error code has been formatted into the application_error string, and that same
            // text is logged and shown.
            Log.w("com.syderia.games.templars", result);
            // Replaces the generic message set when alertDialog was built.
            alertDialog.setMessage(result);
            Menu.this.displayResultError(result);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Null when every check was served from the cache, so there is nothing to release.
        if( mChecker != null )
            mChecker.onDestroy();
    }
}
