/*
 * Draws an 8x8 chess board view and animates moves on it. Square colors or a themed background
 * image are painted into a cached board bitmap, and each onDraw lays highlights, pieces (font
 * glyphs or bitmaps), legal-move dots, an arrow and any moving piece on top of that bitmap. The
 * position lives in the inherited boardState byte array, indexed row * 8 + column in screen
 * orientation, and the drawing steps turn squares into pixels through pieceSize. onMeasure and
 * onSizeChanged have to run before the first draw, because they fix the view size and build the
 * bitmap that onDraw paints first. postMove hands a move to a main-thread Handler, which fills
 * AnimInfo and starts a ValueAnimator that slides the piece in pixels and notifies the
 * MoveListener when it ends.
 */
package com.dorvinex.common.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.util.BoardUtils;
import com.dorvinex.common.util.DebugLog;
import com.dorvinex.common.util.bitmaps.BitmapCache;
import com.sonyericsson.util.ScalingUtilities;

import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import app.net.BoardLayouts;
import app.net.DimenRes;
import app.net.FeatureFlags;
import app.net.DrawableResources;
import app.net.IntegerRes;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * pieceSize, boardState and hoverHandler are inherited fields; pieceSize is the edge of one square
 * in pixels and is reset by updateSquareSize on each bitmap build or resize.
 */
public class BaseBoardView extends ParentBoardView {
   private int animationDuration;
   /**
    * Background image per custom scheme. This array and the three color arrays below are parallel,
    * with 12 entries each, and all four are indexed by getColorIndex() when customColorScheme is
    * set.
    */
   public static final int[] pieceStyleResources = {DrawableResources.fcwoodmin2, DrawableResources.apgrwood3min, DrawableResources.apwood3min, DrawableResources.darkstonemin, DrawableResources.chocolate, DrawableResources.paper, DrawableResources.canvas, DrawableResources.galaxy, DrawableResources.bumblebee, DrawableResources.ironman2, DrawableResources.woodmono, DrawableResources.sombre};
   public static final String[] borderColors = {"#653615", "#2c8775", "#884c13", "#312c25", "#53463e", "#a9a8a8", "#bd7857", "#81686c", "#363f3e", "#6b2529", "#312c25", "#34484b"};
   public static final String[] veryLightColors = {"#f8cca9", "#e0fff4", "#fde5e5", "#cecac5", "#efd7ce", "#efefef", "#fbd9c8", "#abbaab", "#f9f2d3", "#efdfc5", "#dcdedc", "#e0e8cc"};
   public static final String[] squareHighlightColors = {"#00BCD4", "#FF5252", "#424242", "#ff5252", "#ff5252", "#700202", "#03a9f4", "#FF5252", "#9affff", "#03a9f4", "#FF5252", "#eeeeee"};
   /**
    * Alpha of the cursor outline, 0 to 255. With fading, showMove sets it to 0 and drawCursor adds
    * 20 per frame, so 13 frames (260, capped at 255) bring it back to opaque.
    */
   private int cursorAlpha;
   protected int lightSquareColor;
   protected int darkSquareColor;
   private int fritzStrokeWidth;
   private boolean fadeCursor;
   /**
    * Replaced by a fresh instance when an animation ends, so code must read this field each time
    * rather than keep an earlier reference.
    */
   protected BaseBoardView.AnimInfo animInfo;
   /**
    * highlightCol/highlightRow hold the cursor or last-move destination square; hasHighlightFrom
    * tells whether they are valid.
    */
   public int highlightCol;
   public int highlightRow;
   private boolean dragging;
   private byte draggedPiece;
   private int dragX;
   private int dragY;
   /**
    * Square where the plain arrow of drawArrow ends; it starts at highlightCol/highlightRow.
    */
   public int arrowDestX;
   public int arrowDestY;
   private boolean customColorScheme;
   /**
    * Piece code drawn with a blue border glyph by drawPieceText; -1 matches no piece.
    */
   protected int highlightPiece;
   /**
    * Filter used by shouldDrawPiece: 0 hides all pieces, 2 shows only white, 3 shows only black,
    * and any other value, such as the default 1, shows all.
    */
   protected int pieceDrawType;
   /**
    * 0 draws the cursor outline plus an outline on the origin square, 1 draws an arrow from origin
    * to destination, 2 draws both squares with moveHighlightPaint.
    */
   public int squareHighlightType;
   private BitmapDrawable backgroundDrawable;
   /**
    * FEN of the last animated move; animateMove ignores a repeat of the same FEN, so posting one
    * position twice animates it once.
    */
   private String lastFen;
   /**
    * Square RGB_565 bitmap holding the squares and coordinate labels; onDraw copies it at the
    * origin before drawing anything else.
    */
   public Bitmap boardBitmap;
   private boolean redrawPending;
   protected Paint boardPaint;
   /**
    * Piece images in the order used by getPieceImageIndex, 0 to 11.
    */
   private Bitmap[] pieceBitmaps;
   private int viewWidth;
   private boolean debugEnabled;
   private int viewHeight;
   /**
    * lastMoveCol/lastMoveRow hold the origin square of the last move, or -1 when there is none;
    * hasHighlightTo tells whether they are valid.
    */
   public int lastMoveCol;
   public int lastMoveRow;
   /**
    * Rotates the whole drawing by 180 degrees about the view center in onDraw, independently of
    * flipped, which remaps squares.
    */
   public boolean rotated180;
   protected Paint fillPaint;
   protected Paint whitePieceTextPaint;
   Paint strokePaint;
   protected Paint blackPieceTextPaint;
   protected Paint outlinedTextPaint;
   /**
    * Square indices handed to PgnController.squareToCoords, one dot each.
    */
   private int[] legalMoves;
   private Paint legalMovePaint;
   protected Paint outlinePaint;
   private Path arrowPath;
   private boolean sizeInitialized;
   public Paint moveHighlightPaint;
   protected Paint squareHighlightPaint;
   protected Paint toSquarePaint;
   private Paint arrowPaint;
   private Context context;
   BaseBoardView.DimensionChangeListener dimensionListener;
   public Paint coordinatePaint;
   public boolean hasHighlightFrom;
   public boolean hasHighlightTo;
   public boolean drawArrow;
   private boolean drawCoordinates;
   /**
    * Passed to squareToCoords for every square lookup, reverses the label order and rotates the
    * FEN board in animateMove.
    */
   private boolean flipped;
   protected static String defaultSquareHighlightColor = "#700202";
   public int fontIndex;
   public boolean drawLegalMoves;
   /**
    * Read from resources; the square diagonal divided by this gives the spacing of the hatch lines
    * in drawGridLines.
    */
   private double gridDivisor;
   private BaseBoardView.MoveListener moveListener;
   public int borderWidth;
   private BitmapCache bitmapCache;
   /**
    * Bound to the main looper, so moves posted from any thread are animated on the UI thread.
    */
   private Handler moveHandler;
   /**
    * Theme index: below BoardLayouts.darkSquareColors.length it selects a light/dark color pair,
    * above it a custom image scheme.
    */
   private int boardColor;
   int outlineWidth;

