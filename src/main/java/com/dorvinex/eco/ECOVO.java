/*
 * Holds an eco string and a varName, serializable under a fixed serialVersionUID; toString prints
 * them with hashCode.
 */
package com.dorvinex.eco;

import java.io.Serializable;

public class ECOVO implements Serializable
{
	private static final long serialVersionUID = -5052014317524111121L;

	private int hashCode;

	public String eco;

	public String varName;

	@Override
	public String toString()
	{
		return "ECOVO [hashCode=" + hashCode + ", eco=" + eco + ", varName=" + varName + "]";
	}

}
