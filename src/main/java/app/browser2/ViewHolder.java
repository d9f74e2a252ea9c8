/*
 * Sets up a web view once, in the constructor, and then holds its views and progress state for the
 * clients that share it. The constructor creates the page and chrome clients with this holder,
 * registers a JavaScript bridge, restores the saved text zoom and applies the web settings and
 * progress bar styling. It attaches the clients last. animateProgress later drives the progress
 * bar, replacing any animation that is still running.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.StringDecoder;
import app.webview.SystemWebViewWrapper;
import app.ui.BrowserWebClient;
import app.util.AppUtils;
import app.web.AppConfig;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Configures the web view and holds the state of its views. */
public final class ViewHolder {
  public final SystemWebViewWrapper webView;
  public final WebSettings webSettings;
  public final ProgressBar progressBar;
  public final Activity activity;
  public int progress = 0;
  
  public final BrowserActivity host;
  
  /**
   * Kept so a new animation can cancel the previous one.
   */
  public ValueAnimator progressAnimator;
  
  public View customView;
  public WebChromeClient.CustomViewCallback customViewCallback;
  public View loadingView;
  
  public ViewHolder(final BrowserActivity host,
      final SystemWebViewWrapper webView, final ProgressBar progressBar, final Activity activity) {
    new ArrayList<>();
    // Created with this holder before the fields below are assigned; they are attached to the web
    // view only at the end of the constructor.
    final BrowserWebClient webClient = new BrowserWebClient(1, this);
    final ChromeClientImpl chromeClient = new ChromeClientImpl(this);
    
    this.host = host;
    this.webView = webView;
    this.progressBar = progressBar;
    this.activity = activity;
    this.webSettings = webView.getSettings();
    
    final JsBridge jsBridge = new JsBridge(this);
    blank();
    // The bridge is exposed to page scripts under a name decoded at run time.
    webView.addJavascriptInterface(jsBridge, StringDecoder.decode(decodeBase64String("")));
    webSettings.setBlockNetworkImage(false);
    
    // Text zoom is read from the preferences and reset when it is too small.
    final Context appContext = MainApplication.appContext;
    // MainApplication.appContext must be set before a holder is built; otherwise this throws
    // IllegalStateException.
    if (appContext == null) {
      throw new IllegalStateException();
    }
    final int textZoom = AppUtils.textZoom;
    final SharedPreferences prefs = AppUtils.prefs;
    blank();
    ignore("", "");
    if (prefs == null) {
      // Preferences are opened lazily and cached in AppUtils for later callers.
      AppUtils.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
    }
    final SharedPreferences storedPrefs = AppUtils.prefs;
    blank();
    System.currentTimeMillis();
    // The saved zoom is read with the current value as the default. A value under 50 is reset to
    // 100 and written back, so a saved 30 becomes 100. commit writes synchronously, so the reset
    // is stored before the settings use it.
    if ((AppUtils.textZoom = storedPrefs.getInt("", textZoom)) < 50) {
      AppUtils.textZoom = 100;
      final Context zoomContext = MainApplication.appContext;
      if (zoomContext == null) {
        throw new IllegalStateException();
      }
      final int zoom = AppUtils.textZoom;
      if (AppUtils.prefs == null) {
        AppUtils.prefs = zoomContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
      }
      AppUtils.prefs.edit().putInt("", zoom).commit();
    }
    
    webSettings.setTextZoom(AppUtils.textZoom);
    final WebSettings ws = webView.getSettings();
    ws.setJavaScriptEnabled(true);
    ws.setJavaScriptCanOpenWindowsAutomatically(true);
    ws.setAllowFileAccess(true);
    ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    ws.setSupportZoom(false);
    ws.setBuiltInZoomControls(false);
    ws.setDisplayZoomControls(false);
    ws.setUseWideViewPort(true);
    ws.setSupportMultipleWindows(false);
    ws.setLoadWithOverviewMode(true);
    
    final String ua = AppConfig.userAgent;
    blank();
    ignore("", "");
    // The default user agent is kept unless a non-empty one is configured.
    if (!"".equals(ua)) { ws.setUserAgentString(ua); }
    
    // Cache mode follows the configuration: normal caching, or always loading from the network.
    if (AppConfig.useCache) {
      webView.getContext();
      ws.setCacheMode(WebSettings.LOAD_DEFAULT);
    } else {
      ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    ws.setDatabaseEnabled(true);
    ws.setDomStorageEnabled(true);
    ws.setGeolocationEnabled(true);
    ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
    final Context applicationContext = webView.getContext().getApplicationContext();
    blank();
    applicationContext.getDir(StringDecoder.decode(decodeBase64String("")),
        Context.MODE_MULTI_PROCESS).getPath();
    final Context context = webView.getContext();
    blank();
    ignore("", "");
    // The database path points to an app-private directory whose name is decoded at run time.
    ws.setDatabasePath(context.getDir(StringDecoder.decode(decodeBase64String("")),
        Context.MODE_MULTI_PROCESS).getPath());
    // Pages loaded securely may not load insecure subresources.
    ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    
    ws.setLoadsImagesAutomatically(true);
    ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
    
    webView.setEnabled(true);
    webView.requestFocus();
    webView.requestFocus(View.FOCUS_DOWN);
    webView.requestFocusFromTouch();
    
    progressBar.setProgress(0);
    progressBar.setMax(100);
    progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xa5));
    progressBar.setPadding(-5, 0, -5, 0);
    progressBar.setSecondaryProgress(0);
    
