/*
 * PromotionPieceView draws a 4x4 grid of piece choices and fills only the cells that have a symbol
 * id, one per id. onDraw recomputes the cell size from the current view size. It paints the
 * optional yellow selection and then the symbols, rotating the whole canvas 180 degrees when
 * flipped is set. Each symbol is drawn either as two overlaid font glyphs or as a decoded bitmap;
 * BoardUtils.isMiddleRank(layoutDirection) decides which. setSide picks one of the two id arrays.
 * Hover events go to the accessibility helper before the default handling.
 */
package com.dorvinex.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.customview.widget.ExploreByTouchHelper;

import app.net.BoardLayouts;
import com.dorvinex.common.util.BoardUtils;

public class PromotionPieceView extends View {
    /**
     * Font paints for glyph mode: drawSymbolText draws the front string with the white paint and
     * then the back string over it with the black one. setImagePieceStyle replaces whitePaint, and
     * its text size then serves as the bitmap edge length.
     */
    protected Paint whitePaint;
    protected Paint blackPaint;
    protected Paint highlightPaint;

    Paint borderPaint = new Paint();
    private int side;
    /**
     * Filled once, on the first draw in bitmap mode, from BoardLayouts.pieceImages rather than the
     * ids being drawn. It is indexed by BaseBoardView.getPieceImageIndex.
     */
    private Bitmap[] pieceBitmaps;

    /**
     * Overwritten by computeCellSize on every onDraw, so any value set from outside lasts only
     * until the next draw.
     */
    public int cellSize;
    public boolean showSelection;
    /**
     * Selection position in cell units; drawSelection reads it only when showSelection is true.
     */
    public int selectedCol;
    public int selectedRow;
    public boolean flipped;
    public int layoutDirection;
    public ExploreByTouchHelper hoverListener;

    /**
     * Ids for the four choices, laid out left to right along the top row; setSide(1) switches to
     * alternateSymbolIds.
     */
    public static final int[] defaultSymbolIds = new int[] {
            15,
            14,
            13,
            12
    };

    public static final int[] alternateSymbolIds = new int[] {
            25,
            24,
            23,
            22
    };


