/*
 * Reports the double-tap workaround as needed only when the key_acc_double_tap_not_working
 * preference is set and accessibility is active.
 */
package app.accessibility;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dorvinex.common.util.ChessAccessibilityUtil;

public class DoubleTapHelper {
    public static boolean isDoubleTapFixNeeded(Context ctx){
        boolean keyDbTapRecognizerIssue = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("key_acc_double_tap_not_working", false);
        return keyDbTapRecognizerIssue && ChessAccessibilityUtil.isAccessibilityActive(ctx);
    }
}
