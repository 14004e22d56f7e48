/*
 * Checks that bracketed PGN comment annotations are found, read for a clock, stripped and written.
 */
package galtetix.pgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class PgnAnnotationsTest {

    @Test
    public void clockCommandsAreFoundAndStripped() {
        String comment = "good move [%clk 1:02:03] [%emt 0:00:05] [%cal Ge2e4]";
        assertEquals(Arrays.asList("%clk 1:02:03", "%emt 0:00:05", "%cal Ge2e4"), PgnAnnotations.extractBracketed(comment));
        assertEquals("1:02:03", PgnAnnotations.getClockValue(PgnAnnotations.extractBracketed(comment)));
        // With no %clk, an %emt entry still gives a value, wherever it sits.
        assertEquals("0:00:05", PgnAnnotations.getClockValue(Arrays.asList("%cal Ge2e4", "%emt 0:00:05")));
        // A %clk with no time after it yields no clock value.
        assertNull(PgnAnnotations.getClockValue(Arrays.asList("%clk", "%cal Ge2e4")));
        assertEquals("good move", PgnAnnotations.removeAnnotations(comment));
        // Only some commands are stripped: %eval goes but %csl stays.
        assertEquals("good [%csl Ge4]", PgnAnnotations.removeAnnotations("[%eval 0.3] good [%csl Ge4]"));
        assertEquals("[%clk 0:10:00]", PgnAnnotations.formatClockComment("0:10:00"));
    }
}
