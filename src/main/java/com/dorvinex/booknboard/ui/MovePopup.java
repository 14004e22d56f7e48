package com.dorvinex.booknboard.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.BoardLayouts;
import app.resources.StringRes;
import app.resources.ViewIds;

/**
 * Position entry on the board: the piece to place on the tapped squares (enteredText holds its code,
 * 11..16 white, 21..26 black), the side to move, the move number and the castling rights.
 */
public class MovePopup {

	private static final int[] CASTLE_BITS = {8, 4, 2, 1};
	private static final String[] CASTLE_LABELS = {"K", "Q", "k", "q"};
	private static byte castles = 15;

	public PopupWindow popupWindow;
	public int popupWidth;
	public int popupHeight;
	public String enteredText = "";
	private final RelativeLayout anchorParent;

	public MovePopup(RelativeLayout anchorParent) {
		this.anchorParent = anchorParent;
		Context context = anchorParent.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#F0E0E0E0"));
		for (int side = 1; side <= 2; side++) {
			LinearLayout row = new LinearLayout(context);
			for (int type = 1; type <= 6; type++) {
				final String code = String.valueOf(side * 10 + type);
				TextView piece = new TextView(context);
				String name = BoardLayouts.pieceNames[type];
				piece.setText(side == 1 ? name : name.toLowerCase());
				piece.setTextColor(side == 1 ? Color.WHITE : Color.BLACK);
				piece.setBackgroundColor(side == 1 ? Color.DKGRAY : Color.LTGRAY);
				piece.setTextSize(20);
				piece.setPadding(20, 8, 20, 8);
				piece.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enteredText = code;
					}
				});
				row.addView(piece);
			}
			root.addView(row);
		}
		BoardActivity activity = BoardActivity.instance;
		activity.checkEnableSpeech = new CheckBox(context);
		activity.checkEnableSpeech.setText(context.getString(StringRes.tag_black) + " " + context.getString(StringRes.acc_side_to_move));
		root.addView(activity.checkEnableSpeech);
		activity.moveNumberInput = new EditText(context);
		activity.moveNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		activity.moveNumberInput.setHint("1");
		root.addView(activity.moveNumberInput);
		LinearLayout castleRow = new LinearLayout(context);
		for (int i = 0; i < 4; i++) {
			final int bit = CASTLE_BITS[i];
			CheckBox box = new CheckBox(context);
			box.setText(CASTLE_LABELS[i]);
			box.setChecked((castles & bit) != 0);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					castles = (byte) (isChecked ? castles | bit : castles & ~bit);
				}
			});
			castleRow.addView(box);
		}
		root.addView(castleRow);
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWidth = root.getMeasuredWidth();
		popupHeight = root.getMeasuredHeight();
	}

	/**
	 * Shows the popup at x, y on the screen. Sideways, it lies beside the board; where x leaves no room
	 * there, it goes right of the board, or else along the bottom of the screen, below the board.
	 */
	public void showAt(int x, int y, boolean sideways) {
		View root = anchorParent.getRootView();
		View board = anchorParent.findViewById(ViewIds.idboard);
		int[] at = new int[2];
		board.getLocationOnScreen(at);
		if (sideways && (x < 0 || x + popupWidth > root.getWidth())) {
			x = at[0] + board.getWidth();
			if (x + popupWidth > root.getWidth()) {
				x = 0;
				y = root.getHeight() - popupHeight;
			}
		}
		popupWindow.showAtLocation(anchorParent, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/** The castling rights that are ticked: K 8, Q 4, k 2, q 1. */
	public static byte getSelectedPiece() {
		return castles;
	}
}
