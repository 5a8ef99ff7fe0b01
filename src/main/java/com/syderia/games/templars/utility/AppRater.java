/*
 * Decides on each launch whether to ask the user to rate the app, counting launches and storing
 * the first launch time in a private SharedPreferences file. Once there have been at least three
 * launches and one day has passed, app_launched opens a custom dialog. Its three buttons either
 * open a store link, stop all further prompts, or restart the count. The static dialogShowing flag
 * is set when the dialog shows and cleared by every button, which keeps a second dialog from
 * opening while one is up.
 */
package com.syderia.games.templars.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.syderia.games.storyteller.R;

public class AppRater {

    private static final String APPRATER = "apprate2x";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DATE_FIRSTLAUNCH = "date_firstlaunch";
    private static final String DONTSHOWAGAIN = "dontshowagain";
    private static final int DAYS_UNTIL_PROMPT = 1;
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * The flag is shared by all callers in the process and is not saved, so it starts false again
     * after a restart.
     */
    private static boolean dialogShowing = false;

    /**
     * Returns true whenever both thresholds are met, even when no new dialog opens because one is
     * already showing.
     */
    public static boolean app_launched(final Context mContext) {
        boolean isShown = false;
        SharedPreferences prefs = mContext.getSharedPreferences(APPRATER, 0);
        // A user who chose never to be asked again skips everything here, and the launch count
        // stops growing.
        if (prefs.getBoolean(DONTSHOWAGAIN, false)) {
            return isShown;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(DATE_FIRSTLAUNCH, 0);
        // Zero means no first-launch time is stored yet, so this launch becomes the start of the
        // waiting period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(DATE_FIRSTLAUNCH, date_firstLaunch);
        }

        // Wait at least n days and m launches before opening
        // Make sure it's at least X days then show the rater dialog
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // One day is 86,400,000 ms. For example, with a first launch at T, a third launch at T
            // plus 2 hours only saves the count, while a fourth launch at T plus 25 hours shows
            // the dialog.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                isShown = true;
                // The count and date are saved before the dialog opens. The button handlers later
                // write more values through this same editor.
                editor.commit();
                if (!dialogShowing) {
                    showRateDialog(mContext, editor);
                }
            } else {
                editor.commit();
            }
        } else {
            editor.commit();
        }

        return isShown;
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        LayoutInflater factory = dialog.getLayoutInflater();
        View layout = factory.inflate(R.layout.apprater_diag, null);

        layout.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mContext.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(mContext.getString(R.string.market_url_irater))));
                // Resetting the count and date means the next prompt can only appear after three
                // more launches and another day.
                if (editor != null) {
                    editor.putLong(LAUNCH_COUNT, 0);
                    editor.putLong(DATE_FIRSTLAUNCH, System.currentTimeMillis());
                    editor.commit();
                }
                dialog.dismiss();
                dialogShowing = false;
            }
        });

        layout.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    // Sets the flag that app_launched checks first, which ends all future prompts.
                    editor.putBoolean(DONTSHOWAGAIN, true);
                    editor.commit();
                }
                dialog.dismiss();
                dialogShowing = false;
            }
        });

        layout.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Applies the same reset as the first button, but without leaving the app.
                editor.putLong(LAUNCH_COUNT, 0);
                editor.putLong(DATE_FIRSTLAUNCH, System.currentTimeMillis());
                editor.commit();
                dialog.dismiss();
                dialogShowing = false;
            }
        });

        dialog.setContentView(layout);
        dialog.show();
        dialogShowing = true;
    }
}
