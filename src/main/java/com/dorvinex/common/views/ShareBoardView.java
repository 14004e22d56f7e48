/*
 * ShareBoardView lets the user mark a shared board by touch. A tap fills the touched square with a
 * translucent colour, and a drag draws an arrow from the centre of the start square to the centre
 * of the end square. The board, pieces, highlights and labels are rendered once by inherited
 * methods into an off-screen bitmap. Finished marks are drawn into that same bitmap, so they
 * persist until onSizeChanged or rebuildBitmap recreates it. onDraw copies the bitmap to screen
 * and draws the current path over it. Touch-down, move and up run onDragStart, onDragMove and
 * onDragEnd in that order, sharing the start, last and isDrawing fields.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.common.res.Colors;

public class ShareBoardView extends BaseBoardView
{
    public boolean allowEdit;
    public boolean showGuides;

    /**
     * Draws into boardBitmap; it is only set in onSizeChanged and rebuildBitmap, so onDragEnd
     * depends on one of them having run.
     */
    private Canvas bitmapCanvas;
    private int bitmapWidth;
    private int bitmapHeight;

    private Path path;
    private Paint markStrokePaint;
    private Paint markFillPaint;
    /**
     * Centre of the square where the gesture began, in view pixels.
     */
    private int startX, startY;
    /**
     * Last recorded pointer position. It only changes after a move of at least 4 px, and it is
     * snapped to a square centre on drag end.
     */
    private int lastX, lastY;
    /**
     * True once the pointer leaves the start square's half-size zone, which makes the gesture a
     * drag (arrow) rather than a tap (filled square).
     */
    private boolean isDrawing;

    public ShareBoardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.squareHighlightType = 0;

        // Marks start in the red share-board colour until setHighlightColor is called.
        initPaints(getResources().getColor(Colors.share_board_color_red));

        path = new Path();
    }

    private void onDragMove(float x, float y) {
        float deltaX = Math.abs(x - lastX);
        float deltaY = Math.abs(y - lastY);
        // Moves under 4 px on both axes are ignored, which filters jitter from the recorded
        // position.
        if (deltaX >= 4 || deltaY >= 4) {
            lastX = (int)x;
            lastY = (int)y;
        }
        float absX = Math.abs(x - startX);
        float absY = Math.abs(y - startY);
        // The gesture becomes a drag once the pointer is more than half a square from the start
        // centre: with 100 px squares and a start at (150, 50), a move to (205, 50) gives 55 > 50.
        if (absX > pieceSize/2 || absY > pieceSize/2)
        {
            isDrawing = true;
        }
    }

    private void onDragStart(float x, float y)
    {
        path.reset();
        // The touch is snapped to its square's centre: with 100 px squares, a touch at (230, 40)
        // gives column 2, row 0, and a start point of (250, 50).
        int col = (int) Math.floor(x / pieceSize);
        int row = (int) Math.floor(y / pieceSize);
        float pathStartX = col * pieceSize + pieceSize / 2;
        float pathStartY = row * pieceSize + pieceSize / 2;
        path.moveTo(pathStartX, pathStartY);
        lastX = (int) pathStartX;
        lastY = (int) pathStartY;
        startX = lastX;
        startY = lastY;
    }

    private void onDragEnd()
    {
        int lastCol = (int) Math.floor(lastX / pieceSize);
        int lastRow = (int) Math.floor(lastY / pieceSize);
        // In a tap, the square containing the last recorded point is filled, inset 1 px, straight
        // into the bitmap.
        if (!isDrawing)
        {
            path.addRect(lastCol*pieceSize+1, lastRow*pieceSize+1, (lastCol+ 1)*pieceSize-1, lastRow *pieceSize+pieceSize-1, Path.Direction.CW);
            bitmapCanvas.drawPath(path, markFillPaint);
            path.reset();
        }
        else
        {
            // In a drag, the end is snapped to its square centre and the line is drawn.
            // drawArrowHead receives the end point first, then the start point.
            lastX = lastCol * pieceSize + pieceSize / 2;
            lastY = lastRow * pieceSize + pieceSize / 2;
            path.lineTo(lastX, lastY);
            // Draw an arrow.
            drawArrowHead(path, lastX, lastY, startX, startY);
            bitmapCanvas.drawPath(path, markStrokePaint);
            // Clearing the path after it is committed keeps onDraw from drawing the finished
            // stroke a second time over the bitmap.
            path.reset();
        }
    }

    /**
     * Both mark paints take the given colour at partial opacity: the stroke at alpha 150 with an 8
     * px rounded line, and the fill at alpha 125. boardPaint is recreated here as well.
     */
    public void initPaints(int color) {
        markStrokePaint = new Paint();
        markStrokePaint.setAntiAlias(true);
        markStrokePaint.setDither(true);
        markStrokePaint.setColor(color);
        markStrokePaint.setStyle(Paint.Style.STROKE);
        markStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        markStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        markStrokePaint.setAlpha(150);
        markStrokePaint.setStrokeWidth(8);

        markFillPaint = new Paint();
        markFillPaint.setAntiAlias(true);
        markFillPaint.setDither(true);
        markFillPaint.setColor(color);
        markFillPaint.setAlpha(125);
        markFillPaint.setStyle(Paint.Style.FILL);

        boardPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * This is called during layout when the size of this view has changed. If
     * you were just added to the view hierarchy, you're called with the old
     * values of 0.
     *
     * @param w
     *            Current width of this view.
     * @param h
     *            Current height of this view.
     * @param oldw
     *            Old width of this view.
     * @param oldh
     *            Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is kept so rebuildBitmap can recreate a bitmap of the same size;
        // Bitmap.createBitmap rejects zero width or height.
        bitmapWidth = w;
        bitmapHeight = h;
        boardBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(boardBitmap);
        updateSquareSize();
        loadBoardBackground(w, h);
        // Drawing order matters: squares first, then pieces, highlights and coordinate labels,
        // each layer painted over the previous one.
        drawBoardSquares(bitmapCanvas, getColor());
        drawPieces(bitmapCanvas, boardState);
        drawHighlights(bitmapCanvas);
        drawCoordinateLabels(bitmapCanvas);
    }

    public void rebuildBitmap()
    {
        // Replacing the path and the bitmap discards every mark drawn so far, as well as any
        // stroke in progress.
        path = new Path();

        boardBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(boardBitmap);
        updateSquareSize();
        loadBoardBackground(bitmapWidth, bitmapHeight);
        drawBoardSquares(bitmapCanvas, getColor());
        drawPieces(bitmapCanvas, boardState);
        drawHighlights(bitmapCanvas);
        drawCoordinateLabels(bitmapCanvas);
        invalidate();
    }

    @Override
    public void clearMove()
    {
        // Only the flag is reset. Highlight pixels already in the bitmap stay until the next
        // rebuildBitmap or size change redraws the layers.
        hasHighlightFrom = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(boardBitmap, 0, 0, boardPaint);
        // The live path is drawn on top of the cached bitmap.
        canvas.drawPath(path, markStrokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                onDragStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onDragEnd();
                invalidate();
                // The flag is cleared after onDragEnd has read it, so the next gesture starts as a
                // tap.
                isDrawing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDrawing = false;
                break;
        }
        return true;
    }

    @Override
    protected void drawCursor(Canvas canvas) {
        int left, top, right, bottom;
        // The cursor outline is 5% of a square wide: 100 px squares give a 5 px stroke, inset 1 px
        // inside the square.
        squareHighlightPaint.setStrokeWidth((float) (pieceSize * .05));
        left = highlightCol * pieceSize + 1;
        top = highlightRow * pieceSize + 1;
        right = (highlightCol + 1) * pieceSize - 1;
        bottom = highlightRow * pieceSize + pieceSize - 1;
        canvas.drawRect(left, top, right, bottom, squareHighlightPaint);
    }

    public void setHighlightColor(int color) {
        // The new colour only affects marks drawn from now on; existing marks are already pixels
        // in the bitmap.
        initPaints(color);
    }

}
