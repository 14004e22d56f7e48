/*
 * Positions PGN readers at a stored game start and opens readers with a detected or cached
 * encoding. skipToLine seeks by character offset and then by whole lines. findGameLine uses it to
 * read one game and report the line where the following game starts. openReader caches the
 * encoding in a field that GameListController also sets and clears.
 */
package com.dorvinex.common.controller;

import app.net.util.encoding.EncodingDetector;

import chess.game.PgnGame;

import galtetix.pgn.PGNReader;
import galtetix.pgn.PGNSyntaxError;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.charset.Charset;

public class GameLocator {
	/**
	 * Null means the next openReader call detects the encoding again.
	 */
	protected String encoding;
	/**
	 * Moves the reader to the start of a game.
	 * 
	 * @param mark
	 *            offset into file before current game
	 * @param startLineNumber
	 *            line number at which the game starts
	 * @param txt
	 *            reader to position
	 * @throws IOException
	 *            if reading fails
	 */
	public static void skipToLine(long mark, int startLineNumber,
			PGNReader txt) throws IOException {
		int linenum;
		LineNumberReader lnr = txt.getReader();
		long toSkip=mark;
		System.out.println("goto game start, line " + startLineNumber
				+ " mark " + mark + " currline " + txt.getLineNumber());
		// A mark of 0 skips nothing; any other mark skips one character less, so 1200 skips 1199.
		// LineNumberReader.skip counts characters, not bytes.
		if ( mark > 0 ) {
			toSkip=mark -1;
		}
		lnr.skip(toSkip);
		System.out.println("line number after skipping " + txt.getLineNumber());

		linenum = startLineNumber;
		// Reads lines until the reader's line count reaches startLineNumber or the file ends; a
		// reader already past that line reads nothing more.
		while (linenum > txt.getLineNumber()) {
			String line;
			line = lnr.readLine();
			System.out.println("skipping line " + line);
			if (line == null) {
				// end of file reached before the requested line
				break;
			}
		}

	}

	public int findGameLine(int gameNo, String filePath, int startLineNumber,
			long currentMark) {
			int linenum=-1;
			PgnGame g;
			PgnGame nxt;

			PGNReader txt = null;
			try {
				txt = openReader(filePath);
				if (txt == null) {
					return linenum;
				}
				// Uses its own reader, positioned at the current game from its stored mark and
				// start line.
				GameLocator.skipToLine(currentMark, startLineNumber, txt);
				System.out.println("line number after gotostart of current game "
						+ txt.getLineNumber());
				g = txt.parseGame();
				if (g != null) {
					System.out.println("game " + g.getWhite() + " - "
							+ g.getBlack() + " startline -1"
							+ " nextgamelinenum " + txt.getLineNumber()
							+ " lm " + g.getLastMove());
					// The line number after parsing this game is where the next one starts; it is
					// kept only if a next game parses, otherwise -1 is returned.
					linenum = txt.getLineNumber();
					System.out.println("line num " + linenum);
					nxt = txt.parseGame();
					if (nxt == null) {
						linenum = -1;
						System.out.println("next game " + nxt + " returning -1");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (PGNSyntaxError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed on every path; an error before the line number is read leaves -1.
				if (txt != null) {
					txt.close();
				}
			}
			return linenum;
	}


	public PGNReader openReader(String filePath) {
		PGNReader txt=null;
		try {
			System.out.println("create new pgnreader object, file " + filePath + " mencoding "
					+ encoding );
			// Detection runs only while no encoding is cached, so a value set by
			// GameListController.load is reused.
			if ( encoding == null) {
				encoding = EncodingDetector.detect(filePath);
			}
			if ( encoding != null) {
				txt = new PGNReader(new FileInputStream(filePath), filePath, Charset.forName(encoding));
			}else {
				txt = new PGNReader(filePath);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Null when opening the file or detecting its encoding throws an IOException.
		return txt;
	}

}
