/*
 * Helpers for a 64-cell byte board indexed as row times 8 plus column, where 0 is empty and a
 * piece code holds its colour in the tens digit (1 white, 2 black) and its type in the units
 * digit. Squares pass between methods as two-digit strings, column then row, built by
 * findPieceSquares and read back by findSquareForMove. parseBoard and formatPieceSquares turn the
 * board 180 degrees for black, so callers must track its orientation.
 */
package com.dorvinex.common.util;

import app.net.BoardLayouts;
import app.net.FeatureFlags;
import app.net.MoveValidator;

import java.util.ArrayList;
import java.util.List;

public class BoardUtils {

	/**
	 * Only newline characters are removed; carriage returns survive except at the ends, where the
	 * trim in extractQuotedText drops them.
	 */
	public static String extractText(String text) {
		text = text.replace("\n", "");

		return extractQuotedText(text);
	}

	public static List<String> findPieceSquares(byte[] board, byte piece) {
		List<String> squaresCoords = new ArrayList<String>();

		for (int index = 0; index < board.length; index++) {

			// piece has been found
			if (piece == board[index]) {
				// Column digit first, then row digit: index 12 gives "45".
				squaresCoords.add("" + index % 8 + index / 8);
			}
		}

		return squaresCoords;
	}

	/**
	 * Reverses the cell order, so b2[n] = board[63 - n]: b2[9] takes board[54].
	 */
	public static byte[] rotateBoard180(byte[] board) {
		byte[] b2 = new byte[64];
		int i = 0;

		for (int j = 7; j >= 0; j--, i++) {
			int k = 0;
			for (int l = 7; l >= 0; l--, k++) {
				b2[(i * 8) + k] = board[j * 8 + l];
			}
		}

		return b2;
	}

	/**
	 * Rotates a copy, so source stays unchanged; source needs at least 64 cells.
	 */
	public static String formatPieceSquares(String fenValue, byte[] source, int notations, byte piece, boolean isBlackDownSide) {
		byte[] flippedBoard = null;

		if(isBlackDownSide) {
			byte[] temp = new byte[64];
			System.arraycopy(source, 0, temp, 0, 64);
			flippedBoard = rotateBoard180(temp);
		} else {
			flippedBoard = source;
		}

		return FeatureFlags.buildFen(flippedBoard, fenValue, piece, "-", notations);
	}

	/**
	 * Returns the first matching square in index order, as column then row, or "" if none matches;
	 * here y holds the column digit and x the row digit.
	 */
	public static String findSquareForMove(byte piece, byte[] board, int unitsX, int unitsY, boolean isBlack, String disambiguation) {
		List<String> squares = BoardUtils.findPieceSquares(board, piece);

		for (String string : squares) {
			int y = Character.getNumericValue(string.charAt(0));
			int x = Character.getNumericValue(string.charAt(1));

			if (MoveValidator.isValidMove(board, y, x, unitsX, unitsY, isBlack)) {
				if(disambiguation != null && disambiguation.length() > 0) {

					// A leading digit means the whole string must parse as a rank number.
					if(Character.isDigit(disambiguation.charAt(0))) {
						// A rank disambiguation counts from the bottom, so rank "8" maps to row 0
						// and rank "1" to row 7; seen from black's side the rows run the other way.
						int rank = Integer.valueOf(disambiguation).intValue();
						if((isBlack ? rank - 1 : 8 - rank) == x) {
							return "" + y + x;
						}
					} else {
						// means file
						int column = disambiguation.charAt(0) - 'a';
						// Mirrored for black: "c" gives column 2 for white and 5 for black.
						column = isBlack ? 7 - column : column;

						if(column == y) {
							return "" + y + x;
						}
					}
				} else {
					return "" + y + x;
				}
			}
		}

		return "";
	}

	public static byte[] initialBoard() {
		int j = 0;
		byte[] board = new byte[64];
		while(j < 64) {
			board[j] = BoardLayouts.initialPosition[j];
			j++;
		}
		return board;
	}

	/**
	 * Checks whether the previous move of the game allows an "en-passant" capture.
	 *
	 * @param chessboard
	 * @param directions
	 * @param seriePartida
	 * @param posicion
	 * @return devolve un string de 2 dígitos coa casilla "en-passant" ou un guión.
	 */
	public static String resolveSpecialMove(byte[] chessboard, String[] directions, List seriePartida,
											int posicion){

		// comproba se a serie de movementos do posible e se o movemento != null
		if(seriePartida!=null && seriePartida.size()>0 && posicion>0){
			// posicion counts from 1; the move string needs 6 characters, with squares in 0-3 and
			// a numeric piece code in 4-5, and characters 1 and 3 are read as ranks.
			String movimentoAnterior = (String)seriePartida.get(posicion-1);

			if(movimentoAnterior!=null && movimentoAnterior.length()>0){
				StringBuilder sb = new StringBuilder(movimentoAnterior);
				int tipopeza = Integer.parseInt(sb.substring(4, 6));
				int f0 = Character.getNumericValue(sb.charAt(1));
				int f = Character.getNumericValue(sb.charAt(3));
				String anterior = movimentoAnterior.substring(0, 2);

				anterior = FeatureFlags.findSquareIndex(anterior, directions);
				String sListo = movimentoAnterior.substring(2, 4);

				sListo = FeatureFlags.findSquareIndex(sListo, directions);
				int xListo = Integer.parseInt(sListo.substring(0, 1));
				int yListo = Integer.parseInt(sListo.substring(1, 2));
				boolean listado=false;

				// A capture needs a piece with units digit 1 and the other colour directly beside
				// the moved piece on its row.
				if(yListo + 1 < 8 && chessboard[xListo * 8 + yListo + 1]%10 == 1	&&
					!sameColor(chessboard[xListo * 8 + yListo], chessboard[xListo * 8 + yListo + 1])){
					listado = true;

				} else if( (yListo - 1 >= 0 && chessboard[xListo * 8 + yListo - 1]%10 == 1 &&
							!sameColor(chessboard[xListo * 8 + yListo], chessboard[xListo * 8 + yListo - 1]))){
					listado = true;
				}

				// comproba sé a peza que se moveu é un peón que avanzou dúas casillas
				if(tipopeza%10 == 1 && ((f0 == 7 && f == 5) || (f0 == 2 && f == 4)) && listado){
					String lastPos = movimentoAnterior.charAt(0)+"";

					// Steps back toward the start: ranks 2 to 4 give 3, and 7 to 5 give 6.
					f = f > f0 ? f-1:f+1;

					return lastPos+f;
				}
			}
		}

		// si non é un "en-passant"
		return "-";
	}

