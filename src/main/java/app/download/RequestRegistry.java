/*
 * Holds the single shared RequestQueue of running builders, used across the download package.
 */
package app.download;

public final class RequestRegistry {
    public static final RequestQueue queue = new RequestQueue();
}
