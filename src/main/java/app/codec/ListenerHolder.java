package app.codec;

/** Holds the download listener (ActionCallback 17 or DownloadListenerImpl) whose storage permission was refused. */
public final class ListenerHolder {
    /**
     * Object so that both listener types fit; readers cast by the listener's type.
     */
    public final Object listener;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}
