/*
 * Shows a BoardThemeFragment that previews the standard starting position. It uses the board color
 * and square highlight stored in preferences, falling back to the values passed as intent extras.
 * The pro flag comes from the "isp" extra. The back press runs the fade and slide exit animation
 * only when the running package equals the name held in BoardLayouts.packageNameData.
 */
package com.dorvinex.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentTransaction;

import app.net.AnimResources;
import app.net.BoardLayouts;

import com.dorvinex.common.controller.FileListener;

public class BoardThemeActivity extends CommonActivity implements
		BoardThemeFragment.OnBoardThemeFragInteractionListener, FileListener {

	private ProgressDialog progressDialog;

	/**
	 * Static so other activities can run the same exit animation; it must be called right after
	 * the activity finishes.
	 */
	public static void applyExitTransition(Activity activity) {
		activity.overridePendingTransition(AnimResources.fade_in,
				AnimResources.right_slide_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		String packageName = new String(BoardLayouts.packageNameData);
		if (getPackageName().equals(packageName)) {
			applyExitTransition(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		boolean isPro = intent.getBooleanExtra("isp", false);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction tx = getSupportFragmentManager()
					.beginTransaction();
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Both values are stored as strings; the int extra serves as the default, so no stored
			// value and an extra of 3 give "3" and then 3. A non-numeric stored string throws
			// NumberFormatException.
			int color = Integer.parseInt(preferences.getString("key_color",
					String.valueOf(intent.getIntExtra("key_color", 0))));
			int hl = Integer.parseInt(preferences.getString("key_sq_highlight",
					String.valueOf(intent.getIntExtra("key_sq_highlight", 0))));
			BoardThemeFragment boardThemeFragment = BoardThemeFragment
					.newInstance(
							"rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1",
							color, isPro, hl);
			// Added straight to the activity's root content view; this activity inflates no layout
			// of its own.
			tx.add(android.R.id.content, boardThemeFragment);
			tx.commit();
		}

	}

	@Override
	public void onFileSelected(String filePath) {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

}
