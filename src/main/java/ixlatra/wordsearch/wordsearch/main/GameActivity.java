/*
 * Runs one word-search round. A background thread fills a square letter grid whose size comes from
 * the board, loads the stored category's words in random order from a database, and places each
 * word at the start cell and direction where the most of its letters already match the grid. A
 * UI-thread block then writes the letters into the board's cell views, fills the word list and
 * reveals the board and panels. Timed modes count down from a per-size limit with a
 * CountDownTimer; other modes run the Chronometer, and onPause and onResume save and resume either
 * one. onWordFound matches a selection against the entries, and once every entry is found it stops
 * timing, stores a best time per mode and category, and shows the completion dialog.
 */
package ixlatra.wordsearch.wordsearch.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.wang.avi.AVLoadingIndicatorView;

import ixlatra.wordsearch.R;
import ixlatra.wordsearch.wordsearch.customview.CustomTextView;
import ixlatra.wordsearch.wordsearch.game.Direction;
import ixlatra.wordsearch.wordsearch.game.WSLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.AnalyticsInit;
import unnamed.Defaults;
import unnamed.LanguagePrefs;
import unnamed.PressInterpolator;
import unnamed.WordDatabase;
import unnamed.WordEntry;
import unnamed.WordListAdapter;

/**
 * Receives its own clicks from the close button and the hint container, press feedback from the
 * hint container's touches, and word selections from the board through onWordFound.
 */
public class GameActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, WSLayout.OnWordHighlightedListener {

