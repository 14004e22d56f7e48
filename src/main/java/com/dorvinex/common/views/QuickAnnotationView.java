/*
 * QuickAnnotationView draws a 4x4 grid of the sixteen ANNOTATION_SYMBOLS as centred black text,
 * each cell boxed with a 1 px border. onDraw recomputes the cell size from the current view size,
 * then paints the yellow highlight and then the text, so labels stay readable over it.
 * setSelection moves or hides the highlight and requests a redraw.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QuickAnnotationView extends View {
    protected Paint textPaint;
    protected Paint highlightPaint;

    Paint borderPaint = new Paint();
    private int color;

    public int cellSize;
    public boolean hasSelection;
    public int selectedCol;
    public int selectedRow;

    /**
     * Sixteen labels fill the grid row by row, and the last one is empty, so the bottom-right cell
     * shows no text. drawSymbols indexes up to offset 15 with no length check, so the array must
     * keep at least 16 entries.
     */
    public static final String[] ANNOTATION_SYMBOLS = {
            "!",
            "?",
            "!?",
            "?!",
            "!!",
            "??",
            "+/=",
            "+/\u2212",
            "+\u2212",
            "=",
            "\u221e",
            "=/+",
            "\u2212/+",
            "\u2212+",
            "=/\u221e",
            ""
    };

    public QuickAnnotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF000000);
        textPaint.setTextAlign(Paint.Align.CENTER);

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

    public void computeCellSize(Canvas canvas) {
        // Cells are a quarter of the smaller side and the text is half a cell: a 400x400 view
        // gives 100 px cells and 50 px text.
        cellSize = Math.min(getWidth() / 4, getHeight() / 4);
        textPaint.setTextSize(cellSize / 2);
    }

    public void drawSymbols(Canvas canvas, String[] symbols, int textColor) {
        int halfCell = cellSize / 2;
        int textBaseLine = cellSize / 3;
        int y = 0;
        String currentSymbol = null;

        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                int cellY = r * cellSize;
                int left = c * cellSize;
                int top = cellY;
                int right = left + cellSize;
                int bottom = cellY + cellSize;
                int x = c * cellSize + halfCell;
                if (symbols != null) {
                    int offset = r * 4 + c;

                    currentSymbol = symbols[offset];
                    // The baseline sits a third of a cell above the cell bottom: with 90 px cells,
                    // row 1 text goes at y = 180 - 30 = 150.
                    y = (r + 1) * cellSize - textBaseLine;
                    canvas.drawText(currentSymbol, x, y, textPaint);
                    canvas.drawRect(left, top, right, bottom,
                            borderPaint);
                } else {
                    reportError("symbols is null");
                }
            }
        }
    }

    protected void drawSelection(Canvas canvas) {
        // The highlight fills the selected cell inset by 1 px, so the border lines stay visible
        // around it.
        int left = selectedCol * cellSize + 1;
        int top = selectedRow * cellSize + 1;
        int right = (selectedCol + 1) * cellSize - 1;
        int bottom = selectedRow * cellSize + cellSize - 1;
        canvas.drawRect(left, top, right, bottom, highlightPaint);
    }

    public void redraw() {
        invalidate();
    }

    public void setSelection(int x, int y) {
        // x is the column and y is the row. A -1 in either hides the highlight but keeps the
        // previous column and row values.
        if (x == -1 || y == -1) {
            hasSelection = false;
        } else {
            selectedCol = x;
            selectedRow = y;
            hasSelection = true;
        }
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeCellSize(canvas);
        if (hasSelection) {
            drawSelection(canvas);
        }
        drawSymbols(canvas, ANNOTATION_SYMBOLS, color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is forced square, using the smaller measured side rounded down to a multiple of
        // 8: 500x420 gives min(62, 52) * 8 = 416.
        int minSize = Math.min(getMeasuredWidth() / 8,
                getMeasuredHeight() / 8) * 8;
        setMeasuredDimension(minSize, minSize);
    }


    private void reportError(String s) {
    }

    public void setColor(int color) {
        this.color = color;
    }
}
