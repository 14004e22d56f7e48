/*
 * Callback that passes the path of a selected file to onFileSelected.
 */
package com.dorvinex.common.controller;

public interface  FileListener {
	void onFileSelected(String path);
}
