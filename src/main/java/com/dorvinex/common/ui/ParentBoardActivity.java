/*
 * Connects a touch board view to a game session controller: taps are turned into file and rank,
 * passed to the controller, and its return codes decide whether a piece is selected, the selection
 * cleared, a move made or a promotion piece asked for. Taps arrive by two paths: the touch
 * listener stores the lift-off point that the click listener turns into a square, and the
 * accessibility helper reports square indexes through onSquareClick; boardLocked and the
 * accessibility state decide which path acts. After a move the board is rebuilt from the
 * position's FEN, rotated when controller.flipped is set, and the last move's target square is
 * highlighted. Subclasses supply the controller, board view, interactivity flag and after-move
 * hook.
 */
package com.dorvinex.common.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.net.ResourceIds;
import app.accessibility.BoardAccessibilityHelper;
import app.accessibility.DoubleTapHelper;

import galtetix.move.Move;
import galtetix.position.Position;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.util.BoardUtils;
import com.dorvinex.common.util.ChessAccessibilityUtil;
import com.dorvinex.common.views.NewBaseBoardView;
import com.dorvinex.common.views.ParentBoardView;

import java.lang.ref.WeakReference;

public abstract class ParentBoardActivity extends AppCompatActivity implements BoardAccessibilityHelper.BoardActionListener {

	/**
	 * Holds the activity only weakly, so a queued message does not keep the activity reachable.
	 */
	public static class BoardHandler extends Handler {
		private final WeakReference<ParentBoardActivity> activityRef;

		public BoardHandler(ParentBoardActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message message) {
			ParentBoardActivity activity = activityRef.get();
			// Message 10 is sent by applySquareAction when makeMove returns 3; it opens dialog id
			// 1, which onCreateDialog builds as the promotion dialog.
			switch (message.what) {

				// a pawn reached the last rank, ask for the promotion piece
				case 10:
					activity.showDialog(1);
					break;
				}
		}
	}
	public com.dorvinex.common.controller.GameSession controller;
	/**
	 * Read once in onCreate; it gates every spoken announcement and whether an accessibility
	 * delegate is attached.
	 */
	protected boolean accessibilityOn;
	private BoardHandler handler;
	/**
	 * Last ACTION_UP point in view pixels, written by the touch listener and read by the click
	 * listener that fires after it.
	 */
	private float touchX;
	private float touchY;
	private static ParentBoardActivity instance;
	/**
	 * Set in onResume when the double-tap workaround applies; while set, onSquareClick does
	 * nothing and the click listener handles taps even with accessibility active.
	 */
	private boolean boardLocked;