   /**
    * Builds the board after the move from the FEN, rotated to screen orientation when flipped, and
    * takes the moving piece from the destination square of that board. The current boardState has
    * to be set, and the FEN has to differ from the last one animated; otherwise nothing happens.
    */
   private void animateMove(final boolean forward, final galtetix.move.Move move, final String fen) {
      if(move != null && fen != null && this.boardState != null && !fen.equals(this.lastFen)) {
         this.lastFen = fen;
         // The byte board uses the same row * 8 + column layout as boardState, e.g. column 4, row
         // 7 is index 60.
         byte[] boardArray = PgnController.fenToBoardBytes(fen);
         this.debugTrace("setaniminfo board " + Arrays.toString(boardArray));
         // The rotation makes the FEN board's indices agree with the coordinates squareToCoords
         // returns for a flipped board.
         if(this.flipped) {
            boardArray = BoardUtils.rotateBoard180(boardArray);
         }

         int[] from = PgnController.squareToCoords(move.getFromSqi(), this.flipped);
         int[] to = PgnController.squareToCoords(move.getToSqi(), this.flipped);
         // Read from the board currently shown, before any square is cleared by the animation.
         byte targetPiece = this.boardState[to[1] * 8 + to[0]];
         this.setAnimInfo(from[0], from[1], to[0], to[1], boardArray[to[1] * 8 + to[0]], forward, targetPiece);
      }

   }

   /** Animates a move once the current UI work is done; fen is the position after it. */
   public void postMove(boolean forward, galtetix.move.Move move, String fen) {
      // The move travels as msg.obj and the direction and FEN as bundle extras; the keys "isfwd"
      // and "fen" have to match those read in BoardHandler.handleMessage.
      Message msg = this.moveHandler.obtainMessage(0, move);
      msg.getData().putBoolean("isfwd", forward);
      msg.getData().putString("fen", fen);
      msg.sendToTarget();
   }

