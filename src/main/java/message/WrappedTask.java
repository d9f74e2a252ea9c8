package message;

/** One report of a download to its messenger (app.download.Task): the request id, status and byte counts. */
public class WrappedTask {
    public final int id;
    public final byte status;
    public final long soFarBytes;
    public final long totalBytes;
    public Throwable error;
    // The server's ETag, read when the connection is made.
    public String tag;
    // The fetch neither retries nor resumes a part file, so these stay 0 and false.
    public int retryCount;
    public boolean resumed;

    public WrappedTask(int id, int status, long soFarBytes, long totalBytes) {
        this.id = id;
        // Stored as a byte, so a status must lie in -128 to 127.
        this.status = (byte) status;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
    }

    public final byte getStatus() {
        return status;
    }

    public final int getSoFarBytes() {
        // Clamped so that sizes over 2 GiB report 2147483647 instead of a wrapped negative number.
        return (int) Math.min(soFarBytes, Integer.MAX_VALUE);
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    public final Throwable getError() {
        return error;
    }

    public final String getTag() {
        return tag;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final boolean isResumed() {
        return resumed;
    }
}
