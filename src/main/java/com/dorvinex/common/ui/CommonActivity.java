/*
 * Picks the light or dark app theme from the "key_dark_theme" preference and records the choice in
 * nightMode for subclasses.
 */
package com.dorvinex.common.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.chess.base.StyleRes;

public class CommonActivity extends AppCompatActivity {

  protected boolean nightMode;

  private void applyTheme() {

    SharedPreferences preferences = PreferenceManager
        .getDefaultSharedPreferences(CommonActivity.this);
    nightMode = preferences.getBoolean("key_dark_theme", false);
    if (nightMode) {
      setTheme(StyleRes.Theme_MyTheme_Dark);
    } else {
      setTheme(StyleRes.Theme_MyTheme);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate, so the views created from then on use it.
    applyTheme();
    super.onCreate(savedInstanceState);
  }

}
