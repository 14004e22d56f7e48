/*
 * Drives FileBrowserActivity and its fragment on a chess folder of external storage that holds a
 * PGN, an EPD and a text file. The browser is opened with a filter for PGN and EPD names, one
 * recent file, and that folder as the last path. The tests click rows and menu items, read the
 * chosen path back from the activity result, and run the main looper forward by set times so
 * posted work such as loading, undo and fading can finish. Context actions are reached by
 * long-clicking a row and then calling the fragment's private action-mode callback through
 * reflection.
 */
package com.dorvinex.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.net.IdRes;

/** The file browser: pick a file or convert an EPD one, make a file, delete it with undo, share it. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserJobsTest {

    private File dir;
    private org.robolectric.android.controller.ActivityController<FileBrowserActivity> controller;
    private FileBrowserActivity browser;
    private FileBrowserFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The folder lives on external storage, so write permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(Environment.getExternalStorageDirectory(), "chess");
        dir.mkdirs();
        Files.write(new File(dir, "games.pgn").toPath(), "[White \"A\"]\n\n1. e4 *\n".getBytes("UTF-8"));
        Files.write(new File(dir, "tests.epd").toPath(), "4k3/8/8/8/8/8/8/R3K3 w Q - bm O-O-O;\n".getBytes("UTF-8"));
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes("UTF-8"));
        // file_type holds comma-separated name patterns, and notes.txt matches neither.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class)
                .putExtra("file_type", ".*\\.pgn,.*\\.epd").putExtra("recent_files", new File(dir, "games.pgn").getPath()).putExtra("LAST_FILE_PATH", dir.getPath());
        controller = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().visible();
        browser = controller.get();
        fragment = (FileBrowserFragment) browser.getSupportFragmentManager().findFragmentById(IdRes.content_main);
        // Gives the folder listing time to load before any test reads the list.
        idle(300);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ListView list() {
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    private int row(String name) {
        for (int i = list().getHeaderViewsCount(); i < list().getCount(); i++) {
            Object f = list().getItemAtPosition(i);
            // Position 0 is the recent-file entry, so a games.pgn found there is skipped in favour
            // of its row in the folder listing.
            if (f != null && ((File) f).getName().equals(name) && !(i == 0 && name.equals("games.pgn"))) {
                return i;
            }
        }
        // A missing name fails the test here rather than letting it click a wrong row.
        throw new AssertionError(name + " not listed");
    }

    private String chosen() {
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        return shadowOf(browser).getResultIntent().getStringExtra("KEY_FILE_PATH");
    }

    @Test
    public void listsRecentAndMatchingFilesAndReturnsTheChosenOne() {
        assertEquals(new File(dir, "games.pgn"), list().getItemAtPosition(0));
        // There are four entries: the recent file, a null entry between the parts, and the
        // folder's PGN and EPD files.
        assertNull(list().getItemAtPosition(1));
        assertEquals(4, list().getCount());
        list().performItemClick(null, row("games.pgn"), 0);
        assertEquals(new File(dir, "games.pgn").getPath(), chosen());
    }

    @Test
    public void anEpdFileIsConvertedToPgn() throws Exception {
        list().performItemClick(null, row("tests.epd"), 0);
        String path = chosen();
        // Picking an EPD file returns a new PGN named after it, in which the bm move of the EPD
        // line appears as 1. O-O-O.
        assertTrue(path, path.endsWith("tests.epd.pgn"));
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("1. O-O-O"));
    }

    @Test
    public void aNewFileIsMadeAndChosen() {
        fragment.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_new_file));
        idle(100);
        // The new-file dialog is a child fragment with the tag efndlg; the 100 ms idle lets it be
        // shown.
        DialogFragment dialogFragment = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("efndlg");
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        ((EditText) dialog.findViewById(IdRes.etFileName)).setText("openings");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        // .pgn is added to the typed name, and the new file is returned as the choice.
        assertTrue(new File(dir, "openings.pgn").isFile());
        assertEquals(new File(dir, "openings.pgn").getPath(), chosen());
    }

    private void contextAction(String name, int item) throws Exception {
        int position = row(name);
        // The long click starts the action mode that actionMode holds; the callback is private, so
        // it is read by reflection and its item handler is called with the menu id.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(position), position, 0);
        Field callback = FileBrowserFragment.class.getDeclaredField("actionModeCallback");
        callback.setAccessible(true);
        ((ActionMode.Callback) callback.get(fragment)).onActionItemClicked((ActionMode) fragment.actionMode,
                new RoboMenuItem(item));
        idle(100);
    }

    @Test
    public void aDeletedFileComesBackWithUndoOrGoesForGood() throws Exception {
        File games = new File(dir, "games.pgn");
        File more = new File(dir, "more.pgn");
        File other = new File(dir, "other.pgn");
        Files.write(more.toPath(), "1. d4 *\n".getBytes("UTF-8"));
        Files.write(other.toPath(), "1. c4 *\n".getBytes("UTF-8"));
        contextAction("games.pgn", IdRes.menu_context_delete);
        // The file leaves its place at once, before any undo.
        assertFalse(games.exists());
        browser.findViewById(IdRes.undobar_button).performClick();
        idle(1000);
        assertTrue(games.exists());
        contextAction("games.pgn", IdRes.menu_context_delete);
        // Past the undo time the deletion is final: neither the file nor its .pgd copy is left.
        idle(6000);
        assertFalse(games.exists());
        assertFalse(new File(dir, "games.pgn.pgd").exists());
        // a file deleted while the bar fades out brings the bar back, and its undo works
        contextAction("more.pgn", IdRes.menu_context_delete);
        android.view.View bar = browser.findViewById(IdRes.undobar);
        // task by task, until the bar starts to fade out
        for (int i = 0; i < 1000 && bar.getAlpha() == 1f; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        contextAction("other.pgn", IdRes.menu_context_delete);
        // The second delete during the fade must show the bar again, with its undo now bringing
        // back other.pgn.
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
        browser.findViewById(IdRes.undobar_button).performClick();
        idle(1000);
        assertTrue(other.exists());
    }

    @Test
    public void aFolderThatGoesAwayShowsNoFilesAndTheChosenFolderStaysOnRotation() throws Exception {
        File openings = new File(dir, "openings");
        openings.mkdirs();
        Files.write(new File(openings, "e4.pgn").toPath(), "1. e4 *\n".getBytes("UTF-8"));
        // Pausing and resuming lets the list take in the folder made after the browser opened.
        controller.pause().resume();
        list().performItemClick(null, row("openings"), 0);
        idle(300);
        // The title shows the path of the folder being browsed.
        assertEquals(openings.getPath(), browser.getTitle().toString());
        controller.recreate();
        browser = controller.get();
        fragment = (FileBrowserFragment) browser.getSupportFragmentManager().findFragmentById(IdRes.content_main);
        idle(300);
        assertEquals(openings.getPath(), browser.getTitle().toString());
        // the folder goes away after its last file was deleted; undo then reloads it
        contextAction("e4.pgn", IdRes.menu_context_delete);
        // Removing the .pgd copy leaves the folder empty so that it can be deleted.
        new File(openings, "e4.pgn.pgd").delete();
        openings.delete();
        browser.findViewById(IdRes.undobar_button).performClick();
        idle(100);
        // the recent file and the header are left
        assertEquals(2, list().getCount());
    }

    @Test
    public void aFileIsSharedThroughTheFileProvider() throws Exception {
        // FileProvider keeps the roots of an earlier test's storage in a static cache
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        contextAction("games.pgn", IdRes.menu_context_share);
        // Sharing starts a chooser whose EXTRA_INTENT is the send intent; its stream must be a
        // content URI from the FileProvider, not a file path.
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
