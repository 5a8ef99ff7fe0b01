/*
 * Builds a new Android view animation on each call, so callers can change or run them
 * independently. The slides move a view by whole parent widths with accelerating motion, and the
 * fades run alpha between fully visible and invisible.
 */
package com.syderia.games.storyteller.utility.ui.anim;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

  /**
   * Times are in milliseconds: slides last 5 seconds, plain fades 400 and fast fades 250.
   */
  private static final int SLIDE_TIME = 5000;
  private static final int ANIMATION_TIME = 400;
  private static final int ANIMATION_TIME_FAST = 250;
  public static Animation inFromRightAnimation() {
    // Starts one parent width to the right and ends at the view's laid-out position, with no
    // vertical movement.
    Animation inFromRight = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
    inFromRight.setDuration(SLIDE_TIME);
    inFromRight.setInterpolator(new AccelerateInterpolator());
    return inFromRight;
  }
  public static Animation outToLeftAnimation() {
    // Moves from the laid-out position to one parent width left, so the view ends just off screen;
    // paired with inFromRightAnimation it slides to the next screen.
    Animation outtoLeft = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
        );
    outtoLeft.setDuration(SLIDE_TIME);
    outtoLeft.setInterpolator(new AccelerateInterpolator());
    return outtoLeft;
  }
  public static Animation inFromLeftAnimation() {
    // Mirror of inFromRightAnimation, entering from one parent width to the left.
    Animation inFromLeft = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
        );
    inFromLeft.setDuration(SLIDE_TIME);
    inFromLeft.setInterpolator(new AccelerateInterpolator());
    return inFromLeft;
  }
  public static Animation outToRightAnimation() {
    Animation outtoRight = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  1.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
    outtoRight.setDuration(SLIDE_TIME);
    outtoRight.setInterpolator(new AccelerateInterpolator());
    return outtoRight;
  }

  public static Animation fadeOutAnimation() {
    Animation aa = new AlphaAnimation(1.0f, 0.0f) ;
    aa.setDuration(ANIMATION_TIME) ;
    // Fill-after holds the view at alpha 0 once the fade ends instead of letting it snap back to
    // full opacity.
    aa.setFillAfter(true);
    return aa;
  }

  public static Animation fadeInAnimation() {
    Animation aa = new AlphaAnimation(0.0f, 1.0f) ;
    aa.setDuration(ANIMATION_TIME) ;
    aa.setFillAfter(true);
    return aa;
  }

  public static Animation fadeOutAnimation_Fast() {
    Animation aa = new AlphaAnimation(1.0f, 0.0f) ;
    aa.setDuration(ANIMATION_TIME_FAST) ;
    aa.setFillAfter(true);
    return aa;
  }

  public static Animation fadeInAnimation_Fast() {
    Animation aa = new AlphaAnimation(0.0f, 1.0f) ;
    aa.setDuration(ANIMATION_TIME_FAST) ;
    aa.setFillAfter(true);
    return aa;
  }

  public static Animation fadeOutAnimation_Flipper() {
    // Without fill-after, the view returns to its normal alpha when this ends.
    Animation aa = new AlphaAnimation(1.0f, 0.0f) ;
    aa.setDuration(200) ;
    aa.setInterpolator(new AccelerateInterpolator());
    return aa;
  }

  public static Animation fadeInAnimation_Flipper() {
    Animation aa = new AlphaAnimation(0.0f, 1.0f) ;
    aa.setDuration(400) ;
    // The 200 ms delay matches the flipper fade-out, so the new view only starts appearing once
    // the old one has gone; the pair spans 600 ms.
    aa.setStartOffset(200);
    aa.setInterpolator(new AccelerateInterpolator());
    return aa;
  }

  public static Animation fadeOutAnimation_Combat() {
    Animation aa = new AlphaAnimation(1.0f, 0.0f) ;
    // Same 400 ms and fill-after as the plain fades, written as literals.
    aa.setDuration(400) ;
    aa.setFillAfter(true);
    return aa;
  }

  public static Animation fadeInAnimation_Combat() {
    Animation aa = new AlphaAnimation(0.0f, 1.0f) ;
    aa.setDuration(400) ;
    aa.setFillAfter(true);
    return aa;
  }
}
