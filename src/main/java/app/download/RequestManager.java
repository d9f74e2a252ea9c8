/*
 * Holds the single shared RequestCache, to which NetworkDispatcher.dispatch adds each builder it
 * dispatches.
 */
package app.download;

public final class RequestManager {
    public static final RequestManager instance = new RequestManager();
    public final RequestCache cache = new RequestCache();

    public final RequestCache getCache() {
        return cache;
    }
}
