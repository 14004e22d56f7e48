/*
 * Keeps the position being edited as a byte array indexed rank * 8 + file, together with a move
 * number and a modified flag, and pushes every change to a PositionSetupView. Loading a FEN fills
 * the array, rotating it 180 degrees when flipped, then updates the side to move, move number and
 * castling boxes in that order. Placing pieces, inverting, clearing and starting a new board mark
 * the position modified, which the fragment checks before letting it close. Piece codes run from
 * 11 to 16 for white and 21 to 26 for black, pawn to king.
 */
package com.dorvinex.common.positionsetup;

import android.content.Context;
import android.text.TextUtils;

import galtetix.position.Position;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.util.BoardUtils;
import com.dorvinex.common.util.ChessAccessibilityUtil;

import app.net.DrawableResources;
import app.net.ResourceIds;

public class PositionSetupPresenter {

	/**
	 * Pairs each piece code with its drawable; resourceForPiece returns -1 for any code not
	 * listed, such as 0.
	 */
	private static final Integer[][] PIECE_RESOURCES = { { 16, DrawableResources.wking },
			{ 15, DrawableResources.wqueen }, { 14, DrawableResources.wrook },
			{ 13, DrawableResources.wbishop }, { 12, DrawableResources.wnight }, { 11, DrawableResources.wpawn },
			{ 26, DrawableResources.bking }, { 25, DrawableResources.bqueen }, { 24, DrawableResources.brook },
			{ 23, DrawableResources.bbishop }, { 22, DrawableResources.bnight },
			{ 21, DrawableResources.bpawn } };

	private final PositionSetupView view;
	private byte[] boardBytes;
	private boolean cycleMode;
	private int cycleCount;

	private int moveNumber = 1;
	private final Context context;
	private boolean modified;

	public PositionSetupPresenter(PositionSetupView view, Context context) {
		this.view = view;
		this.context = context;
	}

	/**
	 * With cycle mode on, repeated taps with the same piece type rotate the square's colour and
	 * then clear it. For a white pawn (11) on an empty square, the count becomes 1 and 11 is
	 * placed. The next tap raises the count to 2 and, if BoardUtils.isWhitePiece reports 11 as
	 * white, returns 21. The tap after that reaches 3, returns 0 and resets the count.
	 */
	private byte cyclePiece(byte newPiece, byte existingPiece) {
		byte result = newPiece;
		boolean pieceMatch = (newPiece % 10) == (existingPiece % 10);
		if (cycleMode)
			cycleCount++;
		if (pieceMatch) {
			if (cycleCount == 3) {
				cycleCount = 0;
				result = 0;
			} else {
				if (BoardUtils.isWhitePiece(existingPiece)) {
					// A black pick over a white piece replaces it unchanged; only a pick of the
					// existing piece's colour flips it.
					if (newPiece > 16) {
						return newPiece;
					}
					result += 10;
				} else { // black
					if (newPiece < 21) {
						return newPiece;
					}
					result -= 10;
				}
			}
		} else if (existingPiece == 0)
			// an empty square starts a new cycle
			cycleCount = 1;
		return result;

	}
	
	private boolean isAccessibilityEnabled() {
		return ChessAccessibilityUtil.shouldAnnounce(context);
	}

	/**
	 * Maps the Position.getCastles bits into the fragment's box order: 2 to white short, 1 to
	 * white long, 8 to black short and 4 to black long.
	 */
	public static boolean[] castleFlags(Position newPos) {
		boolean[] result = new boolean[4];
		int flags = newPos.getCastles();
		if ((flags & 2) != 0)
			result[0] = true;
		if ((flags & 1) != 0)
			result[1] = true;
		if ((flags & 8) != 0)
			result[2] = true;
		if ((flags & 4) != 0)
			result[3] = true;
		return result;

	}

	private void applyMoveNumber() {
		// Values outside 1..200 fall back to 1 rather than being clamped, so stepping down from 1
		// or up from 200 both give 1.
		if (moveNumber <= 0 || moveNumber > 200)
			moveNumber = 1;
		view.setMoveNumber(moveNumber);
	}

	public void decrementMoveNumber() {
		moveNumber--;
		applyMoveNumber();
	}

	public int resourceForPiece(int pieceCode) {
		for (Integer[] pieceAndResource : PIECE_RESOURCES)
			if (pieceAndResource[0] == pieceCode)
				return pieceAndResource[1];
		return -1;
	}

	public boolean isModified() {
		return modified;

	}

	public void incrementMoveNumber() {
		moveNumber++;
		applyMoveNumber();
		
	}

	public void loadFen(String fen, boolean flipped) {
		boardBytes = PgnController.fenToBoardBytes(fen);
		if (flipped)	
			boardBytes = BoardUtils.rotateBoard180(boardBytes);
		view.setBoardBytes(boardBytes);
		view.resetSideToMove();
		Position newPos = new Position(fen, false);
		// The move number comes from the ply count: ply 0 gives round(0.5) = 1, and ply 3 gives
		// round(2.0) = 2.
		int moveNum = (int) Math.round((newPos.getPlyNumber() + 1) / 2.0);
		view.setMoveNumber(moveNum);
		moveNumber = moveNum;
		view.setSideToMove(newPos.getToPlay() == 0);
		boolean[] rights = castleFlags(newPos);
		view.setCastleRights(rights);
		
	}

	public void redrawBoard() {
		view.setBoardBytes(boardBytes);
		modified = true;
		
	}

	

	public void invertPieces(boolean flipped) {
		// Mirrors the ranks through BoardUtils.flipVertical, rotates again when flipped, and keeps
		// the result as the new board.
		byte[] flippedBoard = BoardUtils.flipVertical(boardBytes);
		if (flipped)
			flippedBoard = BoardUtils.rotateBoard180(flippedBoard);
		view.setBoardBytes(flippedBoard);
		modified = true;
		boardBytes = flippedBoard;
		
	}

	
	

	public void clearBoard(boolean flipped) {
		loadFen("8/8/8/8/8/8/8/8 w KQkq - 0 1", flipped);
		modified = true;
		
	}

	public void newBoard(boolean flipped) {
		loadFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", flipped);
		modified = true;
		
	}

	public void onPieceSelected(int newPieceCode) {
		// Only the cycle count reacts to a new pick; each placement reads the piece code from the
		// tag.
		cycleCount = 0;
		
	}

	/**
	 * An empty tag does nothing. Without cycle mode, placing the code already on the square clears
	 * it. The announcement describes the final value before it is stored.
	 */
	public void placePiece(int file, int rank, String tag) {
		if (!TextUtils.isEmpty(tag)) {
			byte newPiece = Byte.parseByte(tag);
			int squareIndex = rank * 8 + file;
			byte existingPiece = boardBytes[squareIndex];
			if (cycleMode)
				newPiece = cyclePiece(newPiece, existingPiece);
			else if (newPiece == boardBytes[squareIndex])
				newPiece = 0;
			if (isAccessibilityEnabled()){
				if( newPiece == 0)				
					ChessAccessibilityUtil.sendAnnouncement(context, this.context.getString(ResourceIds.acc_piece_cleared));
				else
					ChessAccessibilityUtil.sendAnnouncement(context, this.context.getString(ResourceIds.acc_piece_placed, ChessAccessibilityUtil.describePiece(context, newPiece)));
				
			}
			boardBytes[squareIndex] = newPiece;
			view.refreshSquare(file, rank);
			modified = true;

		}
		
	}

	/**
	 * Stores the typed value without the 1..200 check that the buttons apply.
	 */
	public void setMoveNumber(int moveNumber) {
		this.moveNumber = moveNumber;
		
	}

	
}
