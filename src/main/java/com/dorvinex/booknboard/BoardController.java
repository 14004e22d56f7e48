/*
 * Turns typed or spoken move text into taps on BoardActivity's board, builds FEN text from board
 * arrays, loads games into both this session and PgnController, and runs speech recognition setup.
 * It is a lazily built singleton extending GameSession. Move text goes from onSpeechResult to
 * applyMoveText, which fills shared two-slot arrays through parseSquare and then parseMoveSpec.
 * Source and destination are then tapped in that order. For speech, startRecognizer starts a
 * worker that calls prepareSpeech (which may call unzip) and then starts a RecognizerTask thread.
 * The progressDialog field is shared by those three methods, and release() clears the static
 * recognizer state.
 */
package com.dorvinex.booknboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorvinex.booknboard.speech.RecognizerTask;
import com.dorvinex.booknboard.ui.BoardActivity;
import com.dorvinex.common.controller.GameSession;
import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.util.BoardUtils;
import com.dorvinex.common.util.FileUtil;
import com.dorvinex.common.util.PreferenceSaver;

import app.net.FeatureFlags;
import app.resources.RawRes;
import app.resources.StringRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BoardController extends GameSession {

    private static final String TAG = "BoardController";
    /**
     * Cleared only by reset(); getInstance rebuilds it on the next call.
     */
    private static BoardController controller;
    /**
     * Created by startRecognizer before its worker starts, then used by prepareSpeech and unzip,
     * so it must exist before either runs.
     */
    public ProgressDialog progressDialog;
    private int unzippedCount;
    /**
     * Static, so the recognizer and its thread outlive reset(); release() nulls both, and
     * startRecognizer recreates them when either is null.
     */
    public static Thread recognizerThread;
    public static RecognizerTask recognizer;


    public boolean speechReady;

    public byte pieceCode;
    public String fen;

    /**
     * Builds the instance on the first call only; the Context passed in later calls is ignored
     * until reset() clears the instance.
     */
    public static BoardController getInstance(Context c) {
        if(controller == null){
            controller = new BoardController(c);
        }
        return controller;
    }

    public static synchronized void reset() {
        controller = null;
    }


    private BoardController(Context context){
        super(context, true);
    }

    /**
     * fileEntry is appended straight to filePath, so filePath must end with a separator; a path
     * that is already a directory is left alone.
     */
    private void createDirectory(String filePath, String fileEntry) {
        File dir = new File(filePath + fileEntry);
        if (!dir.isDirectory()) {
            Log.v(TAG, "Creating dir "+dir.getAbsolutePath());
            dir.mkdirs();
        }
    }

    /**
     * When flipped is set, a 64-byte copy is rotated and used instead, so the caller's array goes
     * to neither helper; the side to move is passed as the word Black or White.
     */
    public String boardToFen(byte[] board, int fullMoves, byte castles, boolean blackToMove){

        if(flipped){
            byte[] flipped = new byte[64];
            System.arraycopy(board, 0, flipped, 0, 64);
            flipped = BoardUtils.rotateBoard180(flipped);
            return FeatureFlags.buildFen(flipped, blackToMove?"Black":"White",
                    castles, BoardUtils.resolveSpecialMove(flipped, symbols, null, 1), fullMoves);
        }
        else
        return FeatureFlags.buildFen(board, blackToMove?"Black":"White",
                    castles, BoardUtils.resolveSpecialMove(board, symbols, null, 1), fullMoves);

    }

    /**
     * Fills slot 0 of the shared arrays, the source square. A spec longer than two characters is a
     * piece name whose first letter gives the type. A shorter spec is a square read straight off
     * the board.
     */
    public void parseMoveSpec(String text,String squares[], byte pieces[], int file[], int rank[]){

        if(!TextUtils.isEmpty(text) && text.trim().length() > 2){
            byte p = (byte) FeatureFlags.getPieceType(text.charAt(0));
            // piece codes are offset by the side to move
            if(PgnController.currentGame.getPosition().getToPlay() == 0)
                pieces[0] = (byte)(p+10);
            else
                pieces[0] = (byte)(p+20);
            // The search uses the destination in file[1] and rank[1], so parseSquare must already
            // have run; an empty result leaves file[0] and rank[0] as they were.
            squares[0] = BoardUtils.findSquareForMove(pieces[0], BoardActivity.instance.boardView.boardState , file[1], rank[1], flipped, "");
            if(!TextUtils.isEmpty(squares[0])){
                file[0] = Character.getNumericValue(squares[0].charAt(0));
                rank[0] = Character.getNumericValue(squares[0].charAt(1));
            }
        }
        //two char move
        else{
            // Here the square string holds the rank digit, then the file digit: "34" gives rank 3,
            // file 4 and board index 3*8+4 = 28.
            text = text.toLowerCase().trim();
            squares[0] = FeatureFlags.findSquareIndex(text, symbols);
            if (!TextUtils.isEmpty(squares[0])) {
                rank[0] = Character.getNumericValue(squares[0].charAt(0));
                file[0] = Character.getNumericValue(squares[0].charAt(1));
                pieces[0] = BoardActivity.instance.boardView.boardState[rank[0]*8+file[0]];
            }
        }

    }

    /**
     * Fills slot 1, the destination. Only a spec of at most two characters after trimming is read,
     * so a longer last token leaves slot 1 empty and no destination tap happens.
     */
    public void parseSquare(String text,String squares[], byte pieces[], int file[], int rank[]){
        if(!TextUtils.isEmpty(text) && text.trim().length() <= 2){
            text = text.toLowerCase().trim();
            squares[1] = FeatureFlags.findSquareIndex(text, symbols);
            if(!TextUtils.isEmpty(squares[1]) ){
                rank[1] = Character.getNumericValue(squares[1].charAt(0));
                file[1] = Character.getNumericValue(squares[1].charAt(1));
                pieces[1] = BoardActivity.instance.boardView.boardState[rank[1]*8+file[1]];
            }
        }
    }

    /**
     * Splits on whitespace: the first token names the piece or source square, and the last names
     * the destination. A single token such as "e4" serves as the destination, with the piece spec
     * set to PAWN.
     */
    public void applyMoveText(String text){
        if(!TextUtils.isEmpty(text)) {
            StringTokenizer st = new StringTokenizer(text);
            String[] textArray = new String[st.countTokens()];
            int count = 0;
            while (st.hasMoreElements())
                textArray[count++] = (String) st.nextElement();
            String pieceSpec = textArray[0];
            String endSquare = textArray[textArray.length-1];

            String squares[] = new String[2];
            byte pieces[] = new byte[2];
            int file[] = new int[2];
            int rank[] = new int[2];
            // The destination is parsed first because parseMoveSpec searches for the moving piece
            // relative to file[1] and rank[1].
            parseSquare(endSquare,squares,pieces,file,rank);
            if(textArray.length == 1)
                pieceSpec = "PAWN";
            parseMoveSpec(pieceSpec,squares,pieces,file,rank);
            // The source is tapped before the destination, like a user selecting a piece and then
            // its target; each tap is skipped when its square was not found.
            if(!TextUtils.isEmpty(squares[0])) {
                short c =  BoardActivity.instance.resolveMoveAction(pieces[0], file[0], rank[0]);
                BoardActivity.instance.handleBoardTap(file[0], rank[0], BoardActivity.instance.boardView,
                        BoardActivity.instance.boardView.boardState, BoardActivity.instance.selectedFile,  BoardActivity.instance.selectedRank, c);
            }
            if(!TextUtils.isEmpty(squares[1]) ) {
                short c =  BoardActivity.instance.resolveMoveAction(pieces[1], file[1], rank[1]);
                BoardActivity.instance.handleBoardTap(file[1], rank[1], BoardActivity.instance.boardView,
                        BoardActivity.instance.boardView.boardState, BoardActivity.instance.selectedFile,  BoardActivity.instance.selectedRank, c);
            }
        }
    }

    public boolean loadPosition(String string) {

        // The game field is replaced even when parsing fails, but PgnController's only changes on
        // success.
        currentGame = PgnController.parseGameFromFen(string);
        if(currentGame != null) {
            PgnController.currentGame = currentGame;
            return true;
        }
        return false;
    }

    /** Reads a game and makes it the current one of the board and of PgnController. */
    public boolean parsePgn(String pgn) throws IOException {
        if (pgn == null) {
            return false;
        }
        // Unlike loadPosition, this overwrites PgnController.currentGame even when parsing yields
        // null.
        currentGame = PgnController.parseGame(pgn);
        PgnController.currentGame = currentGame;
        return currentGame != null;
    }

    /** At the end of a variation, goes on with the line it branched from. */
    public boolean continueAtEnd() {
        return currentGame != null && currentGame.goBackToParentLine();
    }

    /** Plays a spoken move such as "night f three" or "e four"; a piece is known by its first letter. */
    public void onSpeechResult(String hyp) {
        // The padding lets each number word match as a whole word, even at either end. Each
        // replacement drops the space before the word, which joins it to the letter: " night f
        // three " becomes " night f3 ".
        String text = " " + hyp.toLowerCase() + " ";
        String[] numbers = {"one", "two", "three", "four", "five", "six", "seven", "eight"};
        for (int i = 0; i < numbers.length; i++) {
            text = text.replace(" " + numbers[i] + " ", (i + 1) + " ");
        }
        // The regex joins any file letter still separated from its digit, such as "e 4" into "e4",
        // before the text is tapped out.
        applyMoveText(text.replaceAll(" ([a-h]) ?([1-8])", " $1$2").trim());
    }

    /**
     * Stores whatever the fen field holds at call time under KEY_FEN in the default shared
     * preferences.
     */
    public void saveFen(Context c){

        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(c).edit();
        settings.putString("KEY_FEN", fen);
        PreferenceSaver.applyChanges(settings);
    }

    /**
     * A plain suffix match with no dot check, so "raw" accepts any name ending in those three
     * letters.
     */
    class ExtensionFilter implements FilenameFilter {
        private final String extension;

        public ExtensionFilter(String extension) {
            this.extension = extension;
        }

        @Override public boolean accept(File dir, String name) {
            return(name.endsWith(extension));
        }
    }

    /**
     * Entry names are joined to _targetLocation by plain concatenation, so it needs a trailing
     * separator. Any exception is only logged, so the caller carries on either way.
     */
    public void unzip(File _zipFile, String _targetLocation)
    {
        try
        {
            FileInputStream fin = new FileInputStream(_zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            // Reset on each call; directory and file entries are counted alike.
            unzippedCount = 0;
            while ((ze = zin.getNextEntry()) != null)
            {
                Log.v(TAG, "Unzipping " + ze.getName() + " isdir " + ze.isDirectory());

                if(ze.isDirectory())
                {
                    createDirectory(_targetLocation, ze.getName());
                }

                else
                {
                    // Creates the entry's parent folders first, so a file is written even if no
                    // directory entry for its folder came before it.
                    File file = new File(_targetLocation+ze.getName().substring(0,ze.getName().lastIndexOf(File.separator)));

                    if(!file.exists()){
                        file.mkdirs();
                    }
                    FileOutputStream fout = new FileOutputStream(_targetLocation + ze.getName());
                    byte buf[] = new byte[1024];
                    int len;
                    while ((len = zin.read(buf)) > 0)
                    {
                        fout.write(buf, 0, len);
                    }
                    zin.closeEntry();
                    fout.close();
                }

                unzippedCount++;
                // Posted through BoardActivity.messageHandler rather than set here on the worker
                // thread; the third entry gives 3*100/15 = 20. The runnable reads unzippedCount
                // when it runs, so it may show a later count.
                BoardActivity.messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // progress assumes about 15 entries in the archive
                        progressDialog.setProgress(unzippedCount*100/15);
                    }
                });
            }
            zin.close();
        }
        catch(Exception e)
        {
            Log.e(TAG, "unzip", e);
        }

    }

    /**
     * Stops and shuts down the recognizer and detaches its listener, then interrupts the thread.
     * Both statics are nulled so the next startRecognizer builds new ones.
     */
    public void release() {
        if(recognizer != null) {
            recognizer.stop();
            recognizer.shutdown();
            recognizer.setListener(null);
        }
        recognizer = null;
        if( recognizerThread != null)
            recognizerThread.interrupt();
        recognizerThread = null;
    }


    /**
     * Runs on startRecognizer's worker thread, and dialog changes go through runOnUiThread. If
     * RecognizerTask.baseDir is missing, the raw resource is copied to speech.zip in external
     * storage, unpacked into the storage root, and the zip deleted. Otherwise, files ending in raw
     * are deleted from that directory.
     */
    public void prepareSpeech(final BoardActivity activity){

        File speechDir = new File(RecognizerTask.baseDir);
        if(!speechDir .exists()) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown only while the activity is not finishing; the later
                    // dismiss runs regardless.
                    if (!activity.isFinishing()) {
                        progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMessage(activity.getString(StringRes.msg_speech_copy_files));
                        progressDialog.show();
                    }
                }
            });
            File speech_file = new File(Environment.getExternalStorageDirectory(), "speech.zip");
            FileUtil.copyRawResourceToFile(BoardActivity.instance, speech_file, RawRes.speech);
            unzip(speech_file, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
            speech_file.delete();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                }
            });
        }
        else{
            // Each file name is appended to RecognizerTask.baseDir by concatenation, so baseDir is
            // expected to end with a separator.
            String[] oldfiles = speechDir.list(new ExtensionFilter("raw"));
            for(int i=0; i<oldfiles.length; i++){
                (new File(RecognizerTask.baseDir + oldfiles[i])).delete();
            }
        }

    }

    /**
     * Does nothing while both statics are set. The dialog is created here, before the worker
     * starts, because prepareSpeech and unzip use it.
     */
    public void startRecognizer(final BoardActivity activity){
        if(recognizer == null || recognizerThread == null) {
            progressDialog = new ProgressDialog(activity);
           new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        prepareSpeech(activity);
                        recognizer = new RecognizerTask();
                        recognizerThread = new Thread(recognizer);
                        // The listener is attached before the thread starts, so it is in place
                        // from the thread's first run.
                        recognizer.setListener(BoardActivity.instance);
                        recognizerThread.start();
                    } catch (UnsatisfiedLinkError ex) {
                        BoardActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BoardActivity.instance, StringRes.error_talk_to_move_not_supported,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }.start();
        }
    }
}
