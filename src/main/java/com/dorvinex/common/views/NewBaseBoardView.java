/*
 * Draws a square board of 8 by 8 squares: a coloured frame, plain, hatched or wooden squares,
 * pieces drawn as font glyphs or bitmaps, an origin highlight that can fade in, a destination
 * highlight, an arrow and coordinate labels. onDraw drives each frame: it advances MoveAnimation's
 * clock, recomputes sizes from the view size in measureBoard, refreshes paint colours from
 * colorIndex, then calls drawBoard and the overlay methods. Setters mostly just change shared
 * fields and paints; showMove, clearMove and setBoardState also invalidate, while the others wait
 * for the next draw. MoveAnimation slides up to two pieces between squares and schedules its own
 * redraws through the main-thread handler.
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
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorvinex.common.util.BoardUtils;

import app.net.BoardLayouts;
import app.net.DrawableResources;
import app.net.FeatureFlags;
import app.net.IntegerRes;

import java.util.Arrays;

@SuppressWarnings("WeakerAccess")
public class NewBaseBoardView extends ParentBoardView {
    /**
     * Indexed by getColorIndex(), which for a wooden board is colorIndex minus the count of plain
     * board colours: one image per wooden choice.
     */
    public static final int[] borderDrawableIds = BaseBoardView.pieceStyleResources;
    /**
     * Frame colours for wooden boards, picked by getColorIndex(); its twelve entries cover wooden
     * indices 0 to 11. Plain boards take theirs from BoardLayouts.layoutBorderColors by the raw
     * colorIndex instead.
     */
    public static final String[] borderColors = new String[]{
            "#653615", "#2c8775", "#884c13", "#312c25", "#53463e",
            "#a9a8a8", "#bd7857", "#81686c", "#363f3e", "#6b2529", "#312c25", "#34484b"};
    /**
     * Highlight colours for wooden boards, indexed the same way as borderColors; plain boards use
     * defaultHighlightColor.
     */
    public static final String[] highlightColors = new String[]{
            "#ffffff", "#ff0202", "#52d600", "#52d600", "#52d600", "#700202", "#52d600", "#ff0202", "#9affff", "#a8cecf",
            "#FF5252", "#eeeeee"};
    protected static String defaultHighlightColor = "#700202";
    private final Context mContext;
    protected Paint squarePaint = new Paint();
    protected Paint borderPaint = new Paint();
    protected Paint tinyBorderPaint = new Paint();
    protected boolean woodenBoard;
    public int borderWidth;
    public int tinyBorderWidth;
    public int fontStyle;
    protected int lightSquareColor;
    protected int darkSquareColor;
    /**
     * Board colour as passed to setColor; values past the plain colour tables mean a wooden board.
     */
    private int colorIndex = 2;
    /**
     * Main-thread handler that MoveAnimation.drawFrame uses to post the next invalidate.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Decoded piece images in BoardLayouts.pieceDrawableIds order, filled only by
     * loadPieceBitmaps. setFont calls that for style 5, the only style that reads them.
     */
    private Bitmap[] pieceBitmaps;
    /**
     * Current alpha of the origin highlight; while it is under 255, drawFromSquare keeps raising
     * it and scheduling redraws.
     */
    private int fadeAlpha;
    protected Paint whitePiecePaint;
    protected Paint blackPiecePaint;
    protected Paint whiteCoordPaint;
    protected Paint blackCoordPaint;
    protected Paint coordPaint;
    /**
     * Column and row, 0 to 7, of the highlighted origin square, which is also where the arrow
     * starts.
     */
    public int fromX;
    public int fromY;
    /**
     * Column and row of the destination highlight, drawn only while showFrom and showTo are both
     * set.
     */
    public int toX;
    public int toY;
    /**
     * Square the arrow points to; no arrow is drawn while it equals fromX, fromY.
     */
    public int destX;
    public int destY;
    public Paint accentPaint;
    public Paint textPaint;
    public boolean showFrom;
    public boolean showTo;
    public boolean arrowEnabled;
    public boolean drawCoordinates;
    private Paint arrowPaint;
    protected Paint fromPaint;
    protected Paint toPaint;
    /**
     * One-shot flag from setCursorFade: the next showMove with a real square starts the highlight
     * at alpha 0 and clears the flag.
     */
    private boolean cursorFadePending;
    private boolean flipped;
    /**
     * Divides a square's diagonal to give the spacing between hatch lines; read from an integer
     * resource.
     */
    private final double hatchDivisor;
    private final int hatchStrokeWidth;

    /**
     * Holds the single animation in progress; onDraw ticks it before drawBoard asks which squares
     * to hide.
     */
    protected MoveAnimation animation = new MoveAnimation();

    public NewBaseBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Both hatch values are read once, here. initPaints then builds the text paints for
        // fontStyle 0, the field's default, until setFont picks another style.
        hatchDivisor = mContext.getResources().getInteger(IntegerRes.stroke_lines);
        hatchStrokeWidth = mContext.getResources().getInteger(IntegerRes.fritz_stroke_width);
        initPaints();
        squarePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns a colour string that onDraw parses on every frame. Wooden boards index the local
     * table through getColorIndex(), plain boards the layout table through the raw colorIndex.
     */
    private String getBorderColor() {
        String color;
        if (woodenBoard) {
            color = borderColors[getColorIndex()];
        } else {
            color = BoardLayouts.layoutBorderColors[colorIndex];
        }
        return color;
    }

    private String getSquareHighlightColor() {
        String highlightColor;
        if (woodenBoard) {
            highlightColor = highlightColors[getColorIndex()];
        } else {
            highlightColor = defaultHighlightColor;
        }
        return highlightColor;
    }

    /**
     * All wooden boards share one inner-line colour; plain boards look it up by colorIndex.
     */
    private String getTinyBorderColor() {
        String color;
        if (woodenBoard) {
            color = "#dfc9c9";
        } else {
            color = BoardLayouts.layoutTinyBorderColors[colorIndex];
        }
        return color;
    }

    /**
     * Draws a piece as one or two glyphs. x is the square's left edge and y its bottom edge, and
     * centerTextOffset shifts each glyph to the middle of a pieceSize square. Codes outside 11–16
     * and 21–26 draw nothing.
     */
    private void drawPieceLetter(Canvas canvas, float x, float y, int type) {
        // glyph letters of the piece font for each piece code
        String whiteLetter = "e";
        String blackLetter = "o";
        switch (type) {
            case 11:
                whiteLetter = "o";
                blackLetter = "p";
                break;
            case 12:
                whiteLetter = "j";
                blackLetter = "n";
                break;
            case 13:
                whiteLetter = "i";
                blackLetter = "b";
                break;
            case 14:
                whiteLetter = "h";
                blackLetter = "r";
                break;
            case 15:
                whiteLetter = "g";
                blackLetter = "q";
                break;
            case 16:
                blackLetter = "k";
                break;
            case 21:
                whiteLetter = "p";
                break;
            case 22:
                whiteLetter = "j";
                blackLetter = "m";
                break;
            case 23:
                whiteLetter = "i";
                blackLetter = "v";
                break;
            case 24:
                whiteLetter = "h";
                blackLetter = "t";
                break;
            case 25:
                whiteLetter = "g";
                blackLetter = "w";
                break;
            case 26:
                blackLetter = "l";
                break;
            default:
                whiteLetter = null;
                blackLetter = null;
        }
        // Pieces that BoardUtils reports as white stack two glyphs, the white-painted one first
        // and the black-painted one over it. Other pieces draw only the black glyph, first as a
        // stroked outline in coordPaint and then filled on top.
        if (BoardUtils.isWhitePiece(type)) {
            if (whiteLetter != null) {
                float[] pw = centerTextOffset(whitePiecePaint, whiteLetter, pieceSize, pieceSize);
                canvas.drawText(whiteLetter, x + pw[0], y - pw[1], whitePiecePaint);
            }
            if (blackLetter != null) {
                float[] pw = centerTextOffset(blackPiecePaint, blackLetter, pieceSize, pieceSize);
                canvas.drawText(blackLetter, x + pw[0], y - pw[1], blackPiecePaint);
            }
        } else {
            if (blackLetter != null) {
                float[] pw = centerTextOffset(blackCoordPaint, blackLetter, pieceSize, pieceSize);
                float xcrd2 = x + pw[0];
                float ycrd2 = y - pw[1];
                canvas.drawText(blackLetter, xcrd2, ycrd2, coordPaint);
                canvas.drawText(blackLetter, xcrd2, ycrd2, blackCoordPaint);
            }
        }
    }

    /**
     * Hides the origin highlight, and with it the destination highlight, because onDraw draws the
     * latter only inside the showFrom branch.
     */
    public void clearMove() {
        showFrom = false;
        invalidate();
    }

    @Override
    public void setBoardState(byte[] pieces) {
        boardState = pieces;
        invalidate();
    }

    /**
     * A file or rank of -1 clears the origin highlight. Otherwise the highlight moves to that
     * square and starts fully opaque, or at alpha 0 when setCursorFade asked for a fade;
     * drawFromSquare then raises it. The destination highlight is turned off in both cases.
     */
    @Override
    public void showMove(int file, int rank) {
        showTo = false;
        if (file != -1 && rank != -1) {
            fromX = file;
            fromY = rank;
            showFrom = true;
            if (cursorFadePending) {
                fadeAlpha = 0;
                cursorFadePending = false;
            } else {
                fadeAlpha = 255;
            }
            fromPaint.setAlpha(fadeAlpha);
        } else {
            showFrom = false;
        }
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Always attempt to use the hover exploration event
        // generator
        if ((hoverHandler != null) && hoverHandler.dispatchHoverEvent(event)) {
            return true;
        } else
            return super.dispatchHoverEvent(event);
    }

    /**
     * Derives frame and square sizes from the current view size. For an 800×800 view: size is 100,
     * borderWidth first 25 and tinyBorderWidth 2, pieceSize (800 − 50 − 4) / 8 = 93, then
     * borderWidth is widened to (800 − 744) / 2 = 28 and tinyBorderWidth stays 2.
     */
    public void measureBoard(Canvas canvas) {
        int wm = getWidth() / 8;
        int hm = getHeight() / 8;
        int size = Math.min(wm, hm);
        borderWidth = (int) ((double) size * 0.25);
        tinyBorderWidth = (int) ((double) (borderWidth) * 0.1);
        pieceSize = ((size * 8) - (borderWidth * 2) - (tinyBorderWidth * 2)) / 8;
        // Recomputed from the rounded pieceSize, so the pixels lost to integer division go into
        // the frame and the grid stays centred.
        borderWidth = (getWidth() - (pieceSize * 8)) / 2;
        tinyBorderWidth = (int) ((double) borderWidth * 0.1);
        tinyBorderPaint.setStrokeWidth(tinyBorderWidth);
        // Text sizes of all piece and label paints follow pieceSize and the new borderWidth.
        setPieceSize(pieceSize);
    }

    /**
     * Draws a straight line between the centres of the two squares, with a stroke 5% of a square
     * wide. (x + 1) * pieceSize − pieceSize / 2 is the centre of column x; with pieceSize 93 and
     * margin 28, column 0 gives 93 − 46 + 28 = 75.
     */
    protected void drawArrow(Canvas canvas) {
        log("drawArrow x " + fromX + " y " + fromY + " destX " + destX + " destY " + destY);
        // Nothing is drawn when origin and destination match. Squares are offset by the margin
        // that the pieces are drawn at.
        if (fromX != destX || fromY != destY) {
            int halfway = pieceSize / 2;
            int margin = (getWidth() - pieceSize * 8) / 2;
            arrowPaint.setStrokeWidth((float) ((double) (pieceSize) * 0.05));
            canvas.drawLine((fromX + 1) * pieceSize - halfway + margin, (fromY + 1) * pieceSize - halfway + margin,
                    (destX + 1) * pieceSize - halfway + margin, (destY + 1) * pieceSize - halfway + margin,
                    arrowPaint);
        }
    }

    /**
     * Paints the frame, the inner line, the square background (hatch, wooden image or coloured
     * squares), each piece and then any animated pieces, in that order, so later layers cover
     * earlier ones. board is read row by row from the top as board[row * 8 + column]. A zero byte
     * is an empty square, and a null board draws only the empty grid.
     */
    public void drawBoard(Canvas canvas, byte[] board, int fontStyle) {
        // drawRoundRect with separate float edges needs API 21, so older versions get square
        // corners. The radius is borderWidth / 1.8 truncated, e.g. 15 for a border of 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float rad = (int) ((double) (borderWidth) / 1.8);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), rad, rad, borderPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
        // Stroked outline at the inner edge of the frame, its width set by measureBoard.
        canvas.drawRect(borderWidth, borderWidth, (getWidth() - borderWidth), (getHeight() - borderWidth), tinyBorderPaint);
        int sqwidth = pieceSize * 8;
        int trx = (getWidth() - sqwidth) / 2;
        int trY = (getHeight() - sqwidth) / 2;
        log("msquaresize " + pieceSize + " sqwidth " + sqwidth + " getwidth " + getWidth() + " translate " + trx + " tranY " + trY + " borderwidth " + borderWidth + " tinywidth " + tinyBorderWidth);
        // Bitmap pieces are drawn on a hatched board.
        boolean bitmapFont = isBitmapFont(fontStyle);
        if (bitmapFont) {
            drawHatchLines(canvas, trx);
        }
        // A wooden board is one image stretched over the 8×8 area, and no squares are filled
        // underneath it.
        if (woodenBoard) {
            int r = getWidth() - trx;
            int b = getHeight() - trx;
            Drawable boardDrawable = getResources().getDrawable(borderDrawableIds[getColorIndex()]);
            boardDrawable.setBounds(trx, trx, r, b);
            boardDrawable.draw(canvas);
        }
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int x = (j * pieceSize) + trx;
                if (!woodenBoard) {
                    int y = (i * pieceSize) + trx;
                    int r = x + pieceSize;
                    int b = y + pieceSize;
                    if (bitmapFont) {
                        // Squares whose row and column share parity are light. In bitmap style
                        // only these are painted white, leaving the dark squares hatched.
                        if ((i & 1) == (j & 1)) {
                            squarePaint.setColor(Color.WHITE);
                            canvas.drawRect(x, y, r, b, squarePaint);
                        }
                    } else {
                        int color = ((i & 1) == (j & 1)) ? lightSquareColor : darkSquareColor;
                        squarePaint.setColor(color);
                        canvas.drawRect(x, y, r, b, squarePaint);
                    }
                }
                if (board != null) {
                    // Destination squares of a running animation are skipped, so only the sliding
                    // copy drawn by drawFrame shows there.
                    if (!animation.isHiddenSquare(j, i)) {
                        byte piece = board[i * 8 + j];
                        // Pieces get the square's left and bottom edges, which is what drawPiece
                        // expects.
                        int ycrd = (i + 1) * pieceSize + trY;
                        if (piece != 0) {
                            drawPiece(canvas, x, ycrd, piece);
                        }
                    } else {
                        log("hiding square i " + i + " j " + j);
                    }
                } else {
                    log("board is null");
                }
            }
        }
        animation.drawFrame(canvas);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getColor() {
        return colorIndex;
    }

    /**
     * Maps colorIndex into the wooden tables by subtracting the length of
     * BoardLayouts.woodenBoardColors. For plain boards colorIndex is returned unchanged.
     */
    protected int getColorIndex() {
        if (woodenBoard) {
            return colorIndex - (BoardLayouts.woodenBoardColors.length);
        } else {
            return colorIndex;
        }
    }

    /**
     * Writes file letters along the bottom frame and rank numbers down the left frame, both in
     * reverse order when flipped. File i (1 to 8) is centred at i * pieceSize − pieceSize / 2 +
     * borderWidth, with its baseline a quarter of the border above the bottom. Rank row i (0 to 7)
     * has its baseline at the square's vertical middle, and rankOffset[0] centres the digit across
     * the border's width.
     */
    public void drawCoordinateLabels(Canvas canvas) {
        Rect rbounds = new Rect();
        textPaint.getTextBounds("g", 0, 0, rbounds);
        float charwidth = textPaint.getTextSize() / 2;
        float[] rankOffset = centerTextOffset(textPaint, "8", borderWidth, pieceSize);
        float[] fileOffset = centerTextOffset(textPaint, "h", pieceSize, borderWidth);
        log("borderwidth " + borderWidth + " charwidth " + charwidth + " rankOffset " + Arrays.toString(rankOffset) + " fileOffset " + Arrays.toString(fileOffset) + " isflipped " + flipped);
        double sqhalf = 0.5 * (double) pieceSize;
        int y = getHeight();
        float x = (float) (sqhalf) + borderWidth;
        if (isFlipped()) {
            for (int i = 1, file = 'h'; file >= 'a'; file--, i++) {
                String fileString = String.valueOf((char) file);
                canvas.drawText(fileString, (float) (i * pieceSize - (double) (sqhalf) + (double) (borderWidth)), y - (borderWidth / 4), textPaint);
            }
            for (int i = 0, rank = 1; rank <= 8; rank++, i++) {
                String rankString = String.valueOf(rank);
                canvas.drawText(rankString, rankOffset[0], (float) (i * pieceSize + x), textPaint);
            }
        } else {
            for (int i = 1, file = 'a'; file <= 'h'; file++, i++) {
                String fileString = String.valueOf((char) file);
                canvas.drawText(fileString, (float) (i * pieceSize - (double) (sqhalf) + (double) (borderWidth)), y - (borderWidth / 4), textPaint);
            }
            for (int i = 0, rank = 8; rank >= 1; i++, rank--) {
                String rankString = String.valueOf(rank);
                canvas.drawText(rankString, rankOffset[0], (float) (i * pieceSize + x), textPaint);
            }
        }
    }

    /**
     * Outlines the origin square with a stroke 5% of a square wide, pulling the right and bottom
     * edges in by half the stroke. While fadeAlpha is below 255 it adds 20 and asks for a redraw
     * of just this area, plus 10 px around it, after 50 ms. Starting from 0 it reaches 240 after
     * 12 steps and is capped at 255 on the 13th, about 650 ms.
     */
    protected void drawFromSquare(Canvas canvas) {
        int start = borderWidth + tinyBorderWidth;
        double stroke = pieceSize * 0.05;
        fromPaint.setStrokeWidth((float) (stroke));
        int left = fromX * pieceSize + start;
        int top = fromY * pieceSize + start;
        int right = (int) ((double) ((fromX + 1) * pieceSize - 1 + start) - stroke / 2);
        int bottom = (int) ((double) (fromY * pieceSize + pieceSize - 1 + start) - stroke / 2);
        canvas.drawRect(left, top, right, bottom, fromPaint);
        if (fadeAlpha < 255) {
            fadeAlpha = Math.min(fadeAlpha + 20, 255);
            fromPaint.setAlpha(fadeAlpha);
            postInvalidateDelayed(50, left - 10, top - 10, right + 10, bottom + 10);
        }
    }

    /**
     * Fills the 8×8 area with whitePiecePaint and covers it with parallel diagonal lines in the
     * dark square colour. The spacing is a square's diagonal over hatchDivisor: with pieceSize 93
     * and a divisor of 10 it is (int)(131.5 / 10) = 13. borderSpace is the grid's offset inside
     * the view.
     */
    protected void drawHatchLines(Canvas canvas, int borderSpace) {
        int boardDim = pieceSize * 8 + borderSpace;
        int inc = (int) ((Math.sqrt(pieceSize * pieceSize + pieceSize * pieceSize) / hatchDivisor));
        squarePaint.setColor(darkSquareColor);
        squarePaint.setStrokeWidth(hatchStrokeWidth);
        canvas.drawRect(borderSpace, borderSpace, borderSpace + pieceSize * 8, pieceSize * 8 + borderSpace, whitePiecePaint);
        int w = pieceSize + borderSpace - 4;
        int h = pieceSize + borderSpace - 4;
        int x = borderSpace;
        int y = borderSpace;

        // diagonal lines: first the end points grow down the board, then the start points move along
        while (y < boardDim || x < boardDim) {
            canvas.drawLines(new float[]{x, h, w, y}, squarePaint);
            // Once the lower end passes the board's edge, the segment stops lengthening and slides
            // along instead. x and y start equal and grow together, so the loop ends when both
            // pass boardDim.
            if (h > boardDim) {
                x += inc;
                y += inc;
                continue;
            }
            w += inc;
            h += inc;
        }
    }

    /**
     * Style 5 selects the bitmap pieces; every other style uses glyphs from the current typeface.
     */
    protected void drawPiece(Canvas canvas, int x, int y, int piece) {
        if (fontStyle == 5) {
            drawPieceBitmap(canvas, x, y, piece);
        } else {
            drawPieceLetter(canvas, x, y, piece);
        }
    }

    /**
     * tick() must run first, because it stores the time that isAnimating, isHiddenSquare and
     * drawFrame all read. Colours are parsed again from colorIndex on each frame, which is how a
     * setColor call takes effect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        animation.tick();
        measureBoard(canvas);
        borderPaint.setColor(Color.parseColor(getBorderColor()));
        tinyBorderPaint.setColor(Color.parseColor(getTinyBorderColor()));
        fromPaint.setColor(Color.parseColor(getSquareHighlightColor()));
        toPaint.setColor(Color.parseColor(getSquareHighlightColor()));
        drawBoard(canvas, boardState, fontStyle);
        if (showFrom) {
            // The origin outline is left out while a piece is sliding.
            if (!animation.isAnimating()) {
                drawFromSquare(canvas);
            }
            if (showTo) {
                drawToSquare(canvas);
            }
        }
        if (arrowEnabled) {
            drawArrow(canvas);
        }
        log("baseboardview draw coordinates " + drawCoordinates);
        if (drawCoordinates) {
            drawCoordinateLabels(canvas);
        }
    }

    /**
     * Shrinks the measured size to a square of the smaller side. drawBoard relies on this when it
     * uses the horizontal offset for both axes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        int minimumDimension = Math.min(widthSize, heightSize);
        setMeasuredDimension(minimumDimension, minimumDimension);
    }

    /**
     * Same geometry as drawFromSquare, but drawn with toPaint and with no fade.
     */
    protected void drawToSquare(Canvas canvas) {
        int start = borderWidth + tinyBorderWidth;
        double stroke = pieceSize * 0.05;
        toPaint.setStrokeWidth((float) (stroke));
        int right = (int) ((double) ((toX + 1) * pieceSize - 1 + start) - stroke / 2);
        int bottom = (int) ((double) (toY * pieceSize + pieceSize - 1 + start) - stroke / 2);
        int left = toX * pieceSize + start;
        int top = toY * pieceSize + start;
        canvas.drawRect(left, top, right, bottom, toPaint);
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Only updates fields; the view is not invalidated here.
     */
    public void setColor(int color) {
        this.colorIndex = color;
        // Indices past the plain colour table select a wooden board, which then uses the wooden
        // tables through getColorIndex().
        if (color < BoardLayouts.darkSquareColors.length) {
            darkSquareColor = BoardLayouts.darkSquareColors[color];
            lightSquareColor = BoardLayouts.lightSquareColors[color];
            woodenBoard = false;
        } else {
            woodenBoard = true;
        }
    }

    /**
     * Takes effect on the next showMove call that has a real square.
     */
    public void setCursorFade(boolean fadecursor) {
        cursorFadePending = fadecursor;
    }

    public void setDrawArrow(boolean enable) {
        arrowEnabled = enable;
    }

    public void setFlipped(boolean flip) {
        flipped = flip;
    }

    /**
     * A feature flag can force style 5. Style 5 decodes the piece bitmaps; any other style
     * rebuilds the text paints with the typeface named in BoardLayouts.fontNames at that index.
     * Neither path invalidates the view.
     */
    public void setFont(int fontIndex) {
        if (FeatureFlags.isBitmapFontForced(mContext)) {
            fontIndex = 5;
        }
        fontStyle = fontIndex;
        if (fontStyle == 5) {
            loadPieceBitmaps();
        } else {
            initTextPaints();
        }
    }

    /**
     * Empty, so each log call in this class has no effect beyond building its message.
     */
    protected void log(String s) {
    }

    /**
     * Label text is 75% of borderWidth. The glyph paints use the given size, 2 smaller for style
     * 1, and the outline and black-only paints are 3 smaller again: pieceSize 93 in style 1 gives
     * 91 and 88.
     */
    public void setPieceSize(float fSize) {
        float blackSize;
        float fontsize = (float) ((double) borderWidth * 0.75);
        textPaint.setTextSize(fontsize);
        if (fontStyle == 1) {
            fSize = fSize - 2;
        }
        blackSize = fSize - 3;
        whitePiecePaint.setTextSize(fSize);
        blackPiecePaint.setTextSize(fSize);
        whiteCoordPaint.setTextSize(blackSize);
        blackCoordPaint.setTextSize(blackSize);
        coordPaint.setTextSize(blackSize);
        log("setpiece size " + fSize + " blacksize " + blackSize);
    }

    public boolean isBitmapFont(int fontIndex) {
        return fontIndex == 5;
    }

    /**
     * The highlight paints start with no colour; onDraw sets it on every frame from the board
     * colour.
     */
    private void initPaints() {
        initTextPaints();
        fromPaint = new Paint();
        fromPaint.setStyle(Paint.Style.STROKE);
        fromPaint.setAntiAlias(true);
        toPaint = new Paint();
        toPaint.setStyle(Paint.Style.STROKE);
        toPaint.setAntiAlias(true);
        accentPaint = new Paint();
        accentPaint.setColor(Color.parseColor("#FFE400E4"));
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setAntiAlias(true);
        arrowPaint = new Paint();
        arrowPaint.setColor(Color.parseColor("#7c4202"));
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        tinyBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns how far to shift text so it sits centred in a w×h box. [0] is (w − width of the
     * first character) / 2 and [1] is (h − (descent − ascent)) / 2; with w = 93 and a glyph 60 px
     * wide, [0] is 16.5.
     */
    private float[] centerTextOffset(Paint tPaint, String text, int w, int h) {
        float[] ret = new float[]{0, 0};
        Rect bounds = new Rect(0, 0, w, h);
        RectF textb = new RectF(bounds);
        textb.right = tPaint.measureText(text, 0, 1);
        textb.bottom = tPaint.descent() - tPaint.ascent();
        ret[0] = (bounds.width() - textb.right) / 2.0f;
        ret[1] = (bounds.height() - textb.bottom) / 2.0f;
        return ret;
    }

    /**
     * Builds fresh paints for every glyph role from the typeface of the current fontStyle. Sizes
     * are not set here; they come from setPieceSize at the next measureBoard.
     */
    private void initTextPaints() {
        Typeface type = TypefaceLoader.getTypeface(getContext(), BoardLayouts.fontNames[fontStyle]);
        coordPaint = new Paint();
        coordPaint.setAntiAlias(true);
        coordPaint.setTypeface(type);
        coordPaint.setColor(Color.parseColor("#d7d7d7"));
        coordPaint.setStyle(Paint.Style.STROKE);
        coordPaint.setStrokeWidth(3);
        whitePiecePaint = new Paint();
        whitePiecePaint.setAntiAlias(true);
        whitePiecePaint.setTypeface(type);
        whitePiecePaint.setColor(Color.parseColor("#eceaea"));
        blackPiecePaint = new Paint();
        blackPiecePaint.setAntiAlias(true);
        blackPiecePaint.setTypeface(type);
        blackPiecePaint.setColor(Color.parseColor("#FF000000"));
        whiteCoordPaint = new Paint();
        whiteCoordPaint.setAntiAlias(true);
        whiteCoordPaint.setTypeface(type);
        whiteCoordPaint.setColor(Color.parseColor("#eceaea"));
        blackCoordPaint = new Paint();
        blackCoordPaint.setAntiAlias(true);
        blackCoordPaint.setTypeface(type);
        blackCoordPaint.setColor(Color.parseColor("#FF000000"));
    }

    /**
     * Codes 11–16 map to bitmaps 5 down to 0 and codes 21–26 to bitmaps 11 down to 6; other codes
     * are not drawn. The image is scaled into a pieceSize square whose bottom edge is y.
     */
    private void drawPieceBitmap(Canvas canvas, int x, int y, int piece) {
        int pieceIndex;
        switch (piece) {
            case 11:
                pieceIndex = 5;
                break;
            case 12:
                pieceIndex = 4;
                break;
            case 13:
                pieceIndex = 3;
                break;
            case 14:
                pieceIndex = 2;
                break;
            case 15:
                pieceIndex = 1;
                break;
            case 16:
                pieceIndex = 0;
                break;
            case 21:
                pieceIndex = 11;
                break;
            case 22:
                pieceIndex = 10;
                break;
            case 23:
                pieceIndex = 9;
                break;
            case 24:
                pieceIndex = 8;
                break;
            case 25:
                pieceIndex = 7;
                break;
            case 26:
                pieceIndex = 6;
                break;
            default:
                pieceIndex = -1;
                break;
        }
        if (pieceIndex != -1) {
            Rect src = new Rect(0, 0, pieceSize, pieceSize);
            src.offset(x, y - pieceSize);
            canvas.drawBitmap(pieceBitmaps[pieceIndex], null, src, whitePiecePaint);
        }
    }

    /**
     * Replaces only whitePiecePaint, which drawPieceBitmap and drawHatchLines use, and sizes it at
     * once if a piece size is already known. Each call decodes every drawable in
     * BoardLayouts.pieceDrawableIds again.
     */
    private void loadPieceBitmaps() {
        whitePiecePaint = new Paint();
        whitePiecePaint.setAntiAlias(true);
        whitePiecePaint.setColor(Color.parseColor("#FFFFFFFF"));
        if (pieceSize > 0)
            setPieceSize(pieceSize);
        pieceBitmaps = new Bitmap[BoardLayouts.pieceDrawableIds.length];
        for (int i = 0; i < BoardLayouts.pieceDrawableIds.length; i++) {
            int resId = BoardLayouts.pieceDrawableIds[i];
            pieceBitmaps[i] = BitmapFactory.decodeResource(getResources(), resId);
        }
    }

    /**
     * Tracks up to two pieces sliding over the window from startTime to endTime; a piece value of
     * -1 leaves that slot undrawn. A startTime below zero means no animation, and currentTime
     * changes only in tick().
     */
    protected final class MoveAnimation {
        int movingPiece;
        int movingFromX;
        int movingFromY;
        int movingToX;
        int movingToY;
        int otherPiece;
        int otherFromX;
        int otherFromY;
        int otherToX;
        int otherToY;
        long startTime = -1;
        long endTime;
        long currentTime;

        private final boolean isAnimating() {
            return startTime >= 0 && currentTime < endTime;
        }

        private void drawMovingPiece(Canvas canvas, double state, int movingFromX, int movingFromY,
                                     int movingToX, int movingToY, int movingPiece) {
            if (movingPiece != -1) {
                int boardSize = pieceSize * 8;
                int trx = (getWidth() - boardSize) / 2;
                int trY = (getHeight() - boardSize) / 2;
                int xcrd = movingFromX * pieceSize + trx;
                int ycrd = (movingFromY + 1) * pieceSize + trY;
                // Linear interpolation: at state 0.5, a piece moving from column 1 to column 3
                // with pieceSize 93 is drawn 93 px right of its start.
                xcrd += (int) Math.round((movingToX * pieceSize + trx - xcrd) * state);
                ycrd += (int) Math.round(((movingToY + 1) * pieceSize + trY - ycrd) * state);
                log("anim drawpiece xcrd " + xcrd + " y " + ycrd + " piece " + movingPiece);
                drawPiece(canvas, xcrd, ycrd, movingPiece);
            } else {
                log("Not drawing piece, -1");
            }
        }

        /**
         * state runs from 0 to 1 across the window. The other piece is drawn first, so the main
         * moving piece lies on top. The next invalidate is posted to land 20 ms after the tick, or
         * after 1 ms if drawing already took that long; once currentTime reaches endTime nothing
         * more is posted.
         */
        public final void drawFrame(Canvas canvas) {
            if (!isAnimating())
                return;
            double state = (currentTime - startTime) / (double) (endTime - startTime);
            log("anim draw state " + state + " fromcoord " + movingFromX + " to " + movingToX + " from2 " + movingFromY + " toc2 " + movingToY);
            drawMovingPiece(canvas, state, otherFromX, otherFromY, otherToX, otherToY, otherPiece);
            drawMovingPiece(canvas, state, movingFromX, movingFromY, movingToX, movingToY, movingPiece);
            long redrawtime = 20 - (System.currentTimeMillis() - currentTime);
            if (redrawtime < 1)
                redrawtime = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, redrawtime);
        }

        /**
         * Only destination squares are hidden, and only while the animation runs.
         */
        public boolean isHiddenSquare(int col, int row) {
            if (isAnimating()) {
                if (movingToX == col && movingToY == row || otherToX == col && otherToY == row)
                    return true;
            }
            return false;
        }

        public final boolean tick() {
            currentTime = System.currentTimeMillis();
            return isAnimating();
        }
    }
}
