package brasalor.bioDoer.DualNameToNewickTree;

/**
 * The type words of the database that BuildTreeFromDualNames reads: a gzip text file of
 * "TYPE<TAB>key<TAB>value" lines, where TYPE is one of the words below (matched exactly) and
 * the order chain ends at an entry whose value is "null".
 */
public class PrepareDB {
    /** key: a genus, value: its family. */
    public static final String GENUS_TO_FAMILY = "GENUS_TO_FAMILY";
    /** key: a family, value: its order. */
    public static final String FAMILY_TO_ORDER = "FAMILY_TO_ORDER";
    /** key: an order (or a rank above it), value: the rank above it, or "null" at the top. */
    public static final String ORDER_TO_TREE = "ORDER_TO_TREE";
}
