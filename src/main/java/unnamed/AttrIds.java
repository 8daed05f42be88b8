/*
 * Three static integer-id arrays, each in ascending order, and some ids recur across sets, such as
 * 2130969021 in both attrSetA and attrSetC. The references are final, yet their elements can still
 * be overwritten.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] attrSetA = new int[]{2130969019, 2130969021, 2130969028};
    public static final int[] attrSetB = new int[]{2130968595, 2130968633, 2130968634,
            2130969017, 2130969018, 2130969019, 2130969029, 2130969090,
            2130969399, 2130969827, 2130969878, 2130969976, 2130969980};
    public static final int[] attrSetC = new int[]{2130969015, 2130969016, 2130969020,
            2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026,
            2130969027};
}
