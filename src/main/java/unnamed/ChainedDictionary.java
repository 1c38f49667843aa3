package unnamed;

/**
 * An implementation of a trivial string -> string dictionary that stores the
 * mappings in a connected chain of cells. Each lookup walks the chain from
 * this cell towards its parents until it finds the key.
 */

public class ChainedDictionary {
    public static final ChainedDictionary EMPTY = new ChainedDictionary(null,
                    "", "");

    public String key;
    public String value;
    public ChainedDictionary parent;

    public ChainedDictionary(ChainedDictionary parent, String key,
                    String value) {
        this.parent = parent;
        this.key = key;
        this.value = value;
    }

    /**
     * Looks 'key' up in the connected chain. Returns the value or null if no
     * mapping is stored.
     */

    public String lookup(String key) {
        // Starts at this cell, so the nearest cell holding the key wins and shadows the same key
        // in its parents.
        ChainedDictionary node = this;

        do {
            // key must not be null; a null key throws NullPointerException.
            if (key.equals(node.key)) {
                return node.value;
            }

            node = node.parent;
        } while (node != null);

        return null;
    }
}
