package com.dorvinex.common.controller;

import java.io.Serializable;
import java.util.List;

/**
 * Save the search for later retrieval.
 * Add this Serializable object to an array and save and reload the array.
 */

public class SearchCache implements Serializable
{
	/**
	 * Changing this breaks reading back arrays saved by older builds.
	 */
	private static final long serialVersionUID = 1L;

	public long searchKey;
	public List<Integer> games;
	public long timestamp;

	public SearchCache(long mSearchKey, List<Integer> mGames,
			long mTimestamp)
	{
		searchKey = mSearchKey;
		// The list is stored as passed, so later changes by the caller show up here.
		games = mGames;
		timestamp = mTimestamp;
	}

}
