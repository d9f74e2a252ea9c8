package async;

/** The work UrlTitleTask mode 1 runs off the caller's Handler. */
public interface TaskCallable {
    /**
     * It may throw any exception; whoever calls it must handle that.
     */
    Object call() throws Exception;
}
