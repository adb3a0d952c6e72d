package unnamed;

/**
 * Fixed starting values; the private constructor keeps the class from being instantiated.
 */
public final class Defaults {
    /**
     * Hints a new player starts with.
     */
    public static final int startingHints = 5;

    private Defaults() {
    }
}
