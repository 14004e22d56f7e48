/*
 * Clicks or long-clicks a row of the game list by adapter position, then idles the main looper so
 * posted work finishes first.
 */
package com.dorvinex.common.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chess.common.R;

/** Clicks rows of the game list as a user would. */
class RecyclerViewHelper {

    private static View row(GamesBrowserActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.mcaListGames);
        // Without a layout pass the list binds no rows, so the holder lookup would give null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(GamesBrowserActivity list, int position) {
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longClickRow(GamesBrowserActivity list, int position) {
        row(list, position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
