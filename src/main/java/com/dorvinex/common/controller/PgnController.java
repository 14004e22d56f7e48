/*
 * Keeps one shared current game in static fields and works on it, or on a game passed in, with
 * methods that parse PGN text into games, write games back to PGN, play moves given by square
 * indices, copy games or parts of games, and format headers and summaries. `buildGameText` turns a
 * game into one shared styled text with a clickable span per move, and records where each move
 * sits in `nodeLengths`, so `highlightNode` can later move a single highlight over that text.
 * Colours and highlight spans are static fields set by the constructor, so an instance is created
 * before text is built or highlighted. Content URIs are resolved into readable file paths, and
 * text is copied into the app's external files directory when needed.
 */
package com.dorvinex.common.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import app.net.ColorIds;
import app.net.FeatureFlags;
import app.net.ResourceIds;

import chess.ChessUtil;
import chess.game.GameTextCallback;
import chess.game.PgnGame;
import chess.game.PgnTags;

import galtetix.move.IllegalMoveException;
import galtetix.move.Move;
import galtetix.pgn.PGNReader;
import galtetix.pgn.PGNWriter;
import galtetix.position.FEN;
import galtetix.position.Position;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinex.common.util.FileUtil;
import com.dorvinex.common.util.PGNUtil;
import com.dorvinex.common.util.PreferenceSaver;
import com.dorvinex.common.util.UriUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers working on the shared game and text, plus colour state that each new instance
 * overwrites.
 */
public class PgnController {
	public static String currentFilePath;

	/**
	 * True when the game has a non-empty game comment together with a non-blank post-move comment
	 * that holds no "%clk" marker, or when the current node carries at least one NAG.
	 */
	public static boolean hasAnnotations() {
		return (!TextUtils.isEmpty(currentGame.getGameComment())
				&& (!FeatureFlags.isBlank(currentGame.getPostMoveComment()) && !currentGame.getPostMoveComment().contains("%clk"))
				|| (currentGame.getNags() != null && currentGame.getNags().length > 0));
	}

	public static boolean currentHasVariations() {
		return hasVariations(currentGame);
	}

	/**
	 * Walks game, model and move model in turn, so a null at any level gives false rather than an
	 * exception.
	 */
	public static boolean hasVariations(PgnGame currentGame) {
		return currentGame != null && currentGame.getModel() != null
				&& currentGame.getModel().getMoveModel() != null
				&& currentGame.getModel().getMoveModel().getVariationCount() > 0;
	}

	public static SpannableStringBuilder highlightCurrentNode() {
		return highlightGameNode(currentGame);
	}

	public static SpannableStringBuilder highlightGameNode(final PgnGame game) {
		if (game != null) {
			return highlightNode(game.getCurNode());
		}
		return null;
	}

	/**
	 * Works only on text built by `buildGameText`, since offsets come from `nodeLengths`. The two
	 * spans are single shared objects, so removing them first moves the highlight instead of
	 * adding a second one; a node with no entry leaves nothing highlighted and `highlightStart` at
	 * 0.
	 */
	public static SpannableStringBuilder highlightNode(int currentNode) {
		gameText.removeSpan(moveHighlightSpan);
		gameText.removeSpan(moveTextSpan);

		NodeLengthInfo len = nodeLengths.get(currentNode);

		highlightStart = 0;
		if (len != null) {
			gameText.setSpan(moveHighlightSpan, len.startOffset, len.endOffset,
					0);
			gameText.setSpan(moveTextSpan, len.startOffset, len.endOffset, 0);
			highlightStart = len.startOffset;
		}
		return gameText;
	}

	/**
	 * Tests whether leaving the current line for its parent and then following the main line
	 * forward lands back on the same node. The start node is restored in every case, and a null
	 * game counts as round-trippable.
	 */
	public static boolean canRoundTrip(final PgnGame game) {
		boolean roundTripOK = true;
		if (game != null) {
			int startN = game.getCurNode();
			game.goBackToParentLine();
			game.goForwardOnMainLine();

			int endN = game.getCurNode();
			game.gotoNode(startN);
			if (startN != endN) {
				roundTripOK = false;
			}
		}
		return roundTripOK;
	}

	/**
	 * Case-insensitive extension check; `getRealFilePath` copies files that match it instead of
	 * reading them as PGN text.
	 */
	private static boolean isDocumentFile(String path) {
		String pathLC = path.toLowerCase();
		return pathLC.endsWith(".pdf") || pathLC.endsWith(".djv")
				|| pathLC.endsWith(".djvu");
	}

	/**
	 * The spans and colours set here are static and read by `highlightNode` and `buildGameText`,
	 * so each new instance replaces them for all callers.
	 */
	public PgnController(Context context, boolean showBold) {
		commentHighlightColor = context.getResources().getColor(
				ColorIds.comment_highlight);
		moveHighlightColor = context.getResources().getColor(
				ColorIds.move_notation_highlight);
		moveHighlightForeground = context.getResources().getColor(
				ColorIds.move_notation_highlight_foreground);
		clockHighlightColor = context.getResources().getColor(
				ColorIds.clock_notation_highlight);
		moveHighlightSpan = new BackgroundColorSpan(moveHighlightColor);
		moveTextSpan = new ForegroundColorSpan(moveHighlightForeground);
		showBoldMoves = showBold;
	}

