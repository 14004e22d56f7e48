/*
 * Launches MultiViewActivity on a fixed 360 by 640 dp screen for each test and drives it as a user
 * would, through touches, flings, popups, dialogs, intents, preferences and lifecycle calls. Taps
 * are given in screen coordinates and dispatched to whichever window lies on top there; the main
 * looper is then idled so posted work runs. Results are read from the static
 * PgnController.currentGame, the notation text and the board view's boardState, indexed row * 8 +
 * column from the top-left square on screen. Static game state is cleared before each launch so no
 * test sees another test's game.
 */
package com.dorvinex.booknboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.dorvinex.booknboard.BoardController;
import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.ui.AnnotationEditorActivity;

import app.resources.ViewIds;

/** The board's jobs, run from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BoardJobsTest {

    /**
     * Kept to drive the lifecycle (pause, resume, recreate); after a recreate the activity must be
     * fetched from it again.
     */
    private ActivityController<MultiViewActivity> controller;
    private MultiViewActivity activity;

    @Before
    public void start() {
        BoardController.reset();
        PgnController.currentGame = null;
        controller = Robolectric.buildActivity(MultiViewActivity.class).setup().visible();
        activity = controller.get();
    }

    /**
     * Advances the paused main looper's clock and runs every task due by then, which delayed work
     * such as long presses and animations needs.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Coordinates are local to the view. Both events share the down time, so a long enough hold
     * (1000 ms below) becomes a long press, while 10 ms stays a tap.
     */
    private void touch(View view, float x, float y, long holdMillis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The 400 ms idle lets work posted after the release, such as a click, run before the
        // caller checks.
        idle(400);
    }

    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /** Taps the screen through the window on top there: the move popup where it lies, else the activity's. */
    private void tapScreen(float x, float y) {
        View window = activity.getWindow().getDecorView();
        if (activity.movePopup != null && activity.movePopup.popupWindow.isShowing()) {
            View popup = activity.movePopup.popupWindow.getContentView().getRootView();
            int[] at = onScreen(popup);
            // The bounds are half-open, so a point on the popup's right or bottom edge goes to the
            // activity window.
            if (x >= at[0] && y >= at[1] && x < at[0] + popup.getWidth() && y < at[1] + popup.getHeight()) {
                window = popup;
            }
        }
        // Screen coordinates become the chosen window's own by subtracting its on-screen origin.
        int[] at = onScreen(window);
        touch(window, x - at[0], y - at[1], 10);
    }

    private void tapCentre(View view) {
        int[] at = onScreen(view);
        tapScreen(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Taps a square, e.g. "e2", on the unflipped board. */
    private void tap(String square) {
        int size = activity.boardView.pieceSize;
        int[] at = onScreen(activity.boardView);
        // For e2: column 'e' - 'a' = 4 gives x = 4.5 * size, and row '8' - '2' = 6 gives y = 6.5 *
        // size, which is the square's centre with rank 8 on top.
        tapScreen(at[0] + (square.charAt(0) - 'a' + 0.5f) * size, at[1] + ('8' - square.charAt(1) + 0.5f) * size);
    }

    private String lastMove() {
        // String.valueOf turns a missing last move into the text null, which the refused-move
        // check compares against.
        return String.valueOf(PgnController.currentGame.getLastMove());
    }

    private String notation() {
        return activity.notationText.getText().toString();
    }

    /** Picks an entry of the quick-actions popup. */
    private void quickAction(String title) {
        activity.openQuickActions(null);
        // The quick actions open in a PopupWindow whose first content child holds one TextView per
        // entry.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every entry whose text equals the title is clicked; a child that is not a TextView
            // would throw here.
            if (((TextView) list.getChildAt(i)).getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
            }
        }
        idle(100);
    }

    @Test
    public void firstStartShowsTheTipGame() {
        // The tip game is loaded but stands at its start, before 1. e4.
        assertTrue(notation(), notation().startsWith("1. e4 Tap a piece"));
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", PgnController.currentGame.getPosition().getFen());
        // the board refreshes while no game is loaded
        PgnController.currentGame = null;
        activity.refreshUi();
    }

    @Test
    public void tappedMovesArePlayedAndIllegalOnesRefused() {
        // The rook on a1 cannot pass its own pawn on a2, so no move is made.
        tap("a1");
        tap("a5");
        assertEquals("null", lastMove());
        tap("g1");
        tap("f3");
        assertEquals("Nf3", lastMove());
        // Index 5 * 8 + 5 = 45 is row 5, column 5, which is f3 on the unflipped board.
        assertEquals(12, activity.boardView.boardState[5 * 8 + 5]);
        // Brackets mark the current move in the notation.
        assertTrue(notation(), notation().contains("[ 1. Nf3 ]"));
        // squares beside the controls below the board
        for (String square : new String[] {"h7", "h5", "g2", "g4", "a7", "a5", "a2", "a4"}) {
            tap(square);
        }
        // After Nf3, the eight taps play four more moves: h5, g4, a5 and a4.
        assertTrue(notation(), notation().contains("1. Nf3 h5 2. g4 a5 3. a4"));
    }

    @Test
    public void promotionAsksForThePiece() {
        // loadPgn also accepts a bare FEN, here with a white pawn one step from promotion.
        activity.loadPgn("8/4P1k1/8/8/8/8/8/4K3 w - - 0 1", -1);
        tap("e7");
        tap("e8");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 is the fourth of Queen, Rook, Bishop, Knight. The knight on e8 checks the king on
        // g7, hence the plus.
        shadowOf(dialog).clickOnItem(3);
        assertEquals("e8=N+", lastMove());
    }

    @Test
    public void stepsThroughTheGameWithTheNotationFollowing() throws Exception {
        // One step forward from the tip game's start plays e4, and the 300 ms idle lets the step
        // reach the board.
        activity.onRightClick(null);
        idle(300);
        assertEquals("e4", lastMove());
        // the step forward was handed to the board's animation
        java.lang.reflect.Field animated = com.dorvinex.common.views.BaseBoardView.class.getDeclaredField("lastFen");
        // lastFen is private to BaseBoardView, so it is read by reflection from the declaring
        // class.
        animated.setAccessible(true);
        assertEquals(PgnController.currentGame.getPosition().getFen(), animated.get(activity.boardView));
        Spanned text = (Spanned) activity.notationText.getText();
        // highlightStart is the offset of the current move in the notation, so its two characters
        // must spell e4.
        assertEquals("e4", text.subSequence(PgnController.highlightStart, PgnController.highlightStart + 2).toString());
        // A long press on the right button goes on from e4 to Nc6, and one on the left button goes
        // back to before the first move. A further step back at the start stays there.
        activity.findViewById(ViewIds.btnRight).performLongClick();
        assertEquals("Nc6", lastMove());
        activity.findViewById(ViewIds.btnLeft).performLongClick();
        assertNull(PgnController.currentGame.getLastMove());
        activity.onLeftClick(null);
        assertNull(PgnController.currentGame.getLastMove());
    }

    @Test
    public void tappingAMoveInTheNotationJumpsThere() {
        // on a phone turned sideways the notation lies beside the board
        RuntimeEnvironment.setQualifiers("+land");
        // recreate builds a new activity under the changed qualifiers, so the field is reassigned.
        controller.recreate();
        activity = controller.get();
        TextView notation = activity.notationText;
        int at = notation.getText().toString().indexOf("Nf3");
        Layout layout = notation.getLayout();
        int line = layout.getLineForOffset(at);
        int[] on = onScreen(notation);
        // The offset's x plus 5 pixels lands inside the move's first letter, and y is the middle
        // of its line. The total paddings shift both from layout coordinates to view coordinates.
        tapScreen(on[0] + notation.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at) + 5,
                on[1] + notation.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
        assertEquals("Nf3", lastMove());
        // Only the last two digits are compared, so hundreds in the stored value do not matter.
        assertEquals(12, activity.boardView.boardState[5 * 8 + 5] % 100);
    }

    @Test
    public void flingDownFlipsTheBoard() {
        long t = SystemClock.uptimeMillis();
        // Down at y 10 and up at y 300, with a downward velocity of 1000, form a downward fling.
        activity.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0), 0, 1000);
        assertTrue(activity.gameController.flipped);
        assertTrue(activity.boardView.isFlipped());
        // On the flipped board, index 0 is the top-left square, h1.
        assertEquals(14, activity.boardView.boardState[0] % 100);
    }

    @Test
    public void castlingIsAnimatedOnTheFlippedBoard() {
        // Black is to move with kingside castling allowed, and the game's only move is 1... O-O.
        activity.loadPgn("[White \"A\"]\n[Black \"B\"]\n[FEN \"4k2r/p7/8/8/8/8/8/4K3 b k - 0 1\"]\n\n1... O-O *", -1);
        long t = SystemClock.uptimeMillis();
        activity.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0), 0, 1000);
        activity.onRightClick(null);
        // task by task through the animation: the pawn on a7, next to the rook's corner on the
        // flipped board, stays where it is
        for (int i = 0; i < 300 && activity.boardView.boardState[6 * 8 + 7] % 100 == 21; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(21, activity.boardView.boardState[6 * 8 + 7] % 100);
        assertEquals("O-O", lastMove());
    }

    @Test
    public void newGameAndPaste() {
        quickAction("New game");
        assertNull(PgnController.currentGame.getLastMove());
        // After New game, only the * result marker and whitespace may remain.
        assertEquals("", notation().trim().replace("*", ""));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("1. d4 d5 2. c4 *");
        quickAction("Paste");
        // Pasted movetext is loaded as a game.
        assertTrue(notation(), notation().startsWith("1. d4 d5 2. c4"));
        clipboard.setText("4k3/8/8/8/8/8/8/4K2R w K - 0 1");
        quickAction("Paste");
        // Pasted FEN text becomes the game's starting position.
        assertEquals("4k3/8/8/8/8/8/8/4K2R w K - 0 1", PgnController.currentGame.getPosition().getFen());
    }

    @Test
    public void copySharesThePgn() {
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain");
        android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        // A handler is registered for text/plain sends so that sharing has a target and a chooser
        // is started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(text, mail);
        quickAction("Copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied PGN puts the tip comment in braces on the line after e4.
        assertTrue(clipboard.getText().toString().contains("1. e4\n{Tap a piece"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("{Tap a piece"));
    }

    @Test
    public void quickAnnotationAddsAGlyph() {
        activity.onRightClick(null);
        int size = activity.boardView.pieceSize;
        // A one-second hold at the centre of row 3, column 0 (a5) is a long press, after which the
        // quick annotation overlay must be showing.
        touch(activity.boardView, 0.5f * size, 3.5f * size, 1000);
        View overlay = activity.findViewById(ViewIds.quickAnnotationView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)));
        touch(overlay, 5, 5, 10);
        // NAG 1, the PGN code for a good move, is stored for the first move and shown as !.
        assertEquals(1, PgnController.currentGame.getNags()[0]);
        assertTrue(notation(), notation().startsWith("1. e4!"));
    }

    @Test
    public void annotationEditorSavesCommentsAndTheNotationShowsThem() {
        activity.onRightClick(null);
        quickAction("Annotations");
        // The editor is started for a result; its intent is captured and the editor built by hand,
        // because Robolectric starts no second activity on its own.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<AnnotationEditorActivity> editor = Robolectric.buildActivity(AnnotationEditorActivity.class, intent).setup();
        ((TextView) editor.get().findViewById(app.net.IdRes.editPostMoveComment)).setText("the best");
        // The back press finishes the editor with its result, which is then handed to the board
        // activity.
        editor.get().onBackPressed();
        shadowOf(activity).receiveResult(intent, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        idle(100);
        assertTrue(notation(), notation().contains("e4 the best"));
        // the editor removes the annotations and ends on Nf3: the board follows the edited game
        editor = Robolectric.buildActivity(AnnotationEditorActivity.class, intent).setup();
        shadowOf(editor.get()).clickMenuItem(app.net.IdRes.menu_remove_annotations);
        Spanned text = (Spanned) ((TextView) editor.get().findViewById(app.net.IdRes.tvNotation)).getText();
        int at = text.toString().indexOf("Nf3");
        // Clicking the span on Nf3 makes it the editor's current move.
        text.getSpans(at, at + 1, PgnController.MoveClickSpan.class)[0].onClick(null);
        editor.get().onBackPressed();
        shadowOf(activity).receiveResult(intent, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        idle(100);
        // The static game and the controller's game must stand at the same position.
        assertEquals(PgnController.currentGame.getPosition().getFen(), activity.gameController.currentGame.getPosition().getFen());
        assertEquals(12, activity.boardView.boardState[5 * 8 + 5] % 100);
        // One step back from Nf3 leaves e5 as the last move.
        tapCentre(activity.findViewById(ViewIds.btnLeft));
        assertEquals("e5", lastMove());
        assertTrue(notation(), notation().startsWith("1. e4 e5"));
    }

    @Test
    public void analysisGoesToTheAnalysisAppOrOffersTheStore() {
        quickAction("Analysis");
        // The first request goes straight out as an explicit intent carrying the position in
        // KEY_FEN.
        Intent analysis = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dorvinex.analysis.ui.BoardActivity", analysis.getComponent().getClassName());
        assertEquals(PgnController.currentGame.getPosition().getFen(), analysis.getStringExtra("KEY_FEN"));
        // With activity checks on, an intent that no installed activity handles fails to start, so
        // the second request shows the store dialog instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        quickAction("Analysis");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks are turned off again so the store's VIEW intent can be recorded.
        shadowOf(activity.getApplication()).checkActivities(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsChangeTheBoard() {
        quickAction("Settings");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        assertEquals(8, screen.getPreferenceScreen().getPreferenceCount());
        // Preferences are read when the activity resumes, so a pause and resume picks them up; the
        // default colour is 2.
        controller.pause().resume();
        assertEquals(2, activity.boardView.getColor());
        // commit writes synchronously, so the values are in place before the next resume.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_color", "3")
                .putBoolean("key_coordinates", true).putString("key_sq_highlight", "1").commit();
        controller.pause().resume();
        assertEquals(3, activity.boardView.getColor());
        assertTrue(activity.boardView.getDrawCoordinates());
        assertEquals(1, activity.boardView.getSquareHighlightType());
    }

    @Test
    public void movePopupSetsUpAPosition() {
        quickAction("Position");
        idle(100);
        ViewGroup popup = (ViewGroup) activity.movePopup.popupWindow.getContentView();
        // Row 0, entry 4 of the popup is the white queen, which the next two taps place on e4 and
        // g6.
        tapCentre(((ViewGroup) popup.getChildAt(0)).getChildAt(4));
        tap("e4");
        tap("g6");
        // the black queen: tapped again on her square she leaves it; on a8 she takes the rook's place
        tapCentre(((ViewGroup) popup.getChildAt(1)).getChildAt(4));
        tap("d8");
        tap("a8");
        tapCentre(((ViewGroup) popup.getChildAt(4)).getChildAt(3)); // so black may not castle long
        View bar = activity.findViewById(ViewIds.bottomBar);
        // The position is taken over by a tap a third of the way along the bottom bar, 3 pixels
        // below its top.
        tapScreen(onScreen(bar)[0] + bar.getWidth() / 3f, onScreen(bar)[1] + 3);
        // The FEN shows both white queens, d8 emptied, a8 taken by the black queen and Black's
        // long castling gone.
        assertEquals("qnb1kbnr/pppppppp/6Q1/8/4Q3/8/PPPPPPPP/RNBQKBNR w KQk - 0 1", PgnController.currentGame.getPosition().getFen());
    }

    @Test
    public void aSpokenMoveIsPlayed() {
        Bundle result = new Bundle();
        // hyp carries the recognised text; the misheard night is read as knight and shown
        // corrected.
        result.putString("hyp", "night f three");
        activity.onResults(result);
        idle(100);
        assertEquals("Nf3", lastMove());
        assertEquals("knight f three", ((TextView) activity.findViewById(ViewIds.txtSpeech)).getText().toString());
    }

    @Test
    public void theSessionIsRestoredWhenTheActivityIsRecreated() {
        activity.onRightClick(null);
        activity.onRightClick(null);
        // Two steps forward reach e5, which must survive the recreate.
        controller.recreate();
        activity = controller.get();
        assertEquals("e5", lastMove());
        assertNotNull(activity.notationText.getText());
    }

    @Test
    public void flingsGoToTheNextAndPreviousGameOfTheFile() throws Exception {
        java.io.File file = java.io.File.createTempFile("two", ".pgn");
        java.nio.file.Files.write(file.toPath(), ("[White \"Ann\"]\n\n1. e4 e5 *\n\n[White \"Bob\"]\n\n1. d4 d5 *\n").getBytes("UTF-8"));
        com.dorvinex.common.ui.GamesBrowserActivity.gameHandler = null;
        com.dorvinex.common.controller.GameListController.pgnReader = null;
        // The game list's static state is cleared so the temporary file is read from scratch.
        com.dorvinex.common.controller.GameListController.games.clear();
        com.dorvinex.common.ui.GamesBrowserActivity.gameStore = new com.dorvinex.common.controller.GameListController();
        com.dorvinex.common.ui.GamesBrowserActivity.gameStore.load(file.getPath(), -1, null);
        com.dorvinex.common.ui.GamesBrowserActivity.gameStore.readGames(0);
        activity.gameController.filePath = file.getPath();
        // The board is told it shows game 0 of this file, so a fling can move to that game's
        // neighbours.
        activity.gameController.currentGameNo = 0;
        long t = SystemClock.uptimeMillis();
        MotionEvent right = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0);
        MotionEvent left = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 100, 0);
        // A fling from x 300 to x 20 with velocity -1000 goes left and opens the next game, Bob's;
        // the reverse fling returns to Ann's.
        activity.onFling(right, left, -1000, 0);
        assertEquals("Bob", PgnController.currentGame.getWhite());
        activity.onFling(left, right, 1000, 0);
        assertEquals("Ann", PgnController.currentGame.getWhite());
    }
}
