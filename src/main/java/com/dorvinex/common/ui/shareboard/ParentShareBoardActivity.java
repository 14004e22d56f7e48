/*
 * Shows a chess position passed in the launching Intent as a ShareBoardVO, lets the user pick a
 * highlight color, and shares the rendered board as a PNG. onCreate reads the extras, then
 * populateHeaders binds the board view and, unless embedded, fills in names, flags, result, clocks
 * and ratings. loadPosition then draws the pieces and the last move. The color grid's ColorAdapter
 * reads colors, the two drawable arrays and selectedColorIndex straight from the activity. The
 * typed arrays obtained in onCreate are recycled in onDestroy.
 */
package com.dorvinex.common.ui.shareboard;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.util.PGNUtil;
import com.dorvinex.common.util.BoardUtils;
import com.dorvinex.common.util.FileUtil;
import com.dorvinex.common.views.ShareBoardView;

import app.net.ArrayResources;
import app.net.IdRes;
import app.net.MenuRes;
import app.shared.core.LayoutResources;
import app.net.ResourceIds;

import java.io.File;
import java.io.IOException;

public class ParentShareBoardActivity extends AppCompatActivity {

  /**
   * Base name of the shared file; shareBoard appends ".png".
   */
  private static final char[] SHARE_BOARD_IMAGE_NAME =
      {'S', 'h', 'a', 'r', 'e', 'B', 'o', 'a', 'r', 'd', 'I', 'm', 'a', 'g', 'e' };
  public static final char[] SHARE_BOARD_NAME =
      {'S', 'h', 'a', 'r', 'e', 'B', 'o', 'a', 'r', 'd' };
  /**
   * Static, so it applies to every instance; it is passed to FlagHelper, which draws no flag when
   * it is true.
   */
  private static boolean flagsDisabled;

  private TextView brandingView;
  private ShareBoardView shareBoardView;

  protected View boardLayout;
  private TypedArray pressedDrawables, drawables;
  private int[] colors;

  /**
   * Index into colors and both drawable arrays; the grid shows the pressed drawable at this index.
   */
  private int selectedColorIndex = 0;
  private ShareBoardVO boardData;
  private String comments;

  protected View parentFrame;
  /**
   * When true, populateHeaders sets up only the board and leaves the headers, the branding and
   * parentFrame untouched.
   */
  protected boolean embedded;

  private String getAppName() {
    return getString(ResourceIds.app_name);
  }