	/**
	 * Start offset of the last highlighted move in `gameText`, or 0 when the node was not found.
	 */
	public static int highlightStart;
	protected int moveHighlightColor;
	private final int moveHighlightForeground;
	protected static int commentHighlightColor;
	private static int clockHighlightColor;
	static BackgroundColorSpan moveHighlightSpan;
	static ForegroundColorSpan moveTextSpan;
	/**
	 * Game that the parameterless methods (`saveLastGame`, `getCurrentPgn`, `getHeaders` and
	 * others) read.
	 */
	public static PgnGame currentGame;

	/**
	 * Shared display text; `buildGameText` and `copyGame` clear it before filling it again.
	 */
	public static SpannableStringBuilder gameText = new SpannableStringBuilder();
	/**
	 * Node number to the [start, end) range of that move's text in `gameText`; `highlightNode`
	 * reads it.
	 */
	public static HashMap<Integer, NodeLengthInfo> nodeLengths = new HashMap<Integer, PgnController.NodeLengthInfo>();
	/**
	 * Node numbers recorded at the first move of each variation and whenever the ply argument is
	 * 0.
	 */
	public static List<Integer> nodeNumbers = new ArrayList<Integer>();
	static protected boolean showBoldMoves;
	/**
	 * When true, `playMove` always plays the move again, even if the same move already follows the
	 * current node.
	 */
	public static boolean forceReplay = false;
	public final static Charset utf8Charset = Charset.forName("utf-8");

	/**
	 * Reads the PGN stored by `saveLastGame` under the same "last_game" key, or null if none was
	 * stored.
	 */
	public static String getLastGame(Context ctx) {
		final SharedPreferences settings = PreferenceManager.
				getDefaultSharedPreferences(ctx);
		return settings.getString("last_game", null);
	}

	/**
	 * Reads the stream in chunks of 16384 bytes and decodes the whole with the platform default
	 * charset. If memory runs out, a toast is shown and null is returned.
	 */
	public static String readUriText(Context ctx, Uri data) throws IOException {

		FeatureFlags.logDebug("NCC rID");
		String text = null;
		try {
			InputStream is = ctx.getContentResolver().openInputStream(data);
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			byte b[] = new byte[16384];
			// A read that returns 0 or -1 ends the loop, so everything read before that point is
			// kept.
			while (true) {
				int l = is.read(b);
				if (l > 0) {
					sb.write(b, 0, l);
				} else {
					break;
				}
			}
			is.close();
			text = sb.toString();
		} catch (OutOfMemoryError outError) {
			Toast.makeText(ctx, ResourceIds.error, Toast.LENGTH_LONG).show();
		}
		return text;
	}

	/**
	 * Clears the shared gameText, nodeNumbers and nodeLengths, so any text built earlier is lost.
	 * Only the moves are replayed into the copy; comments and NAGs are not carried over.
	 */
	public static PgnGame copyGame(final GameEventListener listener,
			final PgnGame previous) {
		gameText.clear();
		nodeNumbers.clear();
		nodeLengths.clear();
		final PgnGame copy = new PgnGame();
		copyHeaders(copy, previous);
		if (previous != null) {
			previous.gotoStart();
			// Starting the copy from a FEN tag lets games that begin from a set-up position replay
			// their moves legally.
			if (!previous.getPosition().isStartPosition()) {
				copy.setTag("FEN", previous.getPosition().getFen());
			}
			previous.traverse(new GameTextCallback() {
				public void onVariationStart(int ply) {
				}

				public void onVariationEnd(int ply) {
				}

				public void onMove(Move move, char[] NAGs,
						String preComment, String comment, int ply,
						int variationNumber) {
					try {
						copy.getPosition().doMove(move);
					} catch (IllegalMoveException e) {
						e.printStackTrace();
					}
				}

			}, false);
			// `gameText` holds only a newline and the result after a copy, since the callback adds
			// no move text.
			gameText.append('\n').append(previous.getResultStr());
		}

		return copy;
	}

