package app.codec;

/** A page's settings, told apart by their key (ViewPair hashes it). */
public final class PageSettings {
    /**
     * Starts null; this class never sets it.
     */
    public String key;
}
