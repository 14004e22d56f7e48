/*
 * Checks the book store reached from the board's quick actions, purchase verification over HTTPS,
 * and the board's ad setup. Before each test a BookStoreServer holding a user name, password and
 * archive key is started, and it is stopped after the test. Tests write the server's address and
 * credentials into default preferences, open the store through the host's popup, and poll adapter
 * counts and toasts to wait for its asynchronous list and downloads. Static state in
 * BoardController, PgnController and MyApplication is cleared before each host is built.
 */
package com.dorvinex.booknboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dorvinex.booknboard.BoardController;
import com.dorvinex.booknboard.MyApplication;
import com.dorvinex.common.controller.PgnController;

import app.billing.VerifyPurchaseTask;
import bookstore.BookStoreServer;
import verify.VerifyServer;

/** The book store reached from the board, purchase verification and ads. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndBillingTest {

    private MultiViewActivity host;
    private BookStoreServer server;

    @Before
    public void start() throws Exception {
        // These are the credentials the server accepts; tests store other values in preferences to
        // provoke failures.
        server = new BookStoreServer("reader", "secret", "key".toCharArray());
        BoardController.reset();
        PgnController.currentGame = null;
        MyApplication.instanceCount = 0;
        host = Robolectric.buildActivity(MultiViewActivity.class).setup().visible().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 100 rounds of 50 ms looper time plus a 50 ms real sleep, about five seconds
        // of wall time. On timeout it returns quietly, and the next assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private StoreParentActivity openStore() {
        // The popup's content view holds the action list as its first child; entry 8 is asserted
        // below to start the store.
        host.openQuickActions(null);
        PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        list.getChildAt(8).performClick();
        // idle() runs the work posted by the click, so the start request has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(StoreParentActivity.class.getName(), store.getComponent().getClassName());
        return Robolectric.buildActivity(StoreParentActivity.class, store).setup().visible().get();
    }

    /** The store, opened against a stand-in serving two books, the endgames uploaded later. */
    private ListView storeWithTwoBooks(String password, String archiveKey) throws Exception {
        File dir = Files.createTempDirectory("books").toFile();
        String[] titles = {"Openings", "Endgames"};
        for (int i = 0; i < 2; i++) {
            File book = new File(dir, titles[i] + ".pgn");
            // Each book is a one-move game: Openings holds 1. e3 and Endgames 1. e4.
            Files.write(book.toPath(), ("[White \"A\"]\n\n1. e" + (3 + i) + " *\n").getBytes("UTF-8"));
            // Endgames is dated 40 days after Openings. The 40L keeps the product long, since 40 *
            // 86400000 = 3456000000 exceeds the int range.
            book.setLastModified(1700000000000L + i * 40L * 86400000L);
            server.addBook("/books/" + titles[i].toLowerCase() + ".zip", book);
        }
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("store_url", server.url())
                .putString("store_user", "reader").putString("store_password", password)
                .putString("store_archive_key", archiveKey).commit();
        // The static book list is cleared so entries from an earlier opening don't show.
        MyApplication.storeBooks.clear();
        // Reset so the wait below reacts only to a toast from this opening of the store.
        ShadowToast.reset();
        final ListView list = (ListView) ((ViewGroup) openStore().findViewById(android.R.id.content)).getChildAt(0);
        // Stops as soon as books are listed or an error toast appears.
        waitFor(() -> list.getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    private static String download(ListView list, int position) throws Exception {
        // The toast carries the outcome: the unpacked folder's path on success, an error text
        // otherwise.
        ShadowToast.reset();
        list.performItemClick(null, position, position);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theStoreListsItsBooksNewestFirstAndABookIsDownloadedAndUnpacked() throws Exception {
        ListView list = storeWithTwoBooks("secret", "key");
        assertEquals(2, list.getAdapter().getCount());
        // Books are listed newest first by file date, so Endgames, dated later, comes before
        // Openings.
        assertEquals("Endgames", list.getAdapter().getItem(0));
        assertEquals("Openings", list.getAdapter().getItem(1));
        String path = download(list, 1);
        // The book unpacks into a folder named after it, holding exactly one file with the game.
        assertTrue(path, path.endsWith("openings"));
        String[] files = new File(path).list();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(new File(path, files[0]).toPath()), "UTF-8").contains("1. e3"));
    }

    @Test
    public void aWrongPasswordOrArchiveKeyIsReported() throws Exception {
        // A wrong password leaves the list empty and shows the list error.
        ListView list = storeWithTwoBooks("wrong", "key");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(host.getString(app.resources.StringRes.error_store_list), ShadowToast.getTextOfLatestToast());
        // With the right password but a wrong archive key, the list loads but unpacking the first
        // book fails with the general error.
        list = storeWithTwoBooks("secret", "not the key");
        assertEquals(host.getString(app.resources.StringRes.error), download(list, 0));
    }

    @Test
    public void aPurchaseIsUnpaidUntilTheServiceSaysOtherwise() throws Exception {
        VerifyServer server = new VerifyServer(new File("stubs/verify/verify.p12"));
        // Sets the process-wide default factory so the task's HTTPS connection accepts this
        // server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslSocketFactory());
        // -2 means no answer yet; a one-element array lets the lambda write the code.
        final int[] code = {-2};
        try {
            new VerifyPurchaseTask(response -> code[0] = response.code, "", server.url(), "book.openings", "payload", host, null).execute();
            waitFor(() -> code[0] != -2);
            assertEquals(0, code[0]);
            // The same purchase is checked again after the server marks it paid: code 0 before, 1
            // after.
            server.setPaid(true);
            code[0] = -2;
            new VerifyPurchaseTask(response -> code[0] = response.code, "", server.url(), "book.openings", "payload", host, null).execute();
            waitFor(() -> code[0] != -2);
            assertEquals(1, code[0]);
        } finally {
            server.stop();
        }
    }

    @Test
    public void adsAreRequestedButNoneIsShownBeforeAnalysis() throws Exception {
        // interstitialAd is a private field declared on BoardActivity and read from the host, so
        // the host has to be a BoardActivity.
        java.lang.reflect.Field ad = BoardActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        assertNotNull(ad.get(host));
        assertTrue(com.dorvinex.booknboard.config.BookStoreConfig.shouldShowAds(host));
        assertNotNull(((MyApplication) host.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER));
        host.openQuickActions(null);
        ViewGroup list = (ViewGroup) ((ViewGroup) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        // Entry 6 of the quick actions starts the analysis app's board screen; the ad is expected
        // to still be held afterwards.
        list.getChildAt(6).performClick();
        assertNotNull(ad.get(host));
        assertEquals("com.dorvinex.analysis.ui.BoardActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
