package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import ixlatra.wordsearch.R;
import ixlatra.wordsearch.wordsearch.game.Direction;

/**
 * A word on the board: its first cell (row, col), the direction it runs in and its state.
 */
public class WordEntry {
    public String word;
    public int row;
    public int col;
    public Direction direction;
    /**
     * found and hinted both start false.
     */
    public boolean found;
    public boolean hinted;
    public boolean hintAnimating;
    public View cellView;
    /**
     * Colour the word is marked with once found.
     */
    public int color;

    public WordEntry(String word, int row, int col, Direction direction, Context context) {
        this.word = word;
        this.row = row;
        this.col = col;
        this.direction = direction;
        // Every entry starts with colorAccent. The context is needed only for this lookup.
        this.color = ContextCompat.getColor(context, R.color.colorAccent);
    }
}