	/**
	 * Método que determina cal é o lado que se move.
	 *
	 * @param fen
	 *            en forma de "String".
	 * @return un string de "White" ou "Black" segundo concorda, ou un string baleiro.
	 */
	public static String sideToMove(String fen) {
		// No space, or a space at index 0, gives ""; any character but 'b' after the space means
		// White.
		int firstSpacePos = fen.indexOf(" ");
		String side = "";

		if (firstSpacePos > 0) {
			side = fen.charAt(firstSpacePos+1) == 'b' ? "Black" : "White";
		}

		return side;
	}

	/**
	 * Swaps rows and keeps columns: b2[0] takes board[56].
	 */
	public static byte[] flipVertical(byte[] board) {
		int i = 0;
		byte[] b2 = new byte[64];

		for (int j = 7; j >= 0; j--, i++) {
			for (int k = 0, l = 0; k <= 7; k++, l++) {
				b2[(i * 8) + l] = board[j * 8 + k];
			}
		}

		return b2;
	}

	/** Font index 5 draws the pieces as pictures. */
	public static boolean isImageFont(int fontIndex) {
		return fontIndex == 5;
	}

	public static boolean isStartingRank(byte currentCell, int side) {
		// Checks colour only: side 0 accepts tens digit 1 and side 1 accepts tens digit 2.
		return (side == 0 && (currentCell / 10 == 1)) || (1 == side && (currentCell / 10 == 2));
	}

	public static boolean isEnPassantCandidate(int f0, int r0, int r,
											   byte[] chessboard, boolean isBlackDownSide) {

		byte piece = chessboard[r0 * 8 + f0];
		boolean isWhite = isWhitePiece(piece);
		// Forward is +1 for white when black is at the bottom and -1 otherwise, reversed for
		// black; the result is true only for a piece with units digit 1 stepping one forward row
		// onto row 0 or 7.
		int direction = isBlackDownSide ?  isWhite ? 1 : -1 : !isWhite ? 1 : -1;


		return piece % 10 == 1
				&& (r == 0 || r == 7)
				&& (r - r0) == direction;
	}

	public static boolean sameColor(byte currentCell, int piece) {
		return (piece / 10) == (currentCell / 10);
	}

	public static boolean isMiddleRank(int rank) {
		return rank == 5 || rank == 6;
	}

	public static boolean isWhitePiece(int piece) {
		return piece / 10 == 1;
	}

	public static byte[] parseBoard(String fen) {
		int file = 0;
		int rank = 0;

		char[] fenBoard = fen.toCharArray();
		byte[] board = new byte[64];

		int currentPlayerTurn = -1;

		// Reads up to the first space: '/' starts the next row, digits skip that many files, and
		// letters become 20 plus type if lower case, else 10 plus type.
		for(int position = 0; position < fenBoard.length; position++) {
			char command = fenBoard[position];
			char isWhiteTurn;
			if (command == ' ') {
				isWhiteTurn = fenBoard[++position];
				break;
			} else if (command == '/') {
				rank++;
				file = 0;
			} else if(FeatureFlags.isDigitChar(command)) {
				file += Character.digit(command, 10);
			} else {
				int piece = FeatureFlags.getPieceType(command);

				// A type of -1 is skipped without advancing; cells past 63 are dropped but still
				// advance the file.
				if (piece != currentPlayerTurn) {
					if (rank * 8 + file < 64) {
						if(Character.isLowerCase(command)) {
							board[rank * 8 + file] = (byte)(20 + piece);
						} else {
							board[rank * 8 + file] = (byte)(10 + piece);
						}
					}
					file++;

				}
			}
		}

		String sideToMove = sideToMove(fen);

		return "Black".equals(sideToMove) ? rotateBoard180(board) : board;
	}

	/**
	 * Trims the text between the first and last double quote. With no quote it returns the whole
	 * text; with one quote, the part before it if a '/' precedes it, else the part after it: a/b"c
	 * gives a/b.
	 */
	public static String extractQuotedText(String text) {
		int separatorIndex = text.indexOf("\"");
		int lastSeparatorIndex = text.lastIndexOf('\"');

		if(lastSeparatorIndex == -1) {
			lastSeparatorIndex = text.length();
		}

		if(separatorIndex == lastSeparatorIndex) {
			if(text.indexOf('/') > -1 && text.indexOf('/') < separatorIndex) {
				separatorIndex = -1;
			} else {
				lastSeparatorIndex = text.length();
			}
		}

		return text.substring(separatorIndex + 1, lastSeparatorIndex).trim();
	}

}
