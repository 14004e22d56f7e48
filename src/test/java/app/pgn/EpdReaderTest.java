/*
 * Writes a temporary EPD file and checks how EpdReader splits each line into its four-field
 * position and its semicolon-ended operations.
 */
package app.pgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class EpdReaderTest {

    @Test
    public void readsPositionsWithBestMoveIdAndComment() throws Exception {
        File epd = File.createTempFile("test", ".epd");
        // The blank middle line yields no record, so these three lines give two records.
        Files.write(epd.toPath(), ("r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w KQkq - bm Bb5; id \"ruy\"; c0 \"opening\";\n"
                + "\n"
                + "8/8/8/8/8/8/4k3/4K3 w - - c0 \"draw\";\n").getBytes("UTF-8"));
        List<EpdReader.EpdRecord> records = new EpdReader().readFile(epd.getPath());

        assertEquals(2, records.size());
        EpdReader.EpdRecord first = records.get(0);
        assertEquals("r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w KQkq -", first.getFen());
        assertEquals("Bb5", first.getBestMove());
        // The id and the comment keep their opcode and quotes, while the best move keeps only the
        // move.
        assertEquals("id \"ruy\"", first.getId());
        assertEquals("c0 \"opening\"", first.getComment());
        EpdReader.EpdRecord second = records.get(1);
        assertEquals("8/8/8/8/8/8/4k3/4K3 w - -", second.getFen());
        // A missing bm reads as null, but a missing id reads as an empty string.
        assertNull(second.getBestMove());
        assertEquals("", second.getId());
    }
}
