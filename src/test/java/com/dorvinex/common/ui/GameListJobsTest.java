/*
 * Drives the game-list screen, GamesBrowserActivity, on a temporary PGN file of three games: two
 * start with 1. e4, one starts with 1. d4, and all three share the Open event. Lists are opened
 * either directly or through the board activity, MultiViewActivity. Robolectric only records
 * started activities, so the intents are passed on by hand and results are fed back with
 * receiveResult. waitFor both sleeps and idles the main looper, so work on other threads and what
 * it posts back can finish before the checks. The tests cover choosing a game, text and position
 * search, deleting a game, saving the board's game, and files from another app or from a web
 * address.
 */
package com.dorvinex.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dorvinex.common.controller.GameListController;

/** Game lists of PGN files: open, browse, search, filter by position, delete, save. */
@RunWith(RobolectricTestRunner.class)
public class GameListJobsTest {

    private File file;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The static state that the list screen reads is cleared, so that no test starts with a
        // file or reader left by another test.
        GamesBrowserActivity.gameStore = null;
        GameListController.pgnReader = null;
        file = File.createTempFile("games", ".pgn");
        StringBuilder pgn = new StringBuilder();
        String[][] games = {{"Anna", "Ben", "1. e4 e5 2. Nf3 *"}, {"Cleo", "Dan", "1. d4 d5 *"}, {"Eve", "Finn", "1. e4 c5 *"}};
        for (String[] g : games) {
            pgn.append("[Event \"Open\"]\n[White \"").append(g[0]).append("\"]\n[Black \"").append(g[1])
                    .append("\"]\n[Result \"*\"]\n\n").append(g[2]).append("\n\n");
        }
        Files.write(file.toPath(), pgn.toString().getBytes("UTF-8"));
    }

    /**
     * Tries up to 100 rounds of running the main looper and sleeping 50 ms, about 5 s in all: the
     * sleep gives other threads time, and the idle runs what they posted. It doesn't fail by
     * itself; the assertions after each call do.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs whatever the round that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GamesBrowserActivity open(String fen) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamesBrowserActivity.class)
                .putExtra("KEY_FILE_PATH", file.getPath()).putExtra("reset", true);
        // A FEN gives the list a board position for the position filter.
        if (fen != null) {
            intent.putExtra("fen", fen);
        }
        final GamesBrowserActivity list = Robolectric.buildActivity(GamesBrowserActivity.class, intent).setup().visible().get();
        waitFor(() -> list.adapter.getItemCount() == 3);
        return list;
    }

    @Test
    public void theBoardOpensAFileAndLoadsTheChosenGame() throws Exception {
        com.dorvinex.booknboard.ui.MultiViewActivity host = Robolectric.buildActivity(
                com.dorvinex.booknboard.ui.MultiViewActivity.class).setup().get();
        host.gameController.filePath = file.getPath();
        // The host starts the list for a result instead of showing it, so the intent is taken from
        // the shadow and the list is built by hand.
        host.openGames(null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final GamesBrowserActivity list = Robolectric.buildActivity(GamesBrowserActivity.class, intent).setup().visible().get();
        waitFor(() -> list.adapter.getItemCount() == 3);
        assertTrue(list.getTitle().toString(), list.getTitle().toString().contains("(3)"));
        RecyclerViewHelper.clickRow(list, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Handing the list's result to the host loads the chosen second game as the current game
        // and stores the file under recent_files.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Cleo", com.dorvinex.common.controller.PgnController.currentGame.getWhite());
        assertEquals(file.getPath(), android.preference.PreferenceManager.getDefaultSharedPreferences(host)
                .getString("recent_files", ""));
    }

    @Test
    public void searchesTheGamesAndFiltersByBoardPosition() throws Exception {
        // The FEN is the start position after 1. e4, with Black to move.
        GamesBrowserActivity list = open("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1");
        // The search ignores case, since a lower-case name finds the second game's White.
        list.filterGames("cleo");
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals("Cleo", list.adapter.getDisplayedGames().get(0).white);
        list.filterGames("");
        // The board button filters by position; the two games that open with 1. e4 remain, in file
        // order.
        list.onBoardClick(null);
        waitFor(() -> list.adapter.getItemCount() == 2);
        assertEquals("Eve", list.adapter.getDisplayedGames().get(1).white);
        // every word of the search applies to the games found by position
        list.filterGames("open eve");
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("Eve", list.adapter.getDisplayedGames().get(0).white);
    }

    @Test
    public void deletesAGameFromTheFile() throws Exception {
        GamesBrowserActivity list = open(null);
        // The long click starts the action mode on the second row; the private callback and mode
        // are read by reflection to press delete.
        RecyclerViewHelper.longClickRow(list, 1);
        java.lang.reflect.Field field = GamesBrowserActivity.class.getDeclaredField("actionModeCallback");
        field.setAccessible(true);
        java.lang.reflect.Field mode = GamesBrowserActivity.class.getDeclaredField("actionMode");
        mode.setAccessible(true);
        ((androidx.appcompat.view.ActionMode.Callback) field.get(list)).onActionItemClicked(
                (androidx.appcompat.view.ActionMode) mode.get(list), new org.robolectric.fakes.RoboMenuItem(app.chess.common.R.id.menu_context_delete));
        waitFor(() -> list.adapter.getItemCount() == 2);
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The game is taken out of the file itself, not only out of the list.
        assertTrue(text, !text.contains("Cleo") && text.contains("Anna") && text.contains("Eve"));
        assertEquals(2, list.adapter.getItemCount());
    }

    @Test
    public void savesTheBoardGameToTheFileWithItsOpening() throws Exception {
        com.dorvinex.booknboard.ui.MultiViewActivity host = Robolectric.buildActivity(
                com.dorvinex.booknboard.ui.MultiViewActivity.class).setup().get();
        host.gameController.filePath = file.getPath();
        // With currentGameNo at -1, the save must leave the file's first game in place, as the
        // last assertion checks.
        host.gameController.currentGameNo = -1;
        // Menu id 102 is expected to start SaveGameActivity for a result.
        org.robolectric.fakes.RoboMenuItem save = new org.robolectric.fakes.RoboMenuItem(102);
        host.onOptionsItemSelected(save);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final SaveGameActivity saver = Robolectric.buildActivity(SaveGameActivity.class, intent).setup().get();
        final android.widget.EditText eco = saver.findViewById(app.net.IdRes.save_eco);
        // The ECO field is filled after the activity starts, so the test waits for it.
        waitFor(() -> eco.getText().length() > 0);
        assertEquals("C44", eco.getText().toString());
        ((android.widget.EditText) saver.findViewById(app.net.IdRes.save_white)).setText("Zed");
        saver.findViewById(app.net.IdRes.btnSaveReplace).performClick();
        assertTrue(shadowOf(saver).getResultIntent().getBooleanExtra("status", false));
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The new White name, the ECO tag and the game's moves must all reach the file.
        assertTrue(text, text.contains("[White \"Zed\"]") && text.contains("[ECO \"C44\"]") && text.contains("Nc6"));
        assertTrue(text.startsWith("[Event \"Open\"]\n[White \"Anna\"]"));
    }

    /** The list that the board opens for the VIEW of a file or an address, sent from another app. */
    private static GamesBrowserActivity listFromAnotherApp(android.net.Uri uri, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
        // The VIEW intent must resolve to MultiViewActivity through the app's manifest, and a host
        // built with it must start a list for the same path that the host took.
        assertEquals(com.dorvinex.booknboard.ui.MultiViewActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        com.dorvinex.booknboard.ui.MultiViewActivity host = Robolectric.buildActivity(
                com.dorvinex.booknboard.ui.MultiViewActivity.class, view).setup().get();
        Intent list = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(host.gameController.filePath, list.getStringExtra("KEY_FILE_PATH"));
        return Robolectric.buildActivity(GamesBrowserActivity.class, list).setup().visible().get();
    }

    @Test
    public void aFileFromAnotherAppOpensInTheListAndTakesTheSave() throws Exception {
        // The test file's list is opened first, so the later save must go to the other file and
        // not to this one.
        open(null);
        File other = File.createTempFile("other", ".pgn");
        Files.write(other.toPath(), "[White \"Gus\"]\n\n1. c4 *\n\n[White \"Ida\"]\n\n1. f4 *\n".getBytes("UTF-8"));
        final GamesBrowserActivity list = listFromAnotherApp(android.net.Uri.fromFile(other), "application/x-chess-pgn");
        waitFor(() -> list.adapter.getItemCount() == 2);
        assertEquals("Gus", list.adapter.getDisplayedGames().get(0).white);
        RecyclerViewHelper.clickRow(list, 1);
        // The host built inside listFromAnotherApp isn't returned, so it is reached through
        // MultiViewActivity.instance.
        com.dorvinex.booknboard.ui.MultiViewActivity host = com.dorvinex.booknboard.ui.MultiViewActivity.instance;
        shadowOf(host).receiveResult(list.getIntent(), Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Ida", com.dorvinex.common.controller.PgnController.currentGame.getWhite());
        host.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(102));
        SaveGameActivity saver = Robolectric.buildActivity(SaveGameActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ((android.widget.EditText) saver.findViewById(app.net.IdRes.save_white)).setText("Zed");
        saver.findViewById(app.net.IdRes.btnSaveReplace).performClick();
        String text = new String(Files.readAllBytes(other.toPath()), "UTF-8");
        // Replace puts the edited game in place of the chosen second game and keeps the first; the
        // first file keeps all of its games.
        assertTrue(text, text.contains("Gus") && text.contains("Zed") && !text.contains("Ida"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Cleo"));
    }

    @Test
    public void opensAFileFromAnAddress() throws Exception {
        final byte[] body = Files.readAllBytes(file.toPath());
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/pgn/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/pgn/cut.pgn")) {
                // the connection drops halfway through the file
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                throw new java.io.IOException("connection lost");
            }
            boolean found = exchange.getRequestURI().getPath().equals("/pgn/web blitz.pgn");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            String address = "http://localhost:" + server.getAddress().getPort() + "/pgn/";
            // The server sees %20 decoded to a space before the path check, so this request gets
            // the whole file.
            final GamesBrowserActivity list = listFromAnotherApp(android.net.Uri.parse(address + "web%20blitz.pgn"), null);
            waitFor(() -> list.adapter.getItemCount() == 3);
            assertEquals(3, list.adapter.getItemCount());
            // The downloaded copy is named after the decoded last part of the address.
            assertTrue(GamesBrowserActivity.gameStore.filePath.endsWith("web blitz.pgn"));
            listFromAnotherApp(android.net.Uri.parse(address + "none.pgn"), null);
            // A 404 must end in the download-error toast.
            waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(app.chess.common.R.string.error_downloading),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            org.robolectric.shadows.ShadowToast.reset();
            listFromAnotherApp(android.net.Uri.parse(address + "cut.pgn"), null);
            waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            // A download that is cut off is reported with the same toast.
            assertEquals(RuntimeEnvironment.getApplication().getString(app.chess.common.R.string.error_downloading),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
