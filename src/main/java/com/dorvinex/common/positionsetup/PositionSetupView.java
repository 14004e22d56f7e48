/*
 * Callbacks the presenter uses to push board bytes and form values to the screen.
 */
package com.dorvinex.common.positionsetup;

public interface PositionSetupView {
	void setBoardBytes(byte[] bytes);
	void resetSideToMove();
	void refreshSquare(int file,int rank);
	void setCastleRights(boolean[] flags);
	void setMoveNumber(int moveNumber);
	void setSideToMove(boolean whiteToMove);

}
