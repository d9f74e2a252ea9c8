package message;

/**
 * Status -1 carries the error a download ended with; status 4 (the file is complete on disk)
 * carries the completed report (-3) that the messenger passes on next.
 */
public final class ErrorWrapper extends WrappedTask {
    public final WrappedTask inner;

    public ErrorWrapper(int id, long soFarBytes, Throwable error) {
        // An error report carries no total size, so it is 0.
        super(id, -1, soFarBytes, 0);
        this.error = error;
        this.inner = null;
    }

    public ErrorWrapper(WrappedTask inner) {
        // Keeps the inner report's id and byte counts; only the status becomes 4.
        super(inner.id, 4, inner.soFarBytes, inner.totalBytes);
        this.inner = inner;
    }
}