    /**
     * In untimed modes this counts up from its base. In timed modes it is never started, and the
     * countdown's onTick writes the remaining time into its text instead.
     */
    Chronometer chronometer;
    TextView previewText;
    WSLayout gameBoard;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Marks each cell that holds a letter of a placed word. Filler cells stay false even though
     * they also show a letter, so countOverlap treats them as free to overwrite.
     */
    boolean[][] filledCells;
    /**
     * One listener serves the buttons of the exit, time-out and completion dialogs, and picks the
     * action from the clicked view's id.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            AnalyticsInit.playSound(GameActivity.this, R.raw.click);
            switch (view.getId()) {
                case R.id.exitpuzzle:
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    finish();
                    break;
                case R.id.keepplaying:
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    // onBackPressed paused the timers before showing this dialog, so calling
                    // onResume directly restarts them. It also recreates the interstitial and
                    // posts the ad task again.
                    GameActivity.this.onResume();
                    break;
                // The time-out and completion layouts both use this id, so whichever of the two
                // dialogs exists is dismissed before the new round is built.
                case R.id.playagain:
                    if (timeOutDialog != null) {
                        timeOutDialog.dismiss();
                    }
                    if (completeDialog != null) {
                        completeDialog.dismiss();
                    }
                    restartGame();
                    break;
                case R.id.home:
                    if (completeDialog != null) {
                        completeDialog.dismiss();
                    }
                    finish();
                    break;
            }
        }
    };
    /**
     * Indexed [row][col]. A board cell number maps to it as row = n / gridSize and col = n %
     * gridSize.
     */
    char[][] letterGrid;
    /**
     * Shuffled in place once for every word, so the order left by one word is the starting order
     * for the next word and the next game.
     */
    final Direction[] directions = Direction.values();// all directions
    /**
     * Counts matched entries. When it equals wordEntries.size(), onWordFound treats the round as
     * complete.
     */
    int wordsFound;
    /**
     * Lets the first restartGame call only run setupGame. onResume, which follows onCreate, then
     * starts the timer.
     */
    boolean firstRun = true;
    /**
     * Installed on the board by the setup UI block just before revealLetters. It wires the
     * selection preview, the hint button and the untimed chronometer's zero padding, then
     * re-enables the board and the two panels that setupGame disabled.
     */
    WSLayout.OnBoardReadyListener boardReadyListener = new WSLayout.OnBoardReadyListener() {
        @Override
        public final void onBoardReady() {
            gameBoard.setOnWordHighlightedListener(GameActivity.this);
            previewText = findViewById(R.id.preview);
            gameBoard.setTouchListener(new WSLayout.TouchListener() {
                @Override
                public final void onSelectionStart() {
                    previewText.setVisibility(View.VISIBLE);
                    previewText.setText("");
                }


                @Override
                public final void onSelectionChanged(String word) {
                    // A null or empty selection leaves the last previewed word on screen.
                    if (word != null && word.length() > 0) {
                        previewText.setText(word);
                    }
                }

                @Override
                public final void onSelectionEnd() {
                    previewText.setText("");
                    previewText.setVisibility(View.INVISIBLE);
                }
            });


            View hintsContainer = findViewById(R.id.hint_container);
            hintsContainer.setOnTouchListener(GameActivity.this);
            hintsContainer.setOnClickListener(GameActivity.this);
            // Only untimed play needs the padding; in timed play onTick writes a fully formatted
            // "mm:ss" string itself.
            if (!timed) {
                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public final void onChronometerTick(Chronometer c) {
                        String time = c.getText().toString();
                        // A four-character reading such as "3:07" becomes "03:07". This keeps the
                        // text in the two-digit "mm:ss" shape that onWordFound parses for the
                        // finish time.
                        if (time.length() == 4) {
                            chronometer.setText("0" + time);
                            chronometer.invalidate();
                        }
                    }
                });
            }
            gameBoard.setEnabled(true);
            findViewById(R.id.bottom_panel).setEnabled(true);
            findViewById(R.id.toolbar).setEnabled(true);
        }
    };
    private ImageView closeButton;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left in timed play. Each tick updates it, and it becomes the length of the next
     * CountDownTimer, so a pause and resume continues from the last tick instead of the full
     * limit.
     */
    long timeLeft;
    private boolean timed;
    /**
     * Flipped on every tick during the last 15 seconds.
     */
    boolean blinkOn;
    /**
     * Set when request code 100 returns. The next onResume then runs its delayed block with no
     * delay and pushes letterGrid onto the board right away.
     */
    private boolean reloadOnResume;
    /**
     * Posted 3000 ms after each resume. It shows the ad only when the category flag is set and the
     * ad has finished loading; otherwise nothing happens and it is not re-posted until the next
     * resume.
     */
    Runnable showAdTask = new Runnable() {
        @Override
        public void run() {
            if (CategoryActivity.categorySelected) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    };
    RelativeLayout mainLayout;
    public GridView wordList;
    public WordListAdapter wordListAdapter;
    /**
     * Holds at most nine entries, because placeWordOnGrid stops adding after nine. Each setup
     * replaces it with a new list.
     */
    List<WordEntry> wordEntries = new ArrayList<>();
    /**
     * Wall-clock milliseconds at which the current stretch of play began; onPause adds the time
     * since then to elapsedTime.
     */
    long startTime;
    /**
     * The chronometer base minus the current realtime, saved on pause, so it is zero or negative.
     * Example: paused at a reading of 1:05 gives -65000. On resume the base becomes the new now
     * minus 65000 ms, so counting continues from 1:05.
     */
    private long pausedElapsed = 0;
    /**
     * A shuffled permutation of cell numbers 0..gridSize²-1. Placement scans cells in this order
     * and keeps the first best result, so the shuffle decides where ties land.
     */
    int[] cellOrder;
    private long finishTime;
    Dialog timeOutDialog;
    private Dialog completeDialog;
    private Dialog exitDialog;
    int hintsUsed;
    boolean escapeLetters;
    /**
     * The words from the last database load. The next setup uses the first letter of words[0] as
     * the filler letter.
     */
    String[] words;
    int gridSize;
    private String timeMode;
    private long elapsedTime;
    /**
     * Set once every entry is found, so a later onResume does not restart a timer for a finished
     * round.
     */
    private boolean finished;

    /**
     * Destroyed and recreated on every onResume.
     */
    InterstitialAd interstitialAd;
    /**
     * Created on the main thread with the activity, and only showAdTask is posted to it, so
     * onPause and ad dismissal can cancel that task through removeCallbacks.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mainLayout = findViewById(R.id.mainLayout);
        mainLayout.setBackgroundResource(R.drawable.allbg);

        loadingIndicator = findViewById(R.id.avi);
        escapeLetters = LanguagePrefs.getBoolean(GameActivity.this, "escape_letters", false);


        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        gameBoard = findViewById(R.id.game_board);
        // Read before getTimeLimit below, which picks the limit from gridSize.
        gridSize = gameBoard.gridSize;

        chronometer = findViewById(R.id.chrono);

        timeMode = LanguagePrefs.getString(GameActivity.this, "time_mode", "no_time_limit");
        // "no_time_limit" and "missing_letter" both run untimed; any other stored mode counts
        // down.
        timed = !timeMode.equals("no_time_limit") && !timeMode.equals("missing_letter");

        if (timed) {
            timeLeft = getTimeLimit();
        }

        restartGame();

    }

    /**
     * Resets timing, hides and disables the board and panels, and starts a thread that builds the
     * grid and then posts the UI work. Before that thread finishes, it also builds fresh exit and
     * time-out dialogs on the calling thread, so each restart replaces both dialogs.
     */
    private void setupGame() {

        elapsedTime = 0;
        startTime = 0;
        finishTime = 0;

        loadingIndicator = findViewById(R.id.avi);
        // The same preferences and views read in onCreate are read again here, so a restart picks
        // up any change made since then.
        escapeLetters = LanguagePrefs.getBoolean(GameActivity.this, "escape_letters", false);


        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        gameBoard = findViewById(R.id.game_board);
        gridSize = gameBoard.gridSize;

        chronometer = findViewById(R.id.chrono);
        // restartGame zeroes pausedElapsed before calling this, and it starts at zero on the first
        // run, so a new round's base is the current realtime.
        chronometer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);

        timeMode = LanguagePrefs.getString(GameActivity.this, "time_mode", "no_time_limit");
        timed = !timeMode.equals("no_time_limit") && !timeMode.equals("missing_letter");

        if (timed) {
            timeLeft = getTimeLimit();
        }

        loadingIndicator.show();

        final View gridContainer = findViewById(R.id.grid_container);
        // The grid fades out while it is rebuilt; the UI block fades it back in over 200 ms.
        gridContainer.animate().alpha(0).start();

        gameBoard.setVisibility(View.VISIBLE);
        // Kept disabled until boardReadyListener enables it, so no selection can start on a
        // half-built grid.
        gameBoard.setEnabled(false);

        View toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.INVISIBLE);
        toolbar.setEnabled(false);

        final RelativeLayout bottomPanel = findViewById(R.id.bottom_panel);
        bottomPanel.setVisibility(View.INVISIBLE);
        bottomPanel.setEnabled(false);

        pausedElapsed = 0;
        // This sets the full limit in every mode. restartGame zeroed timeLeft just before, so the
        // countdown that restartGame posts 1200 ms later starts from here.
        timeLeft = getTimeLimit();

        // Clearing hintAnimating also ends animateWordHint's loop, because that method checks the
        // flag before each step.
        if (hintsUsed > 0) {
            for (WordEntry wordEntry : wordEntries) {
                if (wordEntry.hintAnimating) {
                    wordEntry.hintAnimating = false;
                    wordEntry.cellView.clearAnimation();
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public final void run() {

                // These counters are reset on the background thread before any new entry exists.
                hintsUsed = wordsFound = 0;
                gridSize = gameBoard.gridSize;

                letterGrid = new char[gridSize][gridSize];
                filledCells = new boolean[gridSize][gridSize];
                // A new list, so the word list's adapter reads the previous game's words until the
                // UI block below hands it this one.
                wordEntries = new ArrayList<>();

                // Clear the highlights of the previous game on the UI thread, which draws them
                final WSLayout board = gameBoard;
                // The board's highlight state is touched only on the UI thread. The guard skips
                // all of it while the board has no cell views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (board.cellViews.length > 0) {
                            List<View> selectedCells = board.selectedCells;
                            if (selectedCells != null) {
                                selectedCells.clear();
                            }
                            board.foundWords.clear();
                            board.selectionStart = null;
                            board.selectionEnd = null;
                            board.currentSelection = null;
                            Bitmap highlightBitmap = board.highlightBitmap;
                            if (highlightBitmap != null) {
                                // The bitmap is released and nulled here; onWordFound creates a
                                // new one at the board's measured size when the first word is
                                // found.
                                highlightBitmap.recycle();
                            }
                            board.highlightBitmap = null;
                            board.lastSelection = null;
                            board.postInvalidate();
                        }
                    }
                });
                String currentLanguage = LanguagePrefs.getString(GameActivity.this,
                        getResources().getString(R.string.pref_key_language), "en");

                for (int row = 0; row < filledCells.length; row++) {
                    for (int col = 0; col < filledCells[row].length; col++) {
                        filledCells[row][col] = false;
                    }
                }

                // Every cell starts as one filler letter. It is the first letter of the first
                // previously loaded word, or a fixed letter chosen by language code on the first
                // run, when words is still null. Placed words overwrite only the cells they cover.
                char letterToDuplicate;
                if (words != null && words.length > 0) {
                    letterToDuplicate = words[0].charAt(0);
                } else {
                    if (currentLanguage.equals("ja")) {
                        letterToDuplicate = '蒲';
                    } else if (currentLanguage.equals("ko")) {
                        letterToDuplicate = '에';
                    } else if (currentLanguage.equals("ru")) {
                        letterToDuplicate = 'Б';
                    } else {
                        letterToDuplicate = 'D';
                    }
                }
                for (int row = 0; row < letterGrid.length; row++) {
                    for (int col = 0; col < letterGrid[row].length; col++) {
                        letterGrid[row][col] = letterToDuplicate;
                    }
                }

                cellOrder = new int[gridSize * gridSize];
                // Seeded from the clock, so each setup shuffles differently.
                long seed = System.currentTimeMillis();
                Random rand = new Random(seed);

                for (int i = 0; i < cellOrder.length; i++) {
                    cellOrder[i] = i;
                }

                // j comes from 0..i-1, never i itself, so the element at i always moves. Example:
                // with four cells, i = 3 swaps with index 0, 1 or 2.
                for (int i = cellOrder.length - 1; i > 0; i--) {

                    int j = rand.nextInt(i);
                    int tmp = cellOrder[i];
                    cellOrder[i] = cellOrder[j];
                    cellOrder[j] = tmp;
                }

                // Word loading and placement run here, on this setup thread, before the UI block
                // below is posted, so the board never shows letters without the words.
                new Thread(new Runnable() {
                    // Loads every word of the stored category in random order, then tries to place
                    // each one. Only placed words become entries.
                    public void run() {
                        WordDatabase wordDatabase = new WordDatabase(GameActivity.this);
                        wordDatabase.open();
                        String catName = LanguagePrefs.getString(GameActivity.this, "catName", LanguagePrefs.getString(GameActivity.this, "catName", "Animals"));
                        // The category is compared in upper case, and ORDER BY random() changes
                        // which words come first on every load.
                        Cursor cursor = wordDatabase.database.rawQuery("SELECT * FROM " + wordDatabase.tableName + " WHERE category" +
                                " = ? ORDER BY random()", new String[]{catName.toUpperCase()});
                        cursor.moveToFirst();
                        // Sized by the row count. An empty category leaves words empty, so no
                        // entry is made and the round has zero words.
                        String[] retWordArray = new String[cursor.getCount()];
                        int i = 0;
                        while (!cursor.isAfterLast()) {
                            retWordArray[i] = cursor.getString(cursor.getColumnIndex("word"));
                            cursor.moveToNext();
                            i++;
                        }

                        cursor.close();
                        words = retWordArray;
                        wordDatabase.close();
                        // A word longer than the grid side cannot fit in any direction and is
                        // skipped early. Example: on an 8-cell side a 9-letter word is skipped.
                        for (String word : words) {

                            word = word.toUpperCase();

                            if (word.length() > gridSize) {
                                continue;
                            }

                            // Same shuffle as for cellOrder. Together with cellOrder it decides
                            // which direction wins among equal overlaps.
                            Random rrand = new Random();

                            for (int i1 = directions.length - 1; i1 > 0; i1--) {

                                int j = rrand.nextInt(i1);
                                Direction tmp = directions[i1];
                                directions[i1] = directions[j];
                                directions[j] = tmp;
                            }

                            // -1 means no fitting, conflict-free placement has been seen yet.
                            int maxOverlap = -1;
                            int newRow = -1;
                            int newCol = -1;
                            Direction dir = null;

                            // Every cell is tried in every direction. The strict > keeps the first
                            // placement with the highest count of already-matching letters, so a
                            // word prefers to cross earlier words. An all-empty fit scores 0,
                            // which still beats -1.
                            for (int pos : cellOrder) {

                                int row = pos / gridSize;
                                int col = pos % gridSize;

                                for (Direction direction : directions) {

                                    int overlap = countOverlap(word, direction, row, col);
                                    if (overlap > maxOverlap) {
                                        newRow = row;
                                        newCol = col;
                                        dir = direction;
                                        maxOverlap = overlap;
                                    }

                                }

                            }

                            // Zero or more means at least one legal placement was found.
                            // Duplicates are judged by WordEntry.equals.
                            if (maxOverlap >= 0) {
                                WordEntry wordEntry = new WordEntry(word, newRow, newCol, dir, GameActivity.this);
                                if (!wordEntries.contains(wordEntry)) {
                                    // The letters are written even when the list is already full.
                                    // A tenth or later word then shows on the grid without an
                                    // entry.
                                    placeWordOnGrid(wordEntry);
                                }
                            }
                        }
                    }
                }).run();

                // Everything below changes views, so it runs on the UI thread after placement has
                // finished on the setup thread.
                GameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context context = gameBoard.getContext();
                        final char[][] letterGrid = GameActivity.this.letterGrid;

                        int fontSize;
                        Resources resources = gameBoard.getResources();
                        switch (gridSize) {
                            case 14:
                                fontSize = (int) resources.getDimension(R.dimen._12sdp);
                                break;
                            case 16:
                                fontSize = (int) resources.getDimension(R.dimen._12sdp);
                                break;

                            case 10:
                                fontSize = (int) resources.getDimension(R.dimen.gridText);
                                break;
                            case 11:
                                fontSize = (int) resources.getDimension(R.dimen.gridText);
                                break;

                            case 8:
                                fontSize = (int) resources.getDimension(R.dimen.gridText);
                                break;
                            case 6:
                                fontSize = (int) resources.getDimension(R.dimen.gridText);
                                break;
                            case 5:
                                fontSize = (int) resources.getDimension(R.dimen.gridText);
                                break;
                            case 20:
                                fontSize = (int) resources.getDimension(R.dimen._9sdp);
                                break;
                            case 18:
                                fontSize = (int) resources.getDimension(R.dimen._10sdp);
                                break;
                            default:
                                break;
                        }
                        // The grid-line preference. Line color is white in night mode and the
                        // accent color otherwise.
                        boolean showGrid = LanguagePrefs.getBoolean(context, "gridOn", false);
                        int color;

                        boolean nightMode = LanguagePrefs.getBoolean(gameBoard.getContext(), "nightModeOn", false);
                        if (nightMode) {
                            color = ContextCompat.getColor(context, android.R.color.white);
                            ContextCompat.getColor(context, R.color.colorAccent);

                        } else {
                            color = ContextCompat.getColor(context, R.color.colorAccent);
                            ContextCompat.getColor(context, R.color.colorPrimary);

                        }

                        for (int r = 0; r < letterGrid.length; r++) {
                            for (int c = 0; c < letterGrid[r].length; c++) {
                                // Row-major cell number. Example: with a side of 10, row 2, column
                                // 3 is cell 23.
                                final View cellView = gameBoard.cellAt(r * gameBoard.gridSize + c);

                                // The 1-to-0 alpha with fillAfter keeps each letter hidden after
                                // its text is set; revealLetters is called later in this block.
                                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                                alpha.setFillAfter(true);
                                cellView.startAnimation(alpha);

                                if (showGrid) {
                                    // line1 is shown for every column but the first, and line2 for
                                    // every row but the last.
                                    if (c > 0) {
                                        cellView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                                        cellView.findViewById(R.id.line1).setBackgroundColor(color);
                                    }
                                    if (r < gameBoard.gridSize - 1) {
                                        cellView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                                        cellView.findViewById(R.id.line2).setBackgroundColor(color);
                                    }
                                }


                                final TextView cellText = cellView.findViewById(R.id.letter);
                                cellText.setText(letterGrid[r][c] + "");
                                cellText.invalidate();

                            }
                        }

                        // Runs 300 ms after the letters are set.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {

                                try {

                                    updateWordCount();
                                    ((TextView) findViewById(R.id.hints_left)).
                                            setText(Integer.toString(LanguagePrefs.getInt(GameActivity.this,
                                                    "hintsLeft", Defaults.startingHints)));


                                    if (wordList == null) {
                                        wordList = findViewById(R.id.grd_word_list);
                                    }

                                    // The adapter is created on the first game and reused
                                    // afterwards.
                                    if (wordListAdapter == null) {

                                        wordListAdapter =
                                                new WordListAdapter(GameActivity.this, wordEntries, escapeLetters);
                                        wordList.setAdapter(wordListAdapter);
                                    } else {
                                        // The adapter gets the new list, and each word gets a
                                        // random index from 1 to length-1. Example: "CAT" gives
                                        // nextInt(2) + 1, so 1 or 2.
                                        wordListAdapter.words = wordEntries;
                                        wordListAdapter.letterIndexes = new int[wordListAdapter.words.size()];
                                        for (int i = 0; i < wordListAdapter.words.size(); i++) {
                                            wordListAdapter.letterIndexes[i] =
                                                    new Random().nextInt(wordListAdapter.words.get(i).word.length() - 1) + 1;
                                        }
                                        wordListAdapter.notifyDataSetChanged();
                                    }

                                    // 18 is used only for a side that no case lists; every listed
                                    // side uses the same dimension.
                                    float wordTextSize = 18;

                                    Resources resourcess = getResources();
                                    switch (gridSize) {
                                        case 20:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                        case 14:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                        case 16:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                        case 18:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                        case 10:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                        case 11:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                        case 8:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                        case 6:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                        case 5:
                                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                                            break;
                                    }

                                    wordTextSize *= 1.5f;

                                    // Example: a 30 px dimension becomes 45 px after × 1.5, and 27
                                    // px with three columns. Column counts not listed keep the ×
                                    // 1.5 size.
                                    switch (LanguagePrefs.getInt(GameActivity.this, "num_cols", 3)) {
                                        case 4:
                                            wordTextSize *= 0.55f;
                                            break;
                                        case 3:
                                            wordTextSize *= 0.6f;
                                            break;
                                        case 2:
                                            wordTextSize *= 0.7f;
                                            break;
                                        case 1:
                                            wordTextSize *= 1.0f;
                                            break;
                                    }
                                    wordListAdapter.textSize = wordTextSize;
                                    // Spacing is 1 for one or two columns, the text size plus one
                                    // for three or four (27 px gives 28), and 2 for any other
                                    // count.
                                    int marginTop;
                                    wordList.setNumColumns(LanguagePrefs.getInt(GameActivity.this, "num_cols", 3));
                                    switch (LanguagePrefs.getInt(GameActivity.this, "num_cols", 3)) {
                                        case 1:
                                            marginTop = 1;
                                            break;
                                        case 2:
                                            marginTop = 1;
                                            break;
                                        case 3:
                                            marginTop = (int) wordTextSize + 1;
                                            break;
                                        case 4:
                                            marginTop = (int) wordTextSize + 1;
                                            break;
                                        default:
                                            marginTop = 2;
                                    }
                                    wordList.setVerticalSpacing(marginTop);

                                    // Set before revealLetters, so the listener is in place when
                                    // the board reports it is ready.
                                    gameBoard.onBoardReadyListener = boardReadyListener;

                                    gameBoard.setVisibility(View.VISIBLE);

                                    gridContainer.animate().setDuration(200).alpha(1).start();

                                    gameBoard.revealLetters(loadingIndicator);

                                    // The play clock starts 300 ms after the reveal begins.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            startTime = System.currentTimeMillis();
                                        }
                                    }, 300);

                                    Animation topPanelSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_panel_slide_down);
                                    Animation bottomPanelSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_panel_slide_up);

                                    View toolbar1 = findViewById(R.id.toolbar);
                                    toolbar1.setVisibility(View.VISIBLE);
                                    toolbar1.startAnimation(topPanelSlide);

                                    View bottomPanel1 = findViewById(R.id.bottom_panel);
                                    bottomPanel1.setVisibility(View.VISIBLE);
                                    bottomPanel1.startAnimation(bottomPanelSlide);


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }, 300);

                    }
                });
            }
        }).start();


        // This runs right after the setup thread starts, without waiting for it.
        View exitView = getLayoutInflater().inflate(R.layout.dailog_exit, null);
        CardView keepplaying = exitView.findViewById(R.id.keepplaying);
        CardView exitpuzzle = exitView.findViewById(R.id.exitpuzzle);
        exitpuzzle.setOnClickListener(buttonClickListener);
        keepplaying.setOnClickListener(buttonClickListener);
        exitDialog = new Dialog(this);
        exitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(exitView);
        // Dismissing by back or by touching outside resumes play, the same as "keep playing".
        exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {


            @Override
            public void onCancel(DialogInterface dialog) {

                GameActivity.this.onResume();
            }
        });

        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        exitDialog.getWindow().setAttributes(createDialogParams(exitDialog));


        // Not cancelable, so only its "play again" and "home" buttons close it.
        View timeOutView = getLayoutInflater().inflate(R.layout.dailog_time_out, null);
        timeOutView.findViewById(R.id.ivStar);
        CardView playAgain = timeOutView.findViewById(R.id.playagain);
        CardView home = timeOutView.findViewById(R.id.home);
        home.setOnClickListener(buttonClickListener);
        playAgain.setOnClickListener(buttonClickListener);
        timeOutDialog = new Dialog(this);
        timeOutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        timeOutDialog.setContentView(timeOutView);
        timeOutDialog.setCancelable(false);
        timeOutDialog.setCanceledOnTouchOutside(false);

        timeOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timeOutDialog.getWindow().setAttributes(createDialogParams(timeOutDialog));

    }

    /**
     * Width is three quarters of the screen with integer division. Example: 1080 px gives 1080 -
     * 270 = 810. Height wraps the content, and the dialog is centered.
     */
    private WindowManager.LayoutParams createDialogParams(Dialog dialog) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int deviceWidth = displaymetrics.widthPixels;
        layoutParams.width = deviceWidth - (deviceWidth / 4);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Milliseconds per grid side. Example: a side of 10 gets 180000 (3 minutes), 20 gets 30
     * minutes, and any side not listed gets one minute.
     */
    private long getTimeLimit() {
        if (gridSize == 5) {
            return 1000 * 20;
        } else if (gridSize == 6) {
            return 1000 * 30;
        } else if (gridSize == 8) {
            return 1000 * 60;
        } else if (gridSize == 10) {
            return 1000 * 180;
        } else if (gridSize == 11) {
            return 1000 * 180;
        } else if (gridSize == 14) {
            return 1000 * 600;
        } else if (gridSize == 16) {
            return 1000 * 900;
        } else if (gridSize == 18) {
            return 1000 * 1200;
        } else if (gridSize == 20) {
            return 1000 * 1800;
        } else
            return 1000 * 60;
    }

    /**
     * The close button goes through onBackPressed, so it pauses and shows the exit dialog. The
     * hint container spends one hint on every open word.
     */
    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.close) {
            onBackPressed();
        } else if (id == R.id.hint_container) {
            AnalyticsInit.playSound(this, R.raw.hint);

            int numCompleted = 0;

            if (wordEntries != null) {
                for (int i = 0; i < wordEntries.size(); i++) {
                    WordEntry wordEntry = wordEntries.get(i);
                    // Counts entries that are already found or already hinted.
                    if (wordEntry != null && wordEntry.found || wordEntry.hinted) {
                        numCompleted++;
                    }
                }
            }

            // When every word is found or hinted, the tap does nothing beyond the hint sound. With
            // no hints left it also plays a click.
            if (numCompleted != wordEntries.size()) {
                int hintsLeft = LanguagePrefs.getInt(GameActivity.this, "hintsLeft", Defaults.startingHints);
                if (hintsLeft == 0) {
                    AnalyticsInit.playSound(this, R.raw.click);
                } else {

                    hintsLeft--;
                    hintsUsed++;

                    // commit() writes the new count before the label is updated.
                    PreferenceManager.getDefaultSharedPreferences(GameActivity.this).edit().
                            putInt("hintsLeft", hintsLeft).commit();
                    ((TextView) findViewById(R.id.hints_left)).setText(Integer.toString(hintsLeft));
                    // Every word that is neither found nor hinted yet gets its first letter animated
                    for (int i = 0; i < wordEntries.size(); i++) {

                        final WordEntry wordEntry = wordEntries.get(i);

                        if (wordEntry == null || wordEntry.found || wordEntry.hinted) {
                            continue;
                        }

                        // Marking it hinted keeps a later tap from spending another hint on this
                        // word.
                        wordEntry.hinted = true;
                        // The starting cell is fetched as the word's row child, then its column
                        // child in that row.
                        wordEntry.cellView = ((LinearLayout) gameBoard.getChildAt(wordEntry.row)).getChildAt(wordEntry.col);
                        wordEntry.hintAnimating = true;

                        // The tag counts hints on a start cell, because several words can start at
                        // the same cell. Example: two hinted words starting there give 2; finding
                        // one lowers it to 1, and the cell keeps bouncing.
                        Integer hintsOnView = (Integer) wordEntry.cellView.getTag();
                        if (hintsOnView != null && hintsOnView != 0) {
                            hintsOnView++;
                        } else {
                            hintsOnView = 1;
                        }

                        wordEntry.cellView.setTag(hintsOnView);

                        animateWordHint(wordEntry, wordEntry.cellView, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            reloadOnResume = true;
        }
    }

    /**
     * Loops while hintAnimating stays true. The letter rises by 0.3 of the parent's height in 100
     * ms, bounces back in 600 ms, then calls this method again with a 300 ms start offset. The
     * flag is checked before the rise and again before the bounce, so clearing it ends the loop at
     * the next check.
     */
    final void animateWordHint(final WordEntry wordEntry, final View cell, final int offset) {
        if (wordEntry.hintAnimating) {
            final TranslateAnimation hintAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -0.3f);
            hintAnimation.setDuration(100);
            hintAnimation.setStartOffset(offset);
            hintAnimation.setInterpolator(new DecelerateInterpolator());
            hintAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    if (wordEntry.hintAnimating) {
                        final TranslateAnimation bounceAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -0.3f,
                                Animation.RELATIVE_TO_PARENT, 0.0f);
                        bounceAnimation.setDuration(600);
                        bounceAnimation.setInterpolator(new BounceInterpolator());
                        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                animateWordHint(wordEntry, cell, 300);
                            }
                        });
                        (cell.findViewById(R.id.letter)).startAnimation(bounceAnimation);
                    }
                }
            });
            (cell.findViewById(R.id.letter)).startAnimation(hintAnimation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new interstitial is created and loaded on every resume; the previous one is destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Clearing the category flag keeps showAdTask from showing again until that flag
                // is set once more.
                CategoryActivity.categorySelected = false;
                interstitialAd.loadAd();
                handler.removeCallbacks(showAdTask);

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
        handler.postDelayed(showAdTask, 3000);

        // 0 when returning from request 100, and 100 ms on any other resume.
        int offset = reloadOnResume ? 0 : 100;
        reloadOnResume = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                final WSLayout board = gameBoard;
                final boolean showGrid = LanguagePrefs.getBoolean(GameActivity.this, "gridOn", false);
                // The loop runs when grid lines are off or when cell [0][0]'s line1 is not
                // visible. It sets each line visible or gone with the same edge rules as
                // setupGame.
                final boolean showLinesOnBoard =
                        board.cellViews[0][0].findViewById(R.id.line1).getVisibility() == View.VISIBLE;
                if (!showGrid || !showLinesOnBoard) {
                    for (int row = 0; row < board.cellViews.length; row++) {
                        for (int col = 0; col < board.cellViews[row].length; col++) {
                            if (col > 0) {
                                board.cellViews[row][col].findViewById(R.id.line1).
                                        setVisibility(showGrid ? View.VISIBLE : View.GONE);
                            }
                            if (row < board.gridSize - 1) {
                                board.cellViews[row][col].findViewById(R.id.line2).
                                        setVisibility(showGrid ? View.VISIBLE : View.GONE);
                            }

                        }
                    }
                }

                // The marquee preference defaults to on.
                board.marqueeOn = LanguagePrefs.getBoolean(GameActivity.this, "marqueeOn", true);

                // Recomputes the same text size and spacing as setupGame, so a column count
                // changed elsewhere takes effect when play resumes.
                if (wordList != null) {
                    wordList.setNumColumns(LanguagePrefs.getInt(GameActivity.this, "num_cols", 3));
                    float wordTextSize = 18;
                    Resources resourcess = getResources();
                    switch (gridSize) {
                        case 20:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                        case 14:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                        case 16:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                        case 18:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                        case 10:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                        case 11:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                        case 8:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                        case 6:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                        case 5:
                            wordTextSize = resourcess.getDimension(R.dimen._11sdp);
                            break;
                    }
                    wordTextSize *= 1.5f;

                    switch (LanguagePrefs.getInt(GameActivity.this, "num_cols", 3)) {
                        case 4:
                            wordTextSize *= 0.55f;
                            break;
                        case 3:
                            wordTextSize *= 0.6f;
                            break;
                        case 2:
                            wordTextSize *= 0.7f;
                            break;
                        case 1:
                            wordTextSize *= 1.0f;
                            break;
                    }
                    if (wordListAdapter != null) {
                        wordListAdapter.textSize = wordTextSize;
                        int marginTop = 2;
                        switch (LanguagePrefs.getInt(GameActivity.this, "num_cols", 3)) {
                            case 1:
                                marginTop = 1;
                                break;
                            case 2:
                                marginTop = 1;
                                break;
                            case 3:
                                marginTop = (int) wordTextSize + 1;
                                break;
                            case 4:
                                marginTop = (int) wordTextSize + 1;
                                break;
                            default:
                                marginTop = 2;
                        }
                        wordList.setVerticalSpacing(marginTop);
                    }
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {

                        // A finished round does not restart any timer.
                        if (!finished) {
                            if (timed) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }

                                // Continues from the remaining time saved by the last tick; zero
                                // creates no timer.
                                final long playTime = timeLeft;
                                if (playTime != 0) {
                                    countDownTimer = new CountDownTimer(playTime, 1000) {
                                        @Override
                                        public final void onTick(long millisUntilFinished) {
                                            // Below 15 s the text turns red. Each tick shows it
                                            // and hides it 500 ms later, so it blinks once a
                                            // second; both blinkOn branches do the same thing.
                                            if (millisUntilFinished < 15000) {
                                                int redColor = ContextCompat.getColor(GameActivity.this, (android.R.color.holo_red_dark));
                                                if (chronometer.getCurrentTextColor() != redColor) {
                                                    chronometer.setTextColor(redColor);
                                                }
                                                // In the last second the text stays visible.
                                                if (millisUntilFinished <= 1000) {
                                                    chronometer.setVisibility(View.VISIBLE);
                                                } else if (blinkOn) {
                                                    chronometer.setVisibility(View.VISIBLE);
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            chronometer.setVisibility(View.INVISIBLE);
                                                        }
                                                    }, 500);
                                                } else {
                                                    chronometer.setVisibility(View.VISIBLE);
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            chronometer.setVisibility(View.INVISIBLE);
                                                        }
                                                    }, 500);
                                                }
                                                blinkOn = !blinkOn;
                                            } else {

                                                chronometer.setTextColor(Color.parseColor("#3d3d3d"));

                                            }

                                            // Minutes and seconds are each taken modulo 60.
                                            // Example: 125000 ms gives 2 - 0 = 2 minutes and 125 -
                                            // 120 = 5 seconds, so "02:05".
                                            chronometer.setText(String.format("%02d:%02d",
                                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                            TimeUnit.HOURS.toMinutes
                                                                    (TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                                                    toMinutes(millisUntilFinished))));


                                            timeLeft = millisUntilFinished;
                                        }

                                        @Override
                                        public final void onFinish() {
                                            chronometer.setVisibility(View.VISIBLE);
                                            try {

                                                if (timeOutDialog != null && !timeOutDialog.isShowing()) {
                                                    timeOutDialog.show();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            } else {
                                // Resumes from the offset saved in onPause, or from zero after a
                                // restart.
                                startTime = System.currentTimeMillis();
                                chronometer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
                                chronometer.start();
                            }
                        }
                    }
                }, 1200);

                // Apply theme to HUD items

                boolean nightModeOn = LanguagePrefs.getBoolean(GameActivity.this, "nightModeOn", false);

                if (!nightModeOn) {
                    ContextCompat.getColor(GameActivity.this, android.R.color.white);
                    ContextCompat.getColor(GameActivity.this, android.R.color.white);
                }

                // The hint button image is set only while at least one hint is left.
                int hintsLeft = LanguagePrefs.getInt(GameActivity.this, "hintsLeft", Defaults.startingHints);
                ImageView img_hint = findViewById(R.id.hint);
                if (img_hint != null && hintsLeft > 0) {
                    img_hint.setImageDrawable(ContextCompat.getDrawable(GameActivity.this, R.drawable.hint_btn));
                }
                WordListAdapter adapter = wordListAdapter;
                if (adapter != null) {
                    // Re-reads night mode so the word list redraws in the current theme.
                    adapter.nightMode = LanguagePrefs.getBoolean(adapter.context, "nightModeOn", false);
                    adapter.notifyDataSetChanged();
                }
            }
        }, offset);
        if (gameBoard != null) {
            // On a return from request 100, the stored grid is pushed to the board at once, before
            // the zero-delay block above runs.
            if (offset == 0) {
                if (this.letterGrid != null && this.letterGrid.length > 0) {
                    gameBoard.setLetters(this.letterGrid);
                }
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (chronometer != null && !timed) {
            chronometer.stop();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume posts the ad task again.
        handler.removeCallbacks(showAdTask);
        if (chronometer == null) {
            return;
        }
        if (timed) {
            elapsedTime += System.currentTimeMillis() - startTime;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } else {
            elapsedTime += System.currentTimeMillis() - startTime;
            pausedElapsed = (chronometer.getBase() - SystemClock.elapsedRealtime());
            chronometer.stop();
        }
    }


    @Override
    public final boolean onWordFound(List<Integer> cells, Direction direction, int col, int row) {

        StringBuilder builder = new StringBuilder();
        //Find the passed cells in the letterGrid.
        for (Integer cell : cells) {
            //Convert the cell number into X & Y coordinates
            int x = cell / gridSize;
            // Example: with a side of 10, cell 23 gives letterGrid[2][3].
            int y = cell % gridSize;
            builder.append(letterGrid[x][y]);
        }

        for (WordEntry wordEntry : wordEntries) {
            if (wordEntry != null && !wordEntry.found) {
                final boolean matches = wordEntry.word.equals(builder.toString());

                if (matches) {
                    wordsFound++;
                    wordEntry.found = true;
                    // The found position comes from the selection, overwriting the placement
                    // values.
                    wordEntry.direction = direction;
                    wordEntry.col = col;
                    wordEntry.row = row;
                    final WSLayout board = gameBoard;
                    if (!(board.foundWords.contains(wordEntry))) {
                        // Steps to the next highlight color and wraps around. Example: with five
                        // colors, index 4 becomes 0.
                        ++board.colorIndex;
                        board.colorIndex %= board.highlightColors.length;
                        board.foundWords.add(wordEntry);
                        // Created at the board's measured size on the first find after setup nulls
                        // it.
                        if (board.highlightBitmap == null) {
                            board.highlightBitmap = Bitmap.createBitmap(board.getMeasuredWidth(),
                                    board.getMeasuredHeight(),
                                    Bitmap.Config.ARGB_8888);
                        }

                        Canvas bitmapCanvas = new Canvas(board.highlightBitmap);
                        board.highlightPaint.setARGB(0xff, board.red, board.green, board.blue);
                        // In night mode the entry's color comes from the palette at colorIndex;
                        // otherwise it takes the paint's color set from the board's red, green and
                        // blue.
                        if (LanguagePrefs.getBoolean(board.getContext(), "nightModeOn", false)) {
                            wordEntry.color = Color.argb(0xff, board.highlightColors[board.colorIndex][0],
                                    board.highlightColors[board.colorIndex][1], board.highlightColors[board.colorIndex][2]);
                        } else {
                            wordEntry.color = board.highlightPaint.getColor();
                        }
                        board.drawHighlight(wordEntry, bitmapCanvas, board.highlightPaint);
                        board.postInvalidate();
                    }
                    wordListAdapter.notifyDataSetChanged();
                    updateWordCount();

                    ///HintsTag Logic
                    if (wordEntry.hintAnimating) {
                        // A missing tag counts as 0, so it becomes -1 and the animation continues.
                        // When the count reaches zero, the bounce stops and the start letter turns
                        // bold.
                        Integer hintsOnView = (Integer) wordEntry.cellView.getTag();

                        int hints = (hintsOnView == null) ? 0 : hintsOnView;
                        --hints;
                        wordEntry.cellView.setTag(hints);
                        if (hints == 0) {
                            wordEntry.hintAnimating = false;
                            wordEntry.cellView.clearAnimation();
                            ((TextView) wordEntry.cellView.findViewById(R.id.letter)).
                                    setTypeface(Typeface.DEFAULT_BOLD);
                        }
                    }

                    // All entries found: timing stops and the completion dialog is built.
                    if (wordsFound == wordEntries.size()) {
                        finishTime = System.currentTimeMillis();
                        if (timed) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        } else {
                            chronometer.stop();
                        }

                        finished = true;

                        try {


                            View completeView = getLayoutInflater().inflate(R.layout.dailog_complete, null);

                            CardView playagain = completeView.findViewById(R.id.playagain);
                            CardView home = completeView.findViewById(R.id.home);
                            CustomTextView tvCurrentTime = completeView.findViewById(R.id.tvCurrentTime);
                            CustomTextView tvBestTime = completeView.findViewById(R.id.tvBestTime);
                            String catName = LanguagePrefs.getString(this, "catName", "");
                            // One best time per mode and category. Example: "best_time" +
                            // "no_time_limit" + "Animals". The category defaults to "" here.
                            String keyName = "best_time" + timeMode + catName;
                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                            Long time = sharedPrefs.getLong(keyName, 0);


                            long timeElapsedChrono = 0, playTime = 0;

                            // Reads the shown "mm:ss". Example: "03:07" gives 187 s, or 187000 ms.
                            String timeElapsed = chronometer.getText().toString();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                            Date mDate = simpleDateFormat.parse(timeElapsed);
                            timeElapsedChrono = 60 * mDate.getMinutes() + mDate.getSeconds();
                            timeElapsedChrono *= 1000;
                            playTime = timeElapsedChrono;

                            // In timed mode the chronometer shows the remaining time
                            if (timed) {
                                // Example: a side of 10 has a 180000 ms limit, so a shown "01:10"
                                // (70000 ms left) means 110000 ms were played.
                                playTime = getTimeLimit() - playTime;
                            }

                            // Lower is better. A stored 0 means no best time yet, so the first
                            // finish is always saved.
                            if (time == 0 || time > playTime) {
                                time = playTime;
                                sharedPrefs.edit().putLong(keyName, time).commit();
                            }
                            tvBestTime.setText(String.format("%02d:%02d",

                                    TimeUnit.MILLISECONDS.toMinutes(time) -
                                            TimeUnit.HOURS.toMinutes
                                                    (TimeUnit.MILLISECONDS.toHours(time)),
                                    TimeUnit.MILLISECONDS.toSeconds(time) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                                    toMinutes(time))));

                            tvCurrentTime.setText(String.format("%02d:%02d",

                                    TimeUnit.MILLISECONDS.toMinutes(playTime) -
                                            TimeUnit.HOURS.toMinutes
                                                    (TimeUnit.MILLISECONDS.toHours(playTime)),
                                    TimeUnit.MILLISECONDS.toSeconds(playTime) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                                    toMinutes(playTime))));
                            home.setOnClickListener(buttonClickListener);
                            playagain.setOnClickListener(buttonClickListener);
                            completeDialog = new Dialog(this);
                            completeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            completeDialog.setContentView(completeView);
                            completeDialog.setCancelable(false);
                            completeDialog.setCanceledOnTouchOutside(false);
                            completeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            completeDialog.getWindow().setAttributes(createDialogParams(completeDialog));

                            // The victory sound plays 300 ms after the dialog is requested.
                            new Handler().postDelayed(new Runnable() {

                                @Override

                                public final void run() {

                                    AnalyticsInit.playSound(GameActivity.this, R.raw.victory);

                                }

                            }, 300);

                            if (completeDialog != null && !completeDialog.isShowing()) {
                                completeDialog.show();

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    return true;
                }
            }
        }

        wordEntries.size();
        // No entry matched, or the only matching entries were already found.
        return false;
    }

    /**
     * Shows the total number of words and the number found.
     */
    final void updateWordCount() {
        // Total first, then found. Example: nine words with three found shows "9/3".
        final String formattedString = wordEntries.size() + "/" + wordsFound;
        final TextView wordCountTextView = findViewById(R.id.words_left);
        wordCountTextView.setText(formattedString);
    }

    /**
     * Writes the word's letters from its start cell, moving one row and/or one column per letter
     * as the direction's up, down, left and right tests say, and marks each cell filled. The entry
     * is added to the list only while it has fewer than nine entries.
     */
    private void placeWordOnGrid(WordEntry newWord) {

        int row = newWord.row, col = newWord.col;

        String word = newWord.word;

        Direction dir = newWord.direction;

        for (int i = 0; i < word.length(); i++) {
            letterGrid[row][col] = word.charAt(i);
            filledCells[row][col] = true;
            if (dir.isUp()) {
                row--;
            } else if (dir.isDown()) {
                row++;
            }
            if (dir.isLeft()) {
                col--;
            } else if (dir.isRight()) {
                col++;
            }
        }

        if (wordEntries.size() < 9) {
            wordEntries.add(newWord);
        }
    }

    private int countOverlap(String value, Direction direction, int row, int col) {

        int maxOverlap;

        switch (direction) {

            case NORTH:
                maxOverlap = row;
                break;
            case NORTH_EAST:
                maxOverlap = Math.min(row, gridSize - col);
                break;
            case NORTH_WEST:
                maxOverlap = Math.min(row, col);
                break;
            case SOUTH:
                maxOverlap = gridSize - row;
                break;
            case SOUTH_EAST:
                maxOverlap = Math.min(gridSize - row, gridSize - col);
                break;
            case SOUTH_WEST:
                maxOverlap = Math.min(gridSize - row, col);
                break;
            case EAST:
                maxOverlap = gridSize - col;
                break;
            case WEST:
                maxOverlap = col;
                break;
            default:
                maxOverlap = 0;
                break;
        }

        if (maxOverlap < value.length()) {
            return -1;
        }
        int overlap = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            // A filled cell with another letter rules the placement out; a filled cell with the
            // same letter adds one to the overlap; empty cells add nothing.
            if (filledCells[row][col] && letterGrid[row][col] != c) {
                return -1;
            } else if (filledCells[row][col]) {

                overlap++;
            }

            if (direction.isUp()) {
                row--;
            } else if (direction.isDown()) {
                row++;
            }

            if (direction.isLeft()) {
                col--;
            } else if (direction.isRight()) {
                col++;
            }

        }
        return overlap;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final int action = event.getAction();
        switch (v.getId()) {

            case R.id.hint_container:
                if (action == MotionEvent.ACTION_DOWN) {
                    ScaleAnimation scaleAnimation =
                            new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(850);
                    scaleAnimation.setInterpolator(new PressInterpolator());
                    scaleAnimation.setFillAfter(true);
                    v.startAnimation(scaleAnimation);
                }
                if (action == MotionEvent.ACTION_UP) {
                    ScaleAnimation scaleAnimation =
                            new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(850);
                    scaleAnimation.setInterpolator(new PressInterpolator());
                    scaleAnimation.setFillAfter(true);
                    v.startAnimation(scaleAnimation);
                }
                break;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        AnalyticsInit.playSound(GameActivity.this, R.raw.click);
        if (exitDialog != null && !exitDialog.isShowing()) {
            this.onPause();
            exitDialog.show();

        }
    }

    /**
     * The first call only sets up the game. Later calls reset the finished flag and timing,
     * rebuild the round through setupGame, and start the countdown or chronometer 1200 ms later.
     */
    public final void restartGame() {
        if (firstRun) {
            setupGame();
            firstRun = false;
            return;
        }
        finished = false;
        pausedElapsed = 0;

        // Zeroed here, then setupGame sets the full limit before the delayed block reads it.
        timeLeft = 0;
        chronometer.setText("00:00");
        chronometer.setVisibility(View.VISIBLE);
        setupGame();

        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {

                if (timed) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    // timeLeft holds the full limit from setupGame here, so the new round starts
                    // with the whole time.
                    final long playTime = timeLeft;
                    if (playTime != 0) {
                        countDownTimer = new CountDownTimer(playTime, 1000) {
                            @Override
                            public final void onTick(long millisUntilFinished) {
                                if (millisUntilFinished < 15000) {
                                    int redColor = ContextCompat.getColor(GameActivity.this, (android.R.color.holo_red_dark));
                                    if (chronometer.getCurrentTextColor() != redColor) {
                                        chronometer.setTextColor(redColor);
                                    }
                                    if (millisUntilFinished <= 1000) {
                                        chronometer.setVisibility(View.VISIBLE);
                                    } else if (blinkOn) {
                                        chronometer.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                chronometer.setVisibility(View.INVISIBLE);
                                            }
                                        }, 500);
                                    } else {
                                        chronometer.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                chronometer.setVisibility(View.INVISIBLE);
                                            }
                                        }, 500);
                                    }
                                    blinkOn = !blinkOn;
                                } else {

                                    chronometer.setTextColor(Color.parseColor("#3d3d3d"));

                                }

                                // Same "mm:ss" formatting as in onResume: minutes and seconds each
                                // modulo 60.
                                chronometer.setText(String.format("%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes
                                                        (TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                                        toMinutes(millisUntilFinished))));


                                timeLeft = millisUntilFinished;
                            }

                            @Override
                            public final void onFinish() {
                                chronometer.setVisibility(View.VISIBLE);
                                try {

                                    if (timeOutDialog != null && !timeOutDialog.isShowing()) {
                                        timeOutDialog.show();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        };
                        countDownTimer.start();
                    }
                } else {
                    // pausedElapsed is zero after a restart, so counting starts from 00:00.
                    startTime = System.currentTimeMillis();
                    chronometer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
                    chronometer.start();
                }
            }
        }, 1200);
    }
}
