/*
 * Asks for a file name and, when the name is long enough and no such .pgn exists in the given
 * folder, passes the full path to the parent fragment through onActivityResult, using request code
 * 1 and the "iefnm" extra. The parent must be the fragment that showed this dialog on its child
 * fragment manager, as FileBrowserFragment does.
 */
package com.dorvinex.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.net.IdRes;
import app.common.res.LayoutRes;
import app.net.ResourceIds;

import java.io.File;

public class NewFileDialog extends DialogFragment {

	private String currentDir;
	AlertDialog dialog;

	public static NewFileDialog newInstance(String sdcardPath) {
		NewFileDialog f = new NewFileDialog();
		Bundle b = new Bundle();
		b.putString("currentdir", sdcardPath);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentDir = getArguments().getString("currentdir");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ResourceIds.new_file_name);
		builder.setView(LayoutRes.layout_enter_filename);
	
		builder.setPositiveButton(ResourceIds.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The field is looked up in the built dialog, because the builder was given the
				// layout only as a resource id.
				EditText et = (EditText) NewFileDialog.this.dialog.findViewById(IdRes.etFileName);
				if (et == null || et.getText() == null) {
					return;
				}
				String s = et.getText().toString();
				// Names of three characters or fewer create nothing and show no message.
				if (s.length() > 3) {


					final String path = currentDir + File.separator + s;

					String sPGNPath = path;
					// The .pgn suffix is added unless already present; e.g. "games" in /sdcard
					// gives /sdcard/games.pgn.
					if (!path.endsWith(".pgn"))
						sPGNPath += ".pgn";
					File f = new File(sPGNPath);
					if (!f.exists()) {
						Intent intent = new Intent();
						intent.putExtra("iefnm", sPGNPath);
						Fragment parent = getParentFragment();
						// Calls the parent directly rather than through an activity result, so 1
						// must match the request code the parent checks.
						parent.onActivityResult(1, Activity.RESULT_OK, intent);
						NewFileDialog.this.dialog.dismiss();
					} else {
						Toast.makeText(getContext(), ResourceIds.file_exists, Toast.LENGTH_LONG).show();

					}

				}
			}
		});

		builder.setNegativeButton(ResourceIds.cancel, new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NewFileDialog.this.dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				NewFileDialog.this.dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

}
