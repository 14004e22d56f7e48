/*
 * Shows an alert with a message and up to two buttons, and reports a button press to a
 * DialogListener together with the id given to newInstance. Title, message, button texts and id
 * are kept in the arguments, so they survive when the fragment is recreated.
 */
package com.dorvinex.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class MessageDialog extends DialogFragment {

	private int dialogId;
	DialogListener listener;

	public MessageDialog() {

	}

	public static MessageDialog newInstance(DialogListener listener, int title,
			String msg, int posMsg, int negMsg, int id) {
		MessageDialog f = new MessageDialog();
		// The listener is a plain field, not in the arguments; after the fragment is recreated
		// onCreateDialog takes the parent fragment as the listener again.
		f.listener = listener;
		Bundle b = new Bundle();
		b.putInt("title", title);
		b.putString("msg", msg);
		b.putInt("posMsg", posMsg);
		b.putInt("negMsg", negMsg);
		b.putInt("dlgid", id);
		f.setArguments(b);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle b = getArguments();
		int title = b.getInt("title");
		String msg = b.getString("msg");
		int posMsg = b.getInt("posMsg");
		int negMsg = b.getInt("negMsg");
		dialogId = b.getInt("dlgid");
		if (listener == null && getParentFragment() instanceof DialogListener) {
			listener = (DialogListener) getParentFragment();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// -1 means no title; in the same way, -1 for either button text leaves that button out.
		if (title != -1) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setCancelable(true);
		if (negMsg != -1) {
			builder.setNegativeButton(negMsg, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no listener, the button only closes the dialog.
					DialogListener l = listener;
					if (l != null) {
						l.onNegative(dialogId);
					}
				}
			});
		}

		if (posMsg != -1) {
			builder.setPositiveButton(posMsg, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogListener l = listener;
					if (l != null) {
						l.onPositive(dialogId);
					}
				}
			});
		}
		return builder.create();
	}
}
