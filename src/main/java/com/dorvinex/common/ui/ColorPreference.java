/*
 * A list preference whose dialog shows a color image beside each entry. Before the dialog is
 * built, the current "key_color" value is looked up among the entry values. A ColorAdapter is then
 * installed that renders every row with a drawable found by name and a label from the colors_old
 * array, checking the row of the current value.
 */
package com.dorvinex.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import app.net.ArrayResources;
import app.net.IdRes;
import app.chess.base.LayoutRes;

/**
 * List preference showing a color image next to each entry;
 * drawables are retrieved through their names.
 */
public class ColorPreference extends ListPreference {
  /**
   * Created once from the constructor's context and reused for every row.
   */
  private final LayoutInflater inflater;
  private ListAdapter adapter;

  public ColorPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflater = LayoutInflater.from(context);
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    SharedPreferences preferences = getSharedPreferences();
    // Reads "key_color" directly rather than this preference's own key; the default is "0".
    // findIndexOfValue gives -1 when the value is not among the entry values, and then no row is
    // checked.
    String string = preferences.getString("key_color", "0");
    int indexOfValue = findIndexOfValue(string);
    adapter = new ColorAdapter(getContext(),
        LayoutRes.color_row, getEntries(),
        getContext().getResources()
            .getStringArray(ArrayResources.drawable_colors_old),
        indexOfValue);
    // The preference itself receives the row clicks.
    builder.setAdapter(adapter, this);
    super.onPrepareDialogBuilder(builder);
  }

  private class ColorAdapter extends ArrayAdapter<CharSequence> {

    private final String[] drawableNames;
    private final int selectedIndex;

    public ColorAdapter(Context context, int color_row,
        CharSequence[] entries, String[] drawableIds, int selectedIndex) {
      super(context, color_row, entries);
      drawableNames = drawableIds;
      this.selectedIndex = selectedIndex;
    }

    /**
     * convertView is ignored, so a fresh row is inflated on each call and no row needs unchecking.
     * drawableNames and colors_old must have at least as many items as the entries. A name with no
     * matching drawable gives id 0, which leaves the image without a background.
     */
    @Override
    public View getView(final int position, View convertView,
        ViewGroup parent) {
      View row = inflater
          .inflate(LayoutRes.color_row, parent, false);
      ImageView imageView = (ImageView) row
          .findViewById(IdRes.colorImage);
      int colorDrawableId = getContext().getResources().getIdentifier(
          drawableNames[position], "drawable",
          getContext().getPackageName());
      imageView.setBackgroundResource(colorDrawableId);
      CheckedTextView tvColor = (CheckedTextView) row
          .findViewById(IdRes.tvColor);
      tvColor.setText(getContext().getResources().getStringArray(
          ArrayResources.colors_old)[position]);
      if (position == selectedIndex)
        tvColor.setChecked(true);
      return row;
    }

  }

}
