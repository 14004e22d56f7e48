/*
 * Shows a preview board in a chosen color theme above a horizontal, snapping list of theme icons,
 * with two buttons that switch the square-highlight style between rectangle (0) and arrow (1).
 * Arguments from newInstance seed the FEN, color index, pro flag and highlight type.
 * onActivityCreated restores any saved color and highlight, loads the theme names, renders the
 * preview and attaches the adapter, so it relies on the views that onCreateView created. Tapping
 * an unlocked icon saves its index to "key_color" and broadcasts it locally before re-rendering.
 * The highlight type is saved and broadcast only when the fragment detaches.
 */
package com.dorvinex.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.util.ChessAccessibilityUtil;
import com.dorvinex.common.util.PreferenceSaver;
import com.dorvinex.common.util.TransitionUtil;
import com.dorvinex.common.views.BaseBoardView;

import app.net.ArrayResources;
import app.net.BoardLayouts;
import app.net.IdRes;
import app.net.LayoutResources;
import app.net.ResourceIds;

/**
 * Page to view icons for changing board theme
 */
public class BoardThemeFragment extends Fragment implements View.OnClickListener {
    /**
     * ARG_COLOR and KEY_SQHIGH serve both as argument keys and as keys in the saved instance
     * state, so the two sources are read the same way.
     */
    private static final String ARG_FEN = "fen";
    private static final String ARG_COLOR = "color";
    private static final String ARG_PRO = "isp";
    private static final String KEY_SQHIGH = "sqhigh";
    private FrameLayout boardLayout;

