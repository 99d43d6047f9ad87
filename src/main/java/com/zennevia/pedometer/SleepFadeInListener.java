/*
 * Swaps the sleep screen from roundLayout to chartLayout around an animation. chartLayout is made
 * visible when the animation starts. When it ends, roundLayout's animation is cleared and the
 * layout is set GONE.
 */
package com.zennevia.pedometer;

import android.view.View;
import android.view.animation.Animation;

final class SleepFadeInListener implements Animation.AnimationListener {
   final SleepActivity activity;

   SleepFadeInListener(SleepActivity var1) {
      this.activity = var1;
   }

   public final void onAnimationEnd(Animation var1) {
      this.activity.roundLayout.clearAnimation();
      this.activity.roundLayout.setVisibility(View.GONE);
   }

   public final void onAnimationRepeat(Animation var1) {
   }

   public final void onAnimationStart(Animation var1) {
      this.activity.chartLayout.setVisibility(View.VISIBLE);
   }
}