	/**
	 * Stores the PGN and current node number together, so a restore can return to the same spot.
	 * Returns the PGN, or null when there is no current game or saving failed.
	 */
	public static String saveLastGame(final Context ctx) {
		String s = null;
		if (currentGame != null) {
			try {
				s = getCurrentPgn();
				SharedPreferences.Editor editor = PreferenceManager.
						getDefaultSharedPreferences(ctx).edit();
				editor.putString("last_game", s);
				editor.putInt("last_node", currentGame.getCurNode());
				PreferenceSaver.applyChanges(editor);
			} catch (IllegalArgumentException e2) {
				System.out.println("Error while saving PGN");
				e2.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * Every standard tag is set from the map, so a key the map lacks is set to the map's value for
	 * it, null.
	 */
	public static void applyHeaders(Map<String, String> headers) {
		if (currentGame != null) {
			for (int i = 0; i < PgnTags.STANDARD_TAGS.length; i++) {
				String key = PgnTags.STANDARD_TAGS[i];
				String v = headers.get(key);
				currentGame.setTag(key, v);
			}
		}
	}

	/**
	 * Fills 64 squares, index = rank * 8 + file, where rank 0 is the first rank group in the FEN
	 * and the scan stops at the first space. A piece's type gets 10 added for an uppercase letter
	 * and 20 for a lowercase one, and empty squares stay 0. In "4k3/…", '4' moves file to 4, so
	 * 'k' lands at index 4 with its type plus 20.
	 */
	public static byte[] fenToBoardBytes(String fen) {
		char[] toCharArray = fen.toCharArray();
		byte[] board = new byte[64];
		int rank = 0;
		int file = 0;
		int ind = 0;
		for (; ind < toCharArray.length; ind++) {
			char c = toCharArray[ind];
			if (c == ' ') {
				c = toCharArray[++ind];
				break;
			}
			if (c == '/') {
				rank++;
				file = 0;
			} else if (FeatureFlags.isDigitChar(c)) {
				int fileAdd = Character.digit(c, 10);
				file += fileAdd;
			} else {
				int pieceType = FeatureFlags.getPieceType(c);
				if (pieceType != -1) {
					int index = rank * 8 + file;
					int piece = pieceType;

					// Skips pieces that would fall past the 64th square when the FEN has too many
					// ranks.
					if (index < 64) {
						if (Character.isLowerCase(c)) {
							piece += 2 * 10;
							board[index] = (byte) piece;
						} else {
							piece += 1 * 10;
							board[index] = (byte) piece;
						}
					}
					file++;
				}
			}
		}
		return board;
	}

	/**
	 * Character range [startOffset, endOffset) of one move's text, with its NAG symbols, inside
	 * `gameText`.
	 */
	public static class NodeLengthInfo {
		int startOffset;
		int endOffset;

		public NodeLengthInfo(int startOffset, int endOffset) {
			this.startOffset = startOffset;
			this.endOffset = endOffset;
		}

		@Override
		public String toString() {
			return "NodeLengthInfo [startOffset=" + startOffset + ", endOffset=" + endOffset
					+ "]";
		}
	}

	/**
	 * Copies the game comment, then replays `previous` into `copy`. Moves are skipped until the
	 * traversal's current node reaches `currentNodeNum`, and from then on every move is copied
	 * with its comments and NAGs.
	 */
	private static void copyMovesFrom(final PgnGame previous,
			final PgnGame copy, final int currentNodeNum) {
		String gameComment = previous.getGameComment();
		if (gameComment != null) {
			copy.setGameComment(gameComment);
		}
		previous.traverse(new GameTextCallback() {
			boolean copying = false;

			// Steps the copy back one move, so the alternative move of the variation is played
			// from the same position as the move it replaces.
			public void onVariationStart(int ply) {
				copy.goBack();
			}

			public void onVariationEnd(int ply) {
				copy.goBackToParentLine();
			}

			public void onMove(Move move, char[] NAGs,
					String preComment, String comment, int ply,
					int variationNumber) {
				// Once set, `copying` stays true for the rest of the traversal.
				if (previous.getCurNode() >= currentNodeNum) {
					copying = true;
				}
				if (move != null && copying) {
					try {
						copy.getPosition().doMove(move);
					} catch (IllegalMoveException e) {
						e.printStackTrace();
					}
					if (preComment != null) {
						copy.setPreMoveComment(preComment);
					}
					if (NAGs != null) {
						for (int o = 0; o < NAGs.length; o++) {
							copy.addNag(NAGs[o]);
						}
					}
					if (comment != null) {
						copy.setPostMoveComment(comment);
					}
				}
			}

		}, true);
	}

	/**
	 * Looks for a legal move matching the from and to squares. Returns 3 without moving when the
	 * move is a promotion and `promo` is -1, so the caller can ask for the piece first, and 1 once
	 * the move is played or entered. Throws when no legal move matches or the chosen move is not
	 * valid.
	 */
	public static int playMove(int from, int to, int promo, PgnGame game)
			throws IllegalMoveException {
		Position position = game.getPosition();
		char[] moves = position.getAllMoves();
		char theMove = 0;
		for (int i = 0; i < moves.length; i++) {
			char m = moves[i];
			if (Move.getFromSqi(m) == from && Move.getToSqi(m) == to) {
				theMove = m;

				boolean promotion = Move.isPromotion(theMove);
				if (promotion && promo == -1) {
					return 3;
				} else
					if (promotion) {

					// The promotion argument for `getMove` is 4 - promo, so promo 0 gives 4 and
					// promo 3 gives 1.
					int promoM = 4 - promo;
					theMove = position.getMove(from, to, promoM);
				}

				if (!Move.isValid(theMove)) {
					throw new IllegalMoveException(theMove);
				}

				// If the same move already follows the current node, the game steps into that
				// branch, so replaying a known move adds no duplicate.
				int existingMoveIndex = indexOfMove(theMove, game);
				if (existingMoveIndex != -1 && !forceReplay) {
					game.goForward(existingMoveIndex);
				} else {
					position.doMove(theMove);
					// The Result tag is only updated when the new node lies on the main line. Mate
					// with side 0 to move gives "0-1" and with side 1 gives "1-0"; stalemate gives
					// "1/2-1/2"; otherwise the result is left as it was.
					if (containsCurrentNode(game)) {
						String result = game.getResultStr();
						if (position.isMate()) {
							result = (position.getToPlay() == 0) ? "0-1" : "1-0";
						} else if (position.isStaleMate()) {
							result = "1/2-1/2";
						}
						game.setTag("Result", result);
					}
				}

				return 1;
			}
		}
		String fromSq = ChessUtil.squareToString(from);
		String toSq = ChessUtil.squareToString(to);
		throw new IllegalMoveException("from " + fromSq + " to " + toSq
				+ " lastmove " + game.getLastMove());
	}

	/**
	 * Walks from the start through first choices only, so only main-line nodes count; the game is
	 * put back on its original node afterwards.
	 */
	public static boolean containsCurrentNode(PgnGame game) {
		if (game == null) {
			return false;
		}
		int currentNode = game.getCurNode();
		boolean contained = false;
		game.gotoStart();
		while (game.goForward(0)) {
			if (currentNode == game.getCurNode()) {
				contained = true;
				break;
			}
		}
		game.gotoNode(currentNode);
		return contained;
	}

	/**
	 * Each search for a space starts 80 characters after the last break, so every line but the
	 * last is at least 80 characters. With the first space at or past index 80 at 83, that space
	 * becomes a newline and the next search starts at 163.
	 */
	private static StringBuilder wrapText(StringBuilder data) {
		int offset = 0;
		while (true) {
			offset += 80;
			offset = data.indexOf(" ", offset);
			if (offset == -1) {
				break;
			}
			data.replace(offset, offset + 1, "\n");
		}
		return data;
	}

	/**
	 * Passes true for `skipClockTimes`, so clock values are not shown in this view.
	 */
	public static void buildCurrentGameText(final GameEventListener listener) {
		buildGameText(listener, currentGame, true);
	}

	/**
	 * Rebuilds the shared display text of `game`. Each move gets its own clickable span, is bold
	 * on the main line when `showBoldMoves` is set, and is recorded in `nodeLengths`. Variations
	 * are shown inside "[ ]", and the result ends the text after a newline. The traversal runs on
	 * a new `PgnGame` over the same model, and each click span is bound to the `game` passed in.
	 */
	public static void buildGameText(final GameEventListener listener,
			final PgnGame game, final boolean skipClockTimes) {
		gameText.clear();
		nodeNumbers.clear();
		nodeLengths.clear();
		if (game != null) {
			// The TimeControl tag supplies the starting clock and the increment used to work out
			// time spent per move.
			final ClockUtil.ClockInfo clock = ClockUtil.parseClockInfo(game.
					getTag("TimeControl"));
			final PgnGame copy = new PgnGame(game.getModel());
			String gameComment = copy.getGameComment();
			if (!TextUtils.isEmpty(gameComment)) {
				gameText.append(gameComment);
				gameText.append(' ');
			}
			copy.traverse(new GameTextCallback() {
				// One last clock per side; both start at the base time from TimeControl so the
				// first move of each side can also show time spent.
				private String lastClock0 = clock != null ? clock.clockTime
						: null;
				private String lastClock1 = clock != null ? clock.clockTime
						: null;
				private boolean startOfVariation;

				@Override
				public void onVariationStart(int ply) {
					startOfVariation = true;
					gameText.append(' ');
					gameText.append('[');
					gameText.append(' ');
				}

				@Override
				public void onVariationEnd(int ply) {
					gameText.append(']');
					gameText.append(' ');
					gameText.append(' ');
				}

				// Shows seconds spent on a move when a clock value is found and the same side has
				// a previous clock. Example: a clock of 1:00:00 after a previous 1:00:10 with no
				// increment gives about 10s. Otherwise any %emt values in the comment are shown.
				public void appendClockValue(
						final SpannableStringBuilder gameText, String comment,
						int ply) {
					List<String> bracketedValues = ClockUtil.
							extractBracketed(comment);
					String clockVal = ClockUtil.findClockValue(
							bracketedValues);
					String elapsedTime = null;
					if (clockVal != null) {
						int inc = 0;
						if (clock != null) {
							inc = clock.increment;
						}
						// The ply passed here is the side to move, 0 or 1, so each side's clock is
						// compared only with its own last clock.
						if (ply == 0) {
							if (lastClock0 != null) {
								elapsedTime = ClockUtil.elapsedTime(
										clockVal, lastClock0, inc);
							}
							lastClock0 = clockVal;
						} else if (ply == 1) {
							if (lastClock1 != null) {
								elapsedTime = ClockUtil.elapsedTime(
										clockVal, lastClock1, inc);
							}
							lastClock1 = clockVal;
						}
					}
					if (elapsedTime != null) {
						appendText(gameText, elapsedTime);
					} else {
						appendEmtValues(gameText, bracketedValues);
					}
				}

				public void appendText(final SpannableStringBuilder gameText,
						String elapsedTime) {
					gameText.append(elapsedTime).append('s').append(' ');
				}

				public void appendEmtValues(
						final SpannableStringBuilder gameText,
						List<String> bracketedValues) {
					if (bracketedValues != null && bracketedValues.size() > 0) {
						for (String comment : bracketedValues) {
							if (TextUtils.isEmpty(comment)) {
								continue;
							}
							// Only "%emt" entries that split on a space into exactly two parts are
							// converted from h:mm:ss and shown.
							if (comment.startsWith("%emt")) {
								String[] split = comment.split(" ");
								if (split.length == 2) {
									appendText(gameText, ClockUtil.
											fromHhMmSs(split[1]));
								}
							}
						}
					}
				}

				public void appendMoveNumber(int ply,
						CharSequence semiDot) {
					gameText.append(String.valueOf(copy.getCurrentMoveNumber()));
					gameText.append(semiDot);
				}

				@Override
				public void onMove(Move move, char[] NAGs,
						String preComment, String comment, int ply,
						int variationNumber) {
					if (move != null) {
						int currentNodeNum = copy.getCurNode();
						// Records the node of each first move in a variation and, as well, every
						// node reached with a ply argument of 0.
						if (startOfVariation || ply == 0) {
							nodeNumbers.add(currentNodeNum);
						}
						if (preComment != null) {
							gameText.append(preComment);
							gameText.append(' ');
						}
						int moveNum = copy.getPosition().getToPlay();
						// A side to move of 1 gets "N. " before the move; a side to move of 0 gets
						// "N... " only at the very start of the text or of a variation.
						if ((gameText.length() == 0 || startOfVariation)
								&& moveNum == 0) {
							appendMoveNumber(variationNumber, "... ");
						}
						if (moveNum == 1) {
							appendMoveNumber(variationNumber, ". ");
						}
						// Start offset of the move text; together with the end offset below it
						// forms the range that is clickable, made bold and later highlighted.
						int sofar = gameText.length();
						gameText.append(move.toString());
						if (NAGs != null) {
							String s1;
							for (int i = 0; i < NAGs.length; i++) {
								s1 = "$" + (int) NAGs[i];
								String lookup = PGNUtil.replaceNagSymbols(s1);
								gameText.append(lookup);
								gameText.append(' ');
							}
						}
						int l = gameText.length();
						nodeLengths.put(currentNodeNum,
								new NodeLengthInfo(sofar, l));
						if (variationNumber == 0 && showBoldMoves) {
							gameText.setSpan(new StyleSpan(
									Typeface.BOLD), sofar, l,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						gameText.setSpan(new MoveClickSpan(
								currentNodeNum, listener, game),
								sofar, l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						gameText.append(' ');
						// Comments starting with "[%cal" are left out entirely; other comments
						// have their clock part shown in the clock colour when times are not
						// skipped, and then the rest with annotations stripped.
						if (comment != null && !comment.startsWith("[%cal")) {
							if (!skipClockTimes) {
								int start = gameText.length();
								appendClockValue(gameText, comment,
										moveNum);
								int length = gameText.length();
								gameText.setSpan(new ForegroundColorSpan(
										clockHighlightColor), start,
										length,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							comment = ClockUtil.stripAnnotations(comment);
							if (comment.length() > 0) {
								gameText.append(comment);
								gameText.append(' ');
							}
						}
						startOfVariation = false;
					}
				}

			}, true);
			gameText.append('\n').append(copy.getResultStr());
		}
	}

	public static void buildCurrentGameTextWithFlag(
			final GameEventListener listener, final boolean skipClockTimes) {
		buildGameText(listener, currentGame, skipClockTimes);
	}

	/**
	 * Click target for one move in `gameText`; clicking moves the bound game to that move's node.
	 */
	public static final class MoveClickSpan extends ClickableSpan {

		private final int nodeIndex;
		private final GameEventListener gameTextController;
		private final PgnGame game;

		public MoveClickSpan(int currentNodeNum,
				final GameEventListener listener, final PgnGame game) {
			super();
			this.nodeIndex = currentNodeNum;
			this.gameTextController = listener;
			this.game = game;
		}

		@Override
		public void onClick(View widget) {
			// The listener learns whether the clicked node was already current, which is checked
			// before `gotoNode` changes it.
			gameTextController.onRefresh();
			boolean sameAsCurrent = game.getCurNode() == nodeIndex;
			game.gotoNode(nodeIndex);
			gameTextController.onLoadingChanged(sameAsCurrent);
		}

		/**
		 * Left empty so moves are drawn as plain text, without the default link colour and
		 * underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
		}
	}

	/**
	 * Builds movetext in PGN notation: comments in braces, variations in parentheses, NAGs as
	 * "$n". A move number goes before a move only when `startOfVariation` is set, and the text is
	 * then wrapped at spaces past every 80 characters.
	 */
	public static String getCommentedPgn() {
		final StringBuilder d = new StringBuilder();
		if (currentGame != null) {
			final PgnGame copy = new PgnGame(currentGame.getModel());
			String gameComment = copy.getGameComment();
			if (gameComment != null) {
				d.append('{');
				d.append(gameComment);
				d.append('}');
				d.append(" ");
			}
			copy.traverse(new GameTextCallback() {
				private boolean startOfVariation = true;

				@Override
				public void onVariationStart(int ply) {
					d.append(String.valueOf('('));
					startOfVariation = true;
				}

				@Override
				public void onVariationEnd(int ply) {
					d.append(String.valueOf(')')).append(" ");
					startOfVariation = true;
				}

				@Override
				public void onMove(Move move, char[] NAGs,
						String preComment, String comment, int ply,
						int variationNumber) {
					if (move != null) {
						if (preComment != null) {
							d.append('{').append(preComment).append('}').append(
									" ");
						}
						if (startOfVariation) {
							if (move.isWhiteMove()) {
								d.append(ChessUtil.plyToMoveNumber(ply))
										.append(".").append(" ");
							} else {
								d.append(ChessUtil.plyToMoveNumber(ply))
										.append("...").append(" ");
							}
						}
						d.append(move.toString()).append(" ");
						if (NAGs != null) {
							for (int o = 0; o < NAGs.length; o++) {
								d.append(String.valueOf('$')).append(
										String.valueOf((int) NAGs[o]))
										.append(" ");
							}
						}
						if (comment != null) {
							d.append('{').append(comment).append('}')
									.append(" ");
						}
						// A move number is written again after a black move,
						// after any comment, and at the start or end of a variation.
						startOfVariation = !move.isWhiteMove() || comment != null;
					}

				}
			}, true);
		}
		wrapText(d);
		return d.toString();
	}

	/**
	 * Copies every tag of `previous`, so `previous` must not be null.
	 */
	private static void copyHeaders(PgnGame copy, PgnGame previous) {
		String[] meta = previous.getTags();
		for (int i = 0; i < meta.length; i++) {
			String key = meta[i];
			copy.setTag(key, previous.getTag(key));
		}
	}

	public static void closeGame(PgnGame current) {
		if (current != null) {
			current.reset();
		}
	}

	/**
	 * Moves `previous` to the node and one move back, so the FEN tag holds the position before
	 * that node's move, and the copy then starts at that move. The current node of `previous` is
	 * left changed.
	 */
	public static PgnGame copyGameAt(final PgnGame previous,
			final int currentNodeNum) {
		final PgnGame copy = new PgnGame();
		previous.gotoNode(currentNodeNum);
		previous.goBack();
		copyHeaders(copy, previous);
		copy.setTag("FEN", previous.getPosition().getFen());
		copyMovesFrom(previous, copy, currentNodeNum);
		return copy;
	}

	/**
	 * Only a dirty game is reset; the same node number is then entered again, which assumes it
	 * still exists after the reset.
	 */
	public static void rewindGame(final PgnGame currentGame) {
		if (currentGame != null) {
			final int node = currentGame.getCurNode();
			if (currentGame.isDirty()) {
				currentGame.reset();
				currentGame.gotoNode(node);
			}
		}
	}

	/**
	 * Asks the content resolver for the URI's display name. A missing cursor, an empty result or
	 * any exception gives null, and the cursor is closed whenever one was returned.
	 */
	public static String getDisplayName(Context context, Uri uri) {
		String displayName = null;

		try {

			ContentResolver contentResolver = context.getContentResolver();
			String[] projection = new String[] {
					OpenableColumns.DISPLAY_NAME
			};
			String selection = null;
			String[] selectionArgs = null;
			Cursor cursor = contentResolver.query(uri, projection, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int displayNameIndex = cursor.getColumnIndex(
						OpenableColumns.DISPLAY_NAME);
				if (displayNameIndex >= 0) {
					displayName = cursor.getString(displayNameIndex);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ignored) {
			// No-op
		}
		return displayName;
	}

	/**
	 * Returns {x, y} with rank 0 at the bottom: square 0 gives (0, 7) and square 63 gives (7, 0).
	 * `flipAll` mirrors both axes to view from the other side.
	 */
	public static int[] squareToCoords(int pos, boolean flipAll) {
		int[] result = {
				-1, -1
		};
		int x = pos % 8;
		int y = 7 - pos / 8;
		if (flipAll) {
			x = 7 - x;
			y = 7 - y;
		}
		result[0] = x;
		result[1] = y;

		return result;
	}

	public static String getCurrentMoveText() {
		return getMoveText(currentGame);
	}

	/**
	 * Formats the last move as "N. move" or "N... move" by side to move; empty when there is no
	 * game, position or last move.
	 */
	public static String getMoveText(
			final PgnGame game) {
		final StringBuilder moveText = new StringBuilder();
		if (game != null && game.getPosition() != null &&
				game.getPosition().getLastMove() != null) {
			Position position = game.getPosition();
			Move lastMove = position.getLastMove();
			moveText.append(game.getCurrentMoveNumber());
			if (position.getToPlay() == 0) {
				moveText.append("... ");
			} else {
				moveText.append(". ");
			}
			moveText.append(lastMove);
		}
		return moveText.toString();
	}

	/**
	 * Same as `toPgn(currentGame)`: null when there is no current game.
	 */
	public static String getCurrentPgn() {

		String pgn = null;
		if (currentGame != null) {
			final StringWriter w = new StringWriter();
			final PGNWriter pgnw = new PGNWriter(w);
			pgnw.write(currentGame.getModel());
			pgn = w.toString();
		}
		return pgn;
	}

	public static String toPgn(PgnGame game) {
		String pgn = null;
		if (game != null) {
			final StringWriter w = new StringWriter();
			final PGNWriter pgnw = new PGNWriter(w);
			pgnw.write(game.getModel());
			pgn = w.toString();
		}
		return pgn;
	}

	/**
	 * Tries the display name with the app's file prefix, then `UriUtil`, then a path under the
	 * public Download folder for the browser's downloads provider. Document files are copied into
	 * the external files directory, and an absolute path containing ".pgn" is kept as it is.
	 * Anything else is read as text into "at_import.pgn", and that path is returned even when
	 * nothing was written.
	 */
	public static String getRealFilePath(Context ctx,
			Uri data) {
		String dataStr;
		try {
			dataStr = getDisplayName(ctx, data);
			if (dataStr != null) {
				String dataH = FeatureFlags.getFilePrefix(ctx);
				dataStr = dataH + "_" + new File(dataStr).getName();
			}
			if (dataStr == null) {
				dataStr = UriUtil.getPath(ctx,
						data);
			}

			if (dataStr == null && data.getPath() != null
					&& "com.android.chrome.FileProvider".equals(
							data.getAuthority())
					&& data.getPath().contains("/downloads")) {
				dataStr = Environment.getExternalStorageDirectory()
						.toString() + "/Download/" + data.getLastPathSegment();
			}
			boolean documentFile = dataStr != null && isDocumentFile(dataStr);
			if (dataStr != null && documentFile) {
				dataStr = ctx.getExternalFilesDir(
						null).getAbsolutePath() + File.separator + dataStr;
				FileUtil.copyUriToFile(
						ctx, data, dataStr);
			} else if (!TextUtils.isEmpty(dataStr) &&
					dataStr.contains(".pgn") && dataStr.startsWith("/")) {
			} else {
				dataStr = ctx.getExternalFilesDir(null).getAbsolutePath()
						+ File.separator + "at_import.pgn";
				String dataString = readUriText(ctx, data);
				if (!TextUtils.isEmpty(dataString)) {
					FileUtil.overwriteFile(dataStr,
							dataString);
				}
			}
		} catch (Exception e) {
			FeatureFlags.logDebug("getRealFilePath err: "
					+ "path " + data.getPath()
					+ " data " + data);
			FirebaseCrashlytics.getInstance().recordException(e);
			dataStr = data.getPath();
			if (dataStr != null && dataStr.contains("/storage/")) {
				dataStr = dataStr.substring(dataStr.indexOf("/storage/"));
			}
		}
		return dataStr;
	}

	/** A game that starts from the position of the FEN; null if it can't be read. */
	public static PgnGame parseGameFromFen(String fen) {
		try {
			return parseGame(PGNUtil.buildFenHeader(fen));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Movetext that starts with "1." gets a block of placeholder tags first, so the reader sees a
	 * complete game; the text is read as UTF-8 and the parsed game is put at its start.
	 */
	public static PgnGame parseGame(String pgnString) throws IOException {
		boolean skipPreamble = pgnString.startsWith("1.");
		if (skipPreamble) {
			pgnString = "[Event \"?\"]\n" + "[Site \"?\"]\n"
					+ "[Date \"????.??.??\"]\n" + "[Round \"?\"]\n"
					+ "[White \"?\"]\n" + "[Black \"?\"]\n"
					+ "[Result \"*\"]\n" + "\n" + pgnString;
		}
		pgnString = FeatureFlags.stripMarkers(pgnString);
		InputStream is = new ByteArrayInputStream(pgnString.
				getBytes(utf8Charset));
		PGNReader reader = new PGNReader(is, null, utf8Charset);
		PgnGame gm = reader.parseGame();
		if (gm != null) {
			gm.gotoStart();
		}
		return gm;
	}

	/**
	 * Standard tags come first; the placeholder date "????.??.??" is replaced with today's date. A
	 * FEN is added when the game does not begin at the starting position. Other tags are added
	 * only if they are not already present.
	 */
	public static HashMap getHeaders() {
		// `optionalHeaders` tracks keys already set, so a later tag of the same name does not
		// overwrite a standard tag or the FEN.
		HashMap headers = new HashMap();
		List optionalHeaders = new ArrayList();
		if (currentGame != null) {
			for (int i = 0; i < PgnTags.STANDARD_TAGS.length; i++) {
				String key = PgnTags.STANDARD_TAGS[i];
				String v = currentGame.getTag(key);
				if ("Date".equals(key) && "????.??.??".equals(v)) {
					v = currentDateString();
				}
				headers.put(key, v);
				optionalHeaders.add(key);
			}
			final PgnGame copy = new PgnGame(currentGame.getModel());
			if (copy.getPosition() != null && !copy.getPosition().isStartPosition()) {
				String v = FEN.toFEN(copy.getPosition());
				headers.put("FEN", v);
				optionalHeaders.add("FEN");
			}
			String[] meta = currentGame.getTags();
			for (int i = 0; i < meta.length; i++) {
				String key = meta[i];
				if (!optionalHeaders.contains(key)) {
					String value = currentGame.getTag(key);
					headers.put(key, value);
					optionalHeaders.add(key);
				}
			}
		}

		return headers;
	}

	public static String getCurrentSummary() {
		return formatSummary(false, false, true, currentGame);

	}

	/**
	 * Short form of `formatSummaryDetailed` with no Elo and no name prefixes.
	 */
	public static String formatSummary(
			boolean includeSite, boolean includeDate,
			boolean shortenName, PgnGame game) {
		return formatSummaryDetailed(includeSite, includeDate,
				shortenName, game, false, null, null);
	}

	/**
	 * Builds "White result Black", then ", Event," when `includeSite` is set and the event is not
	 * "?", then the date when `includeDate` is set. Example: "A 1-0 B, Open, 2000.01.01". The
	 * string is empty when both names are "?", and null only for a null game.
	 */
	public static String formatSummaryDetailed(
			boolean includeSite, boolean includeDate,
			boolean shortenName, PgnGame game,
			boolean includeElo, String whitePrefix, String blackPrefix) {
		if (game != null) {
			String result = game.getResultStr();
			// A drawn result is shown with one-half signs instead of "1/2".
			if ("1/2-1/2".equals(result)) {
				result = "½-½";
			}
			String playerW = game.getWhite();
			String playerB = game.getBlack();
			String event = game.getEvent();
			String date = game.getDate();
			if (shortenName) {
				playerW = PGNUtil.extractPlayerName(playerW);
				playerB = PGNUtil.extractPlayerName(playerB);
			}
			// Elo is added only when above 0, and prefixes go in front after that, so a prefix
			// also comes before the name with its rating.
			if (includeElo) {
				int eloW = game.getWhiteElo();
				int eloB = game.getBlackElo();
				if (eloW > 0) {
					playerW += " " + eloW;
				}
				if (eloB > 0) {
					playerB += " " + eloB;
				}
			}
			if (whitePrefix != null) {
				playerW = whitePrefix + playerW;
			}
			if (blackPrefix != null) {
				playerB = blackPrefix + playerB;
			}
			StringBuilder playerText = new StringBuilder();
			if (!"?".equals(playerW) || !"?".equals(playerB)) {
				playerText.append(playerW);
				playerText.append(' ');
				playerText.append(result);
				playerText.append(' ');
				playerText.append(playerB);
				if (!"?".equals(event) && includeSite) {
					playerText.append(',');
					playerText.append(' ');
					playerText.append(event);
					playerText.append(',');
				}
				if (includeDate) {
					playerText.append(' ');
					playerText.append(date);
				}
			}
			return playerText.toString();
		}
		return null;
	}

	/**
	 * Gives the date in PGN's year.month.day form, using the device's default time zone.
	 */
	public static String currentDateString() {
		DateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		Date currentTime = new Date();
		return format.format(currentTime);
	}

	/**
	 * Position of the move among the moves that follow the current node, or -1 when absent or when
	 * the game is null.
	 */
	private static int indexOfMove(char theMove, PgnGame game) {
		if (game != null) {
			char[] moves = game.getNextMoves();
			for (int i = 0; i < moves.length; i++) {
				char m0 = moves[i];
				if (m0 == theMove) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Turns row/column pairs into square indices as 56 - 8 * col + row, returned as {to, from}.
	 * Row 0, col 0 gives 56 and row 7, col 7 gives 7; `reverse` mirrors all four values first.
	 */
	public static int[] toBoardCoordinates(final boolean reverse,
			int coorFromRow, int coorFromCol, int coorToRow, int coorToCol) {
		if (reverse) {
			coorToCol = 7 - coorToCol;
			coorToRow = 7 - coorToRow;
			coorFromCol = 7 - coorFromCol;
			coorFromRow = 7 - coorFromRow;
		}
		int toSq = coorToCol * 8 + 8 - coorToRow;
		int fromSq = coorFromCol * 8 + 8 - coorFromRow;
		return new int[] {
				64 - toSq,
				64 - fromSq
		};
	}
}
