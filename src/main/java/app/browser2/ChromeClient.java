/*
 * Reacts to web view events for a browser screen, keeping all view state in the shared host object
 * passed to the constructor. Page dialogs (alert, confirm, geolocation prompt) are built with
 * AlertBuilder, and their answers go back through listener objects that hold the page's result or
 * callback. Full-screen custom views are attached to the activity's decor view in onShowCustomView
 * and removed in onHideCustomView. These two methods share the host's overlay and callback fields,
 * so a show must come before its hide. File chooser requests only hand their callback to the
 * BrowserActivity, which delivers the chosen files later.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.StringDecoder;
import org.greenrobot.eventbus.EventBus;
import app.codec.TaskRunner;
import app.ui.AlertBuilder;
import app.ui.CancelClickListener;
import app.util.AnalyticsEvent;
import app.web.AppConfig;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Chrome client of the browser's web view: dialogs, loading progress,
 * custom views and file choosers.
 */
public final class ChromeClient extends WebChromeClient {
    
    /**
     * The web view, activity, progress bar, overlay, custom view callback and cached loading view
     * are all read and written through this holder.
     */
    public final WebViewConfigurator host;
    
    public ChromeClient(WebViewConfigurator container) {
        host = container;
        new ArrayList<String>();
        blank();
    }
    
    public static void ignore(String first, String second) {}
    
    public static String blank() {
        return "";
    }
    
    /**
     * Base64-decodes the text, splits it, keeps the second piece and applies the replacements
     * below. Any exception on the way, such as bad Base64 or a split that yields fewer than two
     * pieces, returns the input unchanged.
     */
    public static String decodeBase64Text(String text) {
        String part;
        try {
            SystemClock.elapsedRealtime();
            final byte[] bytes = Base64.decode(text, 0);
            final String original = new String(bytes);
            blank();
            Looper.getMainLooper();
            part = original.split("")[1];
        } catch (Exception ignored) {
            blank();
            return text;
        }
        VelocityTracker.obtain();
        blank();
        ignore("\\'", "\\'");
        blank();
        ignore("'", "'");
        final String unescaped = part.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        blank();
        SystemClock.uptimeMillis();
        blank();
        System.currentTimeMillis();
        final String withNewlines = unescaped.replace("", "\n");
        blank();
        ignore("", "");
        blank();
        Looper.getMainLooper();
        final String decoded = withNewlines.replace("", "");
        blank();
        return decoded;
    }
    
    @Override
    public final View getVideoLoadingProgressView() {
        
        // Inflated once and cached on the host, so later video loads reuse the same view instead
        // of inflating a new one each time.
        if (host.loadingView == null) {
            host.loadingView = LayoutInflater
                    .from(host.activity)
                    .inflate(R.layout.header, null);
        }
        View view = host.loadingView;
        blank();
        return view;
    }
    
    @Override
    public final void onGeolocationPermissionsShowPrompt(
            final String origin, final GeolocationPermissionsCallback callback) {
        blank();
        ignore("", "");
        // The message is built as a decoded prefix, then the host name of the current page URL,
        // then a decoded suffix.
        final String messagePrefix = StringDecoder.decode(decodeBase64Text(""));
        try {
            final AlertBuilder alert = new AlertBuilder(host.activity);
            alert.title = host.activity.getString(R.string.app_name);
            // new URL throws MalformedURLException when the page URL is null or malformed; the
            // catch below then skips the dialog.
            final StringBuilder message = new StringBuilder(messagePrefix)
                    .append(new URL(host.webView.getUrl()).getHost());
            blank();
            ignore("", "");
            alert.message = message.append(StringDecoder.decode(decodeBase64Text("")))
                    .toString();
            blank();
            Parcel.obtain();
            final String positiveText = StringDecoder.decode(decodeBase64Text(""));
            // The arguments follow the (extra, data, type) constructor. Type 0 grants the origin
            // and retains the decision through GeolocationPermissionsCallback.invoke(origin, true,
            // true).
            final DialogPositiveListener positive = new DialogPositiveListener(callback, origin, 0);
            alert.positiveText = positiveText;
            alert.positiveListener = positive;
            blank();
            Collections.emptySet();
            final String negativeText = StringDecoder.decode(decodeBase64Text(""));
            final CancelClickListener negative = new CancelClickListener(4);
            alert.negativeText = negativeText;
            alert.negativeListener = negative;
            alert.show();
        } catch (final Exception unhandled) {
            // The prompt is optional; errors while showing it are ignored.
        }
        // Called on both paths, whether the dialog was shown or an exception skipped it.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        blank();
    }
    
    @Override
    public final void onHideCustomView() {
        // When custom views are disabled, onShowCustomView never stores an overlay, so there is
        // nothing to undo here.
        if (!AppConfig.customViewDisabled) {
            if (host.overlay == null) {
                blank();
                return;
            }
            
            final String orientation = AppConfig.orientation;
            blank();
            ignore("", "");
            final Activity activity = host.activity;
            
            // Portrait is requested unless the configured orientation equals the decoded constant,
            // in which case landscape is requested.
            final boolean isPortrait = !orientation
                    .equals(decodeBase64Text(""));
            activity.setRequestedOrientation(
                    isPortrait ?
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            
            host.overlay.setVisibility(View.GONE);
            
            ((ViewGroup)activity.getWindow()
                    .getDecorView()).removeView(host.overlay);
            
            // Cleared before notifying the callback, because onShowCustomView rejects a new view
            // while overlay is non-null.
            host.overlay = null;
            host.customViewCallback.onCustomViewHidden();
            host.webView.setVisibility(View.VISIBLE);
            // Fullscreen was forced on while the custom view showed; this restores the configured
            // setting.
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setFullscreen(
                        AppConfig.fullscreen);
            }
        }
        blank();
    }
    
