/*
 * Runs the log service, the error report mail and the preferences content provider under
 * Robolectric and checks them from outside. The file the log service writes is the one the mail
 * attaches. Preferences written on one side, shared preferences or provider, show up on the other.
 */
package com.dorvinex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.FeatureFlags;
import app.net.Strings;

/** The log service, the error report mail and the preferences provider. */
@RunWith(RobolectricTestRunner.class)
public class LogMailAndProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLogServiceWritesTheLogThatTheErrorMailAttaches() throws Exception {
        LogIntentService service = Robolectric.buildService(LogIntentService.class).create().get();
        // Calls onHandleWork directly on the test thread, so the log exists before the next lines
        // read it.
        service.onHandleWork(new Intent().putExtra("logs", "board opened\n"));
        File log = new File(DebugLog.getLogPath(app));
        // The file holds exactly the text sent, so the service adds nothing to the extra's text.
        assertEquals("board opened\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));

        FeatureFlags.sendErrorEmail(app, "Error report");
        // The mail goes out as a started activity, which the shadow application records instead of
        // launching.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromFile(log), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(Strings.email_admin), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).length() > 2);
    }

    @Test
    public void anotherAppReadsAndUpdatesThePreferencesThroughTheProvider() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_color", "4").commit();
        Uri prefs = Uri.parse("content://com.dorvinex.booknboard.sync/pref");
        // The key goes in as the selection argument, with projection and selection left null.
        Cursor cursor = app.getContentResolver().query(prefs, null, null, new String[] {"key_color"}, null);
        // the provider, once created, gives its address to the app
        assertEquals(prefs, com.dorvinex.common.sync.SyncContentProvider.prefUri);
        assertTrue(cursor.moveToFirst());
        assertEquals("4", cursor.getString(cursor.getColumnIndex("value")));
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("key_coordinates", true);
        // A boolean value sent through the provider lands in the default shared preferences, as
        // the next assertion reads.
        app.getContentResolver().update(prefs, values, null, null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_coordinates", false));
    }
}
