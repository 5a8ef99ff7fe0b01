/*
 * Applies custom typefaces from the app's assets to a view and to every TextView nested under it.
 * setCustomFont(View, AssetManager) loads the four fonts into static fields, then walks the view
 * hierarchy. Each group hands its children back to the matching overload, so nesting of any depth
 * is covered. Each TextView's font is chosen from its String tag.
 */
package com.syderia.games.templars.utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TaFontUtils {
    protected static Typeface tfBold;
    protected static Typeface tfTitle;
    protected static Typeface tfNormal;
    protected static Typeface tfItalic;

    public static void setCustomFont(View topView, AssetManager assetsManager) {
        // Fonts are loaded lazily and kept for the life of the process. If any one of them is
        // missing, all four are reloaded.
        if (tfNormal == null || tfBold == null || tfTitle == null || tfItalic == null) {
            initFonts(assetsManager);
        }
        if (topView instanceof ViewGroup) {
            setCustomFont((ViewGroup) topView);
        } else if (topView instanceof TextView) {
            setCustomFont((TextView) topView);
        }
    }

    protected static void initFonts(AssetManager assetsManager) {
        tfBold = Typeface.createFromAsset(assetsManager, "fonts/mplus-1mn-bold.ttf");
        tfTitle = Typeface.createFromAsset(assetsManager, "fonts/akashi.ttf");
        tfItalic = Typeface.createFromAsset(assetsManager, "fonts/mplus-1mn-light.ttf");
        tfNormal = Typeface.createFromAsset(assetsManager, "fonts/mplus-1mn-regular.ttf");
    }

    private static void processsViewGroup(ViewGroup v, int len) {
        for (int i = 0; i < len; i++) {
            View c = v.getChildAt(i);
            // Buttons and other TextView subclasses also match here, so they get a custom font
            // too.
            if (c instanceof TextView) {
                setCustomFont((TextView) c);
            } else if (c instanceof ViewGroup) {
                setCustomFont((ViewGroup) c);
            }
        }
    }

    private static void setCustomFont(TextView c) {
        Object tag = c.getTag();
        // Tags are matched in the order bold, title, italic, so a tag such as "bold title" gets
        // the bold font. A missing, non-String or unmatched tag falls through to the regular font.
        if (tag instanceof String) {
            if (((String) tag).contains("bold")) {
                c.setTypeface(tfBold);
                return;
            } else if (((String) tag).contains("title")) {
                c.setTypeface(tfTitle);
                return;
            } else if (((String) tag).contains("italic")) {
                c.setTypeface(tfItalic);
                return;
            }
        }
        c.setTypeface(tfNormal);
    }

    private static void setCustomFont(ViewGroup v) {
        final int len = v.getChildCount();
        processsViewGroup(v, len);
    }
}
