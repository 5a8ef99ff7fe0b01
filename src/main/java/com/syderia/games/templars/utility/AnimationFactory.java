/*
 * Builds ready-made Android view animations: four horizontal slides that move a view by one full
 * parent width over five seconds, and several pairs of alpha fades lasting 200 ms. Every method
 * returns a new Animation, so callers can start or cancel each one without affecting another view.
 * The slides use an accelerating interpolator. Most fades keep their end state through fill-after,
 * while the flipper pair is timed so that one fade runs after the other.
 */
package com.syderia.games.templars.utility;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    /**
     * Duration in milliseconds for the fades. The flipper fade-in also uses it as its start delay
     * and doubles it for its length.
     */
    private static final int ANIMATION_TIME = 200;
    /**
     * Duration in milliseconds for every slide, so each slide takes five seconds.
     */
    private static final int SLIDE_TIME = 5000;

    /**
     * Create a slide animation for in focused image
     */
    public static Animation inFromRightAnimation() {
        // X moves from one parent width to the right back to zero, and Y stays put. In a 1080 px
        // parent, the view starts 1080 px right of its laid-out place and ends there.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(SLIDE_TIME);
        // The accelerating interpolator starts slowly and speeds up, so the view moves fastest as
        // it reaches its end point.
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Create a slide animation for out focused image
     */
    public static Animation outToLeftAnimation() {
        // Mirror of the in-from-right slide: the view starts at its laid-out position and ends one
        // parent width to the left, fully outside the parent.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(SLIDE_TIME);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Create a slide animation for in focused image
     */
    public static Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(SLIDE_TIME);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Create a slide animation for out focused image
     */
    public static Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(SLIDE_TIME);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Create a fade out animation
     *
     * @return fade out animation
     */
    public static Animation fadeOutAnimation() {
        Animation aa = new AlphaAnimation(1, 0);
        aa.setDuration(ANIMATION_TIME);
        // Fill-after keeps alpha at 0 once the animation ends, so the view stays invisible instead
        // of snapping back to opaque.
        aa.setFillAfter(true);
        return aa;
    }

    /**
     * Create a fade in animation
     *
     * @return fade in animation
     */
    public static Animation fadeInAnimation() {
        Animation aa = new AlphaAnimation(0, 1);
        aa.setDuration(ANIMATION_TIME);
        aa.setFillAfter(true);
        return aa;
    }

    public static Animation fadeOutAnimation_Fast() {
        Animation aa = new AlphaAnimation(1, 0);
        aa.setDuration(ANIMATION_TIME);
        aa.setFillAfter(true);
        return aa;
    }

    /**
     * Create a fade in animation
     *
     * @return fade in animation
     */
    public static Animation fadeInAnimation_Fast() {
        Animation aa = new AlphaAnimation(0, 1);
        aa.setDuration(ANIMATION_TIME);
        aa.setFillAfter(true);
        return aa;
    }

    /**
     * With no fill-after, the view returns to full opacity as soon as this fade finishes.
     */
    public static Animation fadeOutAnimation_Flipper() {
        Animation aa = new AlphaAnimation(1, 0);
        aa.setDuration(ANIMATION_TIME);
        aa.setInterpolator(new AccelerateInterpolator());
        return aa;
    }

    public static Animation fadeInAnimation_Flipper() {
        Animation aa = new AlphaAnimation(0, 1);
        // The fade-in waits 200 ms, which is the length of the matching fade-out, then runs for
        // 400 ms. The incoming view is fully shown at 600 ms, and the two fades never overlap.
        aa.setDuration(2 * ANIMATION_TIME);
        aa.setStartOffset(ANIMATION_TIME);
        aa.setInterpolator(new AccelerateInterpolator());
        return aa;
    }

    public static Animation fadeOutAnimation_Combat() {
        Animation aa = new AlphaAnimation(1, 0);
        aa.setDuration(ANIMATION_TIME);
        aa.setFillAfter(true);
        return aa;
    }

    public static Animation fadeInAnimation_Combat() {
        Animation aa = new AlphaAnimation(0, 1);
        aa.setDuration(ANIMATION_TIME);
        aa.setFillAfter(true);
        return aa;
    }
}
