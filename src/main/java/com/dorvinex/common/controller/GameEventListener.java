/*
 * Callback for a change of game by number, a refresh, and a change of loading state.
 */
package com.dorvinex.common.controller;

public interface GameEventListener {
	void onGameChanged(int gameno);

	void onRefresh();

	void onLoadingChanged(boolean isTextMode);


}
