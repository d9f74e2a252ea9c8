package app.util;

/** The screen width in pixels that the web view wrappers compare a gesture's start against. */
public final class ResultCallback {
    /**
     * Shared by all callers; it is 0 until something assigns it.
     */
    public static int width;
}