    private BaseBoardView boardView;
    private String fen;
    private int color;
    private RecyclerView boardRecycler;
    private LinearLayoutManager layoutManager;
    private boolean isPro;
    private ImageButton rectButton;
    private ImageButton arrowButton;
    private String[] colorNames;
    /**
     * 0 selects the rectangle style; onActivityCreated shows any other value as the arrow style,
     * and onClick only ever stores 0 or 1.
     */
    private int sqHighlight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fen = getArguments().getString(ARG_FEN);
            color = getArguments().getInt(ARG_COLOR);
            isPro = getArguments().getBoolean(ARG_PRO);
            sqHighlight = getArguments().getInt(KEY_SQHIGH);
        }
        // A retained instance keeps its fields across configuration changes, so fen, color and
        // isPro stay set without onCreate running again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResources.fragment_board_theme, container, false);
        initViews(rootView);
        return rootView;

    }
    /**
     * Reads the piece font index from the "key_piece" string preference, parsed as an int with "0"
     * as the default; a non-numeric stored value makes parseInt throw. After rendering, it sets
     * the activity title to the theme name and announces that name for accessibility.
     */
    private void loadTheme(String fen, int color){
        byte[] boardState = PgnController.fenToBoardBytes(fen);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int fontIndex = Integer.parseInt(prefs.getString("key_piece", "0"));
        boardView.setFont(fontIndex);
        applyTheme(boardState, color);
        // color indexes the theme-name array, so it must be below the number of names in
        // ArrayResources.colors.
        final String colorName = colorNames[color];
        getActivity().setTitle(colorName);
        String announcement = getString(ResourceIds.acc_board_theme_color_chosen, colorName);
        ChessAccessibilityUtil.sendAnnouncement(getContext(), announcement);
    }

    /**
     * Views are cached here, but the adapter is only attached in onActivityCreated, because
     * binding needs colorNames, which is loaded there.
     */
    private void initViews(View rootView) {
        boardView = (BaseBoardView) rootView.findViewById(IdRes.boardView);
        boardLayout = (FrameLayout) rootView.findViewById(IdRes.boardLayout);


        this.rectButton = (ImageButton) rootView.findViewById(IdRes.btnSqHighRect);
        this.arrowButton = (ImageButton) rootView.findViewById(IdRes.btnSqHighArrow);
        this.rectButton.setOnClickListener(this);
        this.arrowButton.setOnClickListener(this);

        boardRecycler = (RecyclerView) rootView.findViewById(IdRes.board_recycler_view);
        boardRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false);
        boardRecycler.setLayoutManager(layoutManager);
        // The snap helper makes a fling settle with one theme icon aligned instead of stopping
        // part-way between items.
        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(boardRecycler);
        Button pieceStyle = (Button) rootView.findViewById(IdRes.btnPieceStyle);
        pieceStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using the child fragment manager ties the dialog's lifetime to this fragment
                // rather than to the activity.
                PieceStyleDialogFragment psdf = new PieceStyleDialogFragment();
                psdf.show(getChildFragmentManager(), "psdf");
            }
        });
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param fen
     * @param color
     * @param isPro
     * @return A new instance of fragment BoardThemeFragment.
     */
    public static BoardThemeFragment newInstance(String fen, int color, boolean isPro, int sqHighlightType) {
        // sqHighlightType uses the same encoding as sqHighlight: 0 starts with the rectangle
        // button selected, and anything else starts with the arrow button selected.
        BoardThemeFragment fragment = new BoardThemeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FEN, fen);
        args.putInt(ARG_COLOR, color);
        args.putBoolean(ARG_PRO, isPro);
        args.putInt(KEY_SQHIGH, sqHighlightType);
        fragment.setArguments(args);
        return fragment;
    }

    private void applyTheme(byte[] state, int color) {
        applyBoardStyle(boardView, color);
        // Runs after applyBoardStyle, so getBorderColor is read after setColor has applied the new
        // index; Color.parseColor throws if the returned string is not a color it recognises.
        boardLayout.setBackgroundColor(Color.parseColor(boardView.getBorderColor()));
    }

    /**
     * Always renders the fixed 64-byte sample position rather than the FEN. The copy keeps the
     * shared BoardLayouts.samplePosition array out of the view. The fixed move highlight gives the
     * chosen highlight style something to draw. The type and color are set before setBoardState,
     * which is also the call onClick uses to redraw.
     */
    void applyBoardStyle(BaseBoardView boardView, int color) {
        byte[] state = new byte[64];
        System.arraycopy(BoardLayouts.samplePosition, 0, state, 0, 64);
        boardView.setMoveHighlight(4, 6, 4, 4);
        boardView.squareHighlightType = sqHighlight;
        boardView.setColor(color);
        boardView.setBoardState(state);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state overrides only color and highlight; fen always comes from the arguments.
        if (savedInstanceState != null) {
            this.color = savedInstanceState.getInt(ARG_COLOR);
            sqHighlight = savedInstanceState.getInt(KEY_SQHIGH);
        }
        // Must load before loadTheme and before the adapter binds, since both index colorNames by
        // theme position.
        colorNames = getResources().getStringArray(ArrayResources.colors);
        loadTheme(fen, color);
        BoardThemeAdapter adapter = new BoardThemeAdapter(getContext(), this);
        boardRecycler.setAdapter(adapter);
        // Syncs the button selection with the restored type without changing sqHighlight.
        if (sqHighlight == 0) {
            highlightRect();
        } else {
            highlightArrow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the chosen piece index in "kpin", defaulting to 0. It is stored
        // as a string because loadTheme reads "key_piece" with getString and parses it.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int n = data.getIntExtra("kpin", 0);

            SharedPreferences boardPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor prefEdit = boardPreferences.edit();
            prefEdit.putString("key_piece", String.valueOf(n));
            PreferenceSaver.applyChanges(prefEdit);
            loadTheme(fen, color);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast result is not kept; the check only makes attaching to a host that lacks the
        // interface fail at once with a RuntimeException.
        if (context instanceof OnBoardThemeFragInteractionListener) {
            OnBoardThemeFragInteractionListener listener = (OnBoardThemeFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBoardThemeFragInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches update the button selection, the field and the view's type, then pass the
        // view's own current state back to setBoardState so it redraws in the new style with the
        // same color and pieces.
        if (v.getId() == IdRes.btnSqHighRect) {
            highlightRect();
            sqHighlight = 0;
            boardView.squareHighlightType = sqHighlight;
            boardView.setBoardState(boardView.boardState);
        } else if (v.getId() == IdRes.btnSqHighArrow){
            highlightArrow();
            sqHighlight = 1;
            boardView.squareHighlightType = sqHighlight;
            boardView.setBoardState(boardView.boardState);
        }
        
    }

    // Container Activity must implement this interface
    public interface OnBoardThemeFragInteractionListener {

    }

    /**
     * There is one item per entry in the new_board_drawable array. An item's position is also the
     * color index passed to loadTheme and the index into colorNames, so colorNames needs an entry
     * for each position that can be shown unlocked.
     */
    private static class BoardThemeAdapter extends RecyclerView.Adapter<BoardThemeAdapter.ThemeViewHolder> {
        private final TypedArray themeIcons;
        private final BoardThemeFragment fragment;

        public BoardThemeAdapter(Context context, BoardThemeFragment fragment) {
            themeIcons = context.getResources().obtainTypedArray(ArrayResources.new_board_drawable);
            this.fragment = fragment;
        }
        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            int drawableResId = themeIcons.getResourceId(position, -1);
            holder.icon.setBackgroundResource(drawableResId);
            // Boards after the first eight are pro-only
            if (position > 7 && !fragment.isPro) {
                holder.icon.setContentDescription(holder.proLabel.getText());
                holder.proLabel.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setContentDescription(fragment.colorNames[position]);
                holder.proLabel.setVisibility(View.GONE);
            }



        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutResources.row_board_theme, parent, false);
            // A single shared listener resolves the position at click time from the recycler, so
            // recycled row views still map to the right theme.
            v.setOnClickListener(itemClickListener);
            return new ThemeViewHolder(v);
        }


        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView proLabel;
            public ThemeViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(IdRes.boardicon);
                proLabel = (TextView) itemView.findViewById(IdRes.tvProOnly);
            }
        }

        @Override
        public int getItemCount() {
            return themeIcons.length();
        }

        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int position = fragment.boardRecycler.getChildAdapterPosition(v);
                // Boards after the first eight are pro-only
                if (position > 7 && !fragment.isPro) {
                    Toast toast = Toast.makeText(fragment.getContext(), ResourceIds.sry_pro_only, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    SharedPreferences boardPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
                    SharedPreferences.Editor prefEdit = boardPreferences.edit();
                    // The position is stored as its decimal string, for example 3 becomes "3". The
                    // broadcast carries the same string, so receivers can update without reading
                    // the preference.
                    String colorName = String.valueOf(position);
                    prefEdit.putString("key_color", colorName);
                    PreferenceSaver.applyChanges(prefEdit);
                    Intent intent = new Intent("intent_color_changed");
                    intent.putExtra("key_color", colorName);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);

                }
                // This runs for locked items too, so a non-pro user can preview a pro theme here
                // while "key_color" stays unchanged.
                fragment.color = position;
                fragment.loadTheme(fragment.fen, position);
                // Smooth-scrolling to the first visible item realigns the list after the tap.
                int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
                fragment.layoutManager.smoothScrollToPosition(fragment.boardRecycler, null, firstVisibleItemPosition);
                // The reveal animation only runs on API 21 (Lollipop) and above; older versions
                // just show the redrawn board.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TransitionUtil.animateReveal(fragment.boardView);
                }
            }
        };
    }

    @Override
    public void onDetach() {
        // The highlight type is saved and broadcast once on detach rather than on every button
        // press; the arrow style is stored as "1".
        super.onDetach();
        final String newVal = String.valueOf(sqHighlight);
        SharedPreferences boardPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor prefEdit = boardPreferences.edit();
        prefEdit.putString("key_sq_highlight", newVal);
        PreferenceSaver.applyChanges(prefEdit);
        Intent intent = new Intent("intent_sq_high_type_changed");
        intent.putExtra("key_sq_highlight", newVal);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_COLOR, color);
        outState.putInt(KEY_SQHIGH, sqHighlight);
    }
    /**
     * These two methods change only the buttons' selected state; callers set sqHighlight and the
     * board view themselves.
     */
    public void highlightArrow() {
        arrowButton.setSelected(true);
        rectButton.setSelected(false);
    }
    public void highlightRect() {
        rectButton.setSelected(true);
        arrowButton.setSelected(false);
    }
}
