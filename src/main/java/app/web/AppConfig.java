package app.web;

/* The app's settings, read by the activity, its web views and their clients. */
public class AppConfig {
    public static String startUrl = "http://127.0.0.1/";
    public static String updateUrl = "";
    public static boolean useX5WebView = true;
    public static boolean pullToRefresh = false;
    public static boolean skipStartUrl = false;
    public static boolean skipLongClickGuard = true;
    public static boolean restricted = false;
    public static String allowedHosts = "";
    public static String inAppUrlKeywords = "";
    public static String bgCheck = "";
    public static String pageScript = "";
    public static boolean injectScript = false;
    public static boolean extraScript = false;
    public static String customScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean extraScriptEnabled = false;
    public static String userAgent = "";
    public static boolean useCache = true;
    public static boolean cacheEnabled = true;
    public static boolean customViewDisabled = false;
    public static String orientation = "";
    public static boolean fullscreen = false;
    public static boolean showPopup = false;
    public static boolean imageOptionsEnabled = true;

    // The download engine: a file already complete at targetPath is reported complete to
    // request id without fetching it again (flowDirectly is true at the one caller).
    public static boolean handleLocally(int id, String targetPath, boolean force, boolean flowDirectly) {
        // A null path, a forced download or a file not on disk means the engine must fetch it.
        if (targetPath == null || force || !new java.io.File(targetPath).exists()) {
            return false;
        }
        // The file's length is both bytes so far and total; a 5000-byte file reports 5000 of 5000.
        long length = new java.io.File(targetPath).length();
        app.download.MessageBuilder builder = app.download.RequestRegistry.queue.find(id);
        // Status -3 is the completed report; ErrorWrapper wraps it in status 4.
        builder.request.update(new message.ErrorWrapper(new message.WrappedTask(id, -3, length, length)));
        return true;
    }

    // A download in this state has ended (completed, paused or failed).
    public static boolean isFinished(int state) {
        // Ended states are negative, such as -1 for an error and -3 for completed.
        return state < 0;
    }

    public static void log(Object source, String format, Object... args) {
        // Always written at warning level, tagged with the source's simple class name.
        android.util.Log.w(source.getClass().getSimpleName(), String.format(format, args));
    }

    public static void logDebug(Object source, String format, Object... args) {
        // Debug lines are written only when debugEnabled is set.
        if (app.browser.MainApplication.debugEnabled) {
            android.util.Log.d(source.getClass().getSimpleName(), String.format(format, args));
        }
    }
}
