/*
 * Serves the app's default shared preferences to other processes as a content provider. onCreate
 * derives the authority from the package name, publishes the pref and db URIs and registers only
 * the "pref" path, with code 10. A code-10 query looks up each key passed in selectionArgs and
 * returns one row per key found. A code-10 update writes the supplied values back. The code-20
 * branches read or update the table named by the URI through dbHelper, which must be non-null when
 * they run.
 */
package com.dorvinex.common.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvinex.common.util.PreferenceSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A content provider to supply preferences and database to content consumers.
 */
public class SyncContentProvider extends ContentProvider {
	/**
	 * Static, so it is shared by every instance; onCreate sets it to the package name plus
	 * ".sync".
	 */
	protected static String authority;

	public SyncContentProvider() {

	}

	/** Set once the provider is created and knows its authority. */
	public static Uri prefUri;

	public static Uri dbUri;

	/**
	 * Static and shared; a URI whose path was never registered matches NO_MATCH (-1), which query
	 * turns into an exception and update into a return of 0.
	 */
	protected static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	protected SQLiteOpenHelper dbHelper;

	/**
	 * Writes each value of type Boolean, Integer, String, Float or Long under its key; keys
	 * holding null or any other type, such as Double or byte[], are skipped without notice.
	 */
	private void savePreferences(ContentValues values) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = preferences.edit();
		Set<String> keys = values.keySet();
		Object value = null;
		for (String key : keys) {
			value = values.get(key);
			if (value instanceof Boolean) {
				editor.putBoolean(key, (boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (int) value);
			} else if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (float) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (long) value);
			}
		}
		// The edits stay pending in the editor until it is handed to PreferenceSaver.applyChanges.
		PreferenceSaver.applyChanges(editor);
	}

	/**
	 * Returns the stored object with its own type, or null when the key is null or absent.
	 */
	Object getPreference(String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		Map<String, ?> all = preferences.getAll();
		Object value = null;
		if (key != null) {
			value = all.get(key);
		}
		return value;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletion is not supported; it always reports zero rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// The authority that the manifest gives this provider; the db URIs need a database that this
		// app does not hold, so only the preferences are served.
		authority = getContext().getPackageName() + ".sync";
		prefUri = Uri.parse("content://" + authority + "/pref");
		dbUri = Uri.parse("content://" + authority + "/db");
		uriMatcher.addURI(authority, "pref", 10);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = uriMatcher.match(uri);
		switch (match) {
		case 10:
			// Every value is sent as text, with its class name so a reader can parse it back; an
			// Integer 5 under "level" gives the row ("level", "java.lang.Integer", "5").
			String[] columns = { "key", "class", "value" };
			MatrixCursor cursor = new MatrixCursor(columns);
			Object value = null;
			// The keys come from selectionArgs, which must be non-null; projection, selection and
			// sortOrder are ignored. Keys with no stored value are logged and left out, so the
			// cursor can hold fewer rows than keys.
			for (int i = 0; i < selectionArgs.length; i++) {
				String key = selectionArgs[i];
				value = getPreference(key);
				if (value != null) {
					String classOfKey = value.getClass().getName();
					List<String> row = new ArrayList<String>();
					row.add(key);
					row.add(classOfKey);
					row.add(value.toString());
					cursor.addRow(row);
				} else {
					Log.w("SyncContentProvider",
							"No preference with key " + key);
				}
			}
			return cursor;
		case 20:
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// the last path segment names the table
			String table = uri.getLastPathSegment();
			System.out.println("table " + table + " project " + projection
					+ " selection " + selection + " selectionargs "
					+ selectionArgs);
			// No grouping, having or order is passed, so sortOrder has no effect here.
			Cursor cursorDB = db.query(table, projection, selection,
					selectionArgs, null, null, null);
			if (cursorDB != null)
				System.out.println("count of rec " + cursorDB.getCount());

			return cursorDB;
		default:
			// If the URI doesn't match any of the known patterns, throw an
			// exception.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Only the preference and table branches change anything; an unmatched URI returns 0
		// without an exception.
		int match = uriMatcher.match(uri);
		switch (match) {
		case 10:
			// The preference branch ignores selection and reports 0 rows even after writing.
			savePreferences(values);
			break;
		case 20:
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// the last path segment names the table
			String table = uri.getLastPathSegment();
			int rows = db.update(table, values, selection, selectionArgs);
			return rows;
		default:
			break;
		}
		return 0;

	}

}
