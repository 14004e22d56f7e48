/*
 * Five named int identifiers; dingling_mod and eco are set in the static block, the other three
 * are inlined constants.
 */
package app.net;

public final class MiscRes {
	public static final int dingling_mod;
	public static final int eco;
	public static final int end = 2131689474;
	public static final int pop = 2131689475;
	public static final int psstmod = 2131689476;
	
	static {
		dingling_mod = 2131689472;
		eco = 2131689473;
	}
}
