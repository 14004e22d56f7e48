/*
 * Hosts PositionSetupFragment, passing it the starting FEN, board colour, orientation and font
 * from the intent, and returns the edited FEN as the activity result. The fragment calls back
 * through OnPositionSetupListener: onDone finishes with RESULT_OK and the FEN under KEY_FEN, and
 * onCancel finishes with RESULT_CANCELED.
 */
package com.dorvinex.common.positionsetup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvinex.common.ui.CommonNoToolbarActivity;

public class PositionSetupActivity extends CommonNoToolbarActivity implements
		PositionSetupFragment.OnPositionSetupListener {

	

	@Override
	public void onCancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onDone(String fen) {
		Intent data = new Intent();
		data.putExtra("KEY_FEN", fen);
		setResult(Activity.RESULT_OK, data);
		finish();

	}

	@Override
	public void onBackPressed() {
		final PositionSetupFragment fragment = (PositionSetupFragment) getSupportFragmentManager().findFragmentByTag("posfrag");
		// The fragment is found by the tag set in onCreate. canClose returns false and shows a
		// discard dialog while edits are pending.
		if (fragment.canClose())
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PositionSetupFragment fragment;
		super.onCreate(savedInstanceState);
		 // Runs only on first creation; after recreation the fragment manager restores the
		 // existing fragment, so adding another would stack a second one.
		 if (savedInstanceState == null) {
	            FragmentManager fragmentManager = getSupportFragmentManager();
	            FragmentTransaction ft = fragmentManager.beginTransaction();
	            Intent data = getIntent();
	            
	            fragment = PositionSetupFragment.newInstance(data.getStringExtra("KEY_FEN"), data.getIntExtra("extra_board_color",0),data.getBooleanExtra("flipped", false),data.getIntExtra("fnt",0));
	            ft.add(android.R.id.content, fragment, "posfrag");
	            ft.commit();
		 }

	}

}
