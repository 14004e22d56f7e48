/*
 * Sets the activity's layout and places a new AppsFragment in its fragment frame.
 */
package com.dorvinex.common.ui.ourapps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.net.IdRes;
import app.shared.core.LayoutResources;

/**
 * Holder for AppsFragment.
 */
public class OurChessAppsActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutResources.ourapps_activity_main);

    AppsFragment eventFrag = new AppsFragment();
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // replace drops any fragment already in the frame, so each onCreate, recreation included, ends
    // with a fresh instance tagged eventFragment.
    ft.replace(IdRes.fragmentFrame, eventFrag, "eventFragment");
    ft.commit();
  }
}
