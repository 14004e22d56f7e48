package com.dorvinex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.eco.ECOVO;

/** The opening of a game is the deepest of its positions that the ECO table knows. */
@RunWith(RobolectricTestRunner.class)
public class EcoCatalogTest {

    @Test
    public void looksUpTheOpening() throws Exception {
        EcoCatalog catalog = EcoCatalog.getInstance(RuntimeEnvironment.getApplication());
        // C68 is the position after 3...a6; 4. h4 h5 reach no position the table knows, so the
        // lookup keeps the earlier one.
        ECOVO eco = catalog.lookupEco(PgnController.parseGame("1. e4 e5 2. Nf3 Nc6 3. Bb5 a6 4. h4 h5 *"));
        assertEquals("C68", eco.eco);
        assertEquals("Spanish: 3...a6", eco.varName);
        // transposed: the same position by another order of moves
        assertEquals("C68", catalog.lookupEco(PgnController.parseGame("1. Nf3 Nc6 2. e4 e5 3. Bb5 a6 4. a3 *")).eco);
        // No position after 1. e4 e5 is in the table, so null comes back.
        assertNull(catalog.lookupEco(PgnController.parseGame("1. e4 e5 *")));
    }
}