  private void populateHeaders(ShareBoardVO boardData) {
    int color = boardData.color;
    int squareHighlightType = boardData.sqHighlightType;

    // board
    shareBoardView = (ShareBoardView) findViewById(IdRes.shareBoardView);
    shareBoardView.setColor(color);
    shareBoardView.setSquareHighlightType(squareHighlightType);
    boardLayout = findViewById(IdRes.boardLayout);
    // Color.parseColor throws IllegalArgumentException if the view's border color string is not a
    // recognised color.
    boardLayout.setBackgroundColor(Color.parseColor(shareBoardView.getBorderColor()));

    if (embedded) {
      return;
    }

    parentFrame = findViewById(IdRes.layoutParentFrame);
    brandingView = (TextView) findViewById(IdRes.tvBranding);

    String appName = getAppName();
    brandingView.setText(appName);

    // players
    TextView whiteHeader = (TextView) findViewById(IdRes.tvHeaderWhite);
    TextView blackHeader = (TextView) findViewById(IdRes.tvHeaderBlack);
    // The players, feds, clocks and ratings arrays all hold white at index 0 and black at index 1.
    String wn = boardData.players[0];
    String bn = boardData.players[1];
    wn = PGNUtil.extractPlayerName(wn);
    bn = PGNUtil.extractPlayerName(bn);

    // fed
    String[] fed = boardData.feds;
    // A three-letter federation becomes a flag icon found by its lowercased code, so "USA" looks
    // up the drawable "usa". Any other non-null value, such as "US", is written before the name as
    // "US Player"; that text branch also requires exactly two entries.
    if ((fed.length == 2) && (fed[0] != null) && (fed[0].length() != 3)) {
      wn = fed[0] + " " + wn;
    } else if ((fed[0] != null) && (fed[0].length() == 3)) {
      FlagHelper.setFlagDrawable(whiteHeader, fed[0].toLowerCase(), getApplicationContext(),
          flagsDisabled);
    }
    if ((fed.length == 2) && (fed[1] != null) && (fed[1].length() != 3)) {
      bn = fed[1] + " " + bn;
    } else if ((fed[1] != null) && (fed[1].length() == 3)) {
      FlagHelper.setFlagDrawable(blackHeader, fed[1].toLowerCase(), getApplicationContext(),
          flagsDisabled);
    }
    whiteHeader.setText(wn);
    blackHeader.setText(bn);

    // result
    TextView resultHeader = (TextView) findViewById(IdRes.tvHeaderResult);
    String result = boardData.result;
    resultHeader.setText(result);

    // clock
    String[] clocks = boardData.clocks;
    // Clocks appear only when both are non-empty; otherwise the clock views keep their layout
    // visibility.
    if (clocks != null && clocks.length == 2) {
      if (!TextUtils.isEmpty(clocks[0]) && !TextUtils.isEmpty(clocks[1])) {
        TextView clockWhite = (TextView) findViewById(IdRes.tvClockWhite);
        TextView clockBlack = (TextView) findViewById(IdRes.tvClockBlack);

        clockWhite.setText(clocks[0]);
        clockBlack.setText(clocks[1]);

        clockWhite.setVisibility(View.VISIBLE);
        clockBlack.setVisibility(View.VISIBLE);
      }
    }

    // rating
    String ratingW = boardData.ratings[0];
    // "?" counts as no rating, like an empty string. The view is checked for null because a layout
    // may lack it.
    if (!TextUtils.isEmpty(ratingW) && !"?".equals(ratingW)) {
      TextView ratingView = (TextView) findViewById(IdRes.tvRatingWhite);
      if (ratingView != null) {
        ratingView.setVisibility(View.VISIBLE);
        ratingView.setText(ratingW);
      }
    }
    String ratingB = boardData.ratings[1];
    if (!TextUtils.isEmpty(ratingB) && !"?".equals(ratingB)) {
      TextView ratingView = (TextView) findViewById(IdRes.tvRatingBlack);
      if (ratingView != null) {
        ratingView.setVisibility(View.VISIBLE);
        ratingView.setText(ratingB);
      }
    }
  }

  private void loadPosition(ShareBoardVO boardData) {
    int[] to = boardData.toXY;
    int[] from = boardData.fromXY;
    String fen = boardData.fen;
    boolean flipped = boardData.flipped;

    // -1 stands for no square and is used when an array is null or not of length 2.
    int dsx = -1, dsy = -1, dex = -1, dey = -1;

    if (to != null && to.length == 2) {
      dsx = to[0];
      dsy = to[1];
    }

    if (from != null && from.length == 2) {
      dex = from[0];
      dey = from[1];
    }

    // The from square goes first and the to square second: dsx/dsy take toXY and dex/dey take
    // fromXY.
    shareBoardView.setMoveHighlight(dex, dey, dsx, dsy);
    byte[] boardBits = PgnController.fenToBoardBytes(fen);

    shareBoardView.setFlipped(flipped);
    // When flipped, the piece bytes are rotated 180 degrees so the board is drawn from the other
    // side, and the view is told through setFlipped.
    if (flipped) {
      boardBits = BoardUtils.rotateBoard180(boardBits);
    }

    shareBoardView.setBoardState(boardBits);
  }

  private void applyHighlightColor(final int position) {
    shareBoardView.setHighlightColor(colors[position]);
  }

