/*
 * Inflates the shared layouts under the app theme and, through one helper, checks that every id
 * the code looks up there is a view of the expected class. It then reads the save layout's header
 * tags in child order. A second test compares string arrays, array lengths and a formatted title
 * with what their callers rely on. A third builds a FEN from the starting board.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chess.base.StyleRes;
import app.chess.common.R;

/** The layouts hold the views that the code looks up, and the arrays and formats what their callers expect. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsAndArraysTest {

    /**
     * Layouts are inflated through this wrapper so that their theme attributes resolve against the
     * app's theme rather than the bare application's default.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), StyleRes.Theme_MyTheme);

    /**
     * Arguments alternate an id and the class its view must have. isInstance is false for null, so
     * an id missing from the layout also fails, and an odd count throws on the last i + 1.
     */
    private View check(int layout, Object... idsAndClasses) {
        // With no parent, the inflated root itself is returned and carries no parent layout
        // params.
        View root = LayoutInflater.from(context).inflate(layout, null);
        for (int i = 0; i < idsAndClasses.length; i += 2) {
            View view = root.findViewById((Integer) idsAndClasses[i]);
            assertTrue(context.getResources().getResourceEntryName(layout) + " lacks " + idsAndClasses[i],
                    ((Class<?>) idsAndClasses[i + 1]).isInstance(view));
        }
        // The root is returned so a caller can look further inside it, as the save header check
        // does.
        return root;
    }

    @Test
    public void layoutsHoldTheViewsTheCodeLooksUp() {
        check(R.layout.annotation_editor, R.id.tvNotation, TextView.class, R.id.spinner_symbols, Spinner.class,
                R.id.spinner_symbols_position, Spinner.class, R.id.editPreMoveComment, EditText.class,
                R.id.editPostMoveComment, EditText.class);
        check(R.layout.color_row, R.id.colorImage, ImageView.class, R.id.tvColor, CheckedTextView.class);
        check(R.layout.file_browser_row, R.id.icPGNIcon, ImageView.class, R.id.tvItem, TextView.class);
        check(R.layout.fragment_file_browser, R.id.btnSelectDir, Button.class, android.R.id.list, ListView.class,
                R.id.undobar, View.class, R.id.undobar_message, TextView.class, R.id.undobar_button, Button.class);
        check(R.layout.game_browser_row, R.id.tvDummyGameHeader, TextView.class, R.id.tvGameInfo, TextView.class,
                R.id.tvGameInfo2, TextView.class);
        check(R.layout.layout_enter_filename, R.id.etFileName, EditText.class);
        check(R.layout.layout_file_browser, R.id.drawer_layout, DrawerLayout.class, R.id.toolbar, Toolbar.class,
                R.id.content_main, ViewGroup.class, R.id.nav_view, NavigationView.class);
        check(R.layout.ourapps_list_row_item, R.id.appIcon, ImageView.class, R.id.appTitle, TextView.class,
                R.id.appSub, TextView.class, R.id.moreInfo, TextView.class, R.id.downloadButton, ImageButton.class,
                R.id.openAppButton, Button.class);
        check(R.layout.ourapps_recycler_view, R.id.recyclerViewID, RecyclerView.class, R.id.loadingBar, View.class);
        check(R.layout.row_board_theme, R.id.boardicon, ImageView.class, R.id.tvProOnly, TextView.class);

        // SaveGameActivity writes each tagged field of the header under its tag's name.
        ViewGroup header = check(LayoutRes.layout_save, R.id.save_result, Spinner.class).findViewById(R.id.gameHeader);
        StringBuilder tags = new StringBuilder();
        // Tags are joined in child order, each followed by a space, so a reordered field or a
        // missing tag (appended as null) changes the string.
        for (int i = 0; i < header.getChildCount(); i++) {
            tags.append(header.getChildAt(i).getTag()).append(' ');
        }
        assertEquals("Event Site Date Round White Black WhiteElo BlackElo ECO Result ", tags.toString());
    }

    @Test
    public void arraysAndFormatsMatchTheirCallers() {
        Resources res = context.getResources();
        // The order matters: the promotion dialog's item 3 must be Knight.
        assertArrayEquals(new String[] {"Queen", "Rook", "Bishop", "Knight"}, res.getStringArray(R.array.promote));
        assertEquals(9, res.getStringArray(R.array.array_action_items_values).length);
        // Each colour name pairs by index with a board drawable, so the two lists must have equal
        // length.
        assertEquals(res.getStringArray(R.array.colors).length, res.obtainTypedArray(R.array.new_board_drawable).length());
        // The format takes the file name, the shown count and the total, in that order.
        assertEquals("games.pgn (3 of 10)", context.getString(R.string.title_games_filtered, "games.pgn", 3, 10));
    }

    @Test
    public void startingBoardGivesTheStartFen() {
        // Castling byte 15 gives KQkq here; the halfmove clock is written as 0 and the move number
        // comes from the last argument, 1.
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1",
                FeatureFlags.buildFen(BoardLayouts.startingBoard, "White", (byte) 15, "-", 1));
    }
}
