/*
 * Builds a square grid of inflated cell views and turns a finger drag into a straight-line
 * selection. onTouchEvent maps each touch point to a clamped cell, and select rebuilds
 * selectedCells, selectedIndexes and currentSelection from the drag's first cell. TouchListener is
 * told of each change, and onWordFound receives the flat indexes only when the finger lifts.
 * onDraw paints highlightBitmap, which the caller fills through drawHighlight, and then the live
 * selection. The cell children draw on top of both.
 */
package ixlatra.wordsearch.wordsearch.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ixlatra.wordsearch.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.WordEntry;

/**
 * The square board: one horizontal row layout per grid row, each holding gridSize cells. While
 * enabled, a drag from a cell selects the straight line (one of the 8 directions) to the cell under
 * the finger; on release the selected cells are reported to the OnWordHighlightedListener. Found
 * words are drawn into highlightBitmap by the game, under the letters.
 */
public class WSLayout extends LinearLayout {

    /**
     * Called once per finished drag, on ACTION_UP only and never on cancel. This view ignores the
     * boolean it returns.
     */
    public interface OnWordHighlightedListener {
        /**
         * cells are flat indexes (row * gridSize + col) in selection order; col and row are the first
         * cell's.
         */
        boolean onWordFound(List<Integer> cells, Direction direction, int col, int row);
    }

    public interface OnBoardReadyListener {
        void onBoardReady();
    }

    /**
     * Follows a drag: start on ACTION_DOWN, the current letters on each accepted move, and end on
     * ACTION_UP or ACTION_CANCEL.
     */
    public interface TouchListener {
        void onSelectionStart();

        void onSelectionChanged(String word);

        void onSelectionEnd();
    }

    /**
     * Used both as the length of each cell's fade-in and as the delay before onBoardReady, so the
     * callback comes as the fades end.
     */
    private static final int REVEAL_MILLIS = 300;

    /**
     * Read once when the constructor sizes cellViews and the row layouts. cellAt, touch mapping
     * and drawing use the current value, so it must keep matching those views.
     */
    public int gridSize = 10;
    public View[][] cellViews;
    public View selectionStart;
    public View selectionEnd;
    /**
     * The cell views of the drag in progress. select rebuilds this list and release empties it.
     */
    public List<View> selectedCells = new ArrayList<>();
    /**
     * The line being dragged, as an entry from its first cell; null when no drag is under way.
     */
    public WordEntry currentSelection;
    /**
     * Keeps the selection of the last finished or cancelled drag after currentSelection has been
     * cleared.
     */
    public WordEntry lastSelection;
    public List<WordEntry> foundWords = new ArrayList<>();
    public Bitmap highlightBitmap;
    public Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * RGB of the highlight colours, used in turn: red, green, blue.
     */
    public int[][] highlightColors = {{255, 138, 128}, {128, 222, 152}, {130, 177, 255}};
    /**
     * Index into highlightColors for the next drag. This view only reads it, so the caller must
     * keep it within 0..2.
     */
    public int colorIndex;
    /**
     * The current selection's colour, taken from highlightColors[colorIndex] when a drag starts.
     */
    public int red, green, blue;
    public boolean marqueeOn = true;
    public OnBoardReadyListener onBoardReadyListener;
    private OnWordHighlightedListener wordHighlightedListener;
    private TouchListener touchListener;
    /**
     * Flat indexes that match selectedCells one to one. The list is reused between moves, so
     * onWordFound gets a copy.
     */
    private final List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * The drag's first cell, fixed on ACTION_DOWN. Every select measures its line from here.
     */
    private int startRow, startCol;