   /**
    * Defaults: 350 ms animation until setPieceAnimationDuration is called, opaque cursor, no
    * highlighted piece, all pieces drawn and no last-move square.
    */
   public BaseBoardView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.animationDuration = 350;
      this.cursorAlpha = 255;
      this.highlightPiece = -1;
      this.pieceDrawType = 1;
      this.lastMoveCol = -1;
      this.lastMoveRow = -1;
      // fillPaint and strokePaint are created here, before init, because init sets their styles.
      this.fillPaint = new Paint();
      this.strokePaint = new Paint();
      this.animInfo = new BaseBoardView.AnimInfo();
      this.arrowPath = new Path();
      this.outlineWidth = 3;
      this.drawLegalMoves = false;
      this.init(context);
   }

   /**
    * Draws a dot centered in each listed square with a radius of 12% of the square, e.g. with
    * pieceSize 100 a square at column 3, row 5 gets radius 12 at (350, 550). A null array draws
    * nothing.
    */
   private void drawLegalMoves(Canvas canvas, int[] moves) {
      if(moves != null) {
         int radius = (int)((double)this.pieceSize * 0.12D);
         int offset = this.pieceSize / 2;

         for(int i = 0; i < moves.length; ++i) {
            int[] coords = PgnController.squareToCoords(moves[i], this.flipped);
            canvas.drawCircle((float)(coords[0] * this.pieceSize + offset), (float)(coords[1] * this.pieceSize + offset), (float)radius, this.legalMovePaint);
         }
      }

   }

   /**
    * Reads the border width, hatch divisor and stroke width from resources, then creates every
    * paint. initAllPaints runs before the style calls below, and initTextPaints inside it relies
    * on fontIndex, which is still 0 here.
    */
   private void init(Context ctx) {
      this.context = ctx;
      // The handler keeps only a weak reference to the view.
      this.moveHandler = new BaseBoardView.BoardHandler(Looper.getMainLooper(), this);
      Resources res = ctx.getResources();
      this.borderWidth = (int)res.getDimension(DimenRes.board_border);
      this.gridDivisor = (double)res.getInteger(IntegerRes.stroke_lines);
      this.fritzStrokeWidth = res.getInteger(IntegerRes.fritz_stroke_width);
      this.initAllPaints();
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.debugEnabled = DebugLog.isLoggingEnabled(ctx);
   }

   /**
    * Fills AnimInfo in square units and starts the animation. Going forward the piece slides from
    * the from-square to the to-square; going back the two are swapped, so the piece slides home.
    * The second-piece fields are reset to -1 first so a castling from an earlier call does not
    * carry over.
    */
   private void setAnimInfo(int fromNewX, int fromNewY, int toNewX, int toNewY, byte pieceID, boolean forward, byte targetPiece) {
      this.animInfo.startTime = System.currentTimeMillis();
      this.animInfo.piece = pieceID;
      this.animInfo.piece2 = -1;
      this.animInfo.fromX2 = -1;
      this.animInfo.mToX2 = -1;
      this.animInfo.fromY2 = -1;
      this.animInfo.mToY2 = -1;
      // A king moving two files castles, so the rook is animated as a second piece
      if(forward) {
         this.animInfo.fromX = fromNewX;
         this.animInfo.mToX = toNewX;
         this.animInfo.fromY = fromNewY;
         this.animInfo.mToY = toNewY;
         // The type is the last decimal digit of the code, so 16 and 26 both give 6.
         int pieceType = pieceID % 10;
         if(pieceType == 6 && toNewX - fromNewX == 2) {
            // Castling to the right: the rook comes from column 7 to the king's left, e.g. from
            // file 7 to file 5 in kingside castling, or from column 7 to 4 on a flipped board.
            this.animInfo.fromX2 = 7;
            this.animInfo.mToX2 = toNewX - 1;
            this.animInfo.fromY2 = toNewY;
            this.animInfo.mToY2 = toNewY;
            this.animInfo.piece2 = BoardUtils.isWhitePiece(pieceID) ? 14 : 24;
         } else if(pieceType == 6 && fromNewX - toNewX == 2) {
            // Castling to the left: the rook comes from column 0 to the king's right, e.g. from
            // file 0 to file 3 in queenside castling, or from column 0 to 2 on a flipped board.
            this.animInfo.fromX2 = 0;
            this.animInfo.mToX2 = toNewX + 1;
            this.animInfo.fromY2 = toNewY;
            this.animInfo.mToY2 = toNewY;
            this.animInfo.piece2 = BoardUtils.isWhitePiece(pieceID) ? 14 : 24;
         } else {
            // A plain move also sets second-piece coordinates, but piece2 stays -1, so no second
            // piece is drawn or cleared.
            this.animInfo.fromX2 = toNewX;
            this.animInfo.mToX2 = toNewX;
            this.animInfo.fromY2 = toNewY;
            this.animInfo.mToY2 = toNewY;
         }
      } else {
         // Backward: the piece starts on the to-square and ends on the from-square.
         this.animInfo.mToX = fromNewX;
         this.animInfo.mToY = fromNewY;
         this.animInfo.fromY = toNewY;
         this.animInfo.fromX = toNewX;
         int pieceType = pieceID % 10;
         // Backward castling mirrors the forward cases: the second piece goes from beside the king
         // back to its corner, e.g. with toNewX 6 it moves from column 5 to column 7.
         if(pieceType == 6 && toNewX - fromNewX == 2) {
            this.animInfo.fromX2 = toNewX - 1;
            this.animInfo.mToX2 = 7;
            this.animInfo.fromY2 = toNewY;
            this.animInfo.mToY2 = toNewY;
            this.animInfo.piece2 = BoardUtils.isWhitePiece(pieceID) ? 14 : 24;
         } else if(pieceType == 6 && fromNewX - toNewX == 2) {
            this.animInfo.fromX2 = toNewX + 1;
            this.animInfo.mToX2 = 0;
            this.animInfo.fromY2 = toNewY;
            this.animInfo.mToY2 = toNewY;
            this.animInfo.piece2 = BoardUtils.isWhitePiece(pieceID) ? 14 : 24;
         }
      }

      this.animInfo.animatePiece();
   }

   /**
    * Loads the typeface named by fontIndex and builds four text paints: a grey stroke for
    * outlines, a white fill, a black fill and a black fill drawn over the outline. New paints
    * start at the default text size, so sizes are reapplied when pieceSize is already known.
    */
   private void initTextPaints() {
      Typeface tf = TypefaceLoader.getTypeface(this.getContext(), BoardLayouts.fontNames[this.fontIndex]);
      this.outlinePaint = new Paint();
      this.outlinePaint.setAntiAlias(true);
      this.outlinePaint.setTypeface(tf);
      this.outlinePaint.setColor(Color.parseColor("#bab9b9"));
      this.outlinePaint.setStyle(Paint.Style.STROKE);
      this.whitePieceTextPaint = new Paint();
      this.whitePieceTextPaint.setAntiAlias(true);
      this.whitePieceTextPaint.setTypeface(tf);
      this.whitePieceTextPaint.setColor(Color.parseColor("#FFFFFFFF"));
      this.blackPieceTextPaint = new Paint();
      this.blackPieceTextPaint.setAntiAlias(true);
      this.blackPieceTextPaint.setTypeface(tf);
      this.blackPieceTextPaint.setColor(Color.parseColor("#FF000000"));
      this.outlinedTextPaint = new Paint();
      this.outlinedTextPaint.setAntiAlias(true);
      this.outlinedTextPaint.setTypeface(tf);
      this.outlinedTextPaint.setColor(Color.parseColor("#FF000000"));
      if(this.pieceSize > 0) {
         this.setPieceSize((float)this.pieceSize);
      }

   }

   /**
    * Code 0 is an empty square and is always accepted; it draws nothing, since its glyphs are
    * empty strings and it has no image. Other codes pass through the pieceDrawType filter.
    */
   private boolean shouldDrawPiece(int pieceId, int requestedPieces) {
      if(pieceId == 0) {
         return true;
      } else if(requestedPieces == 0) {
         return false;
      } else {
         boolean whitePiece = BoardUtils.isWhitePiece(pieceId);
         return (requestedPieces != 2 || whitePiece) && (requestedPieces != 3 || !whitePiece);
      }
   }

   /**
    * Writes only when logging was enabled for the context at init.
    */
   private void logDebug(String message) {
      if(this.debugEnabled) {
         DebugLog.getInstance().appendLog("BBV " + message);
      }

   }

   /**
    * Shorter side of the display in pixels; 300 when the context is not an Activity and the cast
    * fails.
    */
   private int getWindowSize() {
      DisplayMetrics metrics = new DisplayMetrics();

      try {
         ((Activity)this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
         return Math.min(metrics.widthPixels, metrics.heightPixels);
      } catch (ClassCastException e) {
         return 300;
      }
   }

   /**
    * Straight line between square centers with a stroke of 5% of a square, e.g. with pieceSize 100
    * column 2 maps to x 250. Nothing is drawn when both ends are the same square.
    */
   private void drawArrow(Canvas canvas) {
      this.debugTrace("drawArrow x " + this.highlightCol + " y " + this.highlightRow + " destX " + this.arrowDestX + " destY " + this.arrowDestY);
      if(this.highlightCol != this.arrowDestX || this.highlightRow != this.arrowDestY) {
         int halfSquareSize = this.pieceSize / 2;
         this.arrowPaint.setStrokeWidth((float)((double)this.pieceSize * 0.05D));
         // The x pixel comes from the columns, highlightCol and arrowDestX, and the y pixel from
         // the rows, highlightRow and arrowDestY.
         canvas.drawLine((float)((this.highlightCol + 1) * this.pieceSize - halfSquareSize), (float)((this.highlightRow + 1) * this.pieceSize - halfSquareSize), (float)((this.arrowDestX + 1) * this.pieceSize - halfSquareSize), (float)((this.arrowDestY + 1) * this.pieceSize - halfSquareSize), this.arrowPaint);
      }

   }

   /**
    * Arrow from the origin to the destination square, stroke 15% of a square. An origin of (-1,
    * -1) or equal squares falls back to the cursor outline. The tip is pulled back toward the
    * origin by a quarter square on each axis that changes, e.g. pieceSize 100 from (4, 6) to (4,
    * 4): toYpx 450 becomes 475.
    */
   private void drawMoveArrow(Canvas canvas, int fromX, int fromY, int toX, int toY) {
      if((fromX != -1 || fromY != -1) && (fromX != toX || fromY != toY)) {
         this.arrowPath.reset();
         int half = this.pieceSize / 2;
         this.arrowPaint.setStrokeWidth((float)((double)this.pieceSize * 0.15D));
         int fromXpx = (fromX + 1) * this.pieceSize - half;
         int fromYpx = (fromY + 1) * this.pieceSize - half;
         int toXpx = (toX + 1) * this.pieceSize - half;
         int toYpx = (toY + 1) * this.pieceSize - half;
         // Each sign points from the destination back toward the origin, so adding it shortens the
         // arrow.
         int yOffsetDir = fromYpx > toYpx?1:-1;
         int xOffsetDir = fromXpx > toXpx?1:-1;
         // A diagonal or knight move shifts the tip on both axes; a straight move shifts only the
         // axis that changes.
         if(fromXpx != toXpx && fromYpx != toYpx) {
            toXpx += xOffsetDir * (half / 2);
            toYpx += yOffsetDir * (half / 2);
         } else {
            if(fromXpx == toXpx) {
               toYpx += yOffsetDir * (half / 2);
            }

            if(fromYpx == toYpx) {
               toXpx += xOffsetDir * (half / 2);
            }
         }

         this.arrowPath.moveTo((float)fromXpx, (float)fromYpx);
         this.arrowPath.lineTo((float)toXpx, (float)toYpx);
         // The head is drawn at the shortened tip, pointing away from the origin.
         this.drawArrowHead(this.arrowPath, toXpx, toYpx, fromXpx, fromYpx);
         canvas.drawPath(this.arrowPath, this.arrowPaint);
      } else {
         this.drawCursor(canvas);
      }

   }

   // Fills the board and hatches it with diagonal lines
   private void drawGridLines(Canvas canvas) {
      this.fillPaint.setColor(Color.parseColor(BoardLayouts.squareColors[5]));
      canvas.drawRect(0.0F, 0.0F, (float)(this.pieceSize * 8), (float)(this.pieceSize * 8), this.fillPaint);
      // blockWidth is the spacing of the lines, e.g. size 100 with a divisor of 10 gives
      // (int)(141.42 / 10) = 14.
      int size = this.pieceSize;
      int screenSize = size * 8;
      int blockWidth = (int)(Math.sqrt((double)(size * size + size * size)) / this.gridDivisor);
      this.fillPaint.setColor(this.darkSquareColor);
      this.fillPaint.setStrokeWidth((float)this.fritzStrokeWidth);
      int startX = 0;
      int startY = size;
      int endX = size;
      int endY = 0;

      // Each line runs down-left to up-right. Its start first moves down the left edge while its
      // end moves along the top; once the start passes the bottom, the start moves right along the
      // bottom and the end moves down. The loop stops when both reach the far edges.
      while(endY < screenSize || startX < screenSize) {
         canvas.drawLines(new float[]{(float)startX, (float)startY, (float)endX, (float)endY}, this.fillPaint);
         if(startY > screenSize) {
            startX += blockWidth;
            endY += blockWidth;
         } else {
            endX += blockWidth;
            startY += blockWidth;
         }
      }

   }

   /**
    * Draws a piece as font glyphs with startY as the baseline at the bottom of the square. The
    * highlighted piece gets its base glyph in white and its border glyph in blue. Other pieces are
    * centered; black pieces draw only the border glyph, as a grey stroke under a black fill, and
    * white pieces draw a white base glyph under a black border glyph.
    */
   private void drawPieceText(Canvas canvas, int startX, int startY, int pieceId) {
      String[] symbols = getPieceSymbols(pieceId);
      String baseSymbol = symbols[0];
      String borderSymbol = symbols[1];
      if(pieceId == this.highlightPiece) {
         if(symbols[0] != null) {
            canvas.drawText(baseSymbol, (float)startX, (float)startY, this.whitePieceTextPaint);
         }

         if(borderSymbol != null) {
            // The blue is set only for this draw; the original color is put back so later black
            // glyphs are not blue.
            int originalColor = this.blackPieceTextPaint.getColor();
            this.blackPieceTextPaint.setColor(Color.BLUE);
            canvas.drawText(borderSymbol, (float)startX, (float)startY, this.blackPieceTextPaint);
            this.blackPieceTextPaint.setColor(originalColor);
         }
      } else {
         boolean isBlackPiece = !BoardUtils.isWhitePiece(pieceId);
         Paint paintToUse = isBlackPiece?this.outlinedTextPaint:this.blackPieceTextPaint;
         if(borderSymbol != null && borderSymbol.length() > 0) {
            // Centers the glyph in the square: x moves right by half the spare width and the
            // baseline moves up by half the spare height.
            float[] offsets = this.measureTextOffset(paintToUse, borderSymbol, this.pieceSize, this.pieceSize);
            startX = (int)((float)startX + offsets[0]);
            startY = (int)((float)startY - offsets[1]);
         }

         if(isBlackPiece) {
            if(borderSymbol != null && borderSymbol.length() > 0) {
               canvas.drawText(borderSymbol, (float)startX, (float)startY, this.outlinePaint);
               canvas.drawText(borderSymbol, (float)startX, (float)startY, this.outlinedTextPaint);
            }
         } else {
            if(baseSymbol != null) {
               canvas.drawText(baseSymbol, (float)startX, (float)startY, this.whitePieceTextPaint);
            }

            if(borderSymbol != null) {
               canvas.drawText(borderSymbol, (float)startX, (float)startY, this.blackPieceTextPaint);
            }
         }
      }

   }

   /**
    * Switches to image pieces: a plain white paint is used to draw the bitmaps and its text size
    * is set again, then every resource in the array is decoded in order, so the array order must
    * match getPieceImageIndex.
    */
   private void setImagePieceStyle(int[] explicitImgResources) {
      this.whitePieceTextPaint = new Paint();
      this.whitePieceTextPaint.setAntiAlias(true);
      this.whitePieceTextPaint.setColor(Color.parseColor("#FFFFFFFF"));
      if(this.pieceSize > 0) {
         this.setPieceSize((float)this.pieceSize);
      }

      this.pieceBitmaps = new Bitmap[explicitImgResources.length];

      for(int i = 0; i < explicitImgResources.length; ++i) {
         int imgId = explicitImgResources[i];
         Bitmap image = BitmapFactory.decodeResource(this.getResources(), imgId);
         this.pieceBitmaps[i] = image;
      }

   }

   /**
    * startY is the bottom of the square, so the target rectangle starts one square above it; the
    * whole bitmap is scaled into it. Codes without an image, such as 0, draw nothing.
    */
   private void drawPieceImage(Canvas canvas, int startX, int startY, int pieceId) {
      int imageIndex = getPieceImageIndex(pieceId);
      if(imageIndex != -1) {
         Rect src = new Rect(0, 0, this.pieceSize, this.pieceSize);
         src.offset(startX, startY - this.pieceSize);
         canvas.drawBitmap(this.pieceBitmaps[imageIndex], null, src, this.whitePieceTextPaint);
      }

   }

   /**
    * Creates the highlight, arrow, coordinate and legal-dot paints; their colors, apart from the
    * fixed move and coordinate colors, are set later by updateHighlightColors.
    */
   private void initAllPaints() {
      this.initTextPaints();
      this.squareHighlightPaint = new Paint();
      this.squareHighlightPaint.setStyle(Paint.Style.STROKE);
      this.squareHighlightPaint.setAntiAlias(true);
      this.toSquarePaint = new Paint();
      this.toSquarePaint.setStyle(Paint.Style.STROKE);
      this.toSquarePaint.setAntiAlias(true);
      this.moveHighlightPaint = new Paint();
      this.moveHighlightPaint.setColor(Color.parseColor("#FFE400E4"));
      this.moveHighlightPaint.setStyle(Paint.Style.STROKE);
      this.moveHighlightPaint.setAntiAlias(true);
      this.arrowPaint = new Paint();
      this.arrowPaint.setStyle(Paint.Style.STROKE);
      this.arrowPaint.setAntiAlias(true);
      this.coordinatePaint = new Paint();
      this.coordinatePaint.setColor(Color.BLACK);
      this.coordinatePaint.setStyle(Paint.Style.FILL);
      this.coordinatePaint.setAntiAlias(true);
      this.legalMovePaint = new Paint();
      this.legalMovePaint.setStyle(Paint.Style.FILL);
      this.legalMovePaint.setAntiAlias(true);
   }

   /**
    * Returns the x and y offsets that center text in a width x height box. Only the first
    * character's width is measured, and the height is descent minus ascent (ascent is negative).
    * E.g. a 100-pixel box with a glyph 80 wide and 90 tall gives offsets 10 and 5.
    */
   private float[] measureTextOffset(Paint textPaint, String text, int width, int height) {
      float[] offset = new float[]{0.0F, 0.0F};
      Rect bounds = new Rect(0, 0, width, height);
      RectF measuredRect = new RectF(bounds);
      measuredRect.right = textPaint.measureText(text, 0, 1);
      measuredRect.bottom = textPaint.descent() - textPaint.ascent();
      offset[0] = (bounds.width() - measuredRect.right) / 2.0F;
      offset[1] = (bounds.height() - measuredRect.bottom) / 2.0F;
      return offset;
   }

   /**
    * Keys are "<boardColor>-<width>" for board bitmaps and "<resource id>-<width>" for
    * backgrounds; null when no cache is set.
    */
   private BitmapDrawable getCachedDrawable(String resourceName) {
      if(this.bitmapCache != null) {
         return this.bitmapCache.getBitmap(resourceName);
      }
      return null;
   }

   /**
    * Draws the square inset by one pixel on each side, e.g. column 2 with pieceSize 100 spans x
    * 201 to 299.
    */
   protected void fillSquare(Canvas canvas, Paint paint, int col, int row) {
      canvas.drawRect((float)(1 + col * this.pieceSize), (float)(1 + row * this.pieceSize), (float)((col + 1) * this.pieceSize - 1), (float)(row * this.pieceSize + this.pieceSize - 1), paint);
   }

   /**
    * Destination square first in the check below, then the origin; -1 in either coordinate
    * switches that part off.
    */
   public void setMoveHighlight(int moveFromCol, int moveFromRow, int moveToCol, int moveToRow) {
      if(moveToCol != -1 && moveToRow != -1) {
         this.highlightCol = moveToCol;
         this.highlightRow = moveToRow;
         this.hasHighlightFrom = true;
      } else {
         this.hasHighlightFrom = false;
      }

      if(moveFromCol != -1 && moveFromRow != -1) {
         this.lastMoveCol = moveFromCol;
         this.lastMoveRow = moveFromRow;
         this.hasHighlightTo = true;
      } else {
         this.hasHighlightTo = false;
      }

      this.invalidate();
   }

   /**
    * Draws the last-move marks for the current squareHighlightType; nothing is drawn while
    * hasHighlightFrom is false, and type 2 needs an origin square as well.
    */
   protected void drawHighlights(Canvas canvas) {
      if(this.hasHighlightFrom) {
         if(this.squareHighlightType == 0) {
            this.drawCursor(canvas);
            if(this.hasHighlightTo) {
               this.toSquarePaint.setStrokeWidth((float)((double)this.pieceSize * 0.05D));
               this.fillSquare(canvas, this.toSquarePaint, this.lastMoveCol, this.lastMoveRow);
            }
         } else if(this.squareHighlightType == 1) {
            this.drawMoveArrow(canvas, this.lastMoveCol, this.lastMoveRow, this.highlightCol, this.highlightRow);
         } else if(this.squareHighlightType == 2) {
            if(this.hasHighlightTo) {
               this.fillSquare(canvas, this.moveHighlightPaint, this.highlightCol, this.highlightRow);
               this.fillSquare(canvas, this.moveHighlightPaint, this.lastMoveCol, this.lastMoveRow);
            }

            return;
         }

      }
   }

   /**
    * Rebuilds with the size recorded by the last measure or size change; it does nothing until
    * both are above zero.
    */
   public void refreshBoard() {
      this.buildBoardBitmap(this.viewWidth, this.viewHeight);
   }

   /**
    * Reuses the cached bitmap for this theme and width when it is still live, otherwise creates a
    * new one, then draws the squares and labels into it and stores it in the cache. Zero or
    * negative sizes leave the bitmap unchanged.
    */
   protected void buildBoardBitmap(int width, int height) {
      if(width > 0 && height > 0) {
         BitmapDrawable cachedBitmap = this.getCachedDrawable(this.boardColor + "-" + width);
         if(cachedBitmap != null) {
            Bitmap bitmap = cachedBitmap.getBitmap();
            if(bitmap != null && !bitmap.isRecycled()) {
               this.boardBitmap = bitmap;
            }
         } else {
            // The bitmap is as large as the shorter display side, so it covers the board at any
            // view size up to that.
            int size = this.getWindowSize();
            this.boardBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
         }

         Canvas canvas = new Canvas(this.boardBitmap);
         // The square size is refreshed first because every later step draws with pieceSize; the
         // background is loaded before the squares because custom schemes paint it as the board.
         this.updateSquareSize();
         this.loadBoardBackground(width, height);
         this.drawBoardSquares(canvas, this.boardColor);
         if(this.drawCoordinates) {
            this.drawCoordinateLabels(canvas);
         }

         if(this.bitmapCache != null) {
            this.bitmapCache.putBitmap(this.boardColor + "-" + width, new BitmapDrawable(this.getContext().getResources(), this.boardBitmap));
         }

      }
   }

   public boolean isFlipped() {
      return this.flipped;
   }

   /**
    * One color from the current scheme is shared by the cursor, origin outline, arrow (alpha 160
    * of 255, round caps) and legal-move dots.
    */
   public void updateHighlightColors() {
      String highlightColor = this.getSquareHighlightColor();
      this.squareHighlightPaint.setColor(Color.parseColor(highlightColor));
      this.toSquarePaint.setColor(Color.parseColor(highlightColor));
      this.arrowPaint.setColor(Color.parseColor(highlightColor));
      this.arrowPaint.setAlpha(160);
      this.arrowPaint.setStrokeCap(Paint.Cap.ROUND);
      this.legalMovePaint.setColor(Color.parseColor(highlightColor));
      // FILTER_BITMAP_FLAG smooths the board bitmap when it is drawn.
      this.boardPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
   }

   void drawDraggedPiece(Canvas canvas, int x, int y, int pieceId) {
      this.drawPiece(canvas, x, y, pieceId);
   }

   @Override
   public void clearMove() {
      this.hasHighlightFrom = false;
      this.invalidate();
   }

   @Override
   public void setBoardState(byte[] newBoardState) {
      this.boardState = newBoardState;
      this.invalidate();
   }

   @Override
   public void showMove(int newHighlightCol, int newHighlightRow) {
      this.hasHighlightTo = false;
      if(newHighlightCol != -1 && newHighlightRow != -1) {
         this.lastMoveCol = -1;
         this.lastMoveRow = -1;
         this.highlightCol = newHighlightCol;
         this.highlightRow = newHighlightRow;
         this.hasHighlightFrom = true;
         if(this.fadeCursor) {
            this.cursorAlpha = 0;
            this.fadeCursor = false;
         } else {
            this.cursorAlpha = 255;
         }

         this.squareHighlightPaint.setAlpha(this.cursorAlpha);
      } else {
         this.hasHighlightFrom = false;
      }

      this.invalidate();
   }

   @Override
   @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   public boolean dispatchHoverEvent(MotionEvent event) {
      // Hover events go to hoverHandler first and reach the default handling only when there is no
      // handler or it does not consume them.
      return this.hoverHandler != null && this.hoverHandler.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
   }

   /**
    * Custom schemes read the local array through getColorIndex(); built-in themes read
    * BoardLayouts by boardColor.
    */
   public String getBorderColor() {
      if(this.customColorScheme) {
         return borderColors[this.getColorIndex()];
      } else {
         return BoardLayouts.borderColors[this.boardColor];
      }
   }

   @Override
   public int getBorderWidth() {
      return this.borderWidth;
   }

   public int getColor() {
      return this.boardColor;
   }

   protected int getColorIndex() {
      // For a custom scheme, the index into the local arrays is boardColor minus the number of
      // built-in themes, e.g. with N themes boardColor N + 2 gives 2.
      return this.customColorScheme?this.boardColor - BoardLayouts.boardThemes.length:this.boardColor;
   }

   public boolean getDrawCoordinates() {
      return this.drawCoordinates;
   }

   protected String getSquareHighlightColor() {
      return this.customColorScheme?squareHighlightColors[this.getColorIndex()]:defaultSquareHighlightColor;
   }

   public int getSquareHighlightType() {
      return this.squareHighlightType;
   }

   public String getVeryLightColor() {
      if(this.customColorScheme) {
         return veryLightColors[this.getColorIndex()];
      } else {
         return BoardLayouts.veryLightColors[this.boardColor];
      }
   }

   /**
    * The square is an eighth of the shorter side, rounded down, e.g. 810 x 800 gives min(101, 100)
    * = 100.
    */
   protected void updateSquareSize() {
      int pieceHeightOrWidth = Math.min(this.viewWidth / 8, this.viewHeight / 8);
      this.pieceSize = pieceHeightOrWidth;
      this.setPieceSize((float)pieceHeightOrWidth);
      this.debugTrace("msquaresize " + this.pieceSize + " width " + this.viewWidth + " height " + this.viewHeight);
   }

   /**
    * Loads the custom scheme's background at the given size from the cache or by decoding and
    * FIT-scaling the resource, then caches it. The intermediate decoded bitmap is recycled only
    * when scaling produced a separate bitmap, so the one kept is not recycled.
    */
   protected void loadBoardBackground(int width, int height) {
      if(width > 0 && height > 0) {
         int backgroundImageResource = pieceStyleResources[this.getColorIndex()];
         BitmapDrawable cachedDrawable = this.getCachedDrawable(backgroundImageResource + "-" + width);
         if(cachedDrawable != null) {
            this.backgroundDrawable = cachedDrawable;
         } else {
            Bitmap scaledBitmap = ScalingUtilities.decodeScaledResource(this.getResources(), backgroundImageResource, width, height, ScalingUtilities.ScalingLogic.FIT);
            Bitmap decodedBitmap = ScalingUtilities.scaleBitmap(scaledBitmap, width, height, ScalingUtilities.ScalingLogic.FIT, true);
            this.backgroundDrawable = new BitmapDrawable(this.getResources(), decodedBitmap);
            if(this.bitmapCache != null) {
               this.bitmapCache.putBitmap(backgroundImageResource + "-" + width, this.backgroundDrawable);
            }

            if(scaledBitmap != decodedBitmap && scaledBitmap != null && !scaledBitmap.isRecycled()) {
               scaledBitmap.recycle();
            }
         }
      }
   }

   protected void debugTrace(String text) {
   }

   /**
    * Called by setColor and setDrawCoordinates when their setting changes; it does nothing here.
    */
   public void clearBoardCache() {
   }

   /**
    * Adds two barbs a third of a square long at the tip (x1, y1). The angle points from the tip
    * back toward the tail (x2, y2) and is turned by 0.4488 radians each way; the path returns to
    * the tip between the barbs so they do not join.
    */
   public void drawArrowHead(Path path, int x1, int y1, int x2, int y2) {
      int length = this.pieceSize / 3;
      double slope = Math.atan2((double)(y1 - y2), (double)(x1 - x2));
      double d1 = slope + Math.PI;
      double d2 = d1 + 0.4487989505128276D;
      double line2X2 = (double)x1 + Math.cos(d2) * (double)length;
      double line2Y2 = (double)y1 + Math.sin(d2) * (double)length;
      d1 -= 0.4487989505128276D;
      double line3X2 = (double)x1 + Math.cos(d1) * (double)length;
      double line3Y2 = (double)y1 + Math.sin(d1) * (double)length;
      path.lineTo((float)line2X2, (float)line2Y2);
      path.moveTo((float)x1, (float)y1);
      path.lineTo((float)line3X2, (float)line3Y2);
   }

   /**
    * Row i and column j read boardState[i * 8 + j]; the y passed is the bottom of the square
    * because the drawers use it as a baseline. The moving piece is drawn last so it lies above the
    * static pieces.
    */
   public void drawPieces(Canvas canvas, byte[] pieces) {
      for(int i = 0; i < 8; ++i) {
         for(int j = 0; j < 8; ++j) {
            int startX = this.pieceSize * j;
            if(pieces != null) {
               this.drawPiece(canvas, startX, this.pieceSize * (i + 1), pieces[i * 8 + j]);
            } else {
               this.debugTrace("board is null");
            }
         }
      }

      this.animInfo.drawAnimation(canvas);
   }

   /**
    * Custom schemes stretch the background image over the view and draw no squares. Theme 5
    * hatches the board and then fills the squares whose rank and file have equal parity, so the
    * others keep the hatch. Other themes draw a two-color checker where square (0, 0) is light.
    */
   public void drawBoardSquares(Canvas canvas, int selectedColor) {
      boolean imageStyle = this.isImageStyle(selectedColor);
      if(this.customColorScheme) {
         this.backgroundDrawable.setBounds(0, 0, this.viewWidth, this.viewHeight);
         this.backgroundDrawable.draw(canvas);
      } else if(imageStyle) {
         this.drawGridLines(canvas);
      }

      if(!this.customColorScheme) {
         for(int rank = 0; rank < 8; ++rank) {
            for(int file = 0; file < 8; ++file) {
               int left = file * this.pieceSize;
               int top = rank * this.pieceSize;
               int right = (file + 1) * this.pieceSize;
               int bottom = top + this.pieceSize;
               if(imageStyle) {
                  if((rank & 1) == (file & 1)) {
                     this.fillPaint.setColor(Color.parseColor(BoardLayouts.squareColors[5]));
                     canvas.drawRect((float)left, (float)top, (float)right, (float)bottom, this.fillPaint);
                  }
               } else {
                  int color = (rank & 1) == (file & 1)?this.lightSquareColor:this.darkSquareColor;
                  this.fillPaint.setColor(color);
                  canvas.drawRect((float)left, (float)top, (float)right, (float)bottom, this.fillPaint);
               }
            }
         }
      }

   }

   @Override
   protected void onDraw(Canvas canvas) {
      if(this.rotated180) {
         canvas.save();
         canvas.rotate(180.0F, (float)(this.getWidth() / 2), (float)(this.getHeight() / 2));
      }

      super.onDraw(canvas);
      this.animInfo.updateAnimTime();
      canvas.drawBitmap(this.boardBitmap, 0.0F, 0.0F, this.boardPaint);
      this.drawHighlights(canvas);
      this.drawPieces(canvas, this.boardState);
      if(this.drawLegalMoves) {
         this.drawLegalMoves(canvas, this.legalMoves);
      }

      if(this.drawArrow) {
         this.drawArrow(canvas);
      }

      if(this.dragging) {
         this.drawDraggedPiece(canvas, this.dragX, this.dragY, this.draggedPiece);
      }

      if(this.rotated180) {
         canvas.restore();
      }

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int size = Math.min(this.getMeasuredWidth() / 8, this.getMeasuredHeight() / 8) * 8;
      this.setMeasuredDimension(size, size);
      this.viewWidth = this.getMeasuredWidth();
      this.viewHeight = this.getMeasuredHeight();
      if(this.dimensionListener != null) {
         this.dimensionListener.onDimensionsChanged(this.viewHeight + this.borderWidth * 2, this.viewWidth);
      }

   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      this.viewWidth = w;
      this.viewHeight = h;
      if(!this.sizeInitialized) {
         this.buildBoardBitmap(w, h);
         this.sizeInitialized = true;
      } else {
         Canvas canvas = new Canvas(this.boardBitmap);
         this.updateSquareSize();
         this.drawBoardSquares(canvas, this.boardColor);
         if(this.drawCoordinates) {
            this.drawCoordinateLabels(canvas);
         }
      }

   }

   /**
    * Letters sit at the bottom of the view, ending near the right of each column; numbers sit at
    * the left of each row, a quarter square down. Flipped boards go h to a and 1 to 8 downward.
    * E.g. pieceSize 100 has text size 25, so 'a' is at x 100 - 12.5 - 2 = 85.5.
    */
   public void drawCoordinateLabels(Canvas canvas) {
      int startY = this.getHeight();
      Rect textBounds = new Rect();
      this.coordinatePaint.getTextBounds("h", 0, 0, textBounds);
      float textWidthOffset = this.coordinatePaint.getTextSize() / 2.0F;
      if(this.flipped) {
         for(int i = 1; i <= 8; ++i) {
            int asciiCode = 'h' - i + 1;
            canvas.drawText(String.valueOf((char)asciiCode), (float)(this.pieceSize * i) - textWidthOffset - 2.0F, (float)(startY - 1), this.coordinatePaint);
         }

         for(int rank = 1; rank <= 8; ++rank) {
            canvas.drawText(String.valueOf(rank), 0.0F, (float)((double)((rank - 1) * this.pieceSize) + (double)this.pieceSize * 0.25D), this.coordinatePaint);
         }
      } else {
         for(int file = 1; file <= 8; ++file) {
            int asciiCode = 'a' + file - 1;
            canvas.drawText(String.valueOf((char)asciiCode), (float)(this.pieceSize * file) - textWidthOffset - 2.0F, (float)(startY - 1), this.coordinatePaint);
         }

         for(int rank = 8; rank >= 1; --rank) {
            canvas.drawText(String.valueOf(rank), 0.0F, (float)((double)((8 - rank) * this.pieceSize) + (double)this.pieceSize * 0.25D), this.coordinatePaint);
         }
      }

   }

   @Override
   public boolean performClick() {
      this.logDebug("perform click");
      return super.performClick();
   }

   /**
    * Outlines the cursor square with a stroke of 5% of a square. While fading, each call raises
    * the alpha by 20 and asks for a redraw of only the square plus a 10-pixel margin 50 ms later,
    * until the alpha reaches 255.
    */
   protected void drawCursor(Canvas canvas) {
      this.squareHighlightPaint.setStrokeWidth((float)((double)this.pieceSize * 0.05D));
      int left = 1 + this.highlightCol * this.pieceSize;
      int top = 1 + this.highlightRow * this.pieceSize;
      int right = (this.highlightCol + 1) * this.pieceSize - 1;
      int bottom = this.highlightRow * this.pieceSize + this.pieceSize - 1;
      canvas.drawRect((float)left, (float)top, (float)right, (float)bottom, this.squareHighlightPaint);
      if(this.cursorAlpha < 255) {
         this.cursorAlpha += 20;
         this.cursorAlpha = Math.min(this.cursorAlpha, 255);
         this.squareHighlightPaint.setAlpha(this.cursorAlpha);
         this.postInvalidateDelayed(50L, left - 10, top - 10, right + 10, bottom + 10);
      }

   }

   @Override
   public void setColor(int newColor) {
      if(this.boardBitmap != null && this.boardColor != newColor) {
         this.clearBoardCache();
      }

      this.boardColor = newColor < BoardLayouts.darkSquareColors.length + pieceStyleResources.length?newColor:0;
      if(this.boardColor < BoardLayouts.darkSquareColors.length) {
         this.darkSquareColor = BoardLayouts.darkSquareColors[this.boardColor];
         this.lightSquareColor = BoardLayouts.lightSquareColors[this.boardColor];
         this.customColorScheme = false;
      } else {
         this.customColorScheme = true;
      }

      this.buildBoardBitmap(this.viewWidth, this.viewHeight);
      this.updateHighlightColors();
   }

   public void setCursorFade(boolean fade) {
      this.fadeCursor = fade;
   }

   public void setDimensionChangeListener(BaseBoardView.DimensionChangeListener listener) {
      this.dimensionListener = listener;
   }

   @Override
   public void setDrawArrow(boolean drawTheArrow) {
      this.drawArrow = drawTheArrow;
   }

   public void setDrawCoordinates(boolean drawCoords) {
      if(drawCoords != this.drawCoordinates) {
         this.clearBoardCache();
      }

      this.drawCoordinates = drawCoords;
   }

   public void setDrawPiecesType(int drawPiecesType) {
      this.pieceDrawType = drawPiecesType;
   }

   @Override
   public void setFlipped(boolean isFlipped) {
      this.flipped = isFlipped;
   }

   /**
    * When the feature flag forces the default font, index 5 is used whatever was asked. Image
    * fonts load bitmaps; other fonts rebuild the text paints.
    */
   public void setFont(int selectedFont) {
      if(FeatureFlags.isDefaultFontForced(this.context)) {
         selectedFont = 5;
      }

      this.fontIndex = selectedFont;
      if(BoardUtils.isImageFont(selectedFont)) {
         this.setImagePieceStyle(BoardLayouts.pieceImages);
      } else {
         this.initTextPaints();
      }

   }

   public void setLegalMoves(int[] legalMoves) {
      this.drawLegalMoves = true;
      this.legalMoves = legalMoves;
      this.invalidate();
   }

   public void setMoveListener(BaseBoardView.MoveListener moveListener) {
      this.moveListener = moveListener;
   }

   /**
    * Negative values give 100 ms, 1 to 250 are kept, and 0 or anything above 250 gives 250 ms.
    */
   public void setPieceAnimationDuration(int animationDuration) {
      if(animationDuration < 0) {
         this.animationDuration = 100;
      } else if(animationDuration > 0 && animationDuration <= 250) {
         this.animationDuration = animationDuration;
      } else {
         this.animationDuration = 250;
      }

   }

   /**
    * Image fonts size only the bitmap paint. Text fonts set the labels to a quarter square, shrink
    * the glyphs by 6 pixels for font indices from 1 up, and make the outline 4.5% of the glyph
    * size. E.g. 100 with font 2 gives glyphs 94, outline (int)4.23 = 4 and outlined text 90.
    */
   public void setPieceSize(float size) {
      if(BoardUtils.isImageFont(this.fontIndex)) {
         this.whitePieceTextPaint.setTextSize(size);
      } else {
         this.coordinatePaint.setTextSize(size / 4.0F);
         size = this.fontIndex >= 1?size - 6.0F:size;
         this.whitePieceTextPaint.setTextSize(size);
         this.blackPieceTextPaint.setTextSize(size);
         double width = (double)size;
         this.outlineWidth = (int)(width * 0.045D);
         this.outlinePaint.setStrokeWidth((float)this.outlineWidth);
         float adjustedSize = size - (float)this.outlineWidth;
         this.outlinedTextPaint.setTextSize(adjustedSize);
         this.outlinePaint.setTextSize(adjustedSize);
      }

   }

   public void setSquareHighlightType(int squareHighlightType) {
      this.squareHighlightType = squareHighlightType;
      this.invalidate();
   }

   /**
    * Draws a piece in whichever style the current font uses, if pieceDrawType allows it.
    */
   protected void drawPiece(Canvas canvas, int startX, int startY, int pieceId) {
      if(this.shouldDrawPiece(pieceId, this.pieceDrawType)) {
         if(BoardUtils.isImageFont(this.fontIndex)) {
            this.drawPieceImage(canvas, startX, startY, pieceId);
         } else {
            this.drawPieceText(canvas, startX, startY, pieceId);
         }
      }

   }

   /**
    * White codes 11 to 16 map to images 5 down to 0 and black codes 21 to 26 to 11 down to 6, e.g.
    * 14 gives 2 and 24 gives 8; any other code gives -1.
    */
   public static int getPieceImageIndex(int pieceId) {
      int spriteIndex;
      switch(pieceId) {
      case 11:
         spriteIndex = 5;
         break;
      case 12:
         spriteIndex = 4;
         break;
      case 13:
         spriteIndex = 3;
         break;
      case 14:
         spriteIndex = 2;
         break;
      case 15:
         spriteIndex = 1;
         break;
      case 16:
         spriteIndex = 0;
         break;
      case 17:
      case 18:
      case 19:
      case 20:
      default:
         spriteIndex = -1;
         break;
      case 21:
         spriteIndex = 11;
         break;
      case 22:
         spriteIndex = 10;
         break;
      case 23:
         spriteIndex = 9;
         break;
      case 24:
         spriteIndex = 8;
         break;
      case 25:
         spriteIndex = 7;
         break;
      case 26:
         spriteIndex = 6;
      }

      return spriteIndex;
   }

   // Font glyphs of a piece as {base, border}
   public static String[] getPieceSymbols(int pieceId) {
      String baseSymbol;
      String borderSymbol;
      switch(pieceId) {
      // An empty square gets empty glyphs and an unknown code gets nulls; drawPieceText skips null
      // glyphs.
      case 0:
         baseSymbol = "";
         borderSymbol = "";
         break;
      case 11:
         baseSymbol = "o";
         borderSymbol = "p";
         break;
      case 12:
         baseSymbol = "j";
         borderSymbol = "n";
         break;
      case 13:
         baseSymbol = "i";
         borderSymbol = "b";
         break;
      case 14:
         baseSymbol = "h";
         borderSymbol = "r";
         break;
      case 15:
         baseSymbol = "g";
         borderSymbol = "q";
         break;
      case 16:
         baseSymbol = "e";
         borderSymbol = "k";
         break;
      case 21:
         baseSymbol = "p";
         borderSymbol = "o";
         break;
      case 22:
         baseSymbol = "j";
         borderSymbol = "m";
         break;
      case 23:
         baseSymbol = "i";
         borderSymbol = "v";
         break;
      case 24:
         baseSymbol = "h";
         borderSymbol = "t";
         break;
      case 25:
         baseSymbol = "g";
         borderSymbol = "w";
         break;
      case 26:
         baseSymbol = "e";
         borderSymbol = "l";
         break;
      default:
         baseSymbol = null;
         borderSymbol = null;
         break;
      }

      return new String[]{baseSymbol, borderSymbol};
   }

   /**
    * Only theme 5 uses the hatched style.
    */
   public boolean isImageStyle(int currentBoardIndex) {
      return currentBoardIndex == 5;
   }

   /**
    * Receives the board height including both borders first, then the width.
    */
   public interface DimensionChangeListener {
      void onDimensionsChanged(int height, int width);
   }

   public interface MoveListener {
      /**
       * Called at the end of each animation with the current redrawPending value.
       */
      void onMove(boolean pending);
   }

   /**
    * Holds one move animation. setAnimInfo stores squares, but once the animator runs, mToX/mToY
    * and mToX2/mToY2 hold pixel positions for drawAnimation, with y at the bottom of the square. A
    * piece of -1 means nothing is drawn.
    */
   protected final class AnimInfo {
      long startTime;
      int fromX;
      int mToX;
      int fromY;
      int mToY;
      int piece = -1;
      int piece2 = -1;
      int fromX2;
      int mToX2;
      int fromY2;
      int mToY2;

      /**
       * Converts squares to pixels, using row + 1 because drawPiece takes the bottom edge; e.g.
       * pieceSize 100 at (4, 6) gives (400, 700). A second pair of values is animated only when
       * there is a second piece.
       */
      private void animatePiece() {
         int fromXPx = BaseBoardView.this.pieceSize * BaseBoardView.this.animInfo.fromX;
         int fromYPx = BaseBoardView.this.pieceSize * (BaseBoardView.this.animInfo.fromY + 1);
         int toXPx = BaseBoardView.this.pieceSize * BaseBoardView.this.animInfo.mToX;
         int toYPx = BaseBoardView.this.pieceSize * (BaseBoardView.this.animInfo.mToY + 1);
         PropertyValuesHolder animX = PropertyValuesHolder.ofInt("x1", new int[]{fromXPx, toXPx});
         PropertyValuesHolder animY = PropertyValuesHolder.ofInt("y1", new int[]{fromYPx, toYPx});
         ValueAnimator animSet = new ValueAnimator();
         if(BaseBoardView.this.animInfo.piece2 > 0) {
            int fromXPx2 = BaseBoardView.this.pieceSize * BaseBoardView.this.animInfo.fromX2;
            int fromYPx2 = BaseBoardView.this.pieceSize * (BaseBoardView.this.animInfo.fromY2 + 1);
            int toXPx2 = BaseBoardView.this.pieceSize * BaseBoardView.this.animInfo.mToX2;
            int toYPx2 = BaseBoardView.this.pieceSize * (BaseBoardView.this.animInfo.mToY2 + 1);
            PropertyValuesHolder animX2 = PropertyValuesHolder.ofInt("x2", new int[]{fromXPx2, toXPx2});
            PropertyValuesHolder animY2 = PropertyValuesHolder.ofInt("y2", new int[]{fromYPx2, toYPx2});
            animSet.setValues(new PropertyValuesHolder[]{animX, animY, animX2, animY2});
         } else {
            animSet.setValues(new PropertyValuesHolder[]{animX, animY});
         }

         animSet.setInterpolator(new AccelerateDecelerateInterpolator());
         animSet.setDuration((long)BaseBoardView.this.animationDuration);
         animSet.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               // Writes into AnimInfo.this, the instance that started the animation, which is the
               // one drawn until the end resets the field.
               AnimInfo.this.mToX = ((Integer)animation.getAnimatedValue("x1")).intValue();
               AnimInfo.this.mToY = ((Integer)animation.getAnimatedValue("y1")).intValue();
               // x2 is absent when only two value holders were set, so a single-piece move leaves
               // the second position alone.
               if(animation.getAnimatedValue("x2") != null) {
                  AnimInfo.this.mToX2 = ((Integer)animation.getAnimatedValue("x2")).intValue();
                  AnimInfo.this.mToY2 = ((Integer)animation.getAnimatedValue("y2")).intValue();
               }

               BaseBoardView.this.invalidate();
            }
         });
         animSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
               // Clears the source squares in boardState when motion begins, so the static copy
               // does not show under the moving one. The board must not be null here; the second
               // square is cleared only when its index is valid.
               AnimInfo current = BaseBoardView.this.animInfo;
               int index = current.fromY * 8 + current.fromX;
               byte[] board = BaseBoardView.this.boardState;
               board[index] = 0;
               if(current.piece2 > 0) {
                  index = current.fromY2 * 8 + current.fromX2;
                  if(index > -1) {
                     board[index] = 0;
                  }
               }

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
               if(BaseBoardView.this.moveListener != null) {
                  BaseBoardView.this.moveListener.onMove(BaseBoardView.this.redrawPending);
               }

               AnimInfo.this.resetAnimInfo();
            }
         });
         animSet.start();
      }

      private void drawAnimPiece(Canvas canvas, int atX, int atY, int pieceId) {
         if(pieceId != -1) {
            BaseBoardView.this.drawPiece(canvas, atX, atY, pieceId);
         }

      }

      /**
       * A fresh instance has piece -1, so the next drawAnimation draws nothing.
       */
      void resetAnimInfo() {
         BaseBoardView.this.animInfo = BaseBoardView.this.new AnimInfo();
      }

      public final void drawAnimation(Canvas canvas) {
         this.drawAnimPiece(canvas, this.mToX, this.mToY, this.piece);
         if(this.piece2 > 0) {
            this.drawAnimPiece(canvas, this.mToX2, this.mToY2, this.piece2);
         }

      }

      public final void updateAnimTime() {
         System.currentTimeMillis();
      }

      @Override
      public String toString() {
         return "AnimInfo{piece=" + this.piece + ", fromX=" + this.fromX + ", mToX=" + this.mToX + ", fromY=" + this.fromY + ", mToY=" + this.mToY + ", piece2=" + this.piece2 + ", fromX2=" + this.fromX2 + ", mToX2=" + this.mToX2 + ", fromY2=" + this.fromY2 + ", mToY2=" + this.mToY2 + '}';
      }
   }

   /**
    * The weak reference lets the view be collected while messages are queued; messages that arrive
    * afterwards are dropped.
    */
   static class BoardHandler extends Handler {
      private final WeakReference<BaseBoardView> boardViewWeakReference;

      BoardHandler(Looper looper, BaseBoardView view) {
         super(looper);
         this.boardViewWeakReference = new WeakReference<>(view);
      }

      @Override
      public void handleMessage(Message msg) {
         BaseBoardView view = this.boardViewWeakReference.get();
         if(view != null) {
            Bundle bundle = msg.getData();
            // Reads the same keys that postMove writes.
            view.animateMove(bundle.getBoolean("isfwd"), (galtetix.move.Move)msg.obj, bundle.getString("fen"));
         }

      }
   }
}
