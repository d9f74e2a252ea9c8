/*
 * Configures a BrowserActivity's WebViewWrapper in one constructor pass and animates its progress
 * bar afterwards. It registers a JsBridge2 under a decoded name. It reads the persisted text zoom
 * through the static AppUtils.prefs and AppUtils.x5TextZoom, sharing that state with the rest of
 * the app, and applies JavaScript, cache, storage and path settings. When the X5 extension is
 * present, it passes an options bundle through invokeMiscMethod. It styles the progress bar and
 * installs PageClient and ChromeClient last. animateProgress later drives the bar, replacing any
 * animation still running.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.StringDecoder;
import app.webview.WebViewWrapper;
import app.ui.PageClient;
import app.util.AppUtils;
import app.web.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class WebViewConfigurator {
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public final Activity activity;
    public final BrowserActivity hostActivity;
    public final ProgressBar progressBar;
    public int progress = 0;
    /**
     * Holds the current animation so a later animateProgress call can cancel it before starting
     * another.
     */
    public ValueAnimator progressAnimator;
    public final WebSettings settings;
    public final WebViewWrapper webView;
    public View overlay;
    public View loadingView;

    public WebViewConfigurator(BrowserActivity activity, WebViewWrapper webView, ProgressBar progressBar,
            Activity activity2) {
        new ArrayList<>();
        // Both clients receive this before the fields are assigned; they are only attached to the
        // view at the end, once every field is set.
        PageClient pageClient = new PageClient(1, this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.hostActivity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity2;
        this.settings = webView.getSettings();
        // The bridge's down method reads owner.activity, which is already assigned above.
        JsBridge2 bridge = new JsBridge2(this);
        tag();
        System.currentTimeMillis();

        String JS_INTERFACE_NAME = StringDecoder.decode(
                decodeSetting(
                        ""));

        // Add JavaScript Interface
        webView.addJavascriptInterface(bridge, JS_INTERFACE_NAME);

        this.settings.setBlockNetworkImage(false);

        // MainApplication.instance must already be set; otherwise construction fails with
        // IllegalStateException.
        Context ctx = MainApplication.instance;
        if (ctx == null) {
            throw new IllegalStateException();
        }
        // The current static zoom is the fallback when no "ts" value has been stored.
        int textZoom = AppUtils.x5TextZoom;
        SharedPreferences prefs = AppUtils.prefs;
        tag();
        Parcel.obtain();
        // Opens the "spn" preferences once, with mode 4 (Context.MODE_MULTI_PROCESS), and caches
        // them in AppUtils.prefs so later readers reuse the same object.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("spn", 4);
            AppUtils.prefs = prefs;
        }
        prefs = AppUtils.prefs;
        tag();
        skip("ts", "ts");
        textZoom = prefs.getInt("ts", textZoom);
        AppUtils.x5TextZoom = textZoom;
        // A stored zoom below 50 is treated as invalid. For example, a stored 30 becomes 100 and
        // is written back synchronously with commit, so the next launch reads 100; a stored 50 is
        // kept.
        if (textZoom < 50) {
            AppUtils.x5TextZoom = 100;
            ctx = MainApplication.instance;
            if (ctx == null) {
                throw new IllegalStateException();
            }
            int value = AppUtils.x5TextZoom;
            prefs = AppUtils.prefs;
            if (prefs == null) {
                prefs = ctx.getSharedPreferences("spn", 4);
                AppUtils.prefs = prefs;
            }
            prefs.edit().putInt("ts", value).commit();
        }

        // Applied after the correction, so the view never starts with a zoom below 50.
        this.settings.setTextZoom(AppUtils.x5TextZoom);
        WebSettings settings3 = webView.getSettings();
        settings3.setJavaScriptEnabled(true);
        settings3.setJavaScriptCanOpenWindowsAutomatically(true);
        settings3.setAllowFileAccess(true);
        settings3.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings3.setSupportZoom(false);
        settings3.setBuiltInZoomControls(false);
        settings3.setDisplayZoomControls(false);
        settings3.setUseWideViewPort(true);
        settings3.setSupportMultipleWindows(false);
        settings3.setLoadWithOverviewMode(true);
        // The user agent is replaced only when AppConfig.userAgent is non-empty; otherwise the
        // engine default stays.
        boolean special = !"".equals(AppConfig.userAgent);
        tag();
        skip("", "");
        if (special)
            settings3.setUserAgentString(AppConfig.userAgent);
        // Cache mode -1 is LOAD_DEFAULT, which uses cached content when valid. Mode 2 is
        // LOAD_NO_CACHE, which always fetches from the network.
        if (AppConfig.cacheEnabled) {
            webView.getContext();
            settings3.setCacheMode(-1);
        } else {
            settings3.setCacheMode(2);
        }
        settings3.setDatabaseEnabled(true);
        settings3.setDomStorageEnabled(true);
        settings3.setGeolocationEnabled(true);
        settings3.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // App cache follows the same AppConfig.cacheEnabled switch as the cache mode, with no size
        // cap.
        settings3.setAppCacheEnabled(AppConfig.cacheEnabled);
        settings3.setAppCacheMaxSize(Long.MAX_VALUE);

        Context appCacheCtx = webView.getContext().getApplicationContext();
        tag();
        System.currentTimeMillis();
        // getDir creates the private directory if it does not exist, so the path handed to
        // setAppCachePath is valid.
        String appCachePath = appCacheCtx.getDir(StringDecoder.decode(decodeSetting(
                "")), 4).getPath();
        settings3.setAppCachePath(appCachePath);

        Context dbCtx = webView.getContext();
        tag();
        skip("ZGbEj2XDucSJWXNPNnhKTmx4YXZFZzJSaGRHRmlZWE5sWmNXcnhJTm14NWJFbFE9PWXDucSJZu6fiMSP",
                "ZGbEj2XDucSJWXNPNnhKTmx4YXZFZzJSaGRHRmlZWE5sWmNXcnhJTm14NWJFbFE9PWXDucSJZu6fiMSP");
        String dbDir = StringDecoder.decode(decodeSetting(
                ""));
        // The database directory is resolved the same way, under the view's own context rather
        // than the application context.
        String dbPath = dbCtx.getDir(dbDir, 4).getPath();
        settings3.setDatabasePath(dbPath);

        // Pages loaded over HTTPS will not load HTTP subresources.
        settings3.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings3.setLoadsImagesAutomatically(true);
        settings3.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The options bundle is built and sent only when the X5 extension exists. It carries two
        // boolean flags and one int option, each keyed by a decoded name, and goes to the
        // extension method whose decoded name is passed to invokeMiscMethod.
        if (webView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            tag();
            String trueOptionKey = StringDecoder.decode(decodeSetting(
                    ""));
            bundle.putBoolean(trueOptionKey, true);
            tag();
            String falseOptionKey = StringDecoder.decode(decodeSetting(
                    ""));
            bundle.putBoolean(falseOptionKey, false);
            tag();
            skip("xavun4jElWXDucSJeDVqRHZNU0ZaY1dyeElORVpXWmhkV3gwVm1sa1pXOVRZM0psWlc1bHhhdkVnOGVhWmNTSGXDucSJx5Tun4jEgQ==",
                    "xavun4jElWXDucSJeDVqRHZNU0ZaY1dyeElORVpXWmhkV3gwVm1sa1pXOVRZM0psWlc1bHhhdkVnOGVhWmNTSGXDucSJx5Tun4jEgQ==");
            String intOptionKey = StringDecoder.decode(decodeSetting(
                    ""));
            bundle.putInt(intOptionKey, 1);

            IX5WebViewExtension ext = webView.getX5WebViewExtension();
            tag();
            skip("7p+Ix5TEg2XDucSJN3ArSVpzU0haY1dyeElOelpYUldhV1JsYjFCaGNtRnRjMlhGcThTRFkyWEVpUT09ZcO5xInHlMeUxIM=",
                    "7p+Ix5TEg2XDucSJN3ArSVpzU0haY1dyeElOelpYUldhV1JsYjFCaGNtRnRjMlhGcThTRFkyWEVpUT09ZcO5xInHlMeUxIM=");
            String miscMethodName = StringDecoder.decode(decodeSetting(
                    ""));
            ext.invokeMiscMethod(miscMethodName, bundle);
        }

        IX5WebViewExtension ext2 = webView.getX5WebViewExtension();
        if (ext2 != null) {
            // Keeps scroll bars visible instead of letting them fade out.
            ext2.setScrollBarFadingEnabled(false);
        }
        // Enabling the view and requesting focus lets the page receive touch and key input at
        // once.
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // A maximum of 100 matches progress reported as a percentage.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Clients are attached last, so page callbacks only start once configuration is complete.
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        tag();
    }

    public static void skip(String a, String b) {
    }

    // string decoder
    public static String decodeSetting(String encoded) {
        String body;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            Thread.currentThread();
            tag();
            Executors.defaultThreadFactory();
            String[] parts = decoded.split("e\u00f9\u0109");
            SystemClock.elapsedRealtime();
            body = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        // some fake operations
        ViewConfiguration.getPressedStateDuration();
        tag();
        tag();
        body = body.replace("\\'", "'");
        Calendar.getInstance();
        tag();
        Locale.getDefault();
        tag();
        Calendar.getInstance();
        body = body.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        tag();
        skip("\\r", "\\r");
        tag();
        skip("", "");
        body = body.replace("\\r", "");
        tag();
        return body;
    }

    /**
     * Update listeners are removed before cancelling, so the old animator pushes no further values
     * to the bar. A finished animator is simply replaced. For example, animateProgress(20, 100,
     * 300) eases the value from 20 to 100 over 300 ms, slowing near the end.
     */
    public final void animateProgress(int from, int to, int duration) {
        if (this.progressAnimator != null &&
                this.progressAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new AnimationEndListener(1, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        tag();
    }

    public static String tag() {
        return "pguhi8lcexrwf";
    }
}
