package app.download;

import app.codec.ActionCallback;

/** The network side of the engine: its callback's payload is the NetworkDispatcher. */
public final class NetworkHost {
    /**
     * This dispatcher has no builder or target; it only dispatches and stops fetches.
     */
    public static final ActionCallback callback = new ActionCallback(1, new NetworkDispatcher());
}