  private void setupColorGrid() {
    GridView gridview = (GridView) findViewById(IdRes.colorGrid);
    final ParentShareBoardActivity.ColorAdapter adapter =
        new ParentShareBoardActivity.ColorAdapter(this);
    gridview.setAdapter(adapter);
    // A tap records the index, recolors the highlight and refreshes the grid so that only the new
    // cell shows its pressed drawable.
    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        selectedColorIndex = position;
        applyHighlightColor(position);
        adapter.notifyDataSetChanged();
      }
    });
  }

  public void drawArrow(View v) {
    shareBoardView.allowEdit = true;
  }

  public void hightlightSquare(View v) {
    shareBoardView.showGuides = true;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(app.chess.common.R.layout.share_board);
    Intent callingIntent = getIntent();
    // Without an Intent the activity stays open with an empty layout, while a missing
    // share_board_vo extra closes it.
    if (callingIntent == null) {
      return;
    }

    boardData = callingIntent.getParcelableExtra("share_board_vo");
    if (boardData == null) {
      finish();
      return;
    }
    comments = callingIntent.getStringExtra("share_text");

    // setup share board
    populateHeaders(boardData);
    loadPosition(boardData);

    // These must be loaded before the grid is built, since ColorAdapter reads them from the
    // activity.
    pressedDrawables =
        getResources().obtainTypedArray(ArrayResources.share_board_drawable_pressed);
    drawables = getResources().obtainTypedArray(ArrayResources.share_board_drawable);
    colors = getResources().getIntArray(ArrayResources.share_board_colors);
    setupColorGrid();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuRes.menu_share_board, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Only the share item is handled here; other items go to the superclass.
    if (item.getItemId() == IdRes.menu_share) {
      shareBoard();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Shares the board as shown, headers, arrows and marks included, as a PNG through the app's
   * FileProvider, with the caller's text.
   */
  private void shareBoard() {
    // The bitmap matches parentFrame's current size, so the frame must already be laid out;
    // Bitmap.createBitmap throws for a width or height of 0.
    Bitmap bitmap = Bitmap.createBitmap(parentFrame.getWidth(), parentFrame.getHeight(), Bitmap.Config.ARGB_8888);
    parentFrame.draw(new Canvas(bitmap));
    try {
      // The file is saved as ShareBoardImage.png, and its URI uses the authority formed from the
      // package name plus ".provider". A write failure shows an error toast instead of the
      // chooser.
      File image = FileUtil.saveBitmapAsPng(bitmap, this, new String(SHARE_BOARD_IMAGE_NAME) + ".png");
      Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_TEXT, comments)
          .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", image));
      startActivity(Intent.createChooser(send, getString(ResourceIds.share)));
    } catch (IOException e) {
      Toast.makeText(this, ResourceIds.error, Toast.LENGTH_SHORT).show();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The null checks cover an onCreate that returned before the arrays were obtained.
    if (pressedDrawables != null) {
      pressedDrawables.recycle();
    }
    if (drawables != null) {
      drawables.recycle();
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Rebuilds the view's bitmap, then redraws the original position from boardData.
   */
  public void reset(View v) {
    shareBoardView.rebuildBitmap();
    loadPosition(boardData);
  }

  /**
   * Grid adapter with one cell per entry of colors; getItem returns null and the item id is the
   * position.
   */
  static class ColorAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ParentShareBoardActivity model;

    public ColorAdapter(ParentShareBoardActivity model) {
      this.model = model;
      mInflater = LayoutInflater.from(model);
    }

    public int getCount() {
      return model.colors.length;
    }

    public Object getItem(int position) {
      return null;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      // The selected cell uses the pressed drawable. getResourceId falls back to 0, which removes
      // the background, when a typed array has fewer entries than colors.
      int resId = (model.selectedColorIndex == position) ?
          model.pressedDrawables.getResourceId(position, 0) :
          model.drawables.getResourceId(position, 0);
      View view;

      if (convertView == null) {
        view = mInflater.inflate(LayoutResources.color_grid_cell, parent, false);
      } else {
        view = convertView;
      }
      view.setBackgroundResource(resId);

      return view;
    }
  }

  /**
   * Used by FlagHelper to report a missing flag drawable to Crashlytics, with the flag code in its
   * message.
   */
  static class FlagResourceNotFoundException extends Resources.NotFoundException {
    public FlagResourceNotFoundException(String name) {
      super(name);
    }
  }
}
