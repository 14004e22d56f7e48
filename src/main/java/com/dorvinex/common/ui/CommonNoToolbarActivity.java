/*
 * Switches to the dark no-toolbar theme when "key_dark_theme" is true and otherwise keeps the
 * theme the activity already has. Unlike CommonActivity, the theme is set after super.onCreate.
 */
package com.dorvinex.common.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.chess.base.StyleRes;

public class CommonNoToolbarActivity extends AppCompatActivity {
	protected boolean nightMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		nightMode = preferences.getBoolean("key_dark_theme", false);
		if (nightMode) {
			setTheme(StyleRes.Theme_MyThemeNoTool_Dark);
		}
		
	}		
		

}
