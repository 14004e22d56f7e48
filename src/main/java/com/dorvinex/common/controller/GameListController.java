/*
 * Indexes the games of a PGN file for the games browser and reopens single games from that index.
 * load detects the encoding, opens the shared reader, counts games with grep or a fallback, and
 * publishes totalGames. readGames then parses one header after another from that reader into
 * entries that carry each game's mark and start line. loadGame seeks a fresh reader to a stored
 * mark and line through GameLocator and parses the whole game. The entry list, loaded count,
 * reader and search caches are static and shared by every instance, and reset clears the list,
 * count and reader.
 */
package com.dorvinex.common.controller;

import android.app.Activity;
import android.os.Message;
import android.os.Parcelable;

import app.net.FeatureFlags;
import app.net.util.encoding.EncodingDetector;

import chess.game.PgnGame;

import galtetix.pgn.PGNReader;
import galtetix.pgn.PGNSyntaxError;

import com.dorvinex.common.pgn.GameListObject;
import com.dorvinex.common.ui.GameBrowserAdapter;
import com.dorvinex.common.ui.GamesBrowserActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GameListController {

	/**
	 * Indexed by game number; getGameMark, findGameLine and loadGame read entries by index, and
	 * readGames adds them here when no browser handler exists.
	 */
	public static volatile List<GameListObject> games = new ArrayList<GameListObject>();
	public static List<GameListObject> pendingGames = new ArrayList<GameListObject>();
	public int totalGames = 0;
	public static int loadedCount = 0;
	/**
	 * Has three slots after ensureSearchCaches runs; setSearchCaches can replace it with an array
	 * of any length.
	 */
	private static SearchCache[] searchCaches;
	/**
	 * Checked before each header in readGames, so setting it stops loading after the current game;
	 * reset clears it.
	 */
	public boolean cancelled;
	public Parcelable lastPosition;
	/**
	 * Opened by load and read in sequence by readGames, so each call continues where the previous
	 * one stopped.
	 */
	public static PGNReader pgnReader;
	public String filePath;

	private final GameLocator gameLocator = new GameLocator();

	public void loadIfNeeded(int todo) {
		// totalGames is set by load, so with a count of 0 nothing is read.
		if (totalGames > 0) {
			readGames(todo);
		}
	}
	public void closeReader() {
		if (pgnReader != null) {
			pgnReader.close();
			pgnReader = null;
		}
	}
	public int countGamesInFile(String filePath) {
		int count = 0;
		try {
			// An IOException leaves the count at 0.
			count = FeatureFlags.countGames(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return count;
	}

	public long getGameMark(int gameNo) {
		// -1 means the game number is past the loaded list or its entry is null.
		long mark = -1;
		if (games != null && gameNo < games.size()) {
			GameListObject entry = games.get(gameNo);
			if (entry != null) {
				mark = entry.mark;
			}
		}
		return mark;
	}
	public PgnGame gotoGame(long mark, int startLine, String filePath)
			throws IOException {
		PgnGame iteratedGame;
		// Opens a separate reader for each call and closes it in finally, so the shared pgnReader
		// keeps its place during header loading.
		PGNReader txt = openReader(filePath);
		try {
			iteratedGame = openGameAt(mark, startLine, filePath, txt);
		} finally {
			txt.close();
		}
		return iteratedGame;
	}
	public PgnGame openGameAt(long mark, int startLineNumber, String filePath,
			PGNReader txt) throws IOException {
		GameLocator.skipToLine(mark, startLineNumber, txt);
		return txt.parseGame();
	}

	public PgnGame loadGame(int gameNo) throws IOException {
		// Needs filePath set by load and an entry already read for this game number.
		GameListObject entry = games.get(gameNo);
		long m = entry.mark;
		int startLine = entry.startLineNumber;
		PgnGame g = gotoGame(m, startLine, filePath);
		// Rewinds first so ensureGameVisible searches from the starting position.
		g.gotoStart();
		ensureGameVisible(g);
		// Stores the FEN of the position left on show, either the start or the filter match, in
		// PgnController.currentFilePath.
		PgnController.currentFilePath = g.getPosition().getFen();
		return g;
	}

	public long countGamesWithGrep(String filePath) throws IOException,
			InterruptedException {
		// grep -c prints one number, the count of lines containing [White ", which is taken as the
		// game count.
		String[] cmds = new String[] { "grep", "-c", "\\[White \"", filePath };
		Process p = Runtime.getRuntime().exec(cmds);
		p.waitFor();

		BufferedReader br = new BufferedReader(new InputStreamReader(
				p.getInputStream()));
		String str = null;
		long result = 0;
		// Keeps the last number read and skips any line that is not a number.
		while ((str = br.readLine()) != null) {
			try {
				result = Long.parseLong(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		br.close();
		p.destroy();
		return result;
	}

	public int findGameLine(int gameNo, String filePath, int startLineNumber,
			long currentMark) {
		int linenum = -1;
		// A game number within the list answers from its entry, or -1 if the entry is null; only a
		// number past the list makes GameLocator scan the file.
		if (games != null && gameNo < games.size()) {
			GameListObject entry = games.get(gameNo);
			if (entry != null) {
				linenum = entry.startLineNumber;
			}
		} else {
			linenum = gameLocator.findGameLine(gameNo, filePath,
					startLineNumber, currentMark);
		}
		return linenum;
	}

	public PGNReader openReader(String filePath) {
		return gameLocator.openReader(filePath);
	}
	/**
	 * Created lazily with three null slots.
	 */
	public static SearchCache[] ensureSearchCaches() {
		if (searchCaches == null) {
			searchCaches = new SearchCache[3];
		}
		return searchCaches;
	}

	/**
	 * Shifts the start line number and the mark of each game from the given
	 * position onwards.
	 * 
	 * @param order
	 *            first game to shift
	 * @param offset
	 *            line number offset
	 * @param markOffset
	 *            mark offset
	 * @param isDropped
	 *            whether a game was removed, so game numbers move down by one
	 */
	public static void adjustGameOffsets(int order, int offset, long markOffset,
			boolean isDropped) {
		if (games != null && games.size() > 0) {
			int size = games.size();
			if ( size == 1 ) {
				GameListObject g1 = games.get(0);
				if ( g1 != null ) {
					if ( isDropped ) {
						g1.gameNo = 0;
					}
					g1.mark = 0;
					g1.startLineNumber=1;
					return;
				}
			}
			for (int gameNo = 0; gameNo < games.size(); gameNo++) {
				// Example: order 2, offset -10, markOffset -300 and isDropped turn game 2 into
				// number 1 and shift its mark by -300 and its line by -10, while games 0 and 1
				// stay unchanged.
				if (gameNo >= order) {
					GameListObject g1 = games.get(gameNo);
					if (g1 != null) {
						if (isDropped) {
							g1.gameNo -= 1;
						}
						g1.mark += markOffset;
						g1.startLineNumber += offset;
					}
				}
			}
		}
	}
	/**
	 * Returns the cached SearchCaches
	 */
	public static SearchCache[] getSearchCaches() {
		return searchCaches;
	}
	/**
	 * Sets the current SearchCaches.
	 * 
	 * @param searchCaches
	 */
	public static void setSearchCaches(SearchCache[] searchCaches) {
		GameListController.searchCaches = searchCaches;
	}

	public void load(final String filePath, int totalGames, Activity activity) {
		FeatureFlags.logDebug("CPC oUF " + filePath + " gamecount "
				+ totalGames);
		this.filePath = filePath;

		// The locator keeps the encoding, so this reader and the later readers opened by gotoGame
		// decode the file the same way; UTF-8 is used when detection gives null.
		gameLocator.encoding = EncodingDetector.detect(filePath);
		if (gameLocator.encoding == null) {
			gameLocator.encoding = "UTF-8";
		}
		pgnReader = openReader(filePath);
		int gcount = 0;
		// -1 asks for the file to be counted; any other value is taken as the count.
		if (totalGames == -1) {
			gcount = countGames(filePath);
		} else {
			gcount = totalGames;
		}

		// With an activity, totalGames is written on its UI thread while this thread waits on the
		// latch; if load already runs on the UI thread, runOnUiThread runs the runnable at once.
		final CountDownLatch latch = new CountDownLatch(1);
		if (activity != null) {
			final int count = gcount;
			Runnable runnable = new Runnable() {
				public void run() {
					GameListController.this.totalGames = count;
					latch.countDown();
				}
			};
			activity.runOnUiThread(runnable);
		} else {
			this.totalGames = gcount;
			latch.countDown();
		}
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Header reading restarts at index 0 for the new file.
		loadedCount = 0;
		notifyGamesChanged();

	}

	private int countGames(String filePath) {
		int result = 0;

		try {
			result = (int) countGamesWithGrep(filePath);

		} catch (Exception e) {
			// Any failure of grep, such as a missing binary, falls back to
			// FeatureFlags.countGames.
			result = countGamesInFile(filePath);
		}
		return result;
	}

	private void notifyGamesChanged() {
		if (GamesBrowserActivity.gameHandler != null) {
			GamesBrowserActivity.gameHandler
					.sendEmptyMessage(4);
		}
	}
	GameListObject createGameObject(PgnGame g) {
		GameListObject entry = new GameListObject(g.getWhite(),
				g.getBlack(), g.getTag("ECO"), g.getResultStr(),
				g.getEvent(), g.getTag("WhiteElo"), g.getTag("BlackElo"),
				g.getDate(),
				g.getTag("Annotator"),
				g.gameNo,
				g.startLineNumber,
				g.mark);
		// The round is set after construction because the constructor takes no round.
		entry.round = g.getRound();
		return entry;
	}

	public void reset() {
		FeatureFlags.logDebug("CPC reset");
		loadedCount = 0;
		games.clear();
		GamesBrowserActivity browser = GamesBrowserActivity.getInstance();
		if (browser != null && browser.adapter != null) {
			browser.adapter.notifyDataSetChanged();
		}
		cancelled = false;
		// Forgetting the encoding makes the next openReader detect it again.
		gameLocator.encoding = null;
		closeReader();
	}

	public void readGames(int todo) {

		try {

			PgnGame g;
			// Each parseGameHeader call reads the next game's headers from the shared reader, and
			// null ends the loop at the end of the file.
			while (!cancelled && (g = pgnReader.parseGameHeader())!=null) {
				GameListObject entry = createGameObject(g);

				// loadedCount is the insert position, so entries are added in file order.
				addGameAt(loadedCount, entry);

				loadedCount ++;
				// The 100th, 200th and later hundredth entries send message 2; the call after the
				// loop covers the rest, such as the last 37 of 237.
				if ((loadedCount) % 100 == 0) {
					notifyUpdated();
				}
			}

			notifyUpdated();

		} catch (IOException e) {
			// An error ends loading and skips the final update message.
			e.printStackTrace();
		} catch (PGNSyntaxError e) {
			e.printStackTrace();
		}
	}

	private void addGameAt(int currentCount, GameListObject entry) {
		if (GamesBrowserActivity.gameHandler != null) {
			// With a browser handler, the entry goes out as message 3 with the index in arg1 and
			// the entry in obj, and is not added to the list here.
			Message m = Message.obtain(GamesBrowserActivity.gameHandler);
			m.obj = entry;
			m.arg1 = currentCount;
			m.what = 3;
			GamesBrowserActivity.gameHandler.sendMessage(m);
		} else {
			games.add(currentCount, entry);
		}
	}

	private void notifyUpdated() {
		if (GamesBrowserActivity.gameHandler != null) {
			GamesBrowserActivity.gameHandler
					.sendEmptyMessage(2);
		}
	}

	/**
	 * When the browser filters by position, moves forward through the game to
	 * the position matching the filter; goes back to the start if none matches.
	 */
	public void ensureGameVisible(PgnGame g) {
		GamesBrowserActivity browser = GamesBrowserActivity.getInstance();
		if (browser != null) {
			GameBrowserAdapter adapter = browser.adapter;
			// A filterKey of -1 means no position filter, so the game stays at its start.
			if (adapter != null && adapter.filterKey != -1) {
				do {
					// The start position is compared first, then each position after a successful
					// goForward.
					if (g.getPosition().getHashCode() == browser.adapter.filterKey) {
						return;
					}
				} while (g.goForward());
				g.gotoStart();
			}
		}
	}

}
