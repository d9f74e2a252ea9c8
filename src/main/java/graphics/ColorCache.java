package graphics;

/** Per-thread scratch array for a colour's CIE XYZ components. */
public final class ColorCache {

    /**
     * Each thread starts with null, so the first user must create and set its array.
     */
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();
}
