/*
 * Shows the games of a chess game file in a scrollable list and returns the chosen game number and
 * file path to the calling screen. The list can be filtered by text or by a board position, and a
 * game can be deleted from the file. Setup waits for write-storage permission, then initViews
 * builds the views and picks a source: a download for http paths, the last file restored from
 * preferences, or a fresh load. A GameLoadTask does the first load in the background and then
 * calls startLoading(true), which queues loadRunnable on a single-thread executor; loadRunnable
 * pages games in through the static gameStore and refreshes the adapter on the UI thread.
 * Scrolling past the loaded games queues more passes, GameHandler applies posted refresh and
 * insert messages, and onStop saves the scroll position, file modification time, game count and
 * search state for the next visit.
 */
package com.dorvinex.common.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.BoardLayouts;
import app.net.FeatureFlags;
import app.chess.common.R;

import com.dorvinex.common.controller.FileListener;
import com.dorvinex.common.controller.GameListController;
import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.controller.SearchCache;
import com.dorvinex.common.pgn.GameListObject;
import com.dorvinex.common.util.BoardUtils;
import com.dorvinex.common.util.ChessAccessibilityUtil;
import com.dorvinex.common.util.FileDownloadTask;
import com.dorvinex.common.util.FileUtil;
import com.dorvinex.common.util.PermissionUtil;
import com.dorvinex.common.util.PreferenceSaver;
import com.dorvinex.common.util.RecentFilesUtil;
import com.dorvinex.common.views.BaseBoardView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class GamesBrowserActivity extends CommonActivity implements FileListener, TextWatcher {

    /**
     * Static, so the loaded games outlive this activity instance; initViews creates it only when
     * it is still null.
     */
    public static GameListController gameStore;
    /**
     * Set at the end of initViews, so getInstance returns null until permission is granted and the
     * views exist.
     */
    private static GamesBrowserActivity instance;
    /**
     * Replaced in every onCreate; it holds the activity only weakly, so a stale handler cannot
     * keep a destroyed activity alive.
     */
    public static GameHandler gameHandler;
    private boolean searchVisible, storagePermitted;
    private EditText searchBox;
    public GameBrowserAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout searchLayout;
    private SharedPreferences prefs;
    private String pgnPath, searchFen, intentFen;
    private GameLoadTask loadTask;
    private BaseBoardView boardView;
    private int boardColor;
    private FastScrollRecyclerView recyclerView;
    private ProgressDialog progressDialog;
    /**
     * True after a new file is opened or the user scrolls, so loadRunnable does not jump back to a
     * saved position; onStop resets it.
     */
    private boolean skipScrollRestore = false;
    /**
     * userScrolling is set on the first drag, needsRefresh is cleared by handler message 2, and
     * loadingFirst picks the branch that loadRunnable takes.
     */
    private boolean userScrolling, needsRefresh = true, loadingFirst;
    public View progressBar;
    /**
     * currentGameNo is -1 when the intent names no game; firstVisibleIndex is refreshed on every
     * scroll and tells loadIfNeeded how far to load.
     */
    private int currentGameNo, firstVisibleIndex;
    /**
     * Set after a delete, so that onBackPressed returns a result instead of plainly closing.
     */
    protected boolean gameChanged;
    /**
     * Non-null while the contextual menu is showing; the long-click listener checks it so that
     * only one menu opens at a time.
     */
    protected Object actionMode;
    protected View selectedView;
    /**
     * Position in the displayed (possibly filtered) list of the long-pressed row, -1 before any
     * long press.
     */
    protected int contextPosition = -1;

    @SuppressLint("NewApi")
    private void applyOpenTransition() {
        // These animations mirror the ones in applyCloseTransition, which runs when the file
        // browser opens.
        overridePendingTransition(R.anim.fade_in, R.anim.right_slide_out);
    }

    private ExecutorService executor;

    /**
     * Only RESULT_OK (from the file browser, or the direct callers) starts a load; the path is
     * saved as the last file in every case.
     */
    private void openGameFile(int resultCode, String path) {

        // A newly chosen file starts at the top instead of at the single scroll index saved for
        // the previously shown file.
        skipScrollRestore = true;
        if (resultCode == RESULT_OK) {
            // -1 passes no saved game count, unlike restoreLastFile, which reuses the stored total
            // when the file is unchanged.
            loadFile(path, -1);
        }
        pgnPath = path;
        saveLastPgnPath(pgnPath);
    }

    /**
     * Needs searchFen to be set first, because the board bytes are built from it. A negative
     * colour is clamped to 0. When flipped, the byte array itself is rotated 180 degrees as well
     * as the view flag being set. The blue frame marks that a position filter is active.
     */
    private void applyBoardFlip(boolean flipped) {
        if (boardColor < 0) boardColor = 0;
        boardView.setFlipped(flipped);
        boardView.setColor(boardColor);
        byte[] state = PgnController.fenToBoardBytes(searchFen);
        if (flipped)
            state = BoardUtils.rotateBoard180(state);
        boardView.setBoardState(state);
        ((FrameLayout) boardView.getParent()).setBackgroundColor(Color.BLUE);
    }

    private void clearBoardFilter() {
        // Copies the 64-square starting layout into a new array, so the view never holds the
        // shared BoardLayouts array itself.
        byte[] startBoard = new byte[64];
        System.arraycopy(BoardLayouts.startingBoard, 0, startBoard, 0, 64);
        boardView.setColor(boardColor);
        boardView.setBoardState(startBoard);
        ((FrameLayout) boardView.getParent()).setBackgroundResource(0);
        if (ChessAccessibilityUtil.shouldAnnounce(this))
            ChessAccessibilityUtil.announceResource(this, R.string.acc_board_filter_cleared);
    }

    /**
     * Runs on the executor thread and has three paths. A first pass with a layout state saved by
     * onStop only rebinds the adapter and restores that exact state. A first pass without one
     * loads up to firstVisibleIndex on this thread, then scrolls to the index and pixel offset
     * saved in preferences. Any later pass loads more games and refreshes. In every case the
     * scroll listener is attached again at the end.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Read once here. onStop fills it, while clearGameStore and onActivityResult set it to
            // null, which forces the slower no-cache branch.
            final Parcelable lastPos = GamesBrowserActivity.gameStore.lastPosition;
            FeatureFlags.logDebug("GBA run isfirst " + loadingFirst);
            if (loadingFirst) {
                if (lastPos != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FeatureFlags.logDebug("GBA run()");
                            adapter.refreshList();
                            recyclerView.setAdapter(adapter);
                            if (!skipScrollRestore)
                                layoutManager.onRestoreInstanceState(lastPos);
                            progressBar.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {

                    FeatureFlags.logDebug("GBA run no cache " + firstVisibleIndex);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });
                    // This call blocks the executor thread, not the UI thread; it sits between two
                    // UI posts so that the spinner is shown while it runs.
                    gameStore.loadIfNeeded(firstVisibleIndex);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refreshList();
                            if (!skipScrollRestore) {
                                int index = getSavedScrollIndex();
                                int offset = getSavedScrollTop();
                                layoutManager.scrollToPositionWithOffset(index,
                                        offset);
                            }
                            // With a text or position filter active, the progress bar stays
                            // visible and another non-first pass is queued; that pass also leaves
                            // the bar visible while the filter is on.
                            if (adapter.hasActiveFilter())
                                startLoading(false);
                            else
                                progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                gameStore.loadIfNeeded(firstVisibleIndex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshList();
                        if (!adapter.hasActiveFilter())
                            progressBar.setVisibility(View.GONE);
                    }
                });
            }
            // Re-attaches the listener that onListScrolled removed when it queued this pass, so
            // that further scrolling can ask for the next batch.
            recyclerView.setOnScrollListener(scrollListener);
        }
    };

    /**
     * loadingFirst is a shared field that the runnable reads when it runs. The executor runs
     * passes one at a time in the order they were submitted. Nothing is queued once the activity
     * is finishing.
     */
    private void startLoading(boolean first) {
        FeatureFlags.logDebug("GBA eLR " + first);
        loadingFirst = first;
        if (!isFinishing())
            executor.submit(loadRunnable);
    }

    private void applyCloseTransition() {
        overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);
    }

    public static GamesBrowserActivity getInstance() {
        return instance;
    }

    /**
     * Called only when storage permission is held, either from onCreate or from the permission
     * callback. The order matters: the search box and preferences must exist before
     * initBoardFromIntent and restoreSearchState, and the adapter must exist before
     * restoreSearchState puts the query on it.
     */
    private void initViews() {
        this.searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        initSearchBox();

        boardView = (BaseBoardView) findViewById(R.id.boardView);
        progressBar = findViewById(R.id.progressBar);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (gameStore == null)
            gameStore = new GameListController();
        // Each init creates a new executor; onDestroy shuts it down.
        executor = Executors.newSingleThreadExecutor();
        recyclerView = (FastScrollRecyclerView) findViewById(R.id.mcaListGames);

        if (nightMode) {
            recyclerView.setTrackColor(Color.DKGRAY);
            recyclerView.setPopupBgColor(Color.DKGRAY);
        }

        Intent i = getIntent();
        // A "reset" extra discards the shared game list, so games from an earlier file are not
        // shown.
        if (i.hasExtra("reset")) {

            if (gameStore != null) {
                FeatureFlags.logDebug("GBA hOC doreset ");
                clearGameStore();
            }
        }
        currentGameNo = -1;
        if (i.hasExtra("KEY_CURRENT_GAME_NO"))
            currentGameNo = i.getIntExtra("KEY_CURRENT_GAME_NO", -1);
        // -1 when no position filter was saved; otherwise the position hash, which the adapter
        // uses as its filter key.
        long fenhash = initBoardFromIntent(i);
        adapter = new GameBrowserAdapter(this, R.id.tvGameInfo, currentGameNo,
                fenhash, nightMode);

        restoreSearchState(fenhash);

        // A filter restored from preferences opens the search bar so the user can see why the list
        // is narrowed.
        if (adapter.hasActiveFilter()) {
            searchVisible = true;
            searchLayout.setVisibility(View.VISIBLE);
            if (searchFen != null)
                Toast.makeText(GamesBrowserActivity.this, R.string.msg_board_filter_on, Toast.LENGTH_LONG).show();
        }
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ItemClickSupport.get(recyclerView).setOnItemClickListener(
                new ItemClickSupport.ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView,
                                            int position, View v) {
                        // The keyboard is hidden only when text has been typed, since it is
                        // otherwise not expected to be showing.
                        if (searchBox.getText() != null
                                && searchBox.getText().length() > 0)
                            hideKeyboard();
                        // A click on a view that is no longer bound to an item has no position.
                        if (position != RecyclerView.NO_POSITION) {

                            returnSelectedGame(position);
                            applyOpenTransition();
                        } else
                            Toast.makeText(GamesBrowserActivity.this,
                                    R.string.error_reopen_pgn,
                                    Toast.LENGTH_LONG).show();
                    }
                });
        ItemClickSupport.get(recyclerView).setOnItemLongClickListener(
                new ItemClickSupport.ItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recyclerView,
                                                   int position, View v) {

                        // Returning false leaves the long click unconsumed while a contextual menu
                        // is already open.
                        if (actionMode != null) {
                            return false;
                        }
                        selectedView = v;
                        actionMode = startSupportActionMode(actionModeCallback);
                        ((TextView) v.findViewById(R.id.tvGameInfo))
                                .setTextColor(Color.RED);
                        contextPosition = position;
                        return true;
                    }
                });
        recyclerView.setOnScrollListener(scrollListener);
        instance = this;
        String currentPath = getCurrentPath();
        if (i.hasExtra("KEY_FILE_PATH")) {
            String path = i.getStringExtra("KEY_FILE_PATH");
            FeatureFlags.logDebug("GBA hOC " + path);
            // An http path is downloaded into the Download folder of external storage, or into its
            // root when that folder is missing. onFileSelected, the FileListener callback,
            // dismisses this dialog.
            if (path.startsWith("http")) {
                progressDialog = ProgressDialog.show(this, "",
                        getString(R.string.download_please_wait));
                FileDownloadTask task = new FileDownloadTask(this);
                String sdcardPath = Environment.getExternalStorageDirectory()
                        .getPath();
                String dir = sdcardPath + File.separator + "Download";
                File loc = new File(dir);
                if (!loc.exists())
                    dir = sdcardPath;
                task.execute(path, dir);

            } else {
                // The same path as last time goes through restoreLastFile so that the saved game
                // count can be reused; a different path is opened as a new file.
                if (currentPath.equals(path)) {
                    restoreLastFile(currentPath);
                } else {
                    openGameFile(RESULT_OK, path);
                }
            }
        } else
            restoreLastFile(currentPath);
        // Keeps the keyboard closed on entry even when restoreSearchState has put text in the
        // search box.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The total is passed as a String because the task's parameters are Strings; doInBackground
     * parses it back. With an empty path the title reports no file, and message 1 opens the file
     * browser 1.5 seconds later.
     */
    private void loadFile(String path, int totalgames) {
        FeatureFlags.logDebug("GBA lF " + path + " total from pref " + totalgames);
        if (!TextUtils.isEmpty(path)) {
            progressBar.setVisibility(View.VISIBLE);
            pgnPath = path;
            loadTask = new GameLoadTask(this);
            loadTask.execute(path, String.valueOf(totalgames));
        } else {
            setTitle(R.string.no_game_file_loaded);
            gameHandler.sendEmptyMessageDelayed(1, 1500);
        }

    }

    /**
     * Compares the file's modification time with the one that saveScrollPosition stored. For
     * example, a stored time of 0 (never saved), or any change to the file, clears the store and
     * loads with -1. An unchanged file reuses the stored total_games. An empty path gives a File
     * whose lastModified is 0, so a stored time that is not 0 clears the store before loadFile
     * opens the browser.
     */
    private void restoreLastFile(String currentPath) {

        FeatureFlags.logDebug("GBA roLF " + currentPath);
        long prevMod = prefs.getLong("last_mod_time", 0);
        boolean isprevModEqual = new File(currentPath).lastModified() == prevMod;
        int fromPrev = -1;
        if (prevMod == 0 || !isprevModEqual)
            clearGameStore();
        else
            fromPrev = prefs.getInt("total_games", -1);
        loadFile(currentPath, fromPrev);
    }

    private void saveSearchState() {
        if (adapter != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("searchterm",
                    adapter.query != null ? adapter.query.toString() : null);
            editor.putString("searchfen", searchFen);
            PreferenceSaver.applyChanges(editor);
        }
    }

    /**
     * Setting the box text fires onTextChanged, so a restored query starts filtering right away.
     */
    private void restoreSearchState(long currentGameHash) {

        String prevSearch = prefs.getString("searchterm", "");
        if (!TextUtils.isEmpty(prevSearch)) {
            adapter.query = prevSearch;
            searchBox.setText(prevSearch);
        }
        if (!TextUtils.isEmpty(searchFen)) {
            currentGameHash = new galtetix.position.Position(searchFen).getHashCode();
        }
    }

    /**
     * The intent carries the flip state, board colour and the main board's FEN. intentFen is kept
     * for onBoardClick, while searchFen is the persisted filter read from preferences. Returns the
     * filter position's hash, or -1 when there is none.
     */
    private long initBoardFromIntent(Intent i) {
        boolean flipped = false;
        if (i != null) {
            flipped = i.getBooleanExtra("flipped", false);
            boardColor = i.getIntExtra("color", 0);
            intentFen = i.getStringExtra("fen");
        }
        long currentGameHash = -1;
        searchFen = prefs.getString("searchfen", null);
        if (!TextUtils.isEmpty(searchFen)) {
            currentGameHash = new galtetix.position.Position(searchFen).getHashCode();
            applyBoardFlip(flipped);
        } else {
            clearBoardFilter();
        }
        return currentGameHash;
    }

    private void saveLastPgnPath(String path) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_pgn_path", path);
        PreferenceSaver.applyChanges(editor);
        // Also adds the path to the recent-files list that openFileBrowser hands to the browser.
        RecentFilesUtil.addRecentFile(path, prefs);
    }

    /**
     * Does nothing when no file is loaded. The modification time and game count are saved so that
     * restoreLastFile can later tell whether the file is unchanged and reuse the count.
     */
    private void saveScrollPosition(int visibleRow, int top) {
        if (pgnPath == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_scroll_index", visibleRow);
        editor.putInt("last_scroll_top", top);
        editor.putLong("last_mod_time",
                new File(pgnPath).lastModified());
        editor.putInt("total_games", gameStore.totalGames);
        PreferenceSaver.applyChanges(editor);
    }

    /**
     * Falls back to the saved path, and to "" when none was ever saved.
     */
    public String getCurrentPath() {
        if (TextUtils.isEmpty(pgnPath))
            return prefs.getString("last_pgn_path", "");
        return pgnPath;
    }

    public int getSavedScrollIndex() {
        return prefs.getInt("last_scroll_index", 0);
    }

    public int getSavedScrollTop() {
        return prefs.getInt("last_scroll_top", 0);
    }

    /**
     * onScrolled also fires for programmatic scrolls, so the dragging flag is what separates user
     * scrolling from restores.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                userScrolling = true;
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onListScrolled();
        }
    };

    /**
     * Its parameters are the file path and the saved total as a string. It returns the path on
     * success and null when loading throws a RuntimeException.
     */
    private static class GameLoadTask extends AsyncTask<String, String, String> {
        public boolean isRunning;
        private final GamesBrowserActivity activity;

        public GameLoadTask(GamesBrowserActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... filenames) {
            isRunning = true;
            final String filename = filenames[0];
            int totalgames = Integer.parseInt(filenames[1]);
            FeatureFlags.logDebug("GBA GLT totalgames " + totalgames);
            try {
                // gameStore.load is skipped when the static reader already exists, so the path is
                // returned at once and the loading pass works from what is already loaded.
                if (GameListController.pgnReader == null)
                    gameStore.load(filename, totalgames, activity);

            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
            return filename;
        }

        @Override
        protected void onPostExecute(final String filename) {
            super.onPostExecute(filename);
            // A null result shows the not-found message and starts no loading pass.
            if (!TextUtils.isEmpty(filename)) {
                activity.startLoading(true);
                activity.updateTitle(filename, -1);
            } else {
                Toast.makeText(activity,
                        activity.getString(R.string.file_not_found, filename),
                        Toast.LENGTH_LONG).show();

            }
            isRunning = false;
        }
    }

    /**
     * Maps a position in the displayed list to a real game number, because under a filter the two
     * differ; for example, position 1 of a three-game filtered list gives that row's gameNo, which
     * might be 57. A position equal to the total is moved back to the last game. An out-of-range
     * position finishes with no result set, which is RESULT_CANCELED.
     */
    public void returnSelectedGame(int position) {
        Intent intent = new Intent();
        if (position == gameStore.totalGames && gameStore.totalGames > 0)
            position = gameStore.totalGames - 1;

        List<GameListObject> games = adapter.getDisplayedGames();
        if (position < games.size()) {
            int gameid = games.get(position).gameNo;
            intent.putExtra("game_no", gameid);
            intent.putExtra("KEY_FILE_PATH", pgnPath);
            setResult(RESULT_OK, intent);
        } else
            Toast.makeText(GamesBrowserActivity.this,
                    R.string.error_reopen_pgn, Toast.LENGTH_LONG).show();
        finish();
    }

    public void clearSearch(View view) {
        searchBox.setText("");
    }

    /**
     * For example, with loadedCount 200, position 199 is loaded and position 200 is not.
     */
    public boolean isPastLoadedGames(int position) {
        return position >= GameListController.loadedCount;
    }

    void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    /**
     * On start-up (no file loaded) the last folder and recent files are left out. For a path such
     * as "/sdcard/pgn/a.pgn" the folder "/sdcard/pgn" is passed. Request code 1 is matched in
     * onActivityResult.
     */
    public void openFileBrowser(boolean onstart) {
        FeatureFlags.logDebug("GBA lFBA " + onstart + " " + pgnPath);
        Intent intent = new Intent(this, FileBrowserActivity.class);
        if (!onstart) {
            if (!TextUtils.isEmpty(pgnPath)) {
                int index = pgnPath.lastIndexOf('/');
                if (index > -1) {
                    String lastPath = pgnPath.substring(0, index);
                    intent.putExtra("LAST_FILE_PATH", lastPath);
                }
            }
            intent.putExtra("recent_files",
                    prefs.getString("recent_files", null));
        }

        intent.putExtra("dontallownewfile", true);
        intent.putExtra("file_type", getFileFilter());
        startActivityForResult(intent, 1);
        applyCloseTransition();
    }

    /**
     * A load is queued when the user drags past the loaded games, or when any scroll past index 1
     * goes beyond them after the first task has finished and loading has not been cancelled.
     * Removing the listener stops repeated submits while that pass runs.
     */
    public void onListScrolled() {

        firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
        boolean start = isPastLoadedGames(firstVisibleIndex);
        if (userScrolling && start) {
            startLoading(false);
            recyclerView.setOnScrollListener(null);
            needsRefresh = true;
        } else {
            if (firstVisibleIndex > 1 && start
                    && loadTask != null
                    && !loadTask.isRunning
                    && !gameStore.cancelled
            ) {
                startLoading(false);
                recyclerView.setOnScrollListener(null);
                needsRefresh = true;
            }
        }
        // Once the user has scrolled, later passes no longer jump to the saved position.
        if (userScrolling)
            skipScrollRestore = true;
    }

    public void clearGameStore() {
        // Without the saved layout state, loadRunnable takes its no-cache branch and reloads.
        gameStore.lastPosition = null;
        gameStore.reset();
    }

    public static class GameHandler extends Handler {
        /**
         * Messages that arrive after the activity has been collected are ignored.
         */
        private final WeakReference<GamesBrowserActivity> activityRef;

        public GameHandler(GamesBrowserActivity activity) {
            activityRef = new WeakReference<GamesBrowserActivity>(activity);
        }

        // 1: no file to load, 2: refresh after loading, 3: add a parsed game, 4: refresh list
        @Override
        public void handleMessage(Message msg) {
            GamesBrowserActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.openFileBrowser(true);
                        activity.progressBar.setVisibility(View.GONE);
                        break;
                    case 2:
                        FeatureFlags.logDebug("GBA hm needsrefresh "
                                + activity.needsRefresh);
                        if (activity.adapter != null) {
                            activity.adapter.notifyDataSetChanged();
                            // needsRefresh is cleared only when the adapter exists, so the flag
                            // stays set if the views were never built.
                            activity.needsRefresh = false;
                        }
                        break;
                    case 3:
                        int ctr = msg.arg1;
                        FeatureFlags.logDebug("GBA hm "
                                + GameListController.games.size() + " ctr "
                                + ctr);
                        // arg1 is the insertion index. The handler is built in onCreate on the
                        // main looper, so this list change runs on the UI thread.
                        GameListController.games.add(ctr, (GameListObject) msg.obj);
                        break;
                    case 4:
                        if (activity.adapter != null)
                            activity.adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * Writes on a new background thread; the search folder is created if it is missing, and the
     * file is named after the cache id.
     */
    public void saveSearchCache(final String cacheid) {
        new Thread() {
            @Override
            public void run() {
                SearchCache[] caches = GameListController.getSearchCaches();
                if (caches != null) {
                    String sdname = getSearchCacheDir();
                    File loc = new File(sdname);
                    if (!loc.exists())
                        loc.mkdir();
                    String filename = sdname + File.separator + cacheid;
                    FileUtil.writeObjectToFile(caches, filename);
                }
            }
        }.start();

    }

    String getSearchCacheDir() {
        return getExternalCacheDir() + File.separator + "search";
    }

    /**
     * Adds the path's hash, the file's modification time and the current game number; for example
     * 1000 + 5000 + 3 gives 6003. Editing the file changes the key. With no file loaded it returns
     * -1.
     */
    public long computeSearchCacheKey() {
        if (!TextUtils.isEmpty(pgnPath)) {
            File currentFile = new File(pgnPath);
            String abspath = currentFile.getAbsolutePath();
            long filehashcode = abspath.hashCode()
                    + currentFile.lastModified();
            return filehashcode + adapter.currentGame;
        } else
            return -1;
    }

    public void filterGames(CharSequence text) {
        if (adapter != null && adapter.getFilter() != null) {
            // Shown first because the adapter's filter runs asynchronously.
            progressBar.setVisibility(View.VISIBLE);
            adapter.getFilter().filter(text);
        }
    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(
                    R.menu.contextual_games_options, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // False tells the framework that the menu was not changed.
            return false;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // The game's end line is found by looking for the next game number. Its lines are
            // replaced with "" in the file, and the returned byte offset is used to fix up later
            // games. A returned Long.MAX_VALUE skips the in-memory removal.
            if (item.getItemId() == R.id.menu_context_delete) {
                try {
                    // contextPosition indexes the displayed list, while gameNo indexes the full
                    // list.
                    GameListObject listobject = adapter.getDisplayedGames().get(
                            contextPosition);
                    int gamenum = listobject.gameNo;
                    int endLine = gameStore.findGameLine(gamenum + 1, pgnPath,
                            listobject.startLineNumber, listobject.mark);
                    final long startOffset = FileUtil.replacePgnLines("",
                            listobject.startLineNumber, endLine,
                            pgnPath);
                    if (startOffset != Long.MAX_VALUE) {
                        removeGame(startOffset, listobject.startLineNumber - endLine, gamenum);
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Toast.makeText(GamesBrowserActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }

            // Finishing the mode triggers onDestroyActionMode, which clears actionMode. Returning
            // false leaves the click to the framework.
            mode.finish();
            return false;
        }

        private void removeGame(final long startOffset, final int lineOffset, final int gamenum) {

            FeatureFlags.logDebug("GBA oGD lines " + lineOffset);
            gameStore.totalGames--;
            // An int argument selects List.remove(int), so gameNo is used as an index into the
            // full list.
            GameListController.games.remove(gamenum);
            // Under a filter, the same row is also removed from the pending list, but only while
            // contextPosition is within that list.
            if (adapter.hasActiveFilter() && GameListController.pendingGames != null && contextPosition < GameListController.pendingGames.size())
                GameListController.pendingGames.remove(contextPosition);
            GameListController.adjustGameOffsets(gamenum, lineOffset, startOffset, true);
            adapter.notifyDataSetChanged();
            updateTitle(pgnPath, -1);

            gameChanged = true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            FeatureFlags.logDebug("GBA oDAM");
            actionMode = null;
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Clears the cancelled flag that the open_pgn menu item set. Only request 1 with data is
     * handled. The store is reset before openGameFile, even though a result other than RESULT_OK
     * loads nothing and only records the path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameStore.cancelled = false;
        if (data != null && requestCode == 1) {
            gameStore.lastPosition = null;

            recyclerView.setAdapter(adapter);
            needsRefresh = true;
            userScrolling = false;
            String path = data.getStringExtra("KEY_FILE_PATH");
            adapter.currentGame = -1;
            gameStore.reset();
            openGameFile(resultCode, path);
        }
    }

    @Override
    public void onBackPressed() {
        FeatureFlags.logDebug("GBA oBP");
        if (gameChanged && currentGameNo != -1) {
            // For example, with 10 games and currentGameNo 12, game 9 is returned.
            // returnSelectedGame also clamps a position equal to the total.
            if (currentGameNo > gameStore.totalGames && gameStore.totalGames > 0)
                currentGameNo = gameStore.totalGames - 1;
            returnSelectedGame(currentGameNo);
        } else
            super.onBackPressed();
        applyOpenTransition();
    }

    /**
     * Toggles the position filter. An active filter is cleared; otherwise the main board's FEN
     * becomes the filter and its hash becomes the adapter's key. The text filter then runs again
     * with the current box text so that both filters apply together.
     */
    public void onBoardClick(View view) {

        FeatureFlags.logDebug("GBA oBC, filtered fen " + searchFen);
        if (!TextUtils.isEmpty(searchFen)) {
            searchFen = null;
            clearBoardFilter();
            adapter.filterKey = -1;
            adapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(intentFen)) {
            Toast.makeText(getApplicationContext(), R.string.search_board_position, Toast.LENGTH_LONG).show();
            searchFen = intentFen;
            long fenhash = new galtetix.position.Position(searchFen).getHashCode();
            applyBoardFlip(false);
            adapter.filterKey = fenhash;
            adapter.notifyDataSetChanged();
        } else
            Toast.makeText(GamesBrowserActivity.this, "Please set up a position on the Main Board screen", Toast.LENGTH_LONG).show();

        filterGames(searchBox.getText());
    }

    /**
     * The layout is set before the permission check, so that initViews can find the views whenever
     * permission arrives; request code 2 is matched in onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeatureFlags.logDebug("GBA oCr");
        gameHandler = new GameHandler(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.common_layout_games_list);
        storagePermitted = PermissionUtil.hasWriteStoragePermission(this);
        if (storagePermitted)
            initViews();
        else
            PermissionUtil.requestWriteStoragePermission(this, 2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_games_browser, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null)
            ItemClickSupport.remove(recyclerView);
        FeatureFlags.logDebug("GBA oD");
        if (executor != null)
            executor.shutdown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FeatureFlags.logDebug("GBA oOIS " + item.getTitle());
        // Toggles the search bar together with the keyboard; searchVisible tracks which state is
        // showing.
        if (item.getItemId() == R.id.search_games) {
            if (searchVisible) {
                searchLayout.setVisibility(View.GONE);
                hideKeyboard();
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                searchBox.requestFocus();
                showKeyboard();
            }
            searchVisible = !searchVisible;
        } else if (item.getItemId() == R.id.open_pgn) {
            // Stops the current load before browsing: the cancelled flag halts scroll-triggered
            // passes, the pending message 1 is dropped so that the browser does not open twice,
            // and a running task is cancelled.
            gameStore.cancelled = true;
            gameHandler.removeMessages(1);
            if (loadTask != null
                    && loadTask.getStatus() == AsyncTask.Status.RUNNING)
                loadTask.cancel(true);
            openFileBrowser(false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FeatureFlags.logDebug("GBA oP");
        // Any running load task is cancelled whenever the activity leaves the foreground.
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ComponentName callingApplication = getCallingActivity();
        // When the calling activity's package name starts with the given prefix, the first menu
        // item is hidden.
        if (callingApplication != null
                && callingApplication.getPackageName().startsWith(
                "com.example.booknboard"))
            menu.getItem(0).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result closes the activity, since the list cannot be built without
        // storage.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            storagePermitted = true;
            if (requestCode == 2)
                initViews();
        } else {
            Toast.makeText(this, R.string.permission_err_read_write_storage,
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FeatureFlags.logDebug("GBA oSp");
        // Views exist only when permission was granted. The first visible index and the first
        // child's pixel top feed scrollToPositionWithOffset, while the Parcelable restores the
        // exact layout state.
        if (storagePermitted) {
            View v = recyclerView.getChildAt(0);
            int offset = (v == null) ? 0 : v.getTop();
            int index = layoutManager.findFirstVisibleItemPosition();
            saveScrollPosition(index, offset);
            if (gameStore != null) {
                Parcelable lastPos = layoutManager.onSaveInstanceState();
                gameStore.lastPosition = lastPos;
            }
            // Reset so that the next visit restores the position saved just above.
            skipScrollRestore = false;
            saveSearchState();

            // The search cache is saved only for a position filter whose filtering has finished
            // and whose text box is empty.
            if (pgnPath != null && adapter != null && adapter.filterKey != -1L
                    && !adapter.isFiltering
                    && TextUtils.isEmpty(searchBox.getText())
                    ) {
                long cacheid = computeSearchCacheKey();
                if (cacheid != -1)
                    saveSearchCache(String.valueOf(cacheid));

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit refilters, including the programmatic setText calls in restoreSearchState,
        // clearSearch and the long-press handler.
        filterGames(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void initSearchBox() {
        searchBox = (EditText) findViewById(R.id.searchBox);
        searchBox.addTextChangedListener(this);
        searchBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The query is cleared before setText, so the filter triggered by the text change
                // sees an empty query. Returning false lets the default long-press handling go on.
                adapter.query = "";
                searchBox.setText("");
                return false;
            }
        });
    }

    void showKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A size of -1 shows the unfiltered title. For example, "/x/games.pgn" becomes "games".
     */
    public void updateTitle(String path, int size) {
        int lastSlash = path.lastIndexOf(File.separator);
        String name = path.substring(lastSlash + 1);
        name = FileUtil.removeFileExtension(name);
        if (size > -1)
            setTitle(getString(R.string.title_games_filtered, name, size, gameStore.totalGames));
        else
            setTitle(getString(R.string.title_games, name, gameStore.totalGames));
    }

    @Override
    public void onFileSelected(String filepath) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // A null path means the download failed.
        if (filepath != null) {
            openGameFile(RESULT_OK, filepath);
        } else {
            Toast.makeText(GamesBrowserActivity.this,
                    R.string.error_downloading, Toast.LENGTH_LONG).show();

        }
    }

    public static String getFileFilter() {
        // A comma-separated list of regular expressions matching .pgn and .epd file names, passed
        // to the browser as file_type.
        return ".*\\.pgn,.*\\.epd";
    }
}
