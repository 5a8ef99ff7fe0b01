/*
 * Counts app launches in shared preferences and asks the user to rate the app once at least five
 * launches and five days since the first launch have passed. app_launched updates the counter and
 * the first-launch time, commits them, and calls showRateDialog unless the static dialogShowing
 * flag says a dialog is already up. The dialog's three buttons write back through the same editor,
 * either setting the never-ask flag or resetting the launch count. dialogShowing is shared by both
 * methods: showRateDialog sets it, and each button handler clears it.
 */
package com.syderia.games.storyteller.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.games.storyteller.R;

public class AppRater {
    private final static String APPRATER = "apprate";
    private final static String DONTSHOWAGAIN = "dontshowagain";
    private final static String LAUNCH_COUNT2 = "launch_count";
    private final static String DATE_FIRSTLAUNCH2 = "date_firstlaunch";
    private final static int DAYS_UNTIL_PROMPT = 5;
    private final static int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Set just before the dialog is shown and cleared only by the three button handlers; it keeps
     * repeated app_launched calls from opening a second dialog.
     */
    private static boolean dialogShowing = false;

    /**
     * Returns true whenever both thresholds are met, including when no dialog opens because one is
     * already showing; returns false otherwise.
     */
    public static boolean app_launched(Context mContext) {
        boolean prompted = false;
        SharedPreferences prefs = mContext.getSharedPreferences(
                APPRATER, 0);

        // Once the never-ask flag is stored, the method returns false without touching the counter
        // or the first-launch time.
        if (prefs.getBoolean(DONTSHOWAGAIN, false)) {
            return prompted;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter.
        long launch_count;
        // A missing key reads as 0, so the first call stores 1.
        launch_count = prefs.getLong(LAUNCH_COUNT2, 0) + 1;
        editor.putLong(LAUNCH_COUNT2, launch_count);

        // Get date of first launch.
        Long date_firstLaunch;
        date_firstLaunch = prefs.getLong(DATE_FIRSTLAUNCH2, 0);
        // A stored 0 means no first launch has been recorded yet, so the current time is saved
        // once and kept on later launches.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(DATE_FIRSTLAUNCH2, date_firstLaunch);
        }

        /*
         * If (x) launches a app have been launched over (y) days, then show
         * prompt.
         */
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, which still fits in an int. With a first
            // launch at time t, the prompt comes on the first launch at or after t + 432,000,000
            // that also has a count of at least 5.
            if (System.currentTimeMillis() >= date_firstLaunch
                    + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The count and the first-launch time are committed before the dialog opens, so
                // they are saved even if no button is pressed. The buttons then commit their own
                // changes through this same editor.
                editor.commit();
                if (!dialogShowing) {
                    showRateDialog(mContext, editor);
                }
                prompted = true;
            } else {
                // Commit all the changes into Preferences
                editor.commit();
            }
        } else {
            // Commit all the changes into Preferences
            editor.commit();
        }
        return prompted;
    }

    /**
     * Shows the rating dialog.
     *
     * @param mContext
     * @param editor
     */
    public static void showRateDialog(final Context mContext,
                                      final SharedPreferences.Editor editor) {

        // The layout is built in code: a vertical LinearLayout holding a message and three
        // buttons, each added with the same layout params.
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + mContext.getString(R.string.app_name));

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Margins, padding and the 240 text width are raw pixel values, not density-scaled units.
        layoutParams.setMargins(5, 5, 5, 5);
        layoutParams.gravity = Gravity.CENTER;

        TextView tv = new TextView(mContext);
        tv.setText("Enjoying the game? Take a moment to let us know!");
        tv.setWidth(240);
        tv.setPadding(8, 0, 8, 10);
        ll.addView(tv, layoutParams);

        Button b1 = new Button(mContext);
        b1.setText("Rate " + mContext.getString(R.string.app_name));
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store address held in the market_url_irater string resource with an
                // ACTION_VIEW intent, then stores the never-ask flag so the prompt does not
                // return.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(mContext.getString(R.string.market_url_irater))));
                // The editor may be null; the dialog still works, but the choice is not saved.
                if (editor != null) {
                    editor.putBoolean(DONTSHOWAGAIN, true);
                    editor.commit();
                }
                dialog.dismiss();
                dialogShowing = false;
            }
        });
        ll.addView(b1, layoutParams);

        Button b3 = new Button(mContext);
        b3.setText("Do not ask again");
        b3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean(DONTSHOWAGAIN, true);
                    editor.commit();
                }
                dialog.dismiss();
                dialogShowing = false;
            }
        });
        ll.addView(b3, layoutParams);


        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset the launch count, this cause it to trigger again
                // after counts meet again
                if (editor != null) {
                    // Only the count is reset. The first-launch time stays, so the day condition
                    // is already met and the prompt returns after five more launches.
                    editor.putLong(LAUNCH_COUNT2, 0L);
                    editor.commit();
                }
                dialog.dismiss();
                dialogShowing = false;
            }
        });
        ll.addView(b2, layoutParams);

        dialog.setContentView(ll, layoutParams);
        // The flag is set before show() so an app_launched call during display sees it.
        dialogShowing = true;
        dialog.show();
    }
}