    public WSLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A LinearLayout otherwise skips onDraw, and no highlight would ever be painted.
        setWillNotDraw(false);
        // A stroke with round caps turns each highlight line into a capsule whose ends cover the
        // end cells.
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        LayoutInflater inflater = LayoutInflater.from(context);
        cellViews = new View[gridSize][gridSize];
        for (int row = 0; row < gridSize; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            // A height of 0 with weight 1 gives every row an equal share of the square's height.
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int col = 0; col < gridSize; col++) {
                // attachToRoot false keeps wsl_cell's own layout params, which apply when the next
                // line adds the cell to its row.
                cellViews[row][col] = inflater.inflate(R.layout.wsl_cell, rowLayout, false);
                rowLayout.addView(cellViews[row][col]);
            }
        }
    }

    public void setOnWordHighlightedListener(OnWordHighlightedListener listener) {
        wordHighlightedListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public View cellAt(int index) {
        // Inverse of row * gridSize + col: with gridSize 10, index 47 is row 4, column 7.
        return cellViews[index / gridSize][index % gridSize];
    }

    /**
     * letters must be at least gridSize by gridSize and is indexed [row][col].
     */
    public void setLetters(char[][] letters) {
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                ((TextView) cellViews[row][col].findViewById(R.id.letter)).setText(String.valueOf(letters[row][col]));
            }
        }
    }

    /**
     * Hides the loading indicator, fades every cell in, then tells onBoardReadyListener.
     */
    public void revealLetters(AVLoadingIndicatorView indicator) {
        indicator.hide();
        for (View[] row : cellViews) {
            for (View cell : row) {
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(REVEAL_MILLIS);
                // Keeps each cell at full opacity once its fade ends.
                fadeIn.setFillAfter(true);
                cell.startAnimation(fadeIn);
            }
        }
        // Posted on this view's handler, so onBoardReady runs on the main thread about when the
        // fades finish. A listener set within that window is still called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onBoardReadyListener != null) {
                    onBoardReadyListener.onBoardReady();
                }
            }
        }, REVEAL_MILLIS);
    }

    /**
     * Keeps the board square, as wide as it may be.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height offered by the parent is ignored; both dimensions become exactly the given
        // width.
        int side = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Maps the touch to a cell and clamps it onto the board, so a finger dragged past the edge
        // selects the border cell. With width 500 and x 237, 237*10/500 = 4.74 gives column 4.
        int col = Math.max(0, Math.min(gridSize - 1, (int) (event.getX() * gridSize / getWidth())));
        int row = Math.max(0, Math.min(gridSize - 1, (int) (event.getY() * gridSize / getHeight())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRow = row;
                startCol = col;
                // The colour is fixed for the whole drag, so a change to colorIndex during a drag
                // only affects the next one.
                red = highlightColors[colorIndex][0];
                green = highlightColors[colorIndex][1];
                blue = highlightColors[colorIndex][2];
                selectionStart = cellViews[row][col];
                if (touchListener != null) {
                    touchListener.onSelectionStart();
                }
                // On down the finger rests on the first cell, so select makes a one-letter
                // selection and currentSelection is set from here on.
                select(row, col);
                return true;
            case MotionEvent.ACTION_MOVE:
                select(row, col);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // currentSelection is cleared before the listeners run, so the next onDraw no
                // longer paints the drag. Finished highlights come only from highlightBitmap.
                WordEntry selection = currentSelection;
                currentSelection = null;
                selectionStart = null;
                selectionEnd = null;
                selectedCells.clear();
                if (touchListener != null) {
                    touchListener.onSelectionEnd();
                }
                // A cancelled gesture ends the selection without reporting a word.
                if (selection != null && event.getAction() == MotionEvent.ACTION_UP && wordHighlightedListener != null) {
                    // A copy is passed because select clears and refills selectedIndexes on the
                    // next drag. startCol and startRow are the drag's first cell.
                    wordHighlightedListener.onWordFound(new ArrayList<>(selectedIndexes), selection.direction, startCol, startRow);
                }
                lastSelection = selection;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * Selects the line from the drag's first cell to (row, col). A cell on none of the 8 lines
     * keeps the selection as it was.
     */
    private void select(int row, int col) {
        // signum gives each step as -1, 0 or 1, so a line of any length is walked one cell at a
        // time.
        int rowStep = Integer.signum(row - startRow);
        int colStep = Integer.signum(col - startCol);
        // Only the eight straight lines pass, since a diagonal needs equal row and column
        // distances. From (2,3), the cell (4,4) keeps the old selection, while (4,5) and (4,3) are
        // accepted.
        if (rowStep != 0 && colStep != 0 && Math.abs(row - startRow) != Math.abs(col - startCol)) {
            return;
        }
        // A one-cell selection has both steps at 0 and matches no direction, so EAST is kept.
        Direction direction = Direction.EAST;
        for (Direction candidate : Direction.values()) {
            if (rowStep(candidate) == rowStep && colStep(candidate) == colStep) {
                direction = candidate;
            }
        }
        // Counts the cells including both ends. From (2,3) to (5,6) is SOUTH_EAST with length 4,
        // giving indexes 23, 34, 45 and 56.
        int length = Math.max(Math.abs(row - startRow), Math.abs(col - startCol)) + 1;
        StringBuilder letters = new StringBuilder();
        selectedCells.clear();
        selectedIndexes.clear();
        for (int i = 0; i < length; i++) {
            int cellRow = startRow + i * rowStep, cellCol = startCol + i * colStep;
            selectedCells.add(cellViews[cellRow][cellCol]);
            selectedIndexes.add(cellRow * gridSize + cellCol);
            letters.append(((TextView) cellViews[cellRow][cellCol].findViewById(R.id.letter)).getText());
        }
        selectionEnd = cellViews[row][col];
        // The entry's word is built from the letters read off the cells, so the listener and
        // onDraw see exactly what lies under the line.
        currentSelection = new WordEntry(letters.toString(), startRow, startCol, direction, getContext());
        if (touchListener != null) {
            touchListener.onSelectionChanged(letters.toString());
        }
        invalidate();
    }

    /**
     * Up means towards row 0, so NORTH_WEST gives a row step of -1 and a column step of -1.
     */
    private static int rowStep(Direction direction) {
        return direction.isUp() ? -1 : direction.isDown() ? 1 : 0;
    }

    private static int colStep(Direction direction) {
        return direction.isLeft() ? -1 : direction.isRight() ? 1 : 0;
    }

    /**
     * Draws a capsule over the entry's cells, from its first cell along its direction.
     */
    public void drawHighlight(WordEntry entry, Canvas canvas, Paint paint) {
        float cellWidth = getWidth() / (float) gridSize;
        float cellHeight = getHeight() / (float) gridSize;
        int last = entry.word.length() - 1;
        paint.setStrokeWidth(Math.min(cellWidth, cellHeight) * 0.8f);
        // Draws from the centre of the first cell to the centre of the last. With 50-pixel cells,
        // a four-letter EAST entry at column 2, row 1 runs from (125, 75) to (275, 75). The round
        // caps, 40 wide, reach into both end cells.
        canvas.drawLine((entry.col + 0.5f) * cellWidth, (entry.row + 0.5f) * cellHeight,
                (entry.col + last * colStep(entry.direction) + 0.5f) * cellWidth,
                (entry.row + last * rowStep(entry.direction) + 0.5f) * cellHeight, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Found words are painted first and the live selection over them. The cells are drawn
        // after onDraw as children, so they stay on top of both.
        Bitmap bitmap = highlightBitmap;
        // A recycled bitmap cannot be drawn, so it is skipped instead of throwing.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        if (currentSelection != null) {
            highlightPaint.setARGB(0xff, red, green, blue);
            drawHighlight(currentSelection, canvas, highlightPaint);
        }
    }
}
