package com.sonyericsson.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.net.FeatureFlags;

public class ScalingUtilities
{
	public enum ScalingLogic
	{
		CROP, FIT
	}

	/**
	 * Decode and sample down a bitmap from resources to the requested width and height.
	 * 
	 * @param res
	 *            The resources object containing the image data
	 * @param resId
	 *            The resource id of the image data
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @param scalingLogic
	 *            Logic used to pick the sample size
	 * @return A bitmap sampled down from the original; on out of memory the sample size is doubled once
	 */
	public static Bitmap decodeScaledResource(Resources res, int resId, int reqWidth, int reqHeight, ScalingLogic scalingLogic)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled and no pixels are allocated, so this pass is
		// cheap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Now we want to change options to full decode with the given sampling
		options.inJustDecodeBounds = false;

		int sampleSize = calculateSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, scalingLogic);
		FeatureFlags.logError("decode res dw " + reqWidth + " dh " + reqHeight + " op width " + options.outWidth + " h " + options.outHeight
				+ " insamplesize " + sampleSize);
		options.inSampleSize = sampleSize;

		Bitmap unscaledBitmap = null;

		try
		{
			// Decode bitmap with inSampleSize set
			unscaledBitmap = BitmapFactory.decodeResource(res, resId, options);
		}
		catch (OutOfMemoryError e1)
		{
			// Retry once at half the resolution; a second failure is left to the caller
			options.inSampleSize = sampleSize * 2;
			unscaledBitmap = BitmapFactory.decodeResource(res, resId, options);
		}
		// This is null when the resource cannot be decoded.
		return unscaledBitmap;
	}

	/**
	 * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding bitmaps using the decode* methods
	 * from {@link BitmapFactory}.
	 * 
	 * @param srcWidth
	 *            Width of the source image
	 * @param srcHeight
	 *            Height of the source image
	 * @param dstWidth
	 *            The requested width of the resulting bitmap
	 * @param dstHeight
	 *            The requested height of the resulting bitmap
	 * @param scalingLogic
	 *            Logic to use to avoid image stretching
	 * @return The value to be used for inSampleSize
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic)
	{
		// FIT divides along the side where the source is relatively larger, so the whole image
		// fits. CROP divides along the other side, so the decoded image still covers the
		// destination. Example: 4000x2000 into 400x400 gives 10 for FIT and 5 for CROP. Integer
		// division truncates, so a source smaller than the destination yields 0, which
		// BitmapFactory treats like 1. A zero divisor throws ArithmeticException.
		if (scalingLogic == ScalingLogic.FIT)
		{
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect)
			{
				return srcWidth / dstWidth;
			}
			else
			{
				return srcHeight / dstHeight;
			}
		}
		else
		{
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			if (srcAspect > dstAspect)
			{
				return srcHeight / dstHeight;
			}
			else
			{
				return srcWidth / dstWidth;
			}
		}

	}

	/**
	 * Utility function for creating a scaled version of an existing bitmap whose longer side equals the target dimension
	 * 
	 * @param b
	 *            - Bitmap to scale
	 * @param targetDimen
	 *            - Wanted length of the longer side
	 * @param setRGB565
	 *            - Whether to create the result as RGB_565 instead of ARGB_8888
	 * @return new scaled bitmap
	 */
	public static Bitmap scaleToFit(Bitmap b, int targetDimen, boolean setRGB565)
	{
		// Landscape sources get width equal to targetDimen, while square and portrait ones get
		// that height. Example: 800x400 with targetDimen 200 gives 200x100, with the cast
		// truncating.
		float aspect = (float) b.getWidth() / (b.getHeight());
		int h, w;
		if (aspect > 1)
		{
			w = targetDimen;
			h = (int) (targetDimen / aspect);
		}
		else
		{
			h = targetDimen;
			w = (int) (targetDimen * aspect);
		}
		return com.sonyericsson.util.ScalingUtilities.scaleBitmap(b, w, h, com.sonyericsson.util.ScalingUtilities.ScalingLogic.FIT, setRGB565);
	}

	/**
	 * Destination rectangle for scaleBitmap. CROP returns the full dstWidth x dstHeight, and FIT
	 * returns the largest rectangle with the source's aspect ratio inside it.
	 */
	public static Rect fitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic)
	{
		Rect srcRect;

		if (scalingLogic == ScalingLogic.FIT)
		{
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			// The source is wider than the destination, so it fills the width and shrinks the
			// height. Example: 400x200 into 100x100 gives Rect(0, 0, 100, 50). The rectangle is
			// anchored at the top-left.
			if (srcAspect > dstAspect)
			{
				final int srcRectWidth = dstWidth;
				final int srcRectHeight = (int) (dstWidth / srcAspect);
				final int srcRectLeft = 0;
				final int srcRectTop = 0;
				srcRect = new Rect(srcRectLeft, srcRectTop, srcRectLeft + srcRectWidth, srcRectTop + srcRectHeight);
			}
			else
			{
				final int srcRectWidth = (int) (dstHeight * srcAspect);
				final int srcRectHeight = dstHeight;
				final int srcRectLeft = 0;
				final int srcRectTop = 0;
				srcRect = new Rect(srcRectLeft, srcRectTop, srcRectLeft + srcRectWidth, srcRectTop + srcRectHeight);

			}
		}
		else
		{
			int scaledWidth = dstWidth;
			int scaledHeight = dstHeight;

			final int dstRectLeft = 0;
			final int dstRectTop = 0;
			final int dstRectRight = scaledWidth;
			final int dstRectBottom = scaledHeight;

			srcRect = new Rect(dstRectLeft, dstRectTop, dstRectRight, dstRectBottom);

		}

		return srcRect;
	}

	/**
	 * Computes the part of the source image to draw. With CROP this is the centered region that matches the destination
	 * aspect ratio, otherwise the whole source.
	 * 
	 * @param srcWidth
	 *            : Width of the source image.
	 * @param srcHeight
	 *            : Height of the source image.
	 * @param dstWidth
	 *            : Wanted width of destination bitmap.
	 * @param dstHeight
	 *            : Wanted height of destination bitmap.
	 * @param scalingLogic
	 *            : Logic to use to avoid image stretching.
	 * @return Source rectangle
	 */
	public static Rect cropRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic)
	{
		Rect srcRect;
		if (scalingLogic == ScalingLogic.CROP)
		{
			final float srcAspect = (float) srcWidth / (float) srcHeight;
			final float dstAspect = (float) dstWidth / (float) dstHeight;

			// The source is wider, so it keeps the full height and cuts equally from left and
			// right. Example: 400x200 into 100x100 gives width 200 and left 100, so Rect(100, 0,
			// 300, 200).
			if (srcAspect > dstAspect)
			{
				final int srcRectWidth = (int) (srcHeight * dstAspect);
				final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
				final int srcRectTop = 0;
				final int srcRectBottom = srcHeight;
				final int srcRectRight = srcRectLeft + srcRectWidth;
				srcRect = new Rect(srcRectLeft, srcRectTop, srcRectRight, srcRectBottom);

			}
			else
			{
				// The source is taller or has the same aspect, so it keeps the full width and
				// centers the cut vertically.
				final int srcRectHeight = (int) (srcWidth / dstAspect);
				final int scrRectTop = (srcHeight - srcRectHeight) / 2;
				final int srcRectRight = srcWidth;
				final int srcRectBottom = scrRectTop + srcRectHeight;
				srcRect = new Rect(0, scrRectTop, srcRectRight, srcRectBottom);
			}
		}
		else
		{
			srcRect = new Rect(0, 0, srcWidth, srcHeight);
		}
		return srcRect;
	}

	/**
	 * Utility function for creating a scaled version of an existing bitmap
	 * 
	 * @param unscaledBitmap
	 *            - Bitmap to scale
	 * @param dstWidth
	 *            - Wanted width of destination bitmap
	 * @param dstHeight
	 *            - Wanted height of destination bitmap
	 * @param scalingLogic
	 *            - Logic to use to avoid image stretching
	 * @param setRGB565
	 *            - Whether to create the result as RGB_565 instead of ARGB_8888
	 * @return new scaled bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic, boolean setRGB565)
	{
		Rect srcRect = cropRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		Rect dstRect = fitRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight, scalingLogic);
		// The output size comes from dstRect, so with FIT it can be smaller than dstWidth x
		// dstHeight. RGB_565 halves memory per pixel but has no alpha.
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), setRGB565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		// The filter flag smooths the downscale, and unscaledBitmap is left unchanged and still
		// owned by the caller.
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

}
