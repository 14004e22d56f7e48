/*
 * Receives a dialog's positive or negative button press, tagged with that dialog's id.
 */
package com.dorvinex.common.ui;

public interface DialogListener {

	public abstract void onPositive(int dialogId);

	public abstract void onNegative(int dialogId);

}
