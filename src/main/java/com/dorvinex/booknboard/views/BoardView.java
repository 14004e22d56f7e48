package com.dorvinex.booknboard.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvinex.common.views.BaseBoardView;

/** The board of BoardActivity. */
public class BoardView extends BaseBoardView {

	/** Set while a square is marked in the move popup. */
	public boolean moveMarked;

	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clearHighlights() {
		setMoveHighlight(-1, -1, -1, -1);
	}

	/** Lays the board out again, e.g. after it was flipped. */
	public void updateLayout() {
		refreshBoard();
		requestLayout();
		invalidate();
	}
}