	/**
	 * Items are in queen, rook, bishop, knight order, and the chosen index 0 to 3 goes to
	 * controller.applyMove. The dialog is removed after use so the next promotion builds a fresh
	 * one through onCreateDialog instead of reusing the cached instance.
	 */
	private AlertDialog createPromotionDialog() {
		final CharSequence[] items = {getString(ResourceIds.queen), getString(ResourceIds.rook),
				getString(ResourceIds.bishop), getString(ResourceIds.knight)};
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(ResourceIds.promote_to));
		// -1 leaves no item preselected.
		b.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (controller.applyMove(which) == 1) {
					refreshBoard();
					onMoveFinished();
				}
				dialog.cancel();
				removeDialog(1);
			}
		});
		return b.create();
	}

	protected abstract com.dorvinex.common.controller.GameSession createController();

	/**
	 * matrixCoords stays at -1,-1 when there is no game or the last move is missing or a null
	 * move, and those values are passed to showMove unchanged.
	 */
	public void refreshBoard() {
		int[] matrixCoords = { -1, -1 };

		if (controller.currentGame != null) {
			getBoardView().setFlipped(controller.flipped);

			Position pos = controller.currentGame.getPosition();
			Move lastmove = pos.getLastMove();
			// A null move is not highlighted.
			if (lastmove != null && !lastmove.isNullMove()) {
				// Converts the target square index into board coordinates, taking the flip into
				// account.
				matrixCoords = PgnController.squareToCoords(lastmove.getToSqi(),
						controller.flipped);
			}
			sendMovesToBoard(pos.getFen());

			if (accessibilityOn)
				ChessAccessibilityUtil.announceLastMove(this, controller.currentGame);
		}

		getBoardView().showMove(matrixCoords[0], matrixCoords[1]);
	}

	/**
	 * Squares outside 0 to 7 come from taps in the margin or past the board and are dropped. The
	 * piece is read from the row-major array at y * 8 + x, for example x = 4, y = 6 gives index
	 * 52. The previous selection is saved before handleBoardClick so a move can be made from the
	 * square chosen before this tap.
	 */
	private void handleSquareTap(ParentBoardView bv, int x, int y) {
		if (x >= 8 || y >= 8 || x < 0 || y < 0) return;

		byte[] mainBoard = bv.boardState;
		int oldX = controller.selectedFile;
		int oldY = controller.selectedRank;
		byte pieceData = mainBoard[y * 8 + x];
		short chkVal = 0;
		// When not interactive chkVal stays 0, which matches no case in applySquareAction, so the
		// tap has no effect.
		if (isInteractive()) {
			chkVal = controller.handleBoardClick(pieceData, x, y, bv);
		}
		applySquareAction(x, y, mainBoard, oldX, oldY, chkVal, bv);
	}

	@SuppressLint("NewApi")
	private void applySquareAction(int x, int y, byte[] mainBoard, int oldX,
			int oldY, short chkVal, ParentBoardView bv) {
		int result;
		switch (chkVal) {
		// a move from the selected square to this one
		case 2:
			// makeMove result 2 clears the selection and redraws, 3 hands over to the promotion
			// dialog, which finishes the move through applyMove, and 1 redraws and runs
			// onMoveFinished; any other value does nothing.
			result = controller.makeMove(x, y, mainBoard, oldX, oldY, controller.currentGame);
			if (result == 2) {
				bv.clearMove();
				refreshBoard();

				if (accessibilityOn) {
					bv.announceForAccessibility(getString(ResourceIds.acc_invalid_move));
					bv.announceForAccessibility(getString(ResourceIds.acc_piece_deselected));
				}
			} else if (result == 3) {
				handler.sendEmptyMessage(10);
			} else if (result == 1) {
				refreshBoard();
				onMoveFinished();
			}
			break;
		// the selected square was tapped again
		case 4:
			bv.clearMove();
			if (accessibilityOn) {
				byte piece = mainBoard[y * 8 + x];
				bv.announceForAccessibility(getString(ResourceIds.acc_piece_deselected,
						ChessAccessibilityUtil.describePiece(this, piece)));
			}
			break;
		// a piece was selected
		case 1:
			bv.setDrawArrow(false);
			bv.showMove(x, y);
			if (accessibilityOn) {
				byte piece = mainBoard[y * 8 + x];
				bv.announceForAccessibility(getString(ResourceIds.acc_piece_selected,
						ChessAccessibilityUtil.describePiece(this, piece)));
			}
			break;
		}
	}

	protected abstract ParentBoardView getBoardView();
	private void setupClickListener() {
		final ParentBoardView board = getBoardView();
		board.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When accessibility is active and the board is not locked, taps come through
				// onSquareClick instead, so the click is ignored here to avoid handling it twice.
				if (!ChessAccessibilityUtil.isAccessibilityActive(getApplicationContext()) || boardLocked) {
					// NewBaseBoardView centres the board horizontally, so offSet is half the spare
					// width: width 1000 and sq 120 give 20, and a touch at x = 265 gives (265 -
					// 20) / 120 = 2.04, file 2. The same offset is subtracted from Y as well.
					int sq = board.pieceSize;
					int offSet = 0;
					if (board instanceof NewBaseBoardView) {
						offSet = (board.getWidth() - sq * 8) / 2;
					}
					float f = touchX - offSet;
					// Math.floor makes a point left of the offset give -1, which handleSquareTap
					// rejects; a plain int cast would turn -0.08 into 0 and select the first file.
					int x = (int) Math.floor(f / sq);
					int y = (int) Math.floor((touchY - offSet) / sq);
					handleSquareTap(board, x, y);
				}
			}
		});
	}

	private void setupLongClickHandler() {
		getBoardView().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (accessibilityOn) {
					String text = ChessAccessibilityUtil.describeMoveAndPosition(
							getApplicationContext(), controller.currentGame);
					getBoardView().announceForAccessibility(text);
				}
				// Returning false reports the long click as not consumed.
				return false;
			}
		});
	}

	private void setupTouchHandler() {
		getBoardView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only the lift-off point is stored; returning false lets the view go on
						// with its normal handling, which raises the click that reads this point.
						switch (event.getAction()) {
							case MotionEvent.ACTION_UP :
								touchX = event.getX();
								touchY = event.getY();
						}
						return false;
					}
				});
	}

	protected abstract boolean isInteractive();
	protected abstract void onMoveFinished();
	@Override
	public void onSquareClick(int position, boolean isDoubleTap) {
		if (!boardLocked) {
			// position is a row-major index 0 to 63, so 27 gives x = 3, y = 3.
			int x = position % 8;
			int y = position / 8;
			handleSquareTap(getBoardView(), x, y);
		}
	}

	@Override
	public void onSquareLongClick(int position, boolean fromKeyboard) {
	}

	@Override
	public void onSquareFocus(int position, boolean hasFocus) {
	}

	protected void showMessage(Context mContext, String message) {
		ChessAccessibilityUtil.sendAnnouncement(mContext, message);
	}

	private void sendMovesToBoard(String fenData) {
		byte[] bTemp = PgnController.fenToBoardBytes(fenData);

		// Rotating the array 180 degrees when flipped keeps index y * 8 + x in handleSquareTap
		// matching the square shown on screen.
		byte[] boardBytes = controller.flipped ? BoardUtils.rotateBoard180(bTemp) : bTemp;

		getBoardView().setBoardState(boardBytes);
	}

	protected void attachAccessibilityDelegate(ParentBoardView board) {
		// With announcements off this leaves hoverHandler and the view's delegate untouched.
		if (accessibilityOn) {
			// Only created with accessibility on; the helper reports taps back through onSquareClick.
			board.hoverHandler = new BoardAccessibilityHelper(this, board, this);
			ViewCompat.setAccessibilityDelegate(board, board.hoverHandler);
		}
	}

	protected void setupListeners() {
		setupClickListener();
		setupTouchHandler();
		setupLongClickHandler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ParentBoardActivity.instance = this;
		accessibilityOn = ChessAccessibilityUtil.shouldAnnounce(this);
		handler = new BoardHandler(this);
		controller = createController();
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		switch (dialogId) {
		case 1:
			dialog = createPromotionDialog();
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; each setOn...Listener call replaces the earlier listener instead
		// of adding another.
		setupListeners();
		if (accessibilityOn) {
			if (DoubleTapHelper.isDoubleTapFixNeeded(getApplicationContext())) {
				// Once locked, only the click listener handles taps and onSquareClick does nothing.
				boardLocked = true;
			}
		}
	}
}