    public PromotionPieceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        Typeface typeface = TypefaceLoader.getTypeface(getContext(),
                BoardLayouts.typefaceNames[0]);
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setTypeface(typeface);
        whitePaint.setColor(Color.parseColor("#FFFFFF"));
        whitePaint.setTextAlign(Paint.Align.CENTER);

        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setTypeface(typeface);
        blackPaint.setColor( Color.parseColor("#000000"));
        blackPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFF000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);

        highlightPaint = new Paint();
        highlightPaint.setColor(0xFFFFFF00);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setAntiAlias(true);
    }

    /**
     * Builds a fresh white paint and decodes one bitmap per resource id, in array order, so bitmap
     * i matches symbolIds[i].
     */
    private void setImagePieceStyle(int[] symbolIds) {
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor( Color.parseColor("#FFFFFFFF"));
        if (cellSize > 0) {
            whitePaint.setTextSize(cellSize / 3);
        }
        pieceBitmaps = new Bitmap[symbolIds.length];
        for (int i = 0; i < symbolIds.length; i++) {
            int symbolId = symbolIds[i];
            Bitmap b = BitmapFactory.decodeResource(getResources(), symbolId);
            pieceBitmaps[i] = b;
        }
    }

    public void computeCellSize(Canvas canvas) {
        // Each cell is a quarter of the smaller side, and the text is half a cell: a 600x400 view
        // gives min(150, 100) = 100 px cells and 50 px text.
        cellSize = Math.min(getWidth() / 4, getHeight() / 4);
        whitePaint.setTextSize(cellSize / 2);
        blackPaint.setTextSize(cellSize / 2);
    }

    public void drawSymbols(Canvas canvas, int[] symbolIds) {
        boolean middleRank = BoardUtils.isMiddleRank(layoutDirection);
        // The bitmaps load lazily here, on the first draw in bitmap mode, not in the constructor.
        if (middleRank && pieceBitmaps == null) {
            setImagePieceStyle(BoardLayouts.pieceImages);
        }
        int halfCell = cellSize / 2;
        // The baseline sits a third of a cell above the cell's bottom edge: with 90 px cells, row
        // 0 text is drawn at y = 90 - 30 = 60, and x = 45 centres column 0.
        int textBaseLine = cellSize / 3;
        int y = 0;
        int currentId = 0;

        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                int cellY = r * cellSize;
                int left = c * cellSize;
                int top = cellY;
                int right = left + cellSize;
                int bottom = cellY + cellSize;
                int x = c * cellSize + halfCell;
                if (symbolIds != null) {
                    int offset = r * 4 + c;
                    // Only offsets inside symbolIds get content and a border. With the four-entry
                    // arrays, only row 0 is drawn and the other 12 cells stay blank.
                    if (offset < symbolIds.length) {
                        currentId = symbolIds[offset];
                        y = (r + 1) * cellSize - textBaseLine;
                        if (middleRank) {
                            drawPieceBitmap(canvas, x, y, currentId);
                        } else {
                            drawSymbolText(canvas, x, y, currentId);
                        }
                        canvas.drawRect(left, top, right, bottom,
                                borderPaint);
                    }
                } else {
                    // reportError has an empty body, so a null array simply draws nothing.
                    reportError("symbols is null");
                }
            }
        }
    }

    private void drawPieceBitmap(Canvas canvas, int x, int y, int id) {
        int index = BaseBoardView.getPieceImageIndex(id);
        // Ids with no image index (-1) are skipped and leave the cell empty.
        if (index != -1) {
            int size = (int) whitePaint.getTextSize();
            Rect rect = new Rect(0, 0, size, size);
            // The square is centred on x with its bottom edge at y. With 80 px cells and a size of
            // 40, column 0 (x = 40, y = 80 - 26 = 54) gets the rect 20,14 to 60,54.
            rect.offset(BoardUtils.isMiddleRank(layoutDirection) ? x-size/2 : x, y - size);
            canvas.drawBitmap(pieceBitmaps[index], null, rect, whitePaint);
        }
    }

    protected void drawSelection(Canvas canvas) {
        // The highlight is inset 1 px inside the cell: column 1, row 0 with 80 px cells fills 81,1
        // to 159,79.
        int left = selectedCol * cellSize + 1;
        int top = selectedRow * cellSize + 1;
        int right = (selectedCol + 1) * cellSize - 1;
        int bottom = selectedRow * cellSize + cellSize - 1;
        canvas.drawRect(left, top, right, bottom, highlightPaint);
    }

    protected void drawSymbolText(Canvas canvas, int x, int y, int id) {
        // The array must hold at least two entries: index 0 is the front glyph and index 1 the
        // back glyph. Each is skipped when null.
        String[] array = BaseBoardView.getPieceSymbols(id);
        String front = array[0];
        String back = array[1];
        if (front != null) {
            canvas.drawText(front, x, y, whitePaint);
        }
        if (back != null) {
            canvas.drawText(back, x, y, blackPaint);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Give the accessibility helper the first chance to handle hover events.
        if (hoverListener != null) {
            if (hoverListener.dispatchHoverEvent(event)) {
                return true;
            }
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation is about the view centre, and save and restore must stay paired under the
        // same flag so later draws are not left rotated.
        if (flipped) {
            canvas.save();
            canvas.rotate( 180, getWidth()/2, getHeight()/2);
        }

        super.onDraw(canvas);
        computeCellSize(canvas);
        // The selection is painted before the symbols so the glyphs stay visible on top of the
        // yellow fill.
        if (showSelection) {
            drawSelection(canvas);
        }
        drawSymbols(canvas, side == 1 ?
                    alternateSymbolIds : defaultSymbolIds);
        if (flipped) {
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is made a square whose side is the smaller measured side rounded down to a
        // multiple of 8: 803x600 gives min(100, 75) * 8 = 600, so 600x600.
        int minSize = Math.min(getMeasuredWidth() / 8,
                getMeasuredHeight() / 8) * 8;
        setMeasuredDimension(minSize, minSize);
    }


    private void reportError(String s) {
    }

    public void setSide(int side) {
        // Takes effect on the next onDraw; no redraw is requested here.
        this.side = side;
    }
}
