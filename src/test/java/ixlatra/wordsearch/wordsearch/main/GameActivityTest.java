/*
 * Plays GameActivity under Robolectric through real touch events. startGame saves a mode, opens
 * the first category from CategoryActivity and waits for the board. drag turns a WordEntry's start
 * cell, direction and length into a down, move and up gesture through cell centres. The tests then
 * check found words, the counters, the chronometer in the three modes, hints, the exit and
 * completion dialogs, and best times kept in default SharedPreferences. Board cells are read
 * through gameBoard.cellViews, indexed by each entry's row and column stepped along its direction.
 */
package ixlatra.wordsearch.wordsearch.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ixlatra.wordsearch.Host;
import ixlatra.wordsearch.R;
import ixlatra.wordsearch.wordsearch.game.Direction;
import ixlatra.wordsearch.wordsearch.game.WSLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.WordEntry;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Saves the mode as the start menu does, then opens the first category (Animals) from the
     * category list and waits until the board is ready.
     */
    private GameActivity startGame(String mode) throws Exception {
        Host.picasso();
        // Writes the same two keys the start menu writes, which StartMenuTest reads back through
        // LanguagePrefs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("time_mode", mode).putBoolean("escape_letters", mode.equals("missing_letter")).commit();
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // findViewById returns the first matching row, the first category in the list.
        categories.findViewById(R.id.relativeLayout).performClick();
        GameActivity game = Host.startNext(categories, GameActivity.class);
        awaitBoard(game);
        return game;
    }

    private static void awaitBoard(GameActivity game) throws Exception {
        // Robolectric leaves the window's visibility at GONE; a device shows it, and the chronometer
        // counts only in a shown window.
        game.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The board is ready once the word list adapter exists and the board is enabled; the two
        // idle seconds then let the layout and clock settle.
        Host.await(() -> game.wordListAdapter != null && game.gameBoard.isEnabled());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Row step for a direction: up is -1, down is 1, otherwise 0; with colStep, an up-right
     * diagonal gives -1 and +1.
     */
    private static int rowStep(Direction direction) {
        return direction.isUp() ? -1 : direction.isDown() ? 1 : 0;
    }

    private static int colStep(Direction direction) {
        return direction.isLeft() ? -1 : direction.isRight() ? 1 : 0;
    }

    private static String shownLetter(WSLayout board, int row, int col) {
        return ((TextView) board.cellViews[row][col].findViewById(R.id.letter)).getText().toString();
    }

    private static void touch(WSLayout board, int action, int row, int col) {
        // Cells are square at width over gridSize, and the half-cell offset aims at a centre, e.g.
        // width 1000 with gridSize 10 puts row 2, col 3 at x 350, y 250.
        float cell = board.getWidth() / (float) board.gridSize;
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (col + 0.5f) * cell, (row + 0.5f) * cell, 0));
    }

    /**
     * Drags across the entry's cells; returns what the preview showed while dragging.
     */
    private static String drag(GameActivity game, WordEntry entry) {
        int last = entry.word.length() - 1;
        touch(game.gameBoard, MotionEvent.ACTION_DOWN, entry.row, entry.col);
        // The end cell is the start plus the length minus one times each step, e.g. a five-letter
        // word running east from (4,1) ends at (4,5).
        int endRow = entry.row + last * rowStep(entry.direction), endCol = entry.col + last * colStep(entry.direction);
        touch(game.gameBoard, MotionEvent.ACTION_MOVE, endRow, endCol);
        // Read before ACTION_UP, while the preview still shows the letters under the drag.
        String preview = ((TextView) game.findViewById(R.id.preview)).getText().toString();
        touch(game.gameBoard, MotionEvent.ACTION_UP, endRow, endCol);
        return preview;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertWordsReadableOnBoard(GameActivity game) {
        // The board must have ten rows, and every entry's letters must read along its direction
        // from its start cell.
        assertEquals(10, game.gameBoard.cellViews.length);
        for (WordEntry entry : game.wordEntries) {
            for (int i = 0; i < entry.word.length(); i++) {
                int row = entry.row + i * rowStep(entry.direction), col = entry.col + i * colStep(entry.direction);
                assertEquals(entry.word, String.valueOf(entry.word.charAt(i)), shownLetter(game.gameBoard, row, col));
            }
        }
    }

    @Test
    public void untimedGameFindsWordsByDragging() throws Exception {
        GameActivity game = startGame("no_time_limit");
        assertEquals(9, game.wordEntries.size());
        assertWordsReadableOnBoard(game);
        assertEquals(9, game.wordList.getAdapter().getCount());
        assertEquals(game.wordEntries.get(0).word, text(game.wordList.getAdapter().getView(0, null, game.wordList), R.id.word_text));
        // The counter reads total/found, so nine words with none found shows "9/0".
        assertEquals("9/0", text(game.getWindow().getDecorView(), R.id.words_left));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotEquals("00:00", text(game.getWindow().getDecorView(), R.id.chrono));

        WordEntry entry = game.wordEntries.get(0);
        assertEquals(entry.word, drag(game, entry));
        assertTrue(entry.found);
        assertEquals("9/1", text(game.getWindow().getDecorView(), R.id.words_left));
        assertNotNull(game.gameBoard.highlightBitmap);
        TextView listed = (TextView) game.wordList.getAdapter().getView(0, null, game.wordList);
        assertTrue((listed.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // The same word again, and two cells that are no word, count nothing more.
        drag(game, entry);
        // A two-cell drag east from the corner that matches no listed word.
        WordEntry noWord = new WordEntry("XX", 0, 0, Direction.EAST, game);
        drag(game, noWord);
        assertEquals(1, game.wordsFound);
        assertEquals(1, game.gameBoard.foundWords.size());
        assertEquals("9/1", text(game.getWindow().getDecorView(), R.id.words_left));
    }

    @Test
    public void timedGameCountsDownFromThreeMinutesAndTimesOut() throws Exception {
        GameActivity game = startGame("time_limit");
        // Three minutes less the two idle seconds in awaitBoard leaves the clock in the 02:5x
        // range.
        assertTrue(text(game.getWindow().getDecorView(), R.id.chrono).startsWith("02:5"));
        assertFalse(game.timeOutDialog.isShowing());
        // Another 180 seconds runs the countdown out, and the time-out dialog shows.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        assertTrue(game.timeOutDialog.isShowing());
    }

    @Test
    public void missingLetterModeHidesOneLetterUntilTheWordIsFound() throws Exception {
        GameActivity game = startGame("missing_letter");
        for (int i = 0; i < game.wordEntries.size(); i++) {
            String word = game.wordEntries.get(i).word;
            int hidden = game.wordListAdapter.letterIndexes[i];
            // letterIndexes holds the hidden position for each row, e.g. "CAT" with index 1 is
            // shown as "C_T".
            assertEquals(word.substring(0, hidden) + "_" + word.substring(hidden + 1),
                    text(game.wordList.getAdapter().getView(i, null, game.wordList), R.id.word_text));
        }
        drag(game, game.wordEntries.get(0));
        assertEquals(game.wordEntries.get(0).word, text(game.wordList.getAdapter().getView(0, null, game.wordList), R.id.word_text));
    }

    @Test
    public void exitDialogPausesTheClockKeepPlayingResumesItAndExitCloses() throws Exception {
        GameActivity game = startGame("no_time_limit");
        // The close button opens the exit dialog and the clock stays put while it shows.
        game.findViewById(R.id.close).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        String paused = text(game.getWindow().getDecorView(), R.id.chrono);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(paused, text(game.getWindow().getDecorView(), R.id.chrono));

        exit.findViewById(R.id.keepplaying).performClick();
        assertFalse(exit.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotEquals(paused, text(game.getWindow().getDecorView(), R.id.chrono));

        // Back shows the exit dialog again; its exit button finishes the game.
        game.onBackPressed();
        exit.findViewById(R.id.exitpuzzle).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void hintSpendsOneStoredHintAndNoneWhenNoneAreLeft() throws Exception {
        GameActivity game = startGame("no_time_limit");
        // Five hints are stored at first; one hint after a found word spends one, skips the found
        // entry and marks every other entry as hinted and animating, with its cellView set to its
        // start cell.
        assertEquals("5", text(game.getWindow().getDecorView(), R.id.hints_left));
        drag(game, game.wordEntries.get(0));
        game.findViewById(R.id.hint_container).performClick();
        assertEquals("4", text(game.getWindow().getDecorView(), R.id.hints_left));
        assertFalse(game.wordEntries.get(0).hinted);
        for (WordEntry entry : game.wordEntries.subList(1, game.wordEntries.size())) {
            assertTrue(entry.hinted && entry.hintAnimating);
            assertEquals(game.gameBoard.cellViews[entry.row][entry.col], entry.cellView);
        }

        // The spent count carries into the next game; with zero stored, a click keeps it at zero
        // and hints nothing.
        GameActivity next = startGame("no_time_limit");
        assertEquals("4", text(next.getWindow().getDecorView(), R.id.hints_left));
        PreferenceManager.getDefaultSharedPreferences(next).edit().putInt("hintsLeft", 0).commit();
        next.findViewById(R.id.hint_container).performClick();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(next).getInt("hintsLeft", -1));
        assertFalse(next.wordEntries.get(0).hinted);
    }

    @Test
    public void wordsRunDownwardWhereverTheRowsBelowLeaveRoom() throws Exception {
        GameActivity game = startGame("no_time_limit");
        // Placement is random: within a few games a word runs down from a cell whose column is
        // less than its row plus its length.
        for (int games = 1; game.wordEntries.stream().noneMatch(entry ->
                entry.direction.isDown() && entry.col - entry.row < entry.word.length()); games++) {
            // At most seven restarts are allowed before the test fails.
            assertTrue(games < 8);
            game.restartGame();
            awaitBoard(game);
        }
        assertWordsReadableOnBoard(game);
    }

    /**
     * Drags every entry in turn and returns the latest dialog, the completion dialog once the last
     * word is found.
     */
    private static Dialog findAll(GameActivity game) {
        for (WordEntry entry : game.wordEntries) {
            drag(game, entry);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lastWordShowsCompletionAndKeepsTheBestTimeOnlyWhenLower() throws Exception {
        GameActivity game = startGame("no_time_limit");
        // The best-time key is "best_time", then the mode, then the category name.
        String key = "best_timeno_time_limitANIMALS";
        // A stored best of 2000 ms is lower than this run after five idle seconds, so it is shown
        // as 00:02 and kept.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putLong(key, 2000).commit();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Dialog complete = findAll(game);
        assertTrue(complete.isShowing());
        assertEquals("9/9", text(game.getWindow().getDecorView(), R.id.words_left));
        assertNotEquals("00:00", text(complete.getWindow().getDecorView(), R.id.tvCurrentTime));
        assertEquals("00:02", text(complete.getWindow().getDecorView(), R.id.tvBestTime));
        assertEquals(2000, PreferenceManager.getDefaultSharedPreferences(game).getLong(key, 0));

        // Play again deals a new board off the UI thread; until the UI thread takes it, the board
        // still draws the found words and the list still lists them.
        Bitmap drawn = game.gameBoard.highlightBitmap;
        List<WordEntry> listed = game.wordListAdapter.words;
        complete.findViewById(R.id.playagain).performClick();
        // The test thread polls for up to 15 seconds until nine entries are dealt and the first is
        // not found, which marks the new board.
        long deadline = System.currentTimeMillis() + 15000;
        while (game.wordEntries.size() < 9 || game.wordEntries.get(0).found) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        // Until the UI thread takes the new board, the old highlight bitmap is not recycled and
        // the old list still has nine entries with the first found.
        assertFalse(drawn.isRecycled());
        assertTrue(listed.size() == 9 && listed.get(0).found);
        awaitBoard(game);
        assertTrue(game.gameBoard.foundWords.isEmpty());
        assertEquals(0, game.wordsFound);
        assertWordsReadableOnBoard(game);
        // A stored time above this one is replaced.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putLong(key, 3600000).commit();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        complete = findAll(game);
        String time = text(complete.getWindow().getDecorView(), R.id.tvCurrentTime);
        // With an hour stored, this run's time is shown as the best and saved in milliseconds,
        // between zero and one hour.
        assertEquals(time, text(complete.getWindow().getDecorView(), R.id.tvBestTime));
        long best = PreferenceManager.getDefaultSharedPreferences(game).getLong(key, 0);
        assertTrue(best > 0 && best < 3600000);

        // Home on the completion dialog finishes the game.
        complete.findViewById(R.id.home).performClick();
        assertTrue(game.isFinishing());
    }
}
