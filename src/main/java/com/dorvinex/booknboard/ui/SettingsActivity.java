package com.dorvinex.booknboard.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.resources.XmlRes;

/** The board settings that BoardActivity reads when it resumes. */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlRes.settings);
	}
}
