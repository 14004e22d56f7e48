package com.dorvinex.booknboard.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

import app.net.FeatureFlags;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * The book store's settings. The store's address, credentials and archive key are not held in the
 * code: configure reads them from the settings store_url, store_user, store_password and
 * store_archive_key.
 */
public class BookStoreConfig {

	/**
	 * Empty until configure runs; configure replaces each array rather than filling it.
	 */
	public static char[] baseUrl = {};
	public static char[] userName = {};
	public static char[] password = {};
	public static char[] archiveKey = {};

	public static void configure(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing setting becomes an empty array, never null.
		baseUrl = prefs.getString("store_url", "").toCharArray();
		userName = prefs.getString("store_user", "").toCharArray();
		password = prefs.getString("store_password", "").toCharArray();
		archiveKey = prefs.getString("store_archive_key", "").toCharArray();
	}

	/** Unpacks a book's password-protected archive beside it. */
	public static void extract(Context context, File zip, char[] key) throws ZipException {
		// Unpacks into the zip's own folder; File.getParent() is null for a bare file name, so zip
		// needs a parent path.
		new ZipFile(zip, key).extractAll(zip.getParent());
	}

	/** Ads are shown unless the unlock app is installed. */
	public static boolean shouldShowAds(Context context) {
		return !FeatureFlags.isDefaultPackageInstalled(context);
	}

	/** The store page of this app, for the footer of a shared game. */
	public static String getStoreLink(Context context) {
		// Links to the package this code runs in.
		return FeatureFlags.getMarketUrl(context.getPackageName());
	}
}
