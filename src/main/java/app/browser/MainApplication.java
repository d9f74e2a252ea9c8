package app.browser;

import android.app.Application;
import android.content.Context;

/** The application: keeps itself and its context where the web view code reads them. */
public class MainApplication extends Application {
    /**
     * Set in onCreate, before any activity starts; null before that.
     */
    public static MainApplication instance;
    public static Context appContext;
    /**
     * These flags are written by the chrome client and JsBridge, not here.
     */
    public static boolean debugEnabled;
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
    }
}
