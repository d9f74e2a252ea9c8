/*
 * Handles the system web view's chrome callbacks for one ViewHolder, reading and writing its
 * activity, webView, progressBar, customView, customViewCallback, loadingView and progress. Page
 * alerts and confirms become AlertBuilder dialogs whose buttons answer the JsResult through
 * PermissionHolder. A full-screen custom view is added to the window's decor view, and
 * onHideCustomView removes it and restores the orientation, the web view and the fullscreen
 * setting. File chooser requests go to BrowserActivity's file-source menu, which later answers the
 * stored callback.
 */
package app.browser2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.ui.AlertBuilder;
import app.util.AnalyticsEvent;
import app.web.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Chrome client of the system web view, the twin of ChromeClient for a ViewHolder: page dialogs,
 * permission requests, loading progress, title, custom (full-screen) views and file choosers.
 */
public final class ChromeClientImpl extends WebChromeClient {

    /**
     * Every callback here reads or changes this holder, so its activity, webView and progressBar
     * must be set before the page starts calling back.
     */
    public final ViewHolder host;

    public ChromeClientImpl(ViewHolder container) {
        host = container;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The loading view is inflated once and cached on the holder, so later calls reuse the
        // same view.
        if (host.loadingView == null) {
            host.loadingView = LayoutInflater.from(host.activity).inflate(R.layout.header, null);
        }
        return host.loadingView;
    }

    @Override
    public final void onHideCustomView() {
        // With custom views disabled, onShowCustomView added nothing, so there is nothing to undo;
        // a null customView likewise means none is showing.
        if (!AppConfig.customViewDisabled) {
            if (host.customView == null) {
                return;
            }
            final Activity activity = host.activity;
            // Portrait is restored unless AppConfig.orientation equals the text
            // ChromeClient.decodeBase64Text returns, in which case landscape is used.
            final boolean isPortrait = !AppConfig.orientation.equals(ChromeClient.decodeBase64Text(""));
            activity.setRequestedOrientation(isPortrait
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            host.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(host.customView);
            // The field is cleared before the callback runs, so a repeated hide finds no view and
            // returns early.
            host.customView = null;
            host.customViewCallback.onCustomViewHidden();
            host.webView.setVisibility(View.VISIBLE);
            // setFullscreen exists only on BrowserActivity; other hosts keep their window flags as
            // they are.
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setFullscreen(AppConfig.fullscreen);
            }
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
        try {
            final Context ctx = host.activity;
            final AlertBuilder alert = new AlertBuilder(host.activity);
            alert.title = ctx.getString(R.string.app_name);
            alert.message = message;
            alert.positiveText = ctx.getString(R.string.modalconfirm);
            // PermissionHolder modes 1 and 0 confirm and cancel an alert; returning true tells the
            // web view that this dialog handles the result.
            alert.positiveListener = new PermissionHolder(result, 1);
            alert.negativeText = ctx.getString(R.string.modalcancel);
            alert.negativeListener = new PermissionHolder(result, 0);
            alert.show();
        } catch (Exception ignored) {
            // If building or showing the dialog throws, the result is cancelled so the page's
            // script does not wait for an answer.
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, final String message, JsResult result) {
        final AlertBuilder alert = new AlertBuilder(host.activity);
        final Context ctx = host.activity;
        alert.title = ctx.getString(R.string.confirm_title);
        alert.message = message;
        alert.positiveText = ctx.getString(R.string.modalconfirm);
        // PermissionHolder modes 3 and 2 confirm and cancel a confirm dialog, matching the OK and
        // Cancel buttons.
        alert.positiveListener = new PermissionHolder(result, 3);
        alert.negativeText = ctx.getString(R.string.modalcancel);
        alert.negativeListener = new PermissionHolder(result, 2);
        alert.show();
        return true;
    }

    // The system web view calls this on the UI thread: the request is granted here (TaskRunner 5
    // does the same for the X5 request type).
    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        request.grant(request.getResources());
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // If the stored progress is 96 and the page reports 50, the holder animates from 96 up to
        // 100; a stored value under 95 starts no animation.
        final int current = host.progress;
        if (current >= 95 && progress >= 40) {
            host.animateProgress(current, 100, 100);
        }
        // A report of 40 or more hides the bar outright, and 60 or more shows the web view; a
        // report of 50 hides the bar but leaves a hidden web view hidden until a later report
        // reaches 60.
        if (progress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }
        if (progress >= 60 && host.webView.getVisibility() != View.VISIBLE) {
            host.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public final void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        // host.host is the BrowserActivity that shows the title; when it is null the title is
        // dropped.
        if (host.host != null) {
            host.host.setAddressText(title);
        }
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        EventBus.getDefault().post(new AnalyticsEvent(332341));
        // Sets MainApplication.debugEnabled to true only when AppConfig.orientation equals the
        // text decodeBase64Text returns, and marks MainApplication as initialized.
        MainApplication.debugEnabled = ChromeClient.decodeBase64Text("").equals(AppConfig.orientation);
        MainApplication.initialized = true;

        final Activity activity = host.activity;
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setFullscreen(true);
        }
        // Full screen was switched on above; with custom views disabled, the view is refused at
        // once and the configured fullscreen setting is put back.
        if (AppConfig.customViewDisabled) {
            callback.onCustomViewHidden();
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setFullscreen(AppConfig.fullscreen);
            }
        } else {
            host.webView.setVisibility(View.GONE);
            if (host.customView != null) {
                // Only allow one custom view at a time.
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            // A view can have only one parent, so it is detached from any current one before it is
            // added to fill the decor view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            host.customView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(host.customView,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            host.customViewCallback = callback;
        }
        // This path casts the activity to BrowserActivity without a check; the popup drops down
        // from the share button and PopupWatcherImpl closes it after a delay.
        if (AppConfig.showPopup) {
            final BrowserActivity main = (BrowserActivity) activity;
            final PopupWindow popup = main.popupMenu;
            popup.showAsDropDown(main.findViewById(R.id.actionbar_menu_share));
            new PopupWatcherImpl(popup).start();
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored on BrowserActivity, whose result or cancel path answers and
        // clears it; returning true stops the web view from using its own chooser.
        BrowserActivity main = (BrowserActivity) host.activity;
        main.fileCallbackCompat = filePathCallback;
        main.showFileSourceMenu();
        return true;
    }
}
