/*
 * Hosts an editable chessboard with side-to-move, move-number and castling controls, and turns
 * them into a FEN that it hands to the host listener. The user picks a piece from the palette
 * views, then taps a square or activates one through the accessibility helper. The fragment
 * converts that into a file and rank for PositionSetupPresenter, which owns the board bytes and
 * pushes changes back through the PositionSetupView callbacks. The presenter is created before the
 * views are built, and the start FEN is loaded only once the views exist, in onActivityCreated.
 */
package com.dorvinex.common.positionsetup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;
import com.dorvinex.common.ui.DialogListener;
import com.dorvinex.common.ui.MessageDialog;
import com.dorvinex.common.util.BoardUtils;
import com.dorvinex.common.util.ChessAccessibilityUtil;
import com.dorvinex.common.util.PermissionUtil;
import com.dorvinex.common.views.BaseBoardView;
import com.dorvinex.common.views.PieceTextView;
import com.dorvinex.common.views.TypefaceLoader;

import app.accessibility.BoardAccessibilityHelper;
import app.net.BoardLayouts;
import app.chess.core.ColorRes;
import app.net.DrawableResources;
import app.net.FeatureFlags;
import app.net.IdRes;
import app.chess.core.LayoutRes;
import app.net.MenuRes;
import app.net.ResourceIds;

