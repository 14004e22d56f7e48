/*
 * Edits the annotations of the current move in the game shared through PgnController.currentGame:
 * the comments before and after the move, plus symbols picked from two spinners. onCreate renders
 * the notation and binds the views, then loadAnnotations fills them from the game. Comment text
 * goes back to the game only through saveAnnotations, which runs on applyChanges and on back.
 * Spinner choices change the game's NAGs at once through onSymbolChosen and the notation is
 * rebuilt. The back press returns the node it was started with as the result.
 */
package com.dorvinex.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.net.ArrayResources;
import app.net.FeatureFlags;
import app.net.IdRes;
import app.chess.base.LayoutRes;
import app.net.MenuRes;
import app.net.ResourceIds;

import galtetix.move.Move;

import com.dorvinex.common.controller.GameEventListener;
import com.dorvinex.common.controller.PgnController;

import chess.game.PgnGame;

import java.util.Collections;

public class AnnotationEditorActivity extends CommonActivity implements
		GameEventListener, OnItemSelectedListener {
	private EditText postMoveComment;
	private EditText preMoveComment;
	private Spinner symbolSpinner;
	private Spinner positionSpinner;
	/**
	 * Node having the last move of this line
	 */
	private int lastNode;
	private TextView notationView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From Lollipop on, the window is allowed to draw the status and navigation bar
		// backgrounds itself.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();			
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		setContentView(LayoutRes.annotation_editor);
		Intent intent = getIntent();
		// -1 when the caller passed no "last_node"; the value is only carried back unchanged in
		// onBackPressed.
		lastNode = intent.getIntExtra("last_node", -1);		
		notationView = (TextView) findViewById(IdRes.tvNotation);
		PgnController.buildCurrentGameTextWithFlag(this, false);
		notationView.setText(PgnController
				.highlightCurrentNode());
		// These lines make the notation clickable
		notationView.setText(PgnController.gameText);
		notationView.setFocusable(false);
		notationView.setMovementMethod(LinkMovementMethod.getInstance());

		symbolSpinner = ((Spinner) findViewById(IdRes.spinner_symbols));
		symbolSpinner.setOnItemSelectedListener(this);
		positionSpinner = ((Spinner) findViewById(IdRes.spinner_symbols_position));
		positionSpinner.setOnItemSelectedListener(this);
		postMoveComment = (EditText) findViewById(IdRes.editPostMoveComment);
		preMoveComment = (EditText) findViewById(IdRes.editPreMoveComment);

		// finish() only schedules the close, so the error toast still shows after it.
		if (PgnController.currentGame != null)
			loadAnnotations();
		else {
			finish();
			Toast.makeText(this, ResourceIds.error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when FeatureFlags.isBlank reports the text as not blank.
	 */
	private boolean hasText(String text) {
		return (!FeatureFlags.isBlank(text));
	}

	/**
	 * Get the position of a annotation symbol in the annotation symbols or
	 * positions string array
	 */
	public static int indexOfSymbol(String symbol, Context context, int array) {
		// Every entry of the array must contain '(', since substring(0, -1) would throw. The first
		// entry whose trimmed prefix equals the symbol wins, and -1 means no entry matched.
		String[] symbols = context.getResources().getStringArray(
				array);
		for (int i = 0; i < symbols.length; i++) {
			// the symbol of each entry is the text before '('
			if (symbols[i].substring(0, symbols[i].indexOf('(')).trim().equals(
					symbol)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Writes the annotation to PgnGame instance
	 */
	public void saveAnnotations() {
		Editable editable = postMoveComment.getText();
		PgnGame annotatedGame = PgnController.currentGame;
		// An empty post-move comment is removed from the game, while an empty pre-move comment is
		// stored as "".
		if (!TextUtils.isEmpty(editable))
			annotatedGame.setPostMoveComment(editable.toString());
		else
			annotatedGame.removePostMoveComment();
		editable = preMoveComment.getText();
		if (!TextUtils.isEmpty(editable))
			annotatedGame.setPreMoveComment(editable.toString());		
		else
			annotatedGame.setPreMoveComment("");
		annotatedGame.getModel().getMoveModel().write(System.out);
	}

	void clearFields() {
		postMoveComment.setText("");
		preMoveComment.setText("");
		positionSpinner.setSelection(0);
		symbolSpinner.setSelection(0);
	}

	/**
	 * Called when user chooses any annotation symbol
	 */
	public void onSymbolChosen(AdapterView<?> parent, View view, int position,
			long id, int array) {
		PgnGame currentGame = PgnController.currentGame;
		String selectedSymbol = (String) parent.getItemAtPosition(position);
		int indexOfDescription = selectedSymbol.indexOf('(');
		String savedSymbolAfterSymbolChosen = "";
		if (indexOfDescription > -1) {
			savedSymbolAfterSymbolChosen = selectedSymbol.substring(0,
					indexOfDescription).trim();
		}
		// Any NAG of the move that also appears in the same array is removed first, so at most one
		// symbol per array stays on the move; NAGs of the other array are kept.
		char[] allSymbols = currentGame.getNags();
		if (allSymbols != null)
			// remove all conflicting symbols and then add user's
			// choice
			for (int i = 0; i < allSymbols.length; i++) {
				String symbolString = galtetix.position.NAG
						.getShortString(allSymbols[i]);
				int toRemove = indexOfSymbol(symbolString, this, array);
				if (toRemove != -1) {
					PgnController.currentGame.removeNag(allSymbols[i]);
				}
			}
		if (!TextUtils.isEmpty(savedSymbolAfterSymbolChosen)) {
			currentGame.addNag(galtetix.position.NAG
					.ofString(savedSymbolAfterSymbolChosen));
		}

		// The text is rebuilt so the new symbol shows in the highlighted notation.
		PgnController.buildCurrentGameTextWithFlag(this, false);
		notationView.setText(PgnController.highlightCurrentNode());

	}

	/**
	 * Loads the back fields of annotation editor with annotations taken from
	 * PgnGame instance
	 */
	public void loadAnnotations() {
		PgnGame gameTakenForEditing = PgnController.currentGame;
		Move move = gameTakenForEditing.getLastMove();
		String commentPostMove = gameTakenForEditing.getPostMoveComment();
		if (commentPostMove != null) {
			postMoveComment.setText(commentPostMove);
			// The caret is placed after the loaded text, so typing appends to it.
			postMoveComment.setSelection(commentPostMove.length());
		} else {
			postMoveComment.setText("");
		}
		String commentPreMove = gameTakenForEditing.getPreMoveComment();
		int currentNode = gameTakenForEditing.getCurNode();
		preMoveComment.setText(commentPreMove);
		// The hints name the move through its string form; with no last move the hints keep their
		// layout defaults.
		if (move != null) {
			postMoveComment.setHint(getString(ResourceIds.post_move_comment)
					+ " " + move);
			preMoveComment.setHint(getString(ResourceIds.pre_move_comment)
					+ " " + move);
		}
		// binarySearch needs nodeNumbers sorted ascending, and a negative result means the current
		// node is not listed.
		int indexOfCurrentNode = Collections.binarySearch(
				PgnController.nodeNumbers, currentNode);
		// hide the empty pre comment field unless the current node is listed
		if (indexOfCurrentNode < 0 && !hasText(commentPreMove)) {
			preMoveComment.setVisibility(View.GONE);
		} else {
			preMoveComment.setVisibility(View.VISIBLE);
		}
		// reset both spinners to the first entry
		symbolSpinner.setSelection(0);
		positionSpinner.setSelection(0);
		// Get the symbols of a move
		char[] allSymbols = gameTakenForEditing.getNags();
		if (allSymbols != null && allSymbols.length > 0) {
			for (int i = 0; i < allSymbols.length; i++) {
				String rawSymbolString = galtetix.position.NAG
						.getShortString(allSymbols[i]);
				int indexOfSymbol = indexOfSymbol(rawSymbolString, this,
						ArrayResources.annotation_symbols);
				if (indexOfSymbol != -1) {
					symbolSpinner.setSelection(indexOfSymbol);
				}
				indexOfSymbol = indexOfSymbol(rawSymbolString, this,
						ArrayResources.annotation_symbols_position);
				if (indexOfSymbol != -1) {
					positionSpinner.setSelection(indexOfSymbol);
				}
			}
		}
	}

	/**
	 * Use this to commit an annotation change done by user
	 * 
	 * @param view
	 */
	public void applyChanges(View view) {
		// The keyboard is closed through the token of the window holding the tapped view, before
		// the fields are read.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		saveAnnotations();
		PgnController.buildCurrentGameTextWithFlag(this, false);
		notationView.setText(PgnController
				.highlightCurrentNode());
	}

	@Override
	public void onBackPressed() {
		saveAnnotations();
		Intent intent = new Intent();
		intent.putExtra("last_node", lastNode);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Called when user chooses any symbol annotation
	 * 
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first callback of each spinner is ignored, so only later selections change the game.
		// Any spinner other than the symbol one counts as the position spinner.
		int parentId = parent.getId();
		if (parentId == IdRes.spinner_symbols) {
			symbolSelections++;
			if (symbolSelections > 1)
				onSymbolChosen(parent, view, position, id,
						ArrayResources.annotation_symbols);
		} else {
			positionSelections++;
			if (positionSelections > 1) {
				onSymbolChosen(parent, view, position, id,
						ArrayResources.annotation_symbols_position);
			}
		}

	}

	/**
	 * Callback counts for each spinner; they start at 0 and are never reset.
	 */
	private int symbolSelections, positionSelections;

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// A dummy method required to be implemented
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.menu_annotation_editor, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == IdRes.menu_remove_annotations) {
			// Remove annotations is requested
			clearFields();
			// The shared current game is replaced by what copyGame returns for it, and the
			// notation is redrawn from that copy; the item still goes on to the superclass.
			PgnController.currentGame = PgnController
					.copyGame(this,
							PgnController.currentGame);
			PgnController.buildCurrentGameTextWithFlag(this, false);
			notationView.setText(PgnController
					.highlightCurrentNode());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLoadingChanged(boolean flag) {
		notationView.setText(PgnController.highlightCurrentNode());
		// update view
		loadAnnotations();

	}

	@Override
	public void onRefresh() {
		// nothing to do
		
	}

	@Override
	public void onGameChanged(int node) {
		// not required at this point
		
	}
}
