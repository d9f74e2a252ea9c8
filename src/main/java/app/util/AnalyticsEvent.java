package app.util;

/** An event posted on the event bus, holding its code. */
public final class AnalyticsEvent {
    public final int code;

    /**
     * Posted with no subscriber, the bus only logs it, as PageDialogsTest shows.
     */
    public AnalyticsEvent(int code) {
        this.code = code;
    }
}