public class PositionSetupFragment extends Fragment implements
		OnClickListener,  DialogListener,
		PositionSetupView, BoardAccessibilityHelper.BoardActionListener {

	/**
	 * Thrown by checkKings so that submit shows a toast instead of reporting a position that lacks
	 * a king.
	 */
	private static class NoKingException extends Exception {
	}
	
    
	/**
	 * Toast texts for a position with a missing king; submit picks an index through
	 * FeatureFlags.randomBetween(0, 2).
	 */
	private static final int [] INVALID_POSITION_MESSAGES = {ResourceIds.invalid_position_msg_1,ResourceIds.invalid_position_msg_2,ResourceIds.invalid_position_msg_3,ResourceIds.invalid_position_msg_4};
	/**
	 * Implemented by the host activity, which onAttach casts to this type. onDone receives the
	 * finished FEN, and onCancel is called when the user discards the edits.
	 */
	public interface OnPositionSetupListener {
		void onCancel();

		void onDone(String fen);
	}

	private Toolbar toolbar;
	private PositionSetupPresenter presenter;
	private View rootView;
	private boolean compactLayout;
	private BaseBoardView boardView;
	/**
	 * onCreate overwrites this with the KEY_FEN argument, which is null when none was given;
	 * onActivityCreated then falls back to the standard start position.
	 */
	private String startFen = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
	private int boardColor;
	private boolean flipped;
	private FrameLayout boardFrame;
	/**
	 * Last ACTION_UP point on the board in view pixels. The touch listener stores it and the board
	 * click listener reads it.
	 */
	protected float touchX;
	protected float touchY;
	/**
	 * Palette view whose String tag holds the piece code that board taps place; setupViews starts
	 * it as the white pawn (tag 11).
	 */
	public View selectedPiece;
	private int font;
	private EditText moveNumberInput;
	public CheckBox whiteShortCastle;
	public CheckBox whiteLongCastle;
	public CheckBox blackShortCastle;
	public CheckBox blackLongCastle;
	private RadioGroup sideToMoveGroup;
	private OnPositionSetupListener listener;
	/**
	 * Holds the same four boxes in the order setCastleRights indexes them: white short, white
	 * long, black short, black long.
	 */
	private CheckBox[] castleBoxes = new CheckBox[4];

	/**
	 * Builds the FEN only when both kings are on the board. The side comes from the checked radio
	 * button, castling from the check boxes, and pieces from the board view's state, passed with
	 * the current flipped flag. An empty move-number field counts as 1.
	 */
	private void submit() {
		try {
			checkKings(boardView.boardState);
			byte castleRights = readCastleRights();
			int selectedId = sideToMoveGroup.getCheckedRadioButtonId();
			boolean isWhite = selectedId == IdRes.radio_white;
			String side = isWhite ? "White" : "Black";
			String moveNumSrc = moveNumberInput.getText().toString();
			
			int moveNumber = Integer
					.parseInt(TextUtils.isEmpty(moveNumSrc) ? "1"
							: moveNumSrc);

			String fen = BoardUtils.formatPieceSquares(side,
					boardView.boardState, moveNumber, castleRights, flipped);
			listener.onDone(fen);
		} catch (NoKingException e) {
			// On a missing king a toast is shown and nothing is reported, so the activity stays
			// open for further editing.
			int selIsNdx = FeatureFlags.randomBetween(0, 2);
			Toast.makeText(getContext(), INVALID_POSITION_MESSAGES[selIsNdx],
					Toast.LENGTH_LONG).show();
		}

	}

	private void initBoardClickListener() {
		boardView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Converts the stored touch point to board coordinates. With pieceSize 60, a touch
				// at (130, 250) gives file 2, rank 4; points outside 0..7 are ignored.
				int f = (int) Math.floor(touchX / boardView.pieceSize);
				int r = (int) Math.floor(touchY / boardView.pieceSize);
				if ((f < 8 && r < 8) && (f >= 0 && r >= 0)) {
					// These are view coordinates, not chess ranks; the presenter indexes its bytes
					// as rank * 8 + file.
					final String tag = (String) selectedPiece.getTag();
					presenter.placePiece(f, r, tag);

				}
			}
		});
	}

	private void initBoardTouchListener() {

		boardView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release point is kept, since that is where the click fires. Returning
				// false lets the view go on to deliver that click, which reads these coordinates.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					touchX = event.getX();
					touchY = event.getY();
				}

				return false;
			}
		});

	}

	/**
	 * Wires every PieceTextView child as a palette entry, so each tag must parse as an integer
	 * piece code. In compact layout the glyph text is replaced by the presenter's drawable; codes
	 * with no drawable (-1) keep their text.
	 */
	private void setupPieceViews(ViewGroup layout) {
		Integer pieceCode;
		int count = layout.getChildCount();
		int backgroundColor;

		for (int i = 0; i < count; i++) {
			View v = layout.getChildAt(i);
			if (v instanceof PieceTextView) {
				v.setOnClickListener(this);

				pieceCode = Integer.parseInt(v.getTag().toString());
				v.setContentDescription(ChessAccessibilityUtil.describePiece(getContext(), pieceCode));
				if (compactLayout) {
					backgroundColor = presenter.resourceForPiece(pieceCode);
					if (backgroundColor != -1) {
						v.setBackgroundResource(backgroundColor);
						// clear text
						((PieceTextView) v).setText(null);
					}

				}

			}

		}

	}

	public PositionSetupFragment() {

	}

	/**
	 * Shows a top-centred toast with a custom layout and background; onCreate uses it with a
	 * message and background chosen by the flipped flag.
	 */
	public static void showPositionToast(String msg, Activity activity,
			int bgResId) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				LayoutRes.position_setup_custom_toast, null);
		TextView text = (TextView) layout.findViewById(IdRes.ps_text_msg);
		text.setText(msg);
		toast.setView(layout);
		layout.setBackgroundResource(bgResId);
		toast.show();
	}

	

	/**
	 * Scans every square for white king code 16 and black king code 26. Only their presence is
	 * checked, not how many there are.
	 */
	private void checkKings(byte[] newPos) throws NoKingException {
		boolean wk = false;
		boolean bk = false;
		for (byte p : newPos) {
			if (p == 16)
				wk = true;
			else if (p == 26)
				bk = true;
		}
		if (wk == false || bk == false)
			throw new NoKingException();
	}

	private void checkCompactLayout() {
		Context context = getContext();
		compactLayout = FeatureFlags.isCompactLayout(context);
	}

	

	/**
	 * Encodes the boxes as values 8 (white short), 4 (white long), 2 (black short) and 1 (black
	 * long), each merged through FeatureFlags.combineFlags. With no box checked the result stays
	 * 0.
	 */
	private byte readCastleRights() {
		byte rights = 0;

		if (whiteShortCastle.isChecked()) {
			rights = FeatureFlags.combineFlags((byte) 8,
					rights);
		}

		if (whiteLongCastle.isChecked()) {
			rights = FeatureFlags.combineFlags((byte) 4,
					rights);
		}
		if (blackShortCastle.isChecked()) {
			rights = FeatureFlags.combineFlags((byte) 2,
					rights);
		}
		if (blackLongCastle.isChecked()) {
			rights = FeatureFlags.combineFlags((byte) 1,
					rights);

		}

		return rights;
	}

	private void bindCastleBoxes(View v) {
		whiteShortCastle = (CheckBox) v.findViewById(IdRes.whitecastleShort);
		whiteShortCastle.setContentDescription(getString(ResourceIds.acc_white_piece,getString(ResourceIds.acc_short_castle)));
		whiteLongCastle = (CheckBox) v.findViewById(IdRes.whitecastleLong);
		whiteLongCastle.setContentDescription(getString(ResourceIds.acc_white_piece,getString(ResourceIds.acc_long_castle)));
		blackShortCastle = (CheckBox) v.findViewById(IdRes.blackcastleShort);
		blackShortCastle.setContentDescription(getString(ResourceIds.acc_black_piece,getString(ResourceIds.acc_short_castle)));
		blackLongCastle = (CheckBox) v.findViewById(IdRes.blackcastleLong);
		blackLongCastle.setContentDescription(getString(ResourceIds.acc_black_piece,getString(ResourceIds.acc_long_castle)));
	
		// Filled in the same order that the presenter's castleFlags produces, so setCastleRights
		// can copy the flags by index.
		castleBoxes[0] = whiteShortCastle;
		castleBoxes[1] = whiteLongCastle;
		castleBoxes[2] = blackShortCastle;
		castleBoxes[3] = blackLongCastle;

	}

	private void bindMoveNumberInput(View v) {
		Button plus = (Button) v.findViewById(IdRes.plusbtn);
		plus.setOnClickListener(this);
		Button minus = (Button) v.findViewById(IdRes.minusbtn);
		minus.setOnClickListener(this);
		moveNumberInput = (EditText) v.findViewById(IdRes.etMoveNum);
		moveNumberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Typed numbers go straight to the presenter so the plus and minus buttons step from
			// them, and an emptied field leaves the presenter's number unchanged. Text set through
			// setMoveNumber also passes through this callback.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					int moveNumber = Integer.parseInt(s.toString());
					presenter.setMoveNumber(moveNumber);
				}

			}
		});

	}

	private void bindSideToMove(View v) {
		sideToMoveGroup = (RadioGroup) v
				.findViewById(IdRes.radioGroupSideToMove);
		RadioButton white = (RadioButton) v.findViewById(IdRes.radio_white);
		RadioButton black = (RadioButton) v.findViewById(IdRes.radio_black);
		white.setContentDescription(getString(ResourceIds.acc_white_piece,getString(ResourceIds.acc_side_to_move)));
		black.setContentDescription(getString(ResourceIds.acc_black_piece,getString(ResourceIds.acc_side_to_move)));
		Typeface fontTkf = TypefaceLoader.getTypeface(getContext(),
				BoardLayouts.fonts[0]);

		white.setTypeface(fontTkf);
		black.setTypeface(fontTkf);
		// In compact layout the radio labels are replaced by pawn drawables drawn to the right of
		// each button.
		if (compactLayout) {
			white.setText(null);
			black.setText(null);
			white.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableResources.wpawn), null);
			black.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableResources.bpawn), null);

		}
	}

	private void setupViews(View v) {
		boardView = (BaseBoardView) v.findViewById(IdRes.boardView);
		initBoardTouchListener();
		initBoardClickListener();
		// Routes accessibility square actions to this fragment's BoardActionListener callbacks,
		// such as onSquareClick.
		boardView.hoverHandler = new BoardAccessibilityHelper(getContext(), boardView,this);
		ViewCompat.setAccessibilityDelegate(boardView, boardView.hoverHandler);
		boardFrame = (FrameLayout) v.findViewById(IdRes.boardLayout);
		FlexboxLayout whiteLayout, blackLayout;
		whiteLayout = (FlexboxLayout) v.findViewById(IdRes.whitePieceLayout);
		blackLayout = (FlexboxLayout) v.findViewById(IdRes.blackPieceLayout);
		// The parent of the white palette is scanned too, so piece views placed beside the two
		// flexbox rows are wired as well.
		setupPieceViews((ViewGroup)whiteLayout.getParent());
		setupPieceViews(whiteLayout);
		setupPieceViews(blackLayout);
		// Preselects the white pawn so that the first board tap has a piece whose tag can be read.
		selectedPiece = whiteLayout.findViewWithTag(String
				.valueOf(11));
		TextView initialPick = (TextView) selectedPiece;

		initialPick.setTextColor(getResources().getColor(ColorRes.piece_selection));
		bindSideToMove(v);
		bindMoveNumberInput(v);
		bindCastleBoxes(v);
		toolbar = (Toolbar) v.findViewById(IdRes.toolbar);
		
		Button doneBtn = (Button)v.findViewById(IdRes.btnPositionDone);
		doneBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
				
			}
		});
	}
	
	private boolean isAccessibilityEnabled() {
		return ChessAccessibilityUtil.shouldAnnounce(getContext());
	}

	/**
	 * Renders the view into a new ARGB_8888 bitmap of its current size. The view must already be
	 * laid out with nonzero width and height, because Bitmap.createBitmap rejects zero sizes.
	 * Calling layout with the view's own bounds leaves its position unchanged before it is drawn.
	 */
	public static Bitmap captureView(View view) {

		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);

		int l = view.getLeft();
		int t = view.getTop();
		int r = view.getRight();
		int b = view.getBottom();

		view.layout(l, t, r, b);

		view.draw(canvas);

		return returnedBitmap;

	}

	/**
	 * These keys must match the ones read in onCreate. An empty FEN is left out, so that argument
	 * reads back as null.
	 */
	public static PositionSetupFragment newInstance(String fen,
			int colcode, boolean flipped, int font) {
		PositionSetupFragment result;
		Bundle b = new Bundle();
		if (!TextUtils.isEmpty(fen))
			b.putString("KEY_FEN", fen);
		b.putInt("extra_board_color", colcode);
		b.putBoolean("flipped", flipped);
		b.putInt("fnt", font);
		result = new PositionSetupFragment();
		result.setArguments(b);
		return result;
	}

	/**
	 * Saves a snapshot of the board through FeatureFlags.saveBitmapToGallery and reports success
	 * or failure in a toast.
	 */
	public void saveBoardImage() {
		Bitmap originalBitmap = captureView(boardView);
		boolean result = FeatureFlags.saveBitmapToGallery(getContext(),
				originalBitmap, "AnalyzeThis");
		
		if (result)
			Toast.makeText(getContext(), ResourceIds.saved_image_to_gallery, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getContext(), ResourceIds.msg_error_saving_image, Toast.LENGTH_SHORT).show();

		
	}

	@Override
	public void setBoardBytes(byte[] boardBytes) {
		boardView.setBoardState(boardBytes);
		
	}

	@Override
	public void resetSideToMove() {
		// loadFen calls this before setSideToMove, which only ever checks black, so white must be
		// restored here first.
		sideToMoveGroup.check(IdRes.radio_white);
		moveNumberInput.setText("1");
		
	}

	@Override
	public void refreshSquare(int file, int rank) {
		boardView.showMove(file, rank);
		boardView.clearMove();
		
	}

	@Override
	public void setCastleRights(boolean[] rights) {
		// Indexes castleBoxes directly, so the rights array may hold at most four entries.
		for (int i = 0; i < rights.length; i++)
			castleBoxes[i].setChecked(rights[i]);
		
	}

	@Override
	public void setMoveNumber(int number) {
		moveNumberInput.setText(String.valueOf(number));
		
	}

	@Override
	public void setSideToMove(boolean whiteToMove) {
		if (!whiteToMove)
			sideToMoveGroup.check(IdRes.radio_black);
		
	}

	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views exist by now, so the board is configured before loadFen pushes the position
		// back through the view callbacks.
		boardView.setFlipped(flipped);
		boardView.setDrawCoordinates(true);
		boardView.setColor(boardColor);
		boardView.setFont(font);
		if (startFen == null)
			startFen = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
		presenter.loadFen(startFen, flipped);
		boardFrame.setBackgroundColor(Color.parseColor(boardView.getBorderColor()));
		
		// The toolbar becomes the action bar only when the host is PositionSetupActivity.
		if (getActivity() instanceof PositionSetupActivity) {
			PositionSetupActivity act = (PositionSetupActivity) getActivity();
			act.setSupportActionBar(toolbar);		
			act.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement OnPositionSetupListener; otherwise this cast throws
		// ClassCastException.
		listener = (OnPositionSetupListener) activity;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof PieceTextView) {

			// Restores the previous pick's normal colour: codes up to 16 are white pieces drawn in
			// white, and higher codes are drawn in black.
			if (selectedPiece != null) {
				int pieceCode = Integer.parseInt((String) selectedPiece.getTag());
				TextView selPiece = (TextView) selectedPiece;
				if (pieceCode <= 16)
					selPiece.setTextColor(Color.WHITE);
				else
					selPiece.setTextColor(Color.BLACK);
				if (compactLayout)
					selPiece.setAlpha(1f);
			}
			PieceTextView view = (PieceTextView) v;
			// In compact layout the pick is marked by lowering its alpha, because those views show
			// drawables instead of text.
			if (compactLayout)
				view.setAlpha(.3f);
			int selGaltetixCode = Integer.parseInt(view.getTag().toString());

			view.setTextColor(getResources().getColor(ColorRes.piece_selection));

			selectedPiece = v;
			if (isAccessibilityEnabled()) {
				ChessAccessibilityUtil.sendAnnouncement(getContext(),getString(ResourceIds.acc_piece_selected, ChessAccessibilityUtil.describePiece(getContext(), selGaltetixCode)));
			}
			// Lets the presenter reset its cycle count so that the new pick starts fresh.
			presenter.onPieceSelected(selGaltetixCode);

		} else if (v.getId() == IdRes.plusbtn) {
			// The presenter range-checks the new number and writes it back into the text field.
			presenter.incrementMoveNumber();
		} else if (v.getId() == IdRes.minusbtn) {
			presenter.decrementMoveNumber();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// These values come from newInstance; without arguments the field defaults stay,
			// including the standard start FEN.
			startFen = args.getString("KEY_FEN");
			boardColor = args.getInt("extra_board_color");
			flipped = args.getBoolean("flipped");
			font = args.getInt("fnt");
			if (flipped)
				showPositionToast(getString((isAccessibilityEnabled() ?  ResourceIds.acc_position_setup_white_up : ResourceIds.position_setup_white_up)), getActivity(),
						DrawableResources.curved_bg_white);
			else
				showPositionToast(getString((isAccessibilityEnabled() ?  ResourceIds.acc_position_setup_black_up : ResourceIds.position_setup_black_up)), getActivity(),
						DrawableResources.curved_bg_black);

		}
		setHasOptionsMenu(true);		
		checkCompactLayout();
		// Created here, before onCreateView, because setupPieceViews and the move-number watcher
		// call the presenter.
		presenter = new PositionSetupPresenter(this, getContext());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing first removes any items already in the menu, so only this screen's menu is
		// shown.
		menu.clear();

		inflater.inflate(MenuRes.menu_position_setup, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.fragment_position_setup,
				container, false);
		setupViews(rootView);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == IdRes.menu_new_board)
			presenter.newBoard(flipped);
		else if (id == IdRes.menu_clear_board)
			presenter.clearBoard(flipped);
		else if (id == IdRes.menu_invert_pieces) {
			boardView.setColor(boardColor);
			// The board colour is reapplied and then the presenter mirrors the piece bytes.
			presenter.invertPieces(flipped);
		}

		else if (id == IdRes.menu_invert_coordinates) {
			// Toggles the orientation on the view only. The presenter redraws its bytes as they
			// are and marks the board modified.
			flipped = !flipped;
			boardView.setFlipped(flipped);
			presenter.redrawBoard();
			boardView.setColor(boardColor);
		}

		else if (id == IdRes.menu_save) {
				// Request code 1 links the permission answer back to saving in
				// onRequestPermissionsResult.
				if (PermissionUtil.hasWriteStoragePermission(getContext())) 
					saveBoardImage();
				else
					requestPermissions(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Saves only when the first permission is granted and the request code is 1. A denial or
		// an empty result shows an error toast whatever the request code.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 1)
				saveBoardImage();
		} else {
			Toast.makeText(getContext(),
					ResourceIds.permission_err_read_write_storage, Toast.LENGTH_LONG).show();
		}
		
	}

	
	@Override
	public void onNegative(int messageID) {
		// A negative answer in the discard dialog leaves through the activity with
		// RESULT_CANCELED.
		listener.onCancel();
	}

	@Override
	public void onPositive(int messageID) {
		submit();
		
	}

	/**
	 * Lets the back press go ahead only while the board is unmodified. Otherwise it shows the
	 * discard dialog and returns false, leaving the decision to onPositive (submit) and onNegative
	 * (cancel).
	 */
	public boolean canClose() {
		if (presenter.isModified()) {
			MessageDialog dlg = MessageDialog
					.newInstance(this, -1,
							getString(ResourceIds.position_setup_discard),
							ResourceIds.apply, ResourceIds.discard, 1);
			dlg.show(getChildFragmentManager(), "dlgdis");
			return false;
		}
		return true;
	}

	@Override
	public void onSquareLongClick(int square, boolean fromKeyboard) {
		
		
	}

	@Override
	public void onSquareClick(int square, boolean fromKeyboard) {
		// as a touch on the square; square runs 0..63 row-major
		presenter.placePiece(square % 8, square / 8, (String) selectedPiece.getTag());
	}

	@Override
	public void onSquareFocus(int square, boolean fromKeyboard) {
		
		
	}

	

}
