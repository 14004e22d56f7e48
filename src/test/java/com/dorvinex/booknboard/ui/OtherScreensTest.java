/*
 * Drives the board's MultiViewActivity under Robolectric and checks the screens its options menu
 * starts: board theme, position setup, puzzle of the day, share board and the apps list. Each test
 * picks a menu item on the host, takes the intent the host started, and builds that screen from
 * it. It then acts on the screen through clicks, synthetic touch events or accessibility actions.
 * Finally it reads back preferences, toasts, drawn pixels, result intents or the shared game
 * session. The paused main looper is advanced by hand after each step, so posted work has run
 * before any assertion.
 */
package com.dorvinex.booknboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.dorvinex.booknboard.BoardController;
import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.ui.BoardThemeActivity;

import app.net.IdRes;

/** The screens that the board's menu opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OtherScreensTest {

    /**
     * The board screen, built fresh for each test; menu items are picked on it and the screens it
     * starts are read from its shadow.
     */
    private MultiViewActivity host;

    @Before
    public void start() {
        // Both static resets run before the host is built, so the new board starts without a game
        // left over from an earlier test in the same process.
        BoardController.reset();
        PgnController.currentGame = null;
        // setup() runs create, start and resume, and visible() attaches the window so views get a
        // real size; the later pixel and touch checks rely on that.
        host = Robolectric.buildActivity(MultiViewActivity.class).setup().visible().get();
    }

    /**
     * Robolectric's main looper is paused, so posted runnables and delayed messages run only when
     * the clock is advanced here; idle(100) runs everything due within the next 100 ms.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Picks a menu entry of the board and returns the screen that it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> open(int item, Class<T> screen) {
        // Only the item id is set on the fake menu item. The assertion below fails the test early
        // if the item starts some other screen than the one asked for.
        host.onOptionsItemSelected(new RoboMenuItem(item));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new screen is built from the exact intent the host sent, so any extras reach it as
        // they would on a device.
        ActivityController<T> screenController = Robolectric.buildActivity(screen, intent).setup().visible();
        idle(100);
        return screenController;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Scrolling alone lays out nothing in a test. The explicit 1000 by 200 pixel measure and
        // layout pass that follows binds the row at the position; without it
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    @Test
    public void boardThemeChangesTheBoardAndKeepsProThemesForPro() {
        // Item 104 is the one the host is expected to answer by starting the board theme screen.
        ActivityController<BoardThemeActivity> theme = open(104, BoardThemeActivity.class);
        RecyclerView themes = theme.get().findViewById(IdRes.board_recycler_view);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        // Row 3 is accepted: it stores "3" under key_color, and the host's board shows colour 3
        // without being rebuilt.
        clickRow(themes, 3);
        assertEquals("3", prefs.getString("key_color", null));
        assertEquals(3, host.boardView.getColor());
        // Row 9 is refused for this user: the stored colour stays "3" and a pro-only toast is
        // shown instead.
        clickRow(themes, 9);
        assertEquals("3", prefs.getString("key_color", null));
        assertEquals(host.getString(app.net.ResourceIds.sry_pro_only), ShadowToast.getTextOfLatestToast());
        // The highlight choice is checked on the host only after the theme screen has been paused,
        // stopped and destroyed and the looper drained; highlight type 1 is expected then.
        theme.get().findViewById(IdRes.btnSqHighArrow).performClick();
        theme.pause().stop().destroy();
        idle(100);
        assertEquals(1, host.boardView.getSquareHighlightType());
    }

    @Test
    public void pieceStyleIsChosen() {
        ActivityController<BoardThemeActivity> theme = open(104, BoardThemeActivity.class);
        // The style button opens its dialog as a child fragment of the screen's first fragment,
        // tagged psdf, once the looper has run the transaction.
        theme.get().findViewById(IdRes.btnPieceStyle).performClick();
        idle(100);
        androidx.fragment.app.Fragment fragment = theme.get().getSupportFragmentManager().getFragments().get(0);
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("psdf");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 1, 1);
        // Clicking list position 1 is expected to store "5" under key_piece, so the stored value
        // is not the list index itself.
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(host).getString("key_piece", null));
    }

    @Test
    public void darkThemeAppliesToTheScreensThatReadIt() {
        // commit() writes synchronously, unlike apply(), so the flag is already stored when the
        // theme screen is created.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putBoolean("key_dark_theme", true).commit();
        AppCompatActivity theme = open(104, BoardThemeActivity.class).get();
        // isLightTheme is read from the screen's resolved theme. Because getBoolean falls back to
        // true, the check passes only if the theme sets the attribute to false.
        TypedArray light = theme.getTheme().obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.isLightTheme});
        assertFalse(light.getBoolean(0, true));
        light.recycle();
    }

    private static void tap(View board, int offset, int size, int col, int row) {
        // Aims at the centre of a square: with offset 0 and size 40, column 3 gives x = 0 + 3.5 *
        // 40 = 140.
        float x = offset + (col + 0.5f) * size, y = offset + (row + 0.5f) * size;
        touch(board, x, y, x, y);
    }

    @Test
    public void aSetUpPositionComesBackToTheBoard() {
        // The setup screen is started for a result, so its intent comes from the for-result list.
        // The same intent is needed again below to hand the result back to the host.
        host.onOptionsItemSelected(new RoboMenuItem(103));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<com.dorvinex.common.positionsetup.PositionSetupActivity> setup = Robolectric.buildActivity(
                com.dorvinex.common.positionsetup.PositionSetupActivity.class, intent).setup().visible();
        idle(100);
        androidx.fragment.app.Fragment fragment = setup.get().getSupportFragmentManager().findFragmentByTag("posfrag");
        // After clearing, Done is refused with one of three invalid-position messages; the
        // assertion accepts any of the three.
        fragment.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_clear_board));
        View root = fragment.getView();
        com.dorvinex.common.views.ParentBoardView board = root.findViewById(IdRes.boardView);
        root.findViewById(IdRes.btnPositionDone).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), java.util.Arrays.asList(host.getString(app.net.ResourceIds.invalid_position_msg_1),
                host.getString(app.net.ResourceIds.invalid_position_msg_2), host.getString(app.net.ResourceIds.invalid_position_msg_3))
                .contains(ShadowToast.getTextOfLatestToast()));
        // placed upside down, then turned over; the black king with TalkBack
        String[][] pieces = {{"16", "4", "0"}, {"14", "7", "0"}, {"21", "0", "6"}};
        // Each row holds a palette tag, a column and a row. Clicking the palette view picks the
        // piece, then a tap drops it on that square of the board.
        for (String[] p : pieces) {
            root.findViewWithTag(p[0]).performClick();
            tap(board, 0, board.pieceSize, Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        }
        // Piece tag 26 is placed through the accessibility node provider instead of a touch.
        // Virtual view ids are row * 8 + column, so 7 * 8 + 4 = 60 is column 4 of the last row.
        root.findViewWithTag("26").performClick();
        board.hoverHandler.getAccessibilityNodeProvider(board).performAction(7 * 8 + 4,
                androidx.core.view.accessibility.AccessibilityNodeInfoCompat.ACTION_CLICK, null);
        fragment.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_invert_pieces));
        ((android.widget.RadioButton) root.findViewById(IdRes.radio_black)).setChecked(true);
        // The plus button is pressed once, and the expected FEN below carries move number 2 with
        // black to move.
        root.findViewById(IdRes.plusbtn).performClick();
        root.findViewById(IdRes.btnPositionDone).performClick();
        // The setup screen's result code and intent are delivered to the host as its activity
        // result; the host's handling of them is what fills PgnController.currentGame.
        shadowOf(host).receiveResult(intent, shadowOf(setup.get()).getResultCode(), shadowOf(setup.get()).getResultIntent());
        // all four castling boxes stay ticked from the cleared board: the rights that the pieces can't have are dropped
        assertEquals("4k3/p7/8/8/8/8/8/4K2R b K - 0 2", PgnController.currentGame.getPosition().getFen());
    }

    @Test
    public void theQuestionOnLeavingASetUpIsAnsweredAfterTheScreenTurns() {
        ActivityController<com.dorvinex.common.positionsetup.PositionSetupActivity> setup = open(103,
                com.dorvinex.common.positionsetup.PositionSetupActivity.class);
        // The setup screen's fragment is looked up by its tag, posfrag.
        androidx.fragment.app.Fragment fragment = setup.get().getSupportFragmentManager().findFragmentByTag("posfrag");
        com.dorvinex.common.views.ParentBoardView board = fragment.getView().findViewById(IdRes.boardView);
        fragment.getView().findViewWithTag("15").performClick();
        tap(board, 0, board.pieceSize, 3, 4);
        // Going back with a piece placed and not yet taken over raises a question dialog, tagged
        // dlgdis.
        setup.get().onBackPressed();
        // recreate() tears down and rebuilds the activity as a configuration change does. The
        // fragment and its dialog therefore have to be looked up again on the new instance.
        setup.recreate();
        fragment = setup.get().getSupportFragmentManager().findFragmentByTag("posfrag");
        DialogFragment question = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("dlgdis");
        ((androidx.appcompat.app.AlertDialog) question.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The positive answer given to the restored dialog must still end the setup with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(setup.get()).getResultCode());
    }

    @Test
    public void theSetUpBoardIsSavedAsAnImageOnceStorageIsGranted() {
        ActivityController<com.dorvinex.common.positionsetup.PositionSetupActivity> setup = open(103,
                com.dorvinex.common.positionsetup.PositionSetupActivity.class);
        androidx.fragment.app.Fragment fragment = setup.get().getSupportFragmentManager().findFragmentByTag("posfrag");
        // Saving first asks for storage permission. The request the shadow records supplies the
        // request code and permissions that are handed back below.
        fragment.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_save));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(setup.get()).getLastRequestedPermission();
        // The grant on the shadow application makes later permission checks pass. The result
        // callback is then invoked by hand, as the system would do.
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setup.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(host.getString(app.net.ResourceIds.saved_image_to_gallery), ShadowToast.getTextOfLatestToast());
    }

    /** The puzzle's board, drawn once so that it knows its square size. */
    private static com.dorvinex.common.views.NewBaseBoardView puzzleBoard(Activity puzzle) {
        // Bitmap.createBitmap throws on a zero width or height, so the board must already be laid
        // out; the visible() call in open provides that.
        com.dorvinex.common.views.NewBaseBoardView board = puzzle.findViewById(IdRes.boardView);
        board.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(board.getWidth(), board.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        return board;
    }

    /** Taps a piece and its target on the puzzle's board, and waits for the answer. */
    private static void move(com.dorvinex.common.views.NewBaseBoardView board, int fromCol, int fromRow, int toCol, int toRow) {
        // The squares are centred in the view, so taps shift by half the spare width on both axes:
        // a 360 pixel wide view with 40 pixel squares gives (360 - 320) / 2 = 20.
        int offset = (board.getWidth() - 8 * board.pieceSize) / 2;
        tap(board, offset, board.pieceSize, fromCol, fromRow);
        tap(board, offset, board.pieceSize, toCol, toRow);
        // 600 ms lets the puzzle's delayed reply to a move run before the next move is tapped.
        idle(600);
    }

    @Test
    public void thePuzzleAnswersRightMovesAndCountsWrongOnes() throws Exception {
        ActivityController<com.dorvinex.common.puzzles.PuzzleOfTheDayActivity> puzzle = open(105,
                com.dorvinex.common.puzzles.PuzzleOfTheDayActivity.class);
        com.dorvinex.common.views.NewBaseBoardView board = puzzleBoard(puzzle.get());
        // Each row is from column, from row, to column, to row, in the order the puzzle expects.
        int[][] line = {{3, 5, 7, 1}, {5, 5, 7, 3}, {4, 3, 6, 1}, {7, 3, 6, 2}, {6, 1, 7, 2}, {6, 2, 5, 1}};
        // A wrong opening move costs the first life, hiding life1, but does not end the puzzle.
        move(board, 0, 6, 0, 5);
        assertEquals(View.GONE, puzzle.get().findViewById(IdRes.life1).getVisibility());
        for (int[] move : line) {
            move(board, move[0], move[1], move[2], move[3]);
        }
        // After all six moves the solved marker shows, and the session's last move is Qxf7.
        assertEquals(View.VISIBLE, puzzle.get().findViewById(IdRes.imgSolved).getVisibility());
        assertEquals("Qxf7", com.dorvinex.common.controller.GameSession.instance.currentGame.getLastMove().toString());
        // Cleared here so the share below resolves its file against this test's storage.
        clearFileProviderCache();
        puzzle.get().findViewById(IdRes.shareicon).performClick();
        Intent chooser = shadowOf(puzzle.get()).getNextStartedActivity();
        // The share icon starts a chooser whose wrapped send intent carries a PNG image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void thePuzzleBoardTakesTheBoardsColours() {
        // sky blue: the puzzle's glyph pieces stand on the board's colours, not on a hatched board
        host.boardView.setColor(5);
        // The colour is set on the host before the puzzle opens, so the puzzle picks up the
        // board's choice when it is created.
        com.dorvinex.common.views.NewBaseBoardView board = puzzleBoard(open(105,
                com.dorvinex.common.puzzles.PuzzleOfTheDayActivity.class).get());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(board.getWidth(), board.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        board.draw(new android.graphics.Canvas(bitmap));
        // NATIVE graphics mode draws real pixels into the bitmap. The sample at margin + 2 lies
        // inside the top-left square, just past the centring margin. Colours are compared as hex
        // strings, so a mismatch prints readably.
        int margin = (board.getWidth() - 8 * board.pieceSize) / 2;
        assertEquals(Integer.toHexString(app.net.BoardLayouts.lightSquareColors[5]),
                Integer.toHexString(bitmap.getPixel(margin + 2, margin + 2)));
        // every wooden board draws, the second and the last one too
        for (int color : new int[] {9, 19}) {
            // Colours 9 and 19 are only drawn, not compared; the check is that the puzzle board
            // draws them without throwing.
            host.boardView.setColor(color);
            puzzleBoard(open(105, com.dorvinex.common.puzzles.PuzzleOfTheDayActivity.class).get());
        }
    }

    @Test
    public void threeWrongMovesEndThePuzzle() {
        ActivityController<com.dorvinex.common.puzzles.PuzzleOfTheDayActivity> puzzle = open(105,
                com.dorvinex.common.puzzles.PuzzleOfTheDayActivity.class);
        com.dorvinex.common.views.NewBaseBoardView board = puzzleBoard(puzzle.get());
        // The same wrong move three times uses up the lives, after which the life row is hidden.
        for (int i = 0; i < 3; i++) {
            move(board, 0, 6, 0, 5);
        }
        assertEquals(View.GONE, puzzle.get().findViewById(IdRes.lifelayout).getVisibility());
        // A fourth move after that is ignored, and no move is recorded in the game session.
        move(board, 0, 6, 0, 5);
        assertEquals(null, com.dorvinex.common.controller.GameSession.instance.currentGame.getLastMove());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theShareBoardTakesArrowsSquaresAndColoursAndSharesThePicture() throws Exception {
        ActivityController<com.dorvinex.common.ui.shareboard.ParentShareBoardActivity> share = open(107,
                com.dorvinex.common.ui.shareboard.ParentShareBoardActivity.class);
        // Coordinates below are in window space, because touches are dispatched to the decor view,
        // which routes them to the board as a real finger would.
        com.dorvinex.common.views.ShareBoardView board = share.get().findViewById(IdRes.shareBoardView);
        View window = share.get().getWindow().getDecorView();
        android.widget.GridView grid = share.get().findViewById(IdRes.colorGrid);
        // Colour position 1 is picked, and entry 1 of share_board_colors is the colour the drawing
        // must use.
        grid.performItemClick(null, 1, 1);
        int chosen = host.getResources().getIntArray(app.net.ArrayResources.share_board_colors)[1];
        int size = board.pieceSize;
        int[] boardAt = new int[2];
        board.getLocationInWindow(boardAt);
        // These are the window coordinates of the centre of column 0, row 0; each further square
        // adds size.
        float left = boardAt[0] + size / 2f, top = boardAt[1] + size / 2f;
        // a drag on the freshly opened board, a2 to a4, draws an arrow over a3 in the chosen colour
        int before = pixel(board, 0, 5);
        // Six values give a down at row 6, a move to row 4 and an up at row 4.
        touch(window, left, top + size * 6, left, top + size * 4, left, top + size * 4);
        int arrow = pixel(board, 0, 5);
        // The arrow is the chosen colour at alpha 150 of 255, laid over the previous pixel. Since
        // << binds tighter than |, the new alpha is added after the colour's own alpha has been
        // masked off.
        assertNear(androidx.core.graphics.ColorUtils.compositeColors((chosen & 0xFFFFFF) | 150 << 24, before), arrow);
        // after "Square" a tap fills d5
        int square = pixel(board, 3, 3);
        press(window, app.chess.common.R.string.share_board_square);
        touch(window, left + size * 3, top + size * 3, left + size * 3, top + size * 3);
        // The square fill is checked the same way, but with alpha 125 instead of 150.
        assertNear(androidx.core.graphics.ColorUtils.compositeColors((chosen & 0xFFFFFF) | 125 << 24, square), pixel(board, 3, 3));
        // shared from the screen's menu: headers and board as shown, arrow included
        clearFileProviderCache();
        idle(100);
        ((androidx.appcompat.widget.Toolbar) share.get().findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .performIdentifierAction(IdRes.menu_share, 0);
        // Sharing from the menu starts a chooser. Its wrapped send intent carries the game title
        // as text and a content URI to the image.
        Intent send = shadowOf(share.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(host.buildGameTitle(), send.getStringExtra(Intent.EXTRA_TEXT));
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must use the app's own FileProvider authority and name the file that is read
        // back from the external files directory below.
        assertEquals(host.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/ShareBoardImage.png"));
        // The shared file is read from disk, so its size and content are checked, not just its
        // URI.
        byte[] png = java.nio.file.Files.readAllBytes(new java.io.File(host.getExternalFilesDir(null), "ShareBoardImage.png").toPath());
        android.graphics.Bitmap shared = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        View frame = share.get().findViewById(IdRes.layoutParentFrame);
        // The picture covers the whole parent frame, headers included, so its height equals the
        // frame's.
        assertEquals(frame.getHeight(), shared.getHeight());
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        // Subtracting the frame's window position turns the board's window position into picture
        // coordinates; column 0, row 5 is where the arrow was sampled on screen.
        assertEquals(arrow, shared.getPixel(boardAt[0] - at[0] + size / 2, boardAt[1] - at[1] + size * 5 + size / 2));
        // Reset clears both the arrow and the filled square back to the colours seen before any
        // drawing.
        press(window, app.chess.common.R.string.share_board_reset);
        assertEquals(before, pixel(board, 0, 5));
        assertEquals(square, pixel(board, 3, 3));
    }

    /** Touches a view: down at the first point, moves through the middle ones, up at the last. */
    private static void touch(View view, float... xy) {
        // All events share one down time, and each event time adds its array index, so the events
        // stay in time order.
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down, the last pair the up, and any pairs between are moves.
            // Callers pass at least two pairs; with x, y, x, y the down and up fall on one point,
            // which makes a tap.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            // Meta state 0 means no modifier keys are held.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        // Drains 50 ms of posted work, such as click handlers, after the gesture.
        idle(50);
    }

    /** Taps, through the window, the centre of the view that shows the given text. */
    private static void press(View window, int text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Only the first view found with the text gets the tap, so the label should appear once on
        // the screen.
        window.findViewsWithText(found, window.getResources().getString(text), View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        found.get(0).getLocationInWindow(at);
        // Tapping through the window, rather than calling performClick, also goes through hit
        // testing from the window down.
        float x = at[0] + found.get(0).getWidth() / 2f, y = at[1] + found.get(0).getHeight() / 2f;
        touch(window, x, y, x, y);
    }

    /** The drawn colour at the centre of a square. */
    private static int pixel(com.dorvinex.common.views.ShareBoardView board, int col, int row) {
        int size = board.pieceSize;
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(board.getWidth(), board.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        board.draw(new android.graphics.Canvas(bitmap));
        // No margin is added here: on this board the squares start at the view's left and top
        // edges.
        return bitmap.getPixel(col * size + size / 2, row * size + size / 2);
    }

    private static void assertNear(int expected, int actual) {
        // Compares blue, green and red (shifts 0, 8 and 16), each within 3, so rounding in
        // blending still passes; alpha is not compared. For example, 0x80 against 0x83 passes and
        // 0x80 against 0x84 fails.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(expected) + " " + Integer.toHexString(actual),
                    Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 3);
        }
    }

    /** FileProvider keeps the roots of an earlier test's storage in a static cache. */
    private static void clearFileProviderCache() throws Exception {
        // The field is private and static, so it is opened by reflection and read with a null
        // instance.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void ourAppsListComesFromTheConfigServer() throws Exception {
        // Serves the apps list from the files under stubs/appsconfig. It is stopped in the finally
        // block even when an assertion fails.
        appsconfig.AppsConfigServer server = new appsconfig.AppsConfigServer(new java.io.File("stubs/appsconfig"));
        try {
            // The list address is stored before the screen opens, so the screen fetches from this
            // server.
            PreferenceManager.getDefaultSharedPreferences(host).edit().putString("apps_config_url", server.listUrl()).commit();
            Activity apps = open(106, com.dorvinex.common.ui.ourapps.OurChessAppsActivity.class).get();
            final RecyclerView list = apps.findViewById(IdRes.recyclerViewID);
            // The list arrives asynchronously. Each round drains the looper and sleeps 50 ms, for
            // at most 100 rounds, until at least two apps are listed.
            for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
                idle(50);
                Thread.sleep(50);
            }
            // A tall exact layout of 1000 by 2000 pixels binds both rows, so their holders can be
            // read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            View own = list.findViewHolderForAdapterPosition(0).itemView;
            View analysis = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Book n Board", ((android.widget.TextView) own.findViewById(IdRes.appTitle)).getText().toString());
            assertTrue(own.findViewById(IdRes.parentAppRowLayout).getBackground() != null);
            // The analysis app is not installed yet, so its row's button starts a view intent.
            analysis.findViewById(IdRes.downloadButton).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(apps).getNextStartedActivity().getAction());
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = "com.dorvinex.analysis";
            // Once the package is installed on the shadow package manager and the rows are
            // rebound, row 1 gets an open button that launches the app's board screen.
            shadowOf(apps.getPackageManager()).installPackage(info);
            list.getAdapter().notifyDataSetChanged();
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.openAppButton).performClick();
            assertEquals("com.dorvinex.analysis.ui.BoardActivity", shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
            // The icon loads asynchronously; up to 40 rounds of 50 ms wait for it before the final
            // check.
            for (int i = 0; i < 40 && ((android.widget.ImageView) analysis.findViewById(IdRes.appIcon)).getDrawable() == null; i++) {
                idle(50);
                Thread.sleep(50);
            }
            assertTrue(((android.widget.ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.appIcon)).getDrawable() != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void talkBackDescribesSquaresAnnouncesMovesAndPlaysThem() {
        android.view.accessibility.AccessibilityManager manager = (android.view.accessibility.AccessibilityManager)
                host.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        // Both flags are set before the puzzle opens, so the board sees TalkBack as active when it
        // is created.
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setTouchExplorationEnabled(true);
        ActivityController<com.dorvinex.common.puzzles.PuzzleOfTheDayActivity> puzzle = open(105,
                com.dorvinex.common.puzzles.PuzzleOfTheDayActivity.class);
        com.dorvinex.common.views.NewBaseBoardView board = puzzleBoard(puzzle.get());
        androidx.core.view.accessibility.AccessibilityNodeProviderCompat squares = board.hoverHandler.getAccessibilityNodeProvider(board);
        // Virtual view ids are row * 8 + column counted from the top, so 5 * 8 + 3 = 43 is d3 and
        // 8 + 7 = 15 is h7.
        String d3 = String.valueOf(squares.createAccessibilityNodeInfo(5 * 8 + 3).getContentDescription());
        assertTrue(d3, d3.toLowerCase().contains("bishop"));
        // Two clicks, source then target, play a move just as two taps would.
        squares.performAction(5 * 8 + 3, androidx.core.view.accessibility.AccessibilityNodeInfoCompat.ACTION_CLICK, null);
        squares.performAction(8 + 7, androidx.core.view.accessibility.AccessibilityNodeInfoCompat.ACTION_CLICK, null);
        assertEquals("Bxh7+", String.valueOf(com.dorvinex.common.controller.GameSession.instance.currentGame.getLastMove()));
        boolean announced = false;
        // Any announcement among the sent events is enough; each event's check is ORed into the
        // flag.
        for (android.view.accessibility.AccessibilityEvent event : shadowOf(manager).getSentAccessibilityEvents()) {
            announced |= event.getEventType() == android.view.accessibility.AccessibilityEvent.TYPE_ANNOUNCEMENT;
        }
        assertTrue(announced);
    }
}
