/*
 * Keeps one shared session for the board screen: the current game and its place in a file, a
 * tap-selection state, the squares of the move being made, and an opening catalog loaded in the
 * background. handleBoardClick and makeMove turn taps into moves through PgnController, and
 * applyMove plays the stored squares again with an extra move code. startSaveGame and
 * restoreFromIntent carry the file path, game number, start line, mark and headers to the save
 * screen and back under the same extra keys.
 */
package com.dorvinex.common.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.net.ArrayResources;
import app.net.BoardLayouts;
import app.net.FeatureFlags;

import chess.game.PgnGame;

import galtetix.move.IllegalMoveException;
import galtetix.position.NAG;

import com.dorvinex.common.ui.AnnotationEditorActivity;
import com.dorvinex.common.ui.GamesBrowserActivity;
import com.dorvinex.common.ui.SaveGameActivity;
import com.dorvinex.common.util.BoardUtils;
import com.dorvinex.common.util.EcoCatalog;
import com.dorvinex.common.views.ParentBoardView;

import java.util.Map;

public class GameSession {

	private static final String TAG = "GameSession";

	/**
	 * Set once by getInstance and returned unchanged by every later call.
	 */
	public static GameSession instance;
	public PgnGame currentGame = null;
	public String[] symbols;

    public int currentGameNo = -1;
	public int currentGameStartLine;
	public long currentGameMark;
	public String filePath;
	/*
		used in making moves
	 */
	public int moveFromSquare;
	public int moveToSquare;

	public int selectedFile;
	public int selectedRank;
	/**
	 * Bit 16 marks a selected square; see handleBoardClick.
	 */
	public byte flags;

	public EcoCatalog openingBook;
    public boolean flipped;

    protected GameSession(Context context, boolean enableOpeningBook) {
		if ( enableOpeningBook ) {
			loadOpeningBook(context);
		}
	}

	public static GameSession getInstance(Context context, boolean enableOpeningBook) {
		// Only the first call's enableOpeningBook counts; later calls return the existing session
		// whatever flag they pass.
		if (instance == null) {
			instance = new GameSession(context, enableOpeningBook);
		}
		return instance;
	}

	private void loadOpeningBook(final Context appContext) {
		// The catalog loads on its own thread, so openingBook stays null until that thread
		// finishes.
		Thread loadTask = new Thread() {
			@Override
			public void run() {
				if (appContext != null) {
					GameSession.this.openingBook = EcoCatalog.getInstance(appContext);

				}
			}
		};
		loadTask.start();
	}

	    /**
	     * @return Current header title
	     */
	    public String getTitle(Context context) {
	        if (currentGame != null) {
	            return PgnController.getCurrentPgn();
	        } else {
	            return null;
	        }
	    }

		public int getMoveNumber() {
			// Needs a current game; this getToPlay value is what handleBoardClick passes to
			// BoardUtils.isStartingRank.
			return currentGame.getPosition().getToPlay();
		}
	public short handleBoardClick(byte boardByte, int boardX, int boardY,
                                  ParentBoardView boardView) {
        /*
         * If no square is selected, select the square of a piece of the side
         * to move. Selecting the same square again deselects it. Selecting a
         * piece of the same colour moves the selection there; any other square
         * clears the selection.
         */
        int result = 1;
		// Results: 0 for a zero board byte with nothing selected, 3 for a piece rejected by
		// isStartingRank, 1 for a new or moved selection, 4 for a deselect, 2 for any other square
		// with the selection cleared.
		boolean selected = FeatureFlags.hasFlag((byte) 16, flags);
        if (!selected) {
            if (boardByte == 0) {
                result = 0;
            } else if (!BoardUtils.isStartingRank(boardByte, getMoveNumber())) {
                result = 3;
            } else {
                selectedFile = boardX;
                selectedRank = boardY;
				flags = FeatureFlags.combineFlags((byte) 16, flags) ;
            }
        } else if (selectedFile == boardX && selectedRank == boardY) {
            result = 4;
			// deselect
			flags = FeatureFlags.clearFlag((byte) 16, flags) ;
        } else if (BoardUtils.sameColor(boardByte, boardView.boardState[selectedRank * 8
                + selectedFile])) {
			// boardState is indexed rank * 8 + file, so file 3, rank 1 reads boardState[11].
			selectedFile = boardX;
			selectedRank = boardY;
        } else {
            // selectedFile and selectedRank still hold the selected square after the flag is
            // cleared.
            result = 2;
			flags = FeatureFlags.clearFlag((byte) 16, flags) ;
        }
        return (short) result;
    }
	public int makeMove(int x1, int y1, byte[] board, int x2, int y2,
			PgnGame lgame) {

        // Turns screen coordinates into galtetix square indices, taking board flipping into
        // account.
        int[] n = PgnController.toBoardCoordinates(flipped, x1, y1, x2, y2);
        int fr = n[0];
        int tr = n[1];

		// fr and tr are the galtetix coordinates
		moveFromSquare = fr;
		// Kept so applyMove can play these squares later with a code.
		moveToSquare = tr;

		try {
            // A possible en passant capture returns 3 before any move is played.
            if (BoardUtils.isEnPassantCandidate(x2, y2, y1, board, flipped)) {
                return 3;
            }
            galtetix.move.Move lastMove = lgame.getLastMove();
			boolean roundTrip = PgnController.canRoundTrip(lgame);

			// With forceReplay set and a game that can round-trip, the last move is taken back and
			// played again with its promotion value minus 4 before the new move.
			if ( lastMove != null && PgnController.forceReplay && roundTrip ) {
				lgame.goBack();
				// CAREFUL - last move may not actually represent an entire move, in which case we throw an error
				int swp = lastMove.getPromo()-4;
				PgnController.playMove(lastMove.getFromSqi(), lastMove.getToSqi(), swp, lgame);
			}
			PgnController.playMove(fr, tr, -1, lgame);
			// An IllegalMoveException from either playMove call returns 2.
			return 1;
		} catch (IllegalMoveException e) {
			e.printStackTrace();
			return 2;
		}
	}


