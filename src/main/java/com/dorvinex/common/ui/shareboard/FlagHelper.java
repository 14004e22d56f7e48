/*
 * Puts a flag image to the left of a TextView's text, found as the drawable resource named by the
 * lowercased flag code. Any failed check leaves the view with no compound drawables.
 */
package com.dorvinex.common.ui.shareboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FlagHelper {

  public static void setFlagDrawable(
      TextView view, String flag, Context context, boolean flagsDisabled) {
    // Cleared first so that every early return leaves the view without a stale flag.
    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    if (TextUtils.isEmpty(flag) || flagsDisabled) {
      return;
    }

    if (context == null) {
      return;
    }
    int resourceId =
        context.getResources()
            .getIdentifier(flag.toLowerCase(), "drawable", context.getPackageName());
    // getIdentifier yields 0 when no drawable of that name exists.
    if (resourceId == 0) {
      return;
    }

    try {
      Drawable flagDrawable = context.getResources().getDrawable(resourceId);
      flagDrawable.setBounds(0, 0, 0, view.getMeasuredHeight());
      view.setCompoundDrawablePadding(4);
      view.setCompoundDrawablesWithIntrinsicBounds(flagDrawable, null, null, null);
    } catch (Resources.NotFoundException e) {
      // A lookup failure is reported to Crashlytics instead of being thrown.
      FirebaseCrashlytics.getInstance()
          .recordException(new ParentShareBoardActivity.FlagResourceNotFoundException(
              "Resource not found for fed: " + flag));
    }
  }
}
