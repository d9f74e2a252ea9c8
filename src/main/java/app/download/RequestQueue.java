package app.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import message.ErrorWrapper;

/** The builders whose requests are running. */
public final class RequestQueue {
    /**
     * Copy-on-write, so find and pause iterate a snapshot while fetch threads remove entries.
     */
    public final List<MessageBuilder> entries = new CopyOnWriteArrayList<MessageBuilder>();

    public final void add(MessageBuilder builder) {
        entries.add(builder);
    }

    /**
     * A linear scan. Returns null when no running builder has this id.
     */
    public final MessageBuilder find(int id) {
        for (MessageBuilder builder : entries) {
            if (builder.getId() == id) {
                return builder;
            }
        }
        return null;
    }

    // The request ends with the error: it leaves the list and its messenger reports it.
    public final void notifyError(MessageBuilder builder, ErrorWrapper error) {
        entries.remove(builder);
        builder.request.update(error);
    }

    public final void pause() {
        for (MessageBuilder builder : entries) {
            builder.request.pause();
        }
    }
}
