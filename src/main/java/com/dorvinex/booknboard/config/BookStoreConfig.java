package com.dorvinex.booknboard.config;

import android.content.Context;

import app.net.FeatureFlags;

/** The book store's settings. */
public class BookStoreConfig {

	/** Ads are shown unless the unlock app is installed. */
	public static boolean shouldShowAds(Context context) {
		return !FeatureFlags.isDefaultPackageInstalled(context);
	}

	/** The store page of this app, for the footer of a shared game. */
	public static String getStoreLink(Context context) {
		return FeatureFlags.getMarketUrl(context.getPackageName());
	}
}