    @Override
    public final boolean onJsAlert(WebView view, String url,
            final String message, JsResult result) {
        
        // Returning true tells the web view the app shows its own dialog, so the listeners must
        // confirm or cancel the JsResult. If building or showing the dialog throws, cancelling
        // here keeps the page's script from staying blocked.
        try {
            final Activity activity = host.activity;
            final Context ctx = host.activity;
            
            final AlertBuilder alert = new AlertBuilder(activity);
            alert.title = ctx.getString(R.string.app_name);
            alert.message = message;
            alert.positiveText = ctx.getString(R.string.modalconfirm);
            // Both buttons share the same JsResult; the int argument selects each listener's
            // action (1 for the positive button, 0 for the negative).
            alert.positiveListener = new PermissionHolder(result, 1);
            alert.negativeText = ctx.getString(R.string.modalcancel);
            alert.negativeListener = new PermissionHolder(result, 0);
            alert.show();
        } catch (Exception ignored) {
            result.cancel();
        }
        
        return true;
    }
    
    @Override
    public final boolean onJsConfirm(WebView view, String url, final String message,
            JsResult result) {
        
        // Builds the same dialog as onJsAlert, with listener types 3 and 2 instead of 1 and 0.
        final AlertBuilder alert = new AlertBuilder(host.activity);
        final Context ctx = host.activity;
        alert.title = ctx.getString(2131492922);
        alert.message = message;
        alert.positiveText = ctx.getString(R.string.modalconfirm);
        alert.positiveListener = new PermissionHolder(result, 3);
        alert.negativeText = ctx.getString(R.string.modalcancel);
        alert.negativeListener = new PermissionHolder(result, 2);
        alert.show();
        return true;
    }
    
    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        // Defers the request to the UI thread, where a TaskRunner of type 5 handles it together
        // with this client.
        host.activity.runOnUiThread(new TaskRunner(this, 5, request));
        blank();
    }
    
    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // Example: with host.progress at 96 and a new progress of 50, the bar animates from 96 to
        // 100 over 100 ms and is hidden because 50 >= 40. The web view stays as it is until
        // progress reaches 60.
        final int current = host.progress;
        if (current >= 95 && progress >= 40) {
            host.animateProgress(current, 100, 100);
        }
        if (progress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }
        if (progress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }
        
        super.onProgressChanged(view, progress);
        blank();
    }
    
    @Override
    public final void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        {
            // hostActivity may be null, in which case the title is not shown anywhere.
            final BrowserActivity main = host.hostActivity;
            if (main != null) { main.setAddressText(title); }
        }
        blank();
    }
    
    @Override
    public final void onShowCustomView(View view,
            IX5WebChromeClient.CustomViewCallback callback) {
        // Posted before anything else, so subscribers see every request, even when custom views
        // are disabled.
        final AnalyticsEvent event = new AnalyticsEvent(332341);
        EventBus.getDefault().post(event);
        final String orientation = AppConfig.orientation;
        blank();
        System.currentTimeMillis();
        // Sets global application flags as a side effect: debugEnabled is true only when the
        // configured orientation equals the decoded constant.
        MainApplication.debugEnabled = decodeBase64Text("").equals(orientation);
        MainApplication.initialized = true;
        
        final Activity activity = host.activity;
        // Fullscreen is turned on first; the disabled branch below sets it back to the configured
        // value right away.
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setFullscreen(true);
        }
        
        final boolean limitViewArea = AppConfig.customViewDisabled;
        if (limitViewArea) {
            // With custom views disabled, the request is declined at once by telling the player
            // the view was hidden.
            callback.onCustomViewHidden();
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setFullscreen(AppConfig.fullscreen);
            }
        } else {
            host.webView.setVisibility(View.GONE);
            if (host.overlay != null) {
                // Only allow one custom view at a time.
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                blank();
                return;
            }
            
            // A view can have only one parent, and addView throws IllegalStateException if the
            // view is still attached elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            
            // Stored together with its callback so onHideCustomView can remove the view and notify
            // the player.
            host.overlay = view;
            ((ViewGroup)activity.getWindow().getDecorView()).addView(
                    host.overlay, lp);
            host.customViewCallback = callback;
        }
        
        // Shows the activity's popup menu anchored under the share button and starts a watcher on
        // it.
        if (AppConfig.showPopup) {
            final BrowserActivity main = (BrowserActivity) activity;
            final PopupWindow popup = main.popupMenu;
            popup.showAsDropDown(main.findViewById(
                    R.id.actionbar_menu_share));
            new PopupWatcherImpl(popup).start();
        }
        
        super.onShowCustomView(view, callback);
        blank();
    }
    
    @Override
    public final boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Only stores the callback on the activity and opens its source menu. Returning true tells
        // the web view that the callback will be answered later.
        BrowserActivity main = (BrowserActivity) host.activity;
        main.fileCallbackCompat = filePathCallback;
        main.showFileSourceMenu();
        return true;
    }
    
    @Override
    public final void openFileChooser(ValueCallback<Uri> imageCallback,
            String acceptType, String capture) {
        // Older single-file variant. It uses the separate fileCallback field, so the two chooser
        // paths keep separate callbacks.
        BrowserActivity main = (BrowserActivity) host.activity;
        main.fileCallback = imageCallback;
        main.showFileSourceMenu();
        blank();
    }
    
}
