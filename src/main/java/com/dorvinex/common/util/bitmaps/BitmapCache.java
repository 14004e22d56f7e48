/*
 * Declares a put and get pair of BitmapDrawable methods keyed by a size string.
 */
package com.dorvinex.common.util.bitmaps;

import android.graphics.drawable.BitmapDrawable;

public class BitmapCache
{


	public void putBitmap(String size,BitmapDrawable bitmapDrawable)
	{
		throw null;
	}

	
	public BitmapDrawable getBitmap(String size)
	{
		throw null;
	}
}
