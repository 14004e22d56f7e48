/*
 * Maps raw resource names to ids 2131689472 through 2131689477, one apart. The last four are blank
 * finals set in the static block.
 */
package app.resources;

/**
 * Raw resource ids.
 */
public final class RawRes {

    public static final int dingling_mod = 2131689472;

    public static final int eco = 2131689473;

    public static final int end;

    public static final int pop;

    public static final int psstmod;

    public static final int speech;
    static {
        end = 2131689474;
        pop = 2131689475;
        psstmod = 2131689476;
        speech = 2131689477;
    }
}
