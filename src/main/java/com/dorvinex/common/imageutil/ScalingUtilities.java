package com.dorvinex.common.imageutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scaling works on two rectangles: cropRect picks the part of the source to draw and fitRect sizes
 * the output.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        /**
         * ScalingLogic defines how scaling should be carried out if source and
         * destination image has different aspect ratio.
         * <p>
         * CROP: Scales the image the minimum amount while making sure that at least one of the two dimensions fit inside the requested destination area.
         * Parts of the source image will be cropped to realize this.
         * <p>
         * FIT: Scales the image the minimum amount while making sure both
         * dimensions fit inside the requested destination area. The resulting
         * destination dimensions might be adjusted to a smaller size than
         * requested.
         */
        CROP, FIT
    }

    /**
     * Calculates the destination rectangle for a given source rectangle that
     * fits into a specified destination rectangle. This method is useful to
     * calculate how to fit a rectangle of a given aspect ratio into a
     * rectangle with a fixed size or aspect ratio.
     * <p>
     * The result has the same aspect ratio as the source frame and can be put into a canvas.
     * <p>
     *
     * @param srcWidth     Width of source frame.
     * @param srcHeight    Height of source frame.
     * @param dstWidth     Width of destination area.
     * @param dstHeight    Height of destination area.
     * @param scalingLogic Logic to use to fit source into destination
     * @return Optimal destination rectangle.
     */
    public static Rect fitRect(int srcWidth, int srcHeight,
                               int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        // Example for FIT: source 400x200 (aspect 2.0) into 300x300 (aspect 1.0) gives 300x150.
        // CROP returns the destination size unchanged. A zero height makes the aspect infinite or
        // NaN.
        Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
        Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);

        if (scalingLogic == ScalingLogic.FIT) {
            final float srcAspect = (float) srcRect.width() / (float) srcRect.height();
            final float dstAspect = (float) dstRect.width() / (float) dstRect.height();

            // When the source is wider than the destination, width is kept and height shrinks.
            // Otherwise height is kept and width shrinks.
            if (srcAspect > dstAspect) {
                return new Rect(0, 0, dstWidth, (int) ((float) dstWidth / srcAspect));
            } else {
                return new Rect(0, 0, (int) ((float) dstHeight * srcAspect), dstHeight);
            }
        } else {
            return new Rect(0, 0, dstWidth, dstHeight);
        }
    }

    /**
     * Calculates the part of the source frame that is drawn when the source
     * is cropped to the aspect ratio of the destination area. The cropped
     * part is centered. Without CROP the whole source frame is returned.
     *
     * @param srcWidth     Width of source frame.
     * @param srcHeight    Height of source frame.
     * @param dstWidth     Width of destination area.
     * @param dstHeight    Height of destination area.
     * @param scalingLogic Logic to use to fit source into destination
     * @return Source rectangle to draw.
     */
    public static Rect cropRect(
            int srcWidth,
            int srcHeight,
            int dstWidth,
            int dstHeight,
            ScalingLogic scalingLogic) {
        // Example for CROP: source 400x200 into 300x300 keeps width 200*1.0 = 200 and left =
        // (400-200)/2 = 100, giving Rect(100,0,300,200).
        Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
        Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);

        if (scalingLogic == ScalingLogic.CROP) {
            final float srcAspect = (float) srcRect.width() / (float) srcRect.height();
            final float dstAspect = (float) dstRect.width() / (float) dstRect.height();

            if (srcAspect > dstAspect) {
                final int srcRectWidth = (int) ((float) srcRect.height() * dstAspect);
                final int srcRectLeft = (srcRect.width() - srcRectWidth) / 2;
                return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcRect.height());
            } else {
                final int srcRectHeight = (int) ((float) srcRect.width() / dstAspect);
                final int scrRectTop = (srcRect.height() - srcRectHeight) / 2;
                return new Rect(0, scrRectTop, srcRect.width(), scrRectTop + srcRectHeight);
            }
        } else {
            // With FIT the whole source is drawn, so nothing is cut off.
            return new Rect(0, 0, srcWidth, srcHeight);
        }
    }

    /**
     * Scales the source bitmap into a new bitmap for the requested
     * destination dimensions and scaling logic.
     *
     */
    public static Bitmap  scaleBitmap(Bitmap src,
                                      int dstWidth, int dstHeight, ScalingLogic scalingLogic,boolean isPrefers_rgb) {
        //Crop Rectangle
        Rect srcRect = cropRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, scalingLogic);
        //Fit Rectangle
        Rect dstRect = fitRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, scalingLogic);

        // RGB_565 when preferred, otherwise ARGB_8888.
        Bitmap.Config config = isPrefers_rgb? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        // Create the bitmap
        Bitmap bitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), config);
        Canvas canvas = new Canvas(bitmap);
        // FILTER_BITMAP_FLAG smooths the image while it is scaled.
        canvas.drawBitmap(src, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }


    /**
     * Makes the longer side equal dstSize. Example: 1000x500 with dstSize 800 gives ratio 2.0 and
     * an 800x400 result. A square or portrait source gets height dstSize.
     */
    public static Bitmap scaleToFit(Bitmap src,int dstSize,boolean isPrefers_rgb){

        final float srcRatio = ((float) src.getWidth()) / ((float) src.getHeight()); ;
        int newWidth = dstSize;
        int newHeight = dstSize;

        if(srcRatio>1){
            newHeight=(int)(newWidth/srcRatio);
        }else{
            newWidth=(int)(newHeight*srcRatio);
        }
         // The size passed here already has the source aspect, so FIT changes it at most by
         // truncation.
         Bitmap bitmap1 = scaleBitmap(src,newWidth,newHeight,ScalingLogic.FIT,isPrefers_rgb);

        return bitmap1;
    }
}