	public boolean hasGame() {
		return isLoaded(currentGame);
	}
	public boolean isLoaded(PgnGame g) {
		if ( g != null) {
			// update() runs as a side effect whenever a game is present.
			g.update();
			return true;
		}
		return false;
	}

	@Deprecated
	public void warnIfNoGame() {
		if ( currentGame == null) {
			Log.w(TAG, "Game is null");
		}
	}

	public boolean canGoBack() {
		PgnGame cur = currentGame;
		if ( cur != null) {
			// goBack moves the current game one step back, so this is not a pure test.
			return cur.goBack();
		}
		return false;
	}
	public boolean canGoForward() {
		PgnGame cur = currentGame;
		if ( cur != null) {
			// Likewise moves the game one step forward.
			return cur.goForward();
		}
		return false;
	}

	public void setNotationVisible(boolean b) {
	}

	public void restoreFromIntent(Intent data) {
		// Reads the keys written by startSaveGame; missing numbers default to -1.
		filePath = data.getStringExtra("KEY_FILE_PATH");
		currentGameNo = data.getIntExtra("KEY_CURRENT_GAME_NO", -1);
		currentGameStartLine = data.getIntExtra("KEY_CURRENT_GAME_START_LINE", -1);
		currentGameMark = data.getLongExtra("KEY_CURRENT_GAME_MARK", -1);
		Map<String, String> headers = (Map<String, String>) data.getSerializableExtra("pgn_headers");
		// The unchecked cast expects the Map that startSaveGame stored from
		// PgnController.getHeaders.
		PgnController.applyHeaders(headers);

		GameListController gameStore = GamesBrowserActivity.gameStore;
		if ( gameStore != null) {
			// Clears the browser list, so it must be read from the file again.
			gameStore.reset();
		}
	}


	public int applyMove(int moCode) {
		return applyMoveToGame(moCode, currentGame);
	}

	public int applyMoveToGame(int moCode, PgnGame game) {

		try {
			// Uses the squares stored by the last makeMove, so makeMove must run first; moCode
			// takes the argument slot where makeMove passes promotion values.
			PgnController.playMove(moveFromSquare, moveToSquare, moCode,
					game);

			return 1;
		} catch (IllegalMoveException e) {
			e.printStackTrace();
			return 2;
		}
	}

	public void resetGameIndex() {
		currentGameNo = -1;
		currentGameStartLine = -1;
		currentGameMark = -1;
	}

	public void startSaveGame(Activity context, int rCode) {
		Intent i = new Intent(context, SaveGameActivity.class);
		i.putExtra("KEY_FILE_PATH", filePath);
		i.putExtra("KEY_CURRENT_GAME_NO", currentGameNo);
		i.putExtra("KEY_CURRENT_GAME_START_LINE",
				currentGameStartLine);
		i.putExtra("KEY_CURRENT_GAME_MARK", currentGameMark);
		i.putExtra("pgn_headers", PgnController.getHeaders());
		i.putExtra("pgn_notation", PgnController.getCommentedPgn());
		context.startActivityForResult(i, rCode);
	}
	public void setSymbols(boolean unicode) {
		if ( unicode) {
			symbols =  BoardLayouts.unicodeSymbols;
		} else {
			symbols = BoardLayouts.asciiSymbols;
		}
	}

	public byte[] toggleMark(int boardX, int boardY, int x1, int y1, byte[] board, byte mark) {
		// Changes the array in place and returns it: a square already holding mark becomes 0 and
		// any other value becomes mark, so marking index 11 twice gives mark and then 0.
		int idx = y1*8+x1;
		byte p = board[idx];
		p = p == mark ? (byte) 0 : mark;
		board[idx] = p;

		return board;
	}

	public void applyAnnotation(String title, int group, Context context, GameEventListener listener) {
		final PgnGame game = this.currentGame;
		char[] nags = game.getNags();
		if ( nags != null ) {
			int possibleSymbols;
			// A group below 6 uses the move symbol list, any other group the position list.
			if ( group < 6 ) {
				possibleSymbols = ArrayResources.annotation_symbols;
			} else {
				possibleSymbols = ArrayResources.annotation_symbols_position;
			}

			for (int index = 0; index < nags.length; index++) {
				char c = nags[index];
				int idx = AnnotationEditorActivity.indexOfSymbol(NAG.getShortString(c), context,possibleSymbols);
				// NAGs found in that list are removed so the new one replaces them; an empty title
				// removes every NAG and adds none.
				if ( idx != -1 || TextUtils.isEmpty(title)) {
					currentGame.removeNag(c);
				}
			}
		}
		if ( !TextUtils.isEmpty(title) ) {
			char v = NAG.ofString(title);
			game.addNag(v);
		}
		// Rebuilds the game text so the listener sees the change.
		PgnController.buildCurrentGameTextWithFlag(listener, false);
	}
}
