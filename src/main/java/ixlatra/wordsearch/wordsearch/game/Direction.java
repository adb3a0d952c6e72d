package ixlatra.wordsearch.wordsearch.game;

/**
 * The eight straight lines a word can run along the board; up is towards row 0, left towards
 * column 0.
 */
public enum Direction {
    /**
     * No value is both up and down or both left and right. WSLayout turns each value into a row
     * and column step from these four tests.
     */
    NORTH, NORTH_EAST, NORTH_WEST, SOUTH, SOUTH_EAST, SOUTH_WEST, EAST, WEST;

    public boolean isUp() {
        return this == NORTH || this == NORTH_EAST || this == NORTH_WEST;
    }

    public boolean isDown() {
        return this == SOUTH || this == SOUTH_EAST || this == SOUTH_WEST;
    }

    public boolean isLeft() {
        return this == WEST || this == NORTH_WEST || this == SOUTH_WEST;
    }

    public boolean isRight() {
        return this == EAST || this == NORTH_EAST || this == SOUTH_EAST;
    }
}
