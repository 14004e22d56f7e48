/*
 * Scales a drawable's bitmap to the width of the activity's default display by passing that width
 * to ScalingUtilities.scaleToFit, and returns null when there is no activity.
 */
package com.dorvinex.common.imageutil;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.sonyericsson.util.ScalingUtilities;

public class DisplayBitmapUtils {


    public static Bitmap toScreenBitmap(AppCompatActivity activity, Drawable drawable){
        Bitmap screenBitmap=null;

        if(activity==null){
            return null;
        }
        // The drawable must be a BitmapDrawable, because any other type fails this cast.
        Bitmap oldBBitmap= ((BitmapDrawable)drawable).getBitmap();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth=dm.widthPixels;

        screenBitmap = ScalingUtilities.scaleToFit
                (oldBBitmap, screenWidth, false);
        return  screenBitmap;

    }
}
