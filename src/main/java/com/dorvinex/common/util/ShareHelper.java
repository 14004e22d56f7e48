/*
 * Renders a board description onto an offscreen bitmap sized like the given board view, saves it
 * as a PNG in the app's external files directory, and offers it through a send chooser. The
 * chooser opens only when parsing, drawing and saving all succeed, and the boolean result says
 * whether it was started.
 */
package com.dorvinex.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.net.ResourceIds;

import com.dorvinex.common.views.NewBaseBoardView;
import com.sonyericsson.util.ScalingUtilities;

import java.io.File;
import java.io.IOException;

public class ShareHelper {
    
    public static boolean shareBoardImage(Context context, String mTitle, String boardJson, NewBaseBoardView newBaseBoardView,
                                          String fileName) {

        Intent sendIntent1 = new Intent();
        sendIntent1.setAction(Intent.ACTION_SEND);
        sendIntent1.setType("image/png");
        sendIntent1.putExtra(Intent.EXTRA_TEXT, mTitle);
        sendIntent1.putExtra(Intent.EXTRA_SUBJECT, context.getString(ResourceIds.share_puzzle_msg1));
        
        // A null file, from an unparsable board or a failed write, skips the chooser and returns
        // false.
        File image = renderBoardImage(context, boardJson, newBaseBoardView, fileName);
        boolean shareSuccess = false;
        if (image != null) {
            // The authority must match a FileProvider declared as the package name plus
            // ".provider", or getUriForFile throws.
            Uri mImgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", image);
            sendIntent1.putExtra(Intent.EXTRA_STREAM,  mImgUri);
            context.startActivity(Intent.createChooser(sendIntent1, context.getString(ResourceIds.share_puzzle)));
            shareSuccess = true;
        }
        return shareSuccess;
    }
    
    private static File renderBoardImage(Context context, String boardJson, NewBaseBoardView newBaseBoardView, String fileName) {
    	// The bitmap copies the view's current size, so the view must already be laid out; a zero
    	// width or height makes createBitmap throw.
    	final Bitmap bitmap = Bitmap.createBitmap(newBaseBoardView.getWidth(), newBaseBoardView.getHeight(), Bitmap.Config.RGB_565);
    	final Canvas canvas = new Canvas(bitmap);
    	final byte[] board = BoardUtils.parseBoard(boardJson);
    	if (board != null) {
    	    final int color = newBaseBoardView.getColor();
    	    newBaseBoardView.drawBoard(canvas, board, color);
    	    newBaseBoardView.drawCoordinateLabels(canvas);
    	    final Bitmap imgToSave = ScalingUtilities.scaleToFit(bitmap, 640, true);
    	    try {
    	        return FileUtil.saveBitmapAsPng(imgToSave, context, fileName);
    	    } catch (IOException e) {
    	        return null;
    	    }
    	}
    	return null;
    }    
}
