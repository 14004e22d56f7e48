/*
 * Writes three games to a temporary PGN file, lists them with header-only reads, and then checks
 * that a game's saved line number and mark are enough to reopen the file at that game and read it
 * whole. The first White name holds a letter outside ASCII, which takes two bytes in UTF-8, so the
 * later games' marks lie past a multi-byte character. Each game also has a comment broken over two
 * lines and a variation.
 */
package com.dorvinex.common.controller;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

import chess.game.PgnGame;
import galtetix.pgn.PGNReader;

/** A game of a multi-game file is found again by the line and offset that the list read for it. */
public class GameLocatorTest {

    @Test
    public void findsTheGameByItsNumberInAFile() throws Exception {
        File file = File.createTempFile("games", ".pgn");
        StringBuilder pgn = new StringBuilder();
        for (String white : new String[] {"Zoë", "Bob", "Cleo"}) {
            pgn.append("[Event \"Open\"]\n[White \"").append(white).append("\"]\n[Black \"?\"]\n[Result \"*\"]\n\n")
                    .append("1. e4 {a comment\nover two lines} e5 (1... c5) *\n\n");
        }
        Files.write(file.toPath(), pgn.toString().getBytes("UTF-8"));
        GameLocator locator = new GameLocator();

        PGNReader list = locator.openReader(file.getPath());
        ArrayList<PgnGame> games = new ArrayList<PgnGame>();
        // parseGameHeader gives null once the file is used up, which ends the loop.
        for (PgnGame g = list.parseGameHeader(); g != null; g = list.parseGameHeader()) {
            games.add(g);
        }
        list.close();
        assertEquals(3, games.size());

        PgnGame third = games.get(2);
        PGNReader reader = locator.openReader(file.getPath());
        GameLocator.skipToLine(third.mark, third.startLineNumber, reader);
        PgnGame found = reader.parseGame();
        assertEquals("Cleo", found.getWhite());
        found.gotoEnd();
        // The end of the main line must be e5: the c5 variation stays aside, and the comment's
        // line break does not split the game.
        assertEquals("e5", found.getLastMove().toString());

        PgnGame second = games.get(1);
        // For the second game, findGameLine is expected to give the line just before the third
        // game starts; for a file that doesn't exist it gives -1.
        assertEquals(third.startLineNumber - 1, locator.findGameLine(1, file.getPath(), second.startLineNumber, second.mark));
        assertEquals(-1, locator.findGameLine(1, file.getPath() + ".gone", second.startLineNumber, second.mark));
    }
}
