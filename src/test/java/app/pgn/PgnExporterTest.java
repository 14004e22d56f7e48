/*
 * Writes three EPD lines to a temporary file, exports them with PgnExporter into a temporary PGN
 * file, and searches the resulting text for the expected tags and movetext.
 */
package app.pgn;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EPD records become PGN games from their position, with the best move, id and comment. */
@RunWith(RobolectricTestRunner.class)
public class PgnExporterTest {

    @Test
    public void exportsEpdAsPgn() throws Exception {
        File epd = File.createTempFile("test", ".epd");
        Files.write(epd.toPath(), ("r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w KQkq - bm Bb5; id \"ruy\"; c0 \"opening\";\n"
                + "4k3/8/8/8/8/8/8/4K3 w - - bm Kh8;\n"
                + "8/8/8/8/8/8/4k3/4K3 b - - c0 \"draw\";\n").getBytes("UTF-8"));
        File pgn = File.createTempFile("test", ".pgn");
        new PgnExporter().exportToFile(epd.getPath(), pgn);

        String text = new String(Files.readAllBytes(pgn.toPath()), "UTF-8");
        // The id's quoted value becomes the Event tag.
        assertTrue(text, text.contains("[Event \"ruy\"]"));
        assertTrue(text, text.contains("[FEN \"r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w KQkq -\"]"));
        // The comment goes in braces before White's best move, and the game is scored 1-0.
        assertTrue(text, text.contains("{opening} 1. Bb5 1-0"));
        // A record with Black to move and no best move gets Result 0-1, written directly before
        // its FEN tag.
        assertTrue(text, text.contains("[Result \"0-1\"]\n[FEN \"8/8/8/8/8/8/4k3/4K3 b - -\"]"));
    }
}
