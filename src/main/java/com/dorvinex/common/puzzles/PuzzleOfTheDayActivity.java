/*
 * Shows a daily puzzle screen and acts as the PuzzleGame listener. onCreate reads the puzzle from
 * the intent, or uses a built-in sample, and builds the board before creating the PuzzleGame,
 * which draws straight away. User moves reach the game through onMoveFinished, and its callbacks
 * update the lives, toasts, share bar and status. onStop logs the duration, fail count and status
 * once per instance. The watch, share and analyze buttons open the game link, share an image, or
 * open analysis, falling back to an install dialog.
 */
package com.dorvinex.common.puzzles;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvinex.common.controller.GameSession;
import com.dorvinex.common.ui.ParentBoardActivity;
import com.dorvinex.common.util.ShareHelper;
import com.dorvinex.common.views.NewBaseBoardView;
import com.dorvinex.common.views.ParentBoardView;

import app.net.FeatureFlags;
import app.net.IdRes;
import app.net.LayoutRes;
import app.net.MiscRes;
import app.net.ResourceIds;

public class PuzzleOfTheDayActivity extends ParentBoardActivity implements PuzzleListener,
        View.OnClickListener {
    private PuzzleVO puzzle;
    private LinearLayout shareLayout;
    private ImageButton shareButton;
    private NewBaseBoardView boardView;
    /**
     * The board colour read from the intent extra "key_bo_co" (default 0); it is passed on when
     * opening analysis.
     */
    private int boardColor;
    /**
     * startTime and lastMoveTime give the duration logged in onStop; lastMoveTime is set when the
     * puzzle is solved or an attempt fails.
     */
    private long startTime;
    private int failCount;
    private PuzzleGame puzzleGame;
    private View lifeLayout;
    private ImageView life1View;
    private AudioManager audioManager;
    private SoundPool soundPool;
    private ImageButton analyzeButton;
    private long lastMoveTime;
    private ImageView life2View;
    private ImageView life3View;
    private ImageButton watchButton;
    private int dingSoundId;
    /**
     * Set after the first stats log, so later onStop calls do not log again.
     */
    private boolean statsSaved;
    private View solvedImage;
    private TextView subTitleView;
    // 0 = not solved
    // 1 = solved
    // -1 = failed
    private int status;

    /**
     * Shows the Analyze this dialog.
     */
    public static AlertDialog showAnalyzeDialog(final AppCompatActivity a, final String dialogId) {
        // The negative button only removes dialog 6. The positive button opens a market URI
        // carrying this package and dialogId as the referrer, with request code 13, and then
        // removes the dialog.
        final AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle(a.getString(ResourceIds.dialog_analyze_this_title));
        builder.setMessage(ResourceIds.dialog_analyze_this_msg);
        builder.setCancelable(true);

        builder.setNegativeButton(a.getString(ResourceIds.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                a.removeDialog(6);
            }
        });
        builder.setPositiveButton(a.getString(ResourceIds.btn_more_details),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri uri = FeatureFlags.getMarketUriWithReferrer("com.dorvinex.analysis",
                                a.getPackageName(), dialogId);
                        i.setData(uri);
                        a.startActivityForResult(i, 13);
                        a.removeDialog(6);
                    }
                });
        dialog = builder.create();
        // The dialog is shown here as well as returned, so a caller that only needs it on screen
        // can ignore the result.
        dialog.show();
        return dialog;
    }

    private PuzzleVO createSamplePuzzle() {
        // Used when the intent carries no puzzle, so the screen still has a full FEN and move line
        // to play.
        PuzzleVO pvo = new PuzzleVO();
        pvo.puzzleId = "varga-lind-vs-osten-2nd-san-cristobal-8-sep-2019";
        pvo.fen = "r1b2rk1/3n1ppp/pq2p3/1pb1B3/3N4/3B1Q2/PPP2PPP/3RR1K1 w - 0 18";
        pvo.gameInfo = "White to play and win";
        pvo.notation = "18. Bxh7+ Kxh7 19. Qh5+ Kg8 20. Bxg7 f6 21. Qg6 Rf7 22. Bh6+ Kh8 23. Qxf7 1-0";
        pvo.title = "Varga Lind vs Osten, 2nd San Cristobal, 8-Sep-2019";
        return pvo;
    }

    private void playSound(int res) {
        // Plays only in normal ringer mode, at full left and right volume, priority 0, no loop,
        // normal rate.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            soundPool.play(res,
                    1, 1, 0, 0, 1);
        }
    }

    private void openAnalysis() {
        try {
            FeatureFlags.openBoardActivity(this, puzzle.fen, boardView.isFlipped(), boardColor);
        } catch (Exception e) {
            // Any failure to open the analysis board shows dialog 6, which onCreateDialog builds
            // as the analyze dialog.
            showDialog(6);
        }
    }

    private void sharePuzzle() {
        String text = PuzzleShareHelper.buildShareText(this, puzzle);
        String screenTitle = "chess_puzzle.png";

        ShareHelper.shareBoardImage(this, text, puzzle.fen, boardView, screenTitle);
    }

    private void logAction(String action) {
        // Logs a POTD event whose single key is the action name, with the puzzle id as its value.
        FeatureFlags.logAnalyticsEvent(this, "POTD", new String[]{action},
                new Object[]{puzzle.puzzleId});
    }

    private void watchGame() {
        FeatureFlags.logDebug("POTDA vG " + puzzle);
        try {
            // If no activity can handle the link, it is tried once more.
            FeatureFlags.openUriIfNotEmpty(this, puzzle.gameLink);
        } catch (ActivityNotFoundException e){
            FeatureFlags.openUriIfNotEmpty(this,
                    puzzle.gameLink);
        }
    }

    @Override
    protected GameSession createController() {
        // Returns the session that onCreate stores in controller; it is the same object PuzzleGame
        // writes its game to.
        return this.controller;
    }

    @Override
    protected ParentBoardView getBoardView() {
        return boardView;
    }

    @Override
    protected void onMoveFinished() {
        // Called after each user move; the game checks the move 500 ms later.
        puzzleGame.scheduleOpponentMove();
        boardView.showMove(-1, -1);
    }

    @Override
    protected boolean isInteractive() {
        // Board input follows the game state: no moves after the puzzle ends or while the opponent
        // is to move.
        return puzzleGame.canPlayerMove();
    }

    @Override
    public void onPuzzleLoaded(byte[] position) {
        // The byte array is not read here; refreshBoard redraws from the shared session.
        super.refreshBoard();
    }

    void animateShareLayout() {
        // Widens the share bar from its measured width to six share-button widths over 500 ms,
        // writing the width into the layout params on every frame.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(
                shareLayout.getMeasuredWidth(),
                shareButton.getWidth() * 6);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer n = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = shareLayout.getLayoutParams();
                lp.width = n;
                shareLayout.setLayoutParams(lp);
            }
        });
        widthAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        widthAnimator.setDuration(500);
        widthAnimator.start();
    }

    @Override
    public void hideLifeLayout() {
        lifeLayout.setVisibility(View.GONE);
    }

    @Override
    public void setBoardFlipped(boolean flipped) {
        boardView.setFlipped(flipped);
        boardView.invalidate();
    }

    @Override
    public void updateLives(int total) {
        ImageView[] views = new ImageView[]{life1View, life2View, life3View};
        // A total above 2 is the final failure, so the share bar is opened as it is on a solve.
        if (total > 2) {
            animateShareLayout();
        }
        // Hides one life icon per wrong move, capped at the three icons, so a total of 2 hides
        // life1 and life2.
        int count = Math.min(3, total);
        for (int i = 0; i < count; i++) {
            views[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.watchicon) {
            watchGame();
            logAction("view");
        } else if (id == IdRes.shareicon) {
            sharePuzzle();
            logAction("share");
        } else if (id == IdRes.analyzethis) {
            openAnalysis();
            logAction("analyze");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.puzzle_board);

        // The session must exist before PuzzleGame is built, because the PuzzleGame constructor
        // writes the parsed game into it.
        controller = GameSession.getInstance(this, false);
        startTime = System.currentTimeMillis();
        Intent i = getIntent();

        puzzle = i.getParcelableExtra("key_pz_vo");
        if (puzzle == null) {
            puzzle = createSamplePuzzle();
        }
        // boardView must be set before new PuzzleGame, because the constructor calls back into
        // setBoardFlipped and onPuzzleLoaded, which both use it.
        boardView = (NewBaseBoardView) findViewById(IdRes.boardView);
        boardView.drawCoordinates = true;
        attachAccessibilityDelegate(boardView);
        boardColor = i.getIntExtra("key_bo_co", 0);
        boardView.setColor(boardColor);
        puzzleGame = new PuzzleGame(this, puzzle, controller);

        ((TextView) findViewById(IdRes.tvTitle)).setText(puzzle.title);
        subTitleView = ((TextView) findViewById(IdRes.tvSubTitle));
        subTitleView.setText(puzzle.gameInfo);
        solvedImage = findViewById(IdRes.imgSolved);

        shareLayout = ((LinearLayout) findViewById(IdRes.sharelayout));
        watchButton = (ImageButton) findViewById(IdRes.watchicon);
        shareButton = (ImageButton) findViewById(IdRes.shareicon);
        analyzeButton = (ImageButton) findViewById(IdRes.analyzethis);
        lifeLayout = findViewById(IdRes.lifelayout);
        life1View = (ImageView) findViewById(IdRes.life1);
        life2View = (ImageView) findViewById(IdRes.life2);
        life3View = (ImageView) findViewById(IdRes.life3);
        // Up to five sounds can play at once on the music stream; the returned id is what
        // playSound plays on a solve.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        dingSoundId = soundPool.load(this, MiscRes.dingling_mod, 1);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        watchButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        analyzeButton.setOnClickListener(this);
        status = 0;
        FeatureFlags.setAnalyticsScreen(this, "POTD", "PuzzleGameActivity");
        FeatureFlags.logDebug("POTDA oC " + puzzle);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 6, the analyze dialog, is built here; every other id gives null.
        return (id == 6) ? showAnalyzeDialog(this, "dlgPuzz") : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sound pool loaded in onCreate.
        soundPool.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (statsSaved) {
            return;
        }
        // When no move ended the puzzle, the duration runs to the time the screen stopped.
        if (lastMoveTime == 0) {
            lastMoveTime = System.currentTimeMillis();
        }
        // Milliseconds are turned into whole seconds by integer division: a start at 10,000 and a
        // last move at 72,500 log 62.
        int time = (int) ((lastMoveTime - startTime) / 1000);
        FeatureFlags.logAnalyticsEvent(this, "POTD",
                new String[]{"id", "duration", "fail_cnt", "status", "fen"},
                new Object[]{puzzle.puzzleId, time, failCount, status, puzzle.fen});
        statsSaved = true;
    }

    @Override
    public void onAttemptFailed(boolean fail) {

        // true gives the wrong-move toast; false, the third strike, gives the puzzle-failed toast.
        int toastText = (fail) ? ResourceIds.puzzle_wrong_move : ResourceIds.puzzle_failed;
        Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
        // Status becomes -1 on any wrong move, and a later solve still changes it to 1.
        status = -1;
        lastMoveTime = System.currentTimeMillis();
        // Counts every wrong move, including the final one.
        failCount = failCount + 1;
    }

    @Override
    public void onPuzzleSolved() {
        // Shows the solved image and the share bar in place of the subtitle, then plays the ding.
        solvedImage.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.GONE);
        animateShareLayout();
        playSound(dingSoundId);
        status = 1;
        lastMoveTime = System.currentTimeMillis();
        showMessage(this, getString(ResourceIds.puzzle_solved));
    }
}
