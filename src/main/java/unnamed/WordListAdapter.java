/*
 * Adapts the board's WordEntry list to word rows. In missing-letter mode, one letter per word is
 * chosen once in the constructor and shown as an underscore until the entry is marked found, so
 * the gap stays in place across redraws. Found words switch to their own colour with
 * strike-through, and the rest to white or dark grey depending on nightMode. textSize and
 * nightMode are read on every getView, so changing them needs a list refresh.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ixlatra.wordsearch.R;

import java.util.List;
import java.util.Random;

/**
 * The words to find under the board. A found word is struck through in its colour; with
 * escapeLetters, a word not yet found shows "_" at its letterIndexes position.
 */
public class WordListAdapter extends BaseAdapter {
    public Context context;
    public List<WordEntry> words;
    public int[] letterIndexes;
    /**
     * Text size in pixels.
     */
    public float textSize;
    public boolean nightMode;
    private final boolean escapeLetters;

    public WordListAdapter(Context context, List<WordEntry> words, boolean escapeLetters) {
        this.context = context;
        this.words = words;
        this.escapeLetters = escapeLetters;
        // Holds one index per word, fixed here. The words list must not change length afterwards,
        // or letterIndexes falls out of step with it.
        letterIndexes = new int[words.size()];
        for (int i = 0; i < words.size(); i++) {
            // nextInt(length - 1) + 1 picks from 1 to length - 1, never the first letter, so CAT
            // gives 1 or 2. Each word needs at least two letters, because nextInt(0) throws.
            letterIndexes[i] = new Random().nextInt(words.get(i).word.length() - 1) + 1;
        }
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
        WordEntry entry = words.get(position);
        String text = entry.word;
        if (escapeLetters && !entry.found) {
            int hidden = letterIndexes[position];
            // With hidden 2, CAT becomes CA_.
            text = text.substring(0, hidden) + "_" + text.substring(hidden + 1);
        }
        view.setText(text);
        // A value of 0 keeps the size set in the layout.
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (entry.found) {
            view.setTextColor(entry.color);
            // The flag is set here and cleared in the other branch, because a recycled view may
            // still carry the opposite state.
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            view.setTextColor(nightMode ? Color.WHITE : Color.parseColor("#3d3d3d"));
            view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        return view;
    }
}
