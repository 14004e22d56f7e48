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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dorvinex.booknboard.BoardController;
import com.dorvinex.booknboard.MyApplication;
import com.dorvinex.booknboard.StoreBookVO;
import com.dorvinex.common.controller.PgnController;

import app.billing.VerifyPurchaseTask;
import bookstore.BookStoreServer;
import verify.VerifyServer;

/** The book store reached from the board, purchase verification and ads. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndBillingTest {

    private MultiViewActivity host;

    @Before
    public void start() {
        BoardController.reset();
        PgnController.currentGame = null;
        MyApplication.instanceCount = 0;
        host = Robolectric.buildActivity(MultiViewActivity.class).setup().visible().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private StoreParentActivity openStore() {
        host.openQuickActions(null);
        PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        list.getChildAt(8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(StoreParentActivity.class.getName(), store.getComponent().getClassName());
        return Robolectric.buildActivity(StoreParentActivity.class, store).setup().visible().get();
    }

    private String download(String password, String path) throws Exception {
        File book = File.createTempFile("openings", ".pgn");
        Files.write(book.toPath(), "[White \"A\"]\n\n1. e4 *\n".getBytes("UTF-8"));
        BookStoreServer server = new BookStoreServer("reader", "secret", "key".toCharArray());
        server.addBook("/books/openings.zip", book);
        try {
            PreferenceManager.getDefaultSharedPreferences(host).edit().putString("store_url", server.url())
                    .putString("store_user", "reader").putString("store_password", password)
                    .putString("store_archive_key", "key").commit();
            MyApplication.storeBooks.clear();
            MyApplication.storeBooks.put("openings", new StoreBookVO("Openings", "", "", 0, path, 0, "openings", "", "2024-01-01", 0));
            StoreParentActivity store = openStore();
            ListView list = (ListView) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("Openings", list.getAdapter().getItem(0));
            ShadowToast.reset();
            list.performItemClick(null, 0, 0);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            return ShadowToast.getTextOfLatestToast();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBookIsDownloadedAndUnpackedWithTheArchiveKey() throws Exception {
        String path = download("secret", "/books/openings.zip");
        assertTrue(path, path.endsWith("openings"));
        String[] files = new File(path).list();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(new File(path, files[0]).toPath()), "UTF-8").contains("1. e4"));
    }

    @Test
    public void aWrongPasswordOrAMissingBookIsReported() throws Exception {
        assertEquals(host.getString(app.resources.StringRes.error), download("wrong", "/books/openings.zip"));
        assertEquals(host.getString(app.resources.StringRes.error), download("secret", "/books/endgames.zip"));
    }

    @Test
    public void aPurchaseIsUnpaidUntilTheServiceSaysOtherwise() throws Exception {
        VerifyServer server = new VerifyServer(new File("stubs/verify/verify.p12"));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslSocketFactory());
        final int[] code = {-2};
        try {
            new VerifyPurchaseTask(response -> code[0] = response.code, "", server.url(), "book.openings", "payload", host, null).execute();
            waitFor(() -> code[0] != -2);
            assertEquals(0, code[0]);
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
        java.lang.reflect.Field ad = BoardActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        assertNotNull(ad.get(host));
        assertTrue(com.dorvinex.booknboard.config.BookStoreConfig.shouldShowAds(host));
        assertNotNull(((MyApplication) host.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER));
        host.openQuickActions(null);
        ViewGroup list = (ViewGroup) ((ViewGroup) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        list.getChildAt(6).performClick();
        assertNotNull(ad.get(host));
        assertEquals("com.dorvinex.analysis.ui.BoardActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
