/*
 * Makes a list preference for square highlight styles whose dialog shows each choice as a small
 * board preview. Each row draws the starting layout with one move highlighted, using the row
 * position as the highlight type and the colour from the key_color preference, which falls back to
 * the boardcolor XML attribute. The stored choice is the checked row, and changing the value sends
 * a local broadcast carrying the new value as text.
 */
package com.dorvinex.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.net.BoardLayouts;
import app.net.IdRes;
import app.net.LayoutRes;

import com.dorvinex.common.views.BaseBoardView;

public class SqHighlightPreference extends ListPreference implements
		Preference.OnPreferenceChangeListener {

	private class HighlightAdapter extends ArrayAdapter<CharSequence> {
		private final int highlightSelectedType;
		private final int squareColor;

		public HighlightAdapter(Context ctx, int layoutId, CharSequence[] data,
				int squareHighLightType) {
			super(ctx, layoutId, data);
			highlightSelectedType = squareHighLightType;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			String desiredColor = prefs.getString("key_color",
					boardColor);
			// The colour is stored as a decimal string; a non-numeric value, or a null one when
			// neither key_color nor the boardcolor attribute is set, throws NumberFormatException.
			squareColor = Integer.parseInt(desiredColor);
		}

		void drawSample(BaseBoardView boardView, int position) {
			byte[] boardBytes = new byte[64];
			// The view gets a copy, so BoardLayouts.startingLayout is never passed to it.
			System.arraycopy(BoardLayouts.startingLayout, 0, boardBytes, 0, 64);
			boardView.squareHighlightType = position;
			boardView.setMoveHighlight(4, 6, 4, 4);
			boardView.setColor(squareColor);
			boardView.setBoardState(boardBytes);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(LayoutRes.row_square_highlight, parent, false);
			BaseBoardView boardView = (BaseBoardView) rowView.findViewById(IdRes.boardView);
			drawSample(boardView, position);
			final CheckedTextView cv = (CheckedTextView) rowView.findViewById(IdRes.tvColor);
			// Only the row whose position equals the stored value's index is checked.
			if (position == highlightSelectedType) {
				cv.setChecked(true);
			}
			return rowView;
		}
	}

	private ListAdapter adapter;
	private final LayoutInflater inflater;
	private String boardColor;

	public SqHighlightPreference(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		inflater = LayoutInflater.from(context);
		// Stops at the first attribute named boardcolor; when there is none, boardColor stays
		// null.
		int count = attributeSet.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attrName = attributeSet.getAttributeName(i);
			String v1 = attributeSet.getAttributeValue(i);
			if ("boardcolor".equals(attrName)) {
				boardColor = v1;
				break;
			}
		}
		setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Intent intent = new Intent("intent_sq_high_type_changed");
		intent.putExtra("key_sq_highlight", String.valueOf(newValue));
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		// Returning true lets the new value be saved.
		return true;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences prefs = getSharedPreferences();
		String storedValue = prefs.getString("key_sq_highlight", "0");
		// findIndexOfValue gives -1 when the stored value is not among the entry values, and then
		// no row is checked.
		int i_storedvalue = this.findIndexOfValue(storedValue);

		adapter = new HighlightAdapter(getContext(),
				LayoutRes.row_square_highlight, getEntries(), i_storedvalue);

		// Row taps go to this preference, which acts as the dialog's click listener.
		builder.setAdapter(adapter, this);
		super.onPrepareDialogBuilder(builder);
	}
}
