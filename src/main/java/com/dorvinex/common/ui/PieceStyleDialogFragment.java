package com.dorvinex.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.net.ArrayResources;
import app.resources.StringRes;

/** The choice of piece style; the parent fragment gets request 1 with the style in "kpin". */
public class PieceStyleDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String[] values = getResources().getStringArray(ArrayResources.values_piece_styles);
		return new AlertDialog.Builder(getActivity()).setTitle(StringRes.setting_piece_dialog_title)
				.setItems(ArrayResources.array_piece_styles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent data = new Intent().putExtra("kpin", Integer.parseInt(values[which]));
						getParentFragment().onActivityResult(1, Activity.RESULT_OK, data);
					}
				}).create();
	}
}
