/*
 * Orders files for listing: directories before plain files, then by name ignoring case, so "b"
 * sorts before "C".
 */
package com.dorvinex.common.util;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {

	@Override
	public int compare(File first, File second) {
		if(first.isDirectory() && second.isFile()) {
			return -1;
		}
		
		if(second.isDirectory() && first.isFile()) {
			return 1;
		}
		
		return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
	}

}
