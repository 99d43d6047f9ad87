/*
 * Swaps the sleep screen back from chartLayout to roundLayout around an animation. roundLayout
 * becomes visible when the animation starts. When it ends, chartLayout's animation is cleared and
 * the layout is set GONE.
 */
package com.zennevia.pedometer;

import android.view.View;
import android.view.animation.Animation;

final class SleepFadeOutListener implements Animation.AnimationListener {
   final SleepActivity activity;

   SleepFadeOutListener(SleepActivity var1) {
      this.activity = var1;
   }

   public final void onAnimationEnd(Animation var1) {
      this.activity.chartLayout.clearAnimation();
      this.activity.chartLayout.setVisibility(View.GONE);
   }

   public final void onAnimationRepeat(Animation var1) {
   }

   public final void onAnimationStart(Animation var1) {
      this.activity.roundLayout.setVisibility(View.VISIBLE);
   }
}
