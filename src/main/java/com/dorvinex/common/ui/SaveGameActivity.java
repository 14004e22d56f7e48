/*
 * Lets the user edit a game's PGN header tags and then writes the game to a PGN file, either
 * appended as a new game or replaced in place. The launch intent supplies the file path, game
 * number, start line, byte mark, header map and move text; loadIntentData fills the header views
 * from the map and starts a background ECO lookup when no ECO tag is present. On save,
 * buildPgnText reads every tagged TextView and Spinner in the header layout back into the map and
 * renders tags and movetext; a byte mark of -1 means append, otherwise the old lines are replaced
 * and the offsets of later games shifted. Choosing another file through the browser resets the
 * position so the next save appends, and the result intent returns the write status and updated
 * position.
 */
package com.dorvinex.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.util.RecentFilesUtil;
import com.dorvinex.eco.ECOVO;

import app.net.AnimResources;
import app.net.FeatureFlags;
import app.net.IdRes;
import app.net.LayoutRes;
import app.net.ResourceIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SaveGameActivity extends CommonActivity {

    /**
     * Index of the game being edited, or -1 when there is none; reset to -1 when another file is
     * chosen.
     */
    int currentGameNo = -1;
    /**
     * These seven tags are written first and in this order on every save.
     */
    public static final String[] sevenTagRoster = {"Event", "Site", "Date",
            "Round", "White", "Black", "Result"};
    private static final List<String> sevenTagRosterList = Arrays.asList(sevenTagRoster);
    /**
     * Written only when present and not empty or "?".
     */
    private static final String[] extraTags = { "ECO", "WhiteElo", "BlackElo" };
    private static final List<String> extraTagList = Arrays.asList(extraTags);
    private EditText whiteField;
    private EditText ecoField;
    private Spinner resultSpinner;
    private Button saveButton;
    private Button chooseButton;
    private RelativeLayout gameHeader;
    /**
     * Header map from the launch intent; buildPgnText writes the edited values into it and it is
     * returned in the result.
     */
    private HashMap<String, String> headers;
    private String notation;
    /**
     * Start line and byte offset of the game in the file; a mark of -1 marks a new game. After a
     * successful append they point to where the appended game begins.
     */
    private int currentGameStartLine = -1;
    private long currentGameMark = -1L;
    private String filePath;
    private SharedPreferences prefs;

    /**
     * For tag Round and value 3 this appends [Round "3"] and a newline.
     */
    private void appendTag(StringBuilder lines, String tag, String value) {
        lines.append('[').append(tag).append(' ').append("\"").append(value)
                .append("\"").append(']').append('\n');
    }

    private void applyCloseTransition() {
        overridePendingTransition(AnimResources.fade_in,
                AnimResources.right_slide_out);
    }

    /**
     * The result starts as "*" and is replaced by the selected item of a tagged spinner, with
     * "½-½" written as "1/2-1/2"; an empty text field is stored as "?". Tags beyond the roster and
     * extras follow in HashMap order, skipping null values and the text "null". Notation "1. e4
     * e5" with result "1-0" ends the text with a blank line, "1. e4 e5 1-0", and two newlines.
     */
    private String buildPgnText() {
        String result = "*";
        for (int i = 0; i < gameHeader.getChildCount(); i++) {
            if (gameHeader.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) gameHeader.getChildAt(i);
                String key = (String) textView.getTag();

                if (key != null) {
                    String value = textView.getText().toString();
                    headers.put(key, !TextUtils.isEmpty(value) ? value : "?");
                }
            } else if (gameHeader.getChildAt(i) instanceof Spinner) {
                Spinner spinner = (Spinner) gameHeader.getChildAt(i);

                if ((String) spinner.getTag() != null) {
                    result = (String) spinner.getSelectedItem();
                    result = result.equals("½-½") ? "1/2-1/2" : result;
                    headers.put((String) spinner.getTag(), result);
                }
            }
        }

        // getAppLabel returns null without a context, and then no Source tag is added.
        if (TextUtils.isEmpty(headers.get("Source"))) {
            String appName = getAppLabel(getApplicationContext());
            if(appName!=null)
                headers.put("Source", appName);
        }

        StringBuilder lines = new StringBuilder();

        for (int i = 0; i < sevenTagRosterList.size(); i++) {
            appendTag(lines, sevenTagRosterList.get(i),
                    headers.get(sevenTagRosterList.get(i)));
        }

        for (int i = 0; i < extraTagList.size(); i++) {
            String value = headers.get(extraTagList.get(i));
            if (!TextUtils.isEmpty(value) && !"?".equals(value))
                appendTag(lines, extraTagList.get(i), value);
        }

		for (String key: headers.keySet()) {
			String value = headers.get(key);
			if (key != null && !sevenTagRosterList.contains(key)
					&& !extraTagList.contains(key) && value != null
					&& !"null".equals(value)) {
				appendTag(lines, key, value);
			}
		}

		lines.append('\n').append(notation).append(' ').append(result)
                .append('\n').append('\n');

		return lines.toString();
	}

    /**
     * Counts lines as BufferedReader splits them: "a\nb\n\n" gives 3, since the final newline ends
     * the empty line and starts no new one. On an IOException the count reached so far is
     * returned.
     */
    protected static int countLines(String str) {
        BufferedReader reader = new BufferedReader(new StringReader(str));
        int lines = 0;
        try {
            while (reader.readLine() != null) {
                lines++;
            }
        } catch (IOException e) {
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }

        return lines;
    }

    /**
     * The lookup works on the static PgnController.currentGame, not on the edited headers, and
     * fills ecoField on the UI thread only while the activity is not finishing.
     */
    public static class EcoLookupTask extends AsyncTask<String, String, ECOVO> {

        private final SaveGameActivity activity;

        public EcoLookupTask(SaveGameActivity a) {
            activity = a;
        }

        @Override
        protected ECOVO doInBackground(String... params) {
            com.dorvinex.common.util.EcoCatalog instance = com.dorvinex.common.util.EcoCatalog.getInstance(activity.getApplicationContext());
            if (instance != null && PgnController.currentGame != null) {
                return instance.lookupEco(PgnController.currentGame);
            } else
                return null;
        }

        @Override
        protected void onPostExecute(ECOVO ev) {
            super.onPostExecute(ev);
            if (ev != null && activity != null && !activity.isFinishing()) {
                activity.ecoField.setText(ev.eco);
            }
        }
    }

    /**
     * saveButton and whiteField must be bound before loadIntentData, which sets the button text
     * and focuses the field.
     */
    private void bindViews() {
        whiteField = (EditText) findViewById(IdRes.save_white);
        ecoField = (EditText) findViewById(IdRes.save_eco);
        resultSpinner = (Spinner) findViewById(IdRes.save_result);
        saveButton = (Button) findViewById(IdRes.btnSaveReplace);
        setupSaveButton();
        chooseButton = (Button) findViewById(IdRes.btnChoose);
        setupChooseButton();
        loadIntentData();
    }

    private boolean isNewGame() {
        return currentGameMark == -1;
    }

    private boolean hasValue(String v) {
        return v != null && !"?".equals(v);
    }

    /**
     * A path extra naming a missing or empty file opens the file browser. Without a path extra
     * fileName stays empty for the title. The pgn_headers extra is needed, because the map is read
     * right after.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        String fileName ="";
        if(intent!=null) {
            if(intent.hasExtra("KEY_FILE_PATH")) {
                filePath = intent.getStringExtra("KEY_FILE_PATH");
                if(!TextUtils.isEmpty(filePath)&&new File(filePath).exists()){
                    fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                    setTitleFor(ResourceIds.replace_in, fileName);
                } else {
                    openFileBrowser();
                }
            }
            if(intent.hasExtra("KEY_CURRENT_GAME_NO")) {
                currentGameNo = intent.getIntExtra("KEY_CURRENT_GAME_NO", -1);
                currentGameStartLine = intent.getIntExtra("KEY_CURRENT_GAME_START_LINE", -1);
                currentGameMark = intent.getLongExtra("KEY_CURRENT_GAME_MARK", -1L);
                if (isNewGame()) {
                    setTitleFor(ResourceIds.save_to, fileName);
                    saveButton.setText(ResourceIds.save);
                    whiteField.requestFocus();
                }
            }

            headers = (HashMap<String, String>) intent.getSerializableExtra("pgn_headers");
            notation = intent.getStringExtra("pgn_notation");
            gameHeader = (RelativeLayout) findViewById(IdRes.gameHeader);

            // Only TextViews whose tag names a header with a value other than null or "?" are
            // filled; the spinner is not a TextView and is set below.
            for (int i = 0; i < gameHeader.getChildCount(); i++) {
                if (gameHeader.getChildAt(i) instanceof TextView) {
                    TextView t = ((TextView) gameHeader.getChildAt(i));
                    String key = (String) t.getTag();
                    String value = headers.get(key);

                    if (hasValue(value)) {
                        t.setText(value);
                    }
                }
            }
            // Maps the result to spinner positions 0 to 2; position 3 is chosen only for an
            // existing game, so a new game without a result keeps the spinner's default.
            String result = headers.get("Result");
            if("1-0".equals(result)){
                resultSpinner.setSelection(0);
            } else if("0-1".equals(result)){
                resultSpinner.setSelection(1);
            } else if("1/2-1/2".equals(result)||"½-½".equals(result)){
                resultSpinner.setSelection(2);
            } else {
                if(currentGameNo!=-1)
                    resultSpinner.setSelection(3);
            }

            if (!TextUtils.isEmpty(headers.get("ECO"))) {
                return;
            } else {
                new EcoLookupTask(this).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }
    @Override
    protected void onActivityResult(int intentCode, int resultCode, Intent data) {
        super.onActivityResult(intentCode, resultCode, data);
        if (intentCode == 1 && resultCode == RESULT_OK) {
            String tempPath = data.getStringExtra("KEY_FILE_PATH");
            String fileName = "";
            currentGameNo = -1;
            currentGameStartLine = -1;
            currentGameMark = -1L;
            fileName = tempPath.substring(tempPath.lastIndexOf(File.separator) + 1);
            fileName = new File(fileName).getPath();
            setTitleFor(ResourceIds.save_to, fileName);
            filePath = tempPath;
            saveButton.setText(ResourceIds.save);
            RecentFilesUtil.addRecentFile(tempPath, prefs);
        } else if(TextUtils.isEmpty(filePath)){
            finish();
        }
    }

    /**
     * The filter pattern matches names ending in .pgn; the choice comes back to onActivityResult
     * with request code 1.
     */
    private void openFileBrowser() {
        Intent intent = new Intent(this, FileBrowserActivity.class);
        intent.putExtra("file_type", ".*\\.pgn");
        String fileName = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("recent_files", null);
        intent.putExtra("recent_files", fileName);
        intent.putExtra("extra_dark_theme", nightMode);
        startActivityForResult(intent, 1);

        overridePendingTransition(AnimResources.right_slide_in,
                AnimResources.fade_out);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyCloseTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_save);
        bindViews();
        // Set after bindViews, so the code run from bindViews must not use prefs; openFileBrowser
        // reads the default preferences itself.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void setupChooseButton(){
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileBrowser();
            }
        });
    }

    /**
     * hyphen holds the index of the first space. Only when FeatureFlags.isDefaultPackageInstalled
     * is true, a name with no space and more than 10 characters is cut to 10 plus "...", so
     * "openings_collection.pgn" becomes "openings_c...".
     */
    private void setTitleFor(int startResId, String fileName){
        int hyphen = fileName.indexOf(' ');
        fileName = FeatureFlags.isDefaultPackageInstalled(this)&&hyphen==-1&&fileName.length()>10 ?
                fileName.substring(0,10)+"..." : fileName;
        String title = getString(startResId, fileName);
        setTitle(title);
    }

    private void setupSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentToAppend = buildPgnText();
                boolean writeStatus = false;
                boolean isNewGame = isNewGame();
                if (isNewGame) {
                    long previousFileLength = new File(filePath).length();
                    int previousGameNo = com.dorvinex.common.util.FileUtil.countLines(filePath) + 1;
                    writeStatus = com.dorvinex.common.util.FileUtil.appendToFile(filePath, contentToAppend);
                    if(writeStatus) {
                        currentGameStartLine = previousGameNo;
                        currentGameMark = previousFileLength;
                    }
                } else {
                    // Reuses the games browser's list controller when it exists and makes a new
                    // one otherwise.
                    com.dorvinex.common.controller.GameListController lc = GamesBrowserActivity.gameStore;
                    if (lc == null)
                        lc = new com.dorvinex.common.controller.GameListController();
                    // -1 tells replacePgnLines that there is no indexed line for the next game.
                    int startLine = currentGameNo != -1 ? lc.findGameLine(
                            currentGameNo + 1, filePath, currentGameStartLine,
                            currentGameMark) : -1;
                    long diff = com.dorvinex.common.util.FileUtil.replacePgnLines(contentToAppend,
                            currentGameStartLine, startLine, filePath);
                    // Long.MAX_VALUE from replacePgnLines means the replacement failed.
                    if (diff != Long.MAX_VALUE) {
                        writeStatus = true;
                        // The line delta and the byte difference from replacePgnLines shift the
                        // stored offsets of the games after the edited one.
                        int gamelen = computeGameLineDelta(contentToAppend);
                        if (gamelen != Integer.MAX_VALUE) {
                            com.dorvinex.common.controller.GameListController
                                    .adjustGameOffsets(currentGameNo + 1, gamelen,
                                            diff, false);
                        }
                    }
                }

                if (!writeStatus) {
                    FeatureFlags.logDebug(
                            "newgame=" + isNewGame +
                            "\nmfilepathtosave=" + filePath + "\nmcurrentgamenum="
                            + currentGameNo + "\nmCurrentGameStartLine="
                            + currentGameStartLine);
                    FeatureFlags.logDebug(contentToAppend);
                }
                // RESULT_OK is sent even when writing failed; the status extra carries the
                // outcome, and the returned position lets a later save replace this game instead
                // of appending it again.
                Intent intent = new Intent();
                intent.putExtra("status", writeStatus);
                intent.putExtra("KEY_FILE_PATH", filePath);
                intent.putExtra("KEY_CURRENT_GAME_NO", currentGameNo);
                intent.putExtra("KEY_CURRENT_GAME_START_LINE", currentGameStartLine);
                intent.putExtra("KEY_CURRENT_GAME_MARK", currentGameMark);
                intent.putExtra("pgn_headers", headers);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Old length is the next game's start line minus this game's start line: next at 50 and this
     * at 30 give 20, and 23 new lines give a delta of +3. Integer.MAX_VALUE comes back when no
     * following game is listed, and the caller then skips the adjustment.
     */
    public int computeGameLineDelta(String contentToAppend) {
        int gamelen = Integer.MAX_VALUE;
        if (currentGameNo + 1 < com.dorvinex.common.controller.GameListController.games.size()) {
            int length_old = com.dorvinex.common.controller.GameListController.games
                    .get(currentGameNo + 1).startLineNumber
                    - currentGameStartLine;
            int length_new = countLines(contentToAppend);
            gamelen = length_new - length_old;

        }
        return gamelen;
    }

    public String getAppLabel(Context c) {
        return c != null ? FeatureFlags.getAppLabel(c) : null;
    }
}
