package app.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The builders being handed to the network host: they are not dispatched again meanwhile. */
public final class RequestCache {
    /**
     * Synchronized because the dispatch and fetch threads touch it. Membership goes by identity,
     * since MessageBuilder does not override equals.
     */
    public final Set<MessageBuilder> handing = Collections.synchronizedSet(new HashSet<MessageBuilder>());

    public final void add(MessageBuilder builder) {
        handing.add(builder);
    }

    public final boolean contains(MessageBuilder builder) {
        return handing.contains(builder);
    }

    public final void remove(MessageBuilder builder) {
        handing.remove(builder);
    }
}
