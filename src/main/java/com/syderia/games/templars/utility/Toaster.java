/*
 * Shows custom toasts built from one shared toast layout, with their text size and length taken
 * from the user's SharedPreferences. None of the three methods shows anything when the
 * "disable_toast" preference is true. The basic toast reads "long_toasts" for its length. The two
 * battle toasts read "long_combat" instead and can enlarge their text through "big_toasts". The
 * battle title toast differs from the battle toast only in its position at the top-left corner.
 */
package com.syderia.games.templars.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.games.templars.R;

public class Toaster {
    public final static void showBasicToast(final Context ctx,
                                            final String message, final SharedPreferences mPreferences) {
        // An empty message produces no toast at all.
        if (!"".equals(message) && !mPreferences.getBoolean("disable_toast", false)) {
            final LayoutInflater inflater = LayoutInflater.from(ctx);
            // The layout is inflated with no parent because the toast becomes its container
            // through setView.
            final View layout = inflater.inflate(R.layout.toast, null);

            final TextView text = (TextView) layout.findViewById(R.id.toast_text);
            text.setText(message);

            final Toast toast = new Toast(ctx);
            // The toast is centred horizontally at the bottom, raised 80 px from the bottom edge.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);

            if (mPreferences.getBoolean("long_toasts", false)) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setView(layout);
            toast.show();
        }
    }

    public final static void showBattleToast(final Context ctx,
                                             final String message, final SharedPreferences mPreferences) {
        if (!mPreferences.getBoolean("disable_toast", false)) {
            final LayoutInflater inflater = LayoutInflater.from(ctx);
            final View layout = inflater.inflate(R.layout.toast, null);

            final TextView text = (TextView) layout.findViewById(R.id.toast_text);
            text.setText(message);
            if (mPreferences.getBoolean("big_toasts", false)) {
                // The size uses TextView's default unit, scaled pixels, so it follows the user's
                // font-scale setting.
                text.setTextSize(22);
            }

            final Toast toast = new Toast(ctx);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);

            if (mPreferences.getBoolean("long_combat", false)) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setView(layout);
            toast.show();
        }
    }

    public final static void showBattleTitleToast(final Context ctx,
                                                  final String message, final SharedPreferences mPreferences) {
        if (!mPreferences.getBoolean("disable_toast", false)) {
            final LayoutInflater inflater = LayoutInflater.from(ctx);
            final View layout = inflater.inflate(R.layout.toast, null);

            final TextView text = (TextView) layout.findViewById(R.id.toast_text);
            text.setText(message);
            if (mPreferences.getBoolean("big_toasts", false)) {
                text.setTextSize(22);
            }

            final Toast toast = new Toast(ctx);
            // The toast is pinned to the top-left corner, 40 px in from each edge.
            toast.setGravity(Gravity.LEFT | Gravity.TOP, 40, 40);

            if (mPreferences.getBoolean("long_combat", false)) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setView(layout);
            toast.show();
        }
    }
}
