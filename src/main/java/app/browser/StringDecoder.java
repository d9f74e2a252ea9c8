package app.browser;

/** The project's hidden strings stay hidden: both calls hand their argument back unchanged. */
public final class StringDecoder {

    /**
     * Null in gives null out; the argument itself is returned.
     */
    public static String decode(String text) {
        return text;
    }

    public static String decrypt(String text) {
        return text;
    }
}
