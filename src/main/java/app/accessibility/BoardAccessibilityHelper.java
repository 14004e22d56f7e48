/*
 * Exposes each of the 64 board squares as a virtual accessibility node, so a screen reader can
 * focus, describe and activate single squares. getVirtualViewAt maps a touch point to a square id.
 * describeSquare builds the spoken label from the board's pieces, flip state and highlight.
 * onPopulateNodeForVirtualView sets the bounds from the square size. Click and long-click actions
 * go to the BoardActionListener. Both board view classes are read through their public fields.
 */
package app.accessibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.dorvinex.common.util.ChessAccessibilityUtil;
import com.dorvinex.common.util.DebugLog;
import com.dorvinex.common.views.BaseBoardView;
import com.dorvinex.common.views.NewBaseBoardView;

import app.net.ResourceIds;

import java.util.List;

public class BoardAccessibilityHelper extends ExploreByTouchHelper {
    private final Context context;
    private final boolean debugEnabled;
    private final View boardView;
    private final BoardActionListener listener;
    private final Rect bounds = new Rect();
    private boolean flipped;

    public BoardAccessibilityHelper(Context context, View boardView, BoardActionListener actionListener) {
        super(boardView);
        this.boardView = boardView;
        this.context = context;
        this.listener = actionListener;
        this.debugEnabled = DebugLog.isLoggingEnabled(context);
    }

    /**
     * Receives square ids 0 to 63; every call made in this class passes false for error.
     */
    public interface BoardActionListener {
        void onSquareClick(int id, boolean error);

        void onSquareLongClick(int id, boolean error);

        void onSquareFocus(int id, boolean error);
    }

    /**
     * The id's remainder by 8 is passed as row and its quotient as column. The label gets the
     * selected suffix only when that square matches the view's highlight or from square and holds
     * a piece. Returns an empty string when the board has no piece array. Any view that is not a
     * BaseBoardView is cast to NewBaseBoardView.
     */
    private String describeSquare(int virtualViewId, View boardView) {
        String description = "";
        byte[] boardPieces = null;
        boolean flipped = false;
        int row = virtualViewId % 8;
        int column = virtualViewId / 8;
        double selectedX;
        double selectedY;
        if (this.boardView instanceof BaseBoardView) {
            BaseBoardView board = (BaseBoardView) boardView;
            boardPieces = board.boardState;
            flipped = board.isFlipped();
            selectedX = board.highlightCol;
            selectedY = board.highlightRow;
        } else {
            NewBaseBoardView board = (NewBaseBoardView) boardView;
            boardPieces = board.boardState;
            flipped = board.isFlipped();
            selectedX = board.fromX;
            selectedY = board.fromY;
        }
        if (boardPieces != null) {
            byte pieceId = boardPieces[virtualViewId];
            description = ChessAccessibilityUtil.getSquareLabel(context, pieceId, row, column, flipped, this.flipped);
            if (selectedX == row && selectedY == column && pieceId != 0) {
                description += ". " + context.getString(ResourceIds.acc_selected);
            }
        }
        return description;
    }

    /**
     * Other view types give 0.
     */
    private int getSquareSize() {
        int squareSize = 0;
        if (boardView instanceof BaseBoardView) {
            squareSize = ((BaseBoardView) boardView).pieceSize;
        } else if (boardView instanceof NewBaseBoardView) {
            squareSize = ((NewBaseBoardView) boardView).pieceSize;
        }
        return squareSize;
    }

    private void logDebug(String msg) {
        if (debugEnabled) {
            DebugLog.getInstance().appendLog("BTH " + msg);
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(final int virtualViewId, int action, Bundle arguments) {
        logDebug("onperformaction id " + virtualViewId + " action " + action);
        if (listener != null) {
            if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                listener.onSquareClick(virtualViewId, false);
                return true;
            } else if (action == AccessibilityNodeInfoCompat.ACTION_LONG_CLICK) {
                listener.onSquareLongClick(virtualViewId, false);
                return true;
            }
        } else {
            logDebug("listener is null, cannot handle clicks");
        }
        return false;
    }

    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        String selectedLabel = describeSquare(virtualViewId, boardView);
        logDebug("populate event for virtualid " + virtualViewId + " eventaction " + event.getAction() + " content " + selectedLabel);
        event.setContentDescription(selectedLabel);
        if (listener != null) {
            listener.onSquareFocus(virtualViewId, false);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        int column = virtualViewId % 8;
        int row = virtualViewId / 8;
        String label = describeSquare(virtualViewId, boardView);
        node.setContentDescription(label);
        int squareSize = getSquareSize();
        int top = row * squareSize;
        int left = column * squareSize;
        int bottom = top + squareSize;
        int right = left + squareSize;
        // The newer board view draws its squares shifted by its margin and padding
        if (boardView instanceof NewBaseBoardView) {
            NewBaseBoardView board = (NewBaseBoardView)boardView;
            // Half the width left after eight squares: a 840 px view with 100 px squares gives 20,
            // moving id 10 to left 220, top 120.
            int inset = (board.getWidth() - 8 * board.pieceSize) / 2;
            top += inset;
            left += inset;
            bottom += inset;
            right += inset;
        }
        // The one Rect field is reused for every node instead of allocating one per call.
        this.bounds.top = top;
        this.bounds.left = left;
        this.bounds.right = right;
        this.bounds.bottom = bottom;
        node.setBoundsInParent(bounds);
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        node.addAction(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK);
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        int squareSize = getSquareSize();
        // Board is centered horizontally; the same offset is applied to both axes
        float offset = (boardView.getWidth() - squareSize * 8) / 2;
        int col = (int)(Math.floor((x - offset) / squareSize ));
        int row = (int)(Math.floor((y - offset) / squareSize));
        if (col >= 8 || row >= 8 || col < 0 || row < 0) {
            return INVALID_ID;
        } else {
            return 8 * row + col;
        }
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int virtualViewId = j * 8 + i;
                virtualViewIds.add(virtualViewId);
            }
        }

    }
}
