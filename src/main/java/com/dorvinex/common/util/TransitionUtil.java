/*
 * Holds two transition helpers: a circular reveal that shows a board view by growing a circle from
 * its centre, and a slide-in, fade-out override for an activity change.
 */
package com.dorvinex.common.util;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import app.net.AnimResources;

import com.dorvinex.common.views.BaseBoardView;

public class TransitionUtil {

    /**
     * createCircularReveal exists only from API 21, so callers must check the level first.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateReveal(BaseBoardView boardView) {
        int cx = boardView.getWidth() / 2;
        int cy = boardView.getHeight() / 2;
        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(cx, cy);

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(boardView, cx, cy, 0, finalRadius);
        anim.setDuration(450);

        // The view is made visible just before the animation starts, so it appears clipped to the
        // growing circle.
        boardView.setVisibility(View.VISIBLE);
        anim.start();
    }

    public static void applySlideTransition(Activity activity) {
        // Takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(AnimResources.right_slide_in,AnimResources.fade_out);
    }
}
