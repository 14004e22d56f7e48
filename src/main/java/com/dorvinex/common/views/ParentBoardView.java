/*
 * Declares the board view's shared state (square size, piece bytes and an optional accessibility
 * hover helper) and the operations a board implementation must provide to set colour, orientation,
 * pieces, the highlighted move and the arrow.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.accessibility.BoardAccessibilityHelper;

public abstract class ParentBoardView extends View {
    public BoardAccessibilityHelper hoverHandler;
    public int pieceSize;
    public byte[] boardState;

    public ParentBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setColor(int color);

    public abstract int getBorderWidth();

    public abstract void setFlipped(boolean flip);

    public abstract void setBoardState(byte[] pieces);

    public abstract void showMove(int file, int rank);

    public abstract void clearMove();

    public abstract void setDrawArrow(boolean enable);
}
