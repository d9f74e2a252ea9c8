package async;

/** Receives the result of a TaskCallable that UrlTitleTask mode 1 ran. */
public interface ResultCallback {
    /**
     * result is whatever TaskCallable.call returned.
     */
    void onResult(Object result);
}