    // Clients are attached last, after all settings are in place.
    webView.setWebViewClient(webClient);
    webView.setWebChromeClient(chromeClient);
    blank();
  }
  
  /**
   * Mirrors ChromeClient.decodeBase64Text: Base64 decode, split, keep the second piece and apply
   * the replacements. Any exception returns the input unchanged.
   */
  public static String decodeBase64String(String encoded) {
    String part;
    try {
      ViewConfiguration.getLongPressTimeout();
      final byte[] bin = Base64.decode(encoded, Base64.DEFAULT);
      Looper.getMainLooper();
      final String dec = new String(bin);
      blank();
      ignore("", "");
      final String[] parts = dec.split("");
      System.currentTimeMillis();
      part = parts[1];
    } catch (Exception error) {
      blank();
      return encoded;
    }
    blank();
    Looper.getMainLooper();
    blank();
    ignore("'", "'");
    final String unescaped = part.replace("\\'", "'");
    Resources.getSystem();
    blank();
    blank();
    ignore("\n", "\n");
    final String withNewlines = unescaped.replace("", "\n");
    System.currentTimeMillis();
    blank();
    TimeUnit.values();
    blank();
    ignore("", "");
    final String out = withNewlines.replace("", "");
    ViewConfiguration.getLongPressTimeout();
    blank();
    return out;
  }
  
  public static String blank() {
    return "";
  }
  
  public static void ignore(String first, String second) {}
  
  /**
   * Animates the progress bar.
   * @param fromProgress Start progress
   * @param toProgress End progress
   * @param duration Duration to animate, in millis
   */
  public final void animateProgress(int fromProgress, int toProgress, int duration) {
    // Update listeners are removed before cancelling so the old animation stops writing progress
    // values. cancel still delivers its end callback to the old end listener.
    if (progressAnimator != null && progressAnimator.isRunning()) {
      progressAnimator.removeAllUpdateListeners();
      progressAnimator.cancel();
    }
    // Example: animateProgress(96, 100, 100) animates integer values from 96 to 100 over 100 ms,
    // fast at first and slowing near the end.
    progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress);
    progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
    progressAnimator.addListener(new AnimationEndListener(0, this));
    progressAnimator.setDuration(duration);
    progressAnimator.setInterpolator(new DecelerateInterpolator());
    progressAnimator.start();
    blank();
  }
}
