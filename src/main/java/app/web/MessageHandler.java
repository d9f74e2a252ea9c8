package app.web;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import app.browser2.ViewHolder;
import app.browser2.WebViewConfigurator;
import app.codec.ActionCallback;
import app.ui.BrowserWebClient;
import app.ui.DownloadListenerImpl;
import app.ui.LongClickListener;
import app.ui.PageClient;
import app.ui.PeriodicTask;
import app.ui.WebReloadChecker;
import app.util.ImageLongClickListener;
import app.util.LongClickHandler;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.webview.SystemWebViewWrapper;
import app.webview.WebViewWrapper;
import app.browser.scanner.activity.FlashlightActivity;
import app.browser.widget.BrowserView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public final class MessageHandler extends Handler {
    public Object target;
    public final int mode;

    public MessageHandler(DialogInterface dialog) {
        super();
        this.mode = 0;
        this.target = new WeakReference(dialog);
        marker();
    }

    public MessageHandler(FlashlightActivity dialogActivity) {
        super();
        this.mode = 1;
        this.target = new WeakReference(dialogActivity);
        marker();
    }

    public MessageHandler(BrowserActivity browserActivity) {
        super();
        this.mode = 2;
        this.target = browserActivity;
        marker();
    }

    public static String marker() {
        return "mizrbe0tzw9yzxluqfmitl1iehpimcz1l4uirfqq67mdlg17";
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it; returns the input on failure.
    public static String decode(String encoded) {
        String decoded;
        try {
            System.currentTimeMillis();
            byte[] data = Base64.decode(encoded, 0);
            Runtime.getRuntime();
            String raw = new String(data);
            marker();
            trace("\u00fa\u01d8\u0109", "\u00fa\u01d8\u0109");
            String[] parts = raw.split("\u00fa\u01d8\u0109");
            SystemClock.uptimeMillis();
            decoded = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        Resources.getSystem();
        marker();
        marker();
        trace("'", "'");
        String replaced = decoded.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        marker();
        SystemClock.elapsedRealtime();
        marker();
        System.currentTimeMillis();
        replaced = replaced.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        marker();
        trace("\\r", "\\r");
        marker();
        ViewConfiguration.getLongPressTimeout();
        replaced = replaced.replace("\\r", "");
        VelocityTracker.obtain();
        marker();
        return replaced;
    }

    public static void trace(String key, String val) {
    }

    @Override
    public final void handleMessage(Message message) {
        int visibility = 0;
        switch (this.mode) {
            case 0:
                if (!(message.what == DialogInterface.BUTTON_NEUTRAL || message.what == DialogInterface.BUTTON_NEGATIVE || message.what == DialogInterface.BUTTON_POSITIVE)) {
                    if (message.what == 1) {
                        ((DialogInterface) message.obj).dismiss();
                    }
                } else {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                }
                marker();
                return;
            case 1:
                BaseActivity activityHolder = (BaseActivity) ((WeakReference) this.target).get();
                if (!(activityHolder == null || message == null)) {
                    FlashlightActivity dialogActivity = (FlashlightActivity) activityHolder;
                    int what = message.what;
                    marker();
                    trace("7p+Iw7zEk8O6x5jEiVpHWEVoMlhGcThTRDVvbXI1NkNCNWFTeDZMU2xaY1dyeElQRHZHVEVodz09w7rHmMSJ7p+Ix5rElQ==", "7p+Iw7zEk8O6x5jEiVpHWEVoMlhGcThTRDVvbXI1NkNCNWFTeDZMU2xaY1dyeElQRHZHVEVodz09w7rHmMSJ7p+Ix5rElQ==");
                    String decode = StringDecoder.decode(decode(""));
                    if (what == 101) {
                        if (TextUtils.isEmpty((String) message.obj)) {
                            Toast.makeText(dialogActivity, decode, 0).show();
                        }
                        dialogActivity.finish();
                        if (dialogActivity.progressDialog != null) {
                            dialogActivity.progressDialog.dismiss();
                        }
                    } else if (what == 102) {
                        Toast.makeText(dialogActivity, decode, 0).show();
                        dialogActivity.finish();
                        if (dialogActivity.progressDialog != null) {
                            dialogActivity.progressDialog.dismiss();
                        }
                    }
                }
                marker();
                return;
            default:
                if (message.what != 0) {
                    // Sets up the page's web view (X5 or system) and its pull-to-refresh layout.
                    if (message.what == 1) {
                        int i2;
                        boolean useX5 = AppConfig.useX5WebView;
                        marker();
                        trace("ZO6fiMSJw7rHmMSJdzdsbXhKRmx4YXZFZzJkbGIyeHZZMkYwYVc5dVpjV3J4SU5oeDVURWtRPT3DuseYxInHmseWxIs=", "ZO6fiMSJw7rHmMSJdzdsbXhKRmx4YXZFZzJkbGIyeHZZMkYwYVc5dVpjV3J4SU5oeDVURWtRPT3DuseYxInHmseWxIs=");
                        String geolocationDir = StringDecoder.decode(decode(""));
                        marker();
                        trace("x5rDvMSLw7rHmMSJeDV6RnE4U1RaY1dyeElOa1lYUmhZbUZ6WlhObHhhdkVnOE81dzduRWt3PT3DuseYxIljx5rEjQ==", "x5rDvMSLw7rHmMSJeDV6RnE4U1RaY1dyeElOa1lYUmhZbUZ6WlhObHhhdkVnOE81dzduRWt3PT3DuseYxIljx5rEjQ==");
                        String databaseDir = StringDecoder.decode(decode(""));
                        BrowserActivity browserActivity = (BrowserActivity) this.target;
                        if (useX5) {
                            i2 = AppConfig.pullToRefresh ? 2131230909 : 2131230907;
                            browserActivity.currentContainer = (ViewGroup) browserActivity.findViewById(i2);
                            browserActivity.webView = (WebViewWrapper) browserActivity.currentContainer;
                            browserActivity.webView.setDrawingCacheEnabled(true);
                            browserActivity.currentContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                            if (!AppConfig.skipLongClickGuard) {
                                browserActivity.currentContainer.setOnLongClickListener(new LongClickListener(0));
                                Handler handler = new Handler();
                                handler.postDelayed(new PeriodicTask(browserActivity, handler, 0), 2000L);
                            }
                            browserActivity.initProgressBar();
                            browserActivity.webView.setWebViewPage(browserActivity);
                            browserActivity.webView.setDownloadListener(new ActionCallback(17, browserActivity));
                            new WebViewConfigurator(browserActivity, browserActivity.webView, browserActivity.progressBar, browserActivity.activity);
                            WebViewWrapper webView = browserActivity.webView;
                            webView.setOnLongClickListener(new ImageLongClickListener(browserActivity, webView));
                            browserActivity.webView.setWebViewClient(new PageClient(0, browserActivity));
                            WebSettings settings = browserActivity.webView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheEnabled(true);
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);
                            marker();
                            Executors.defaultThreadFactory();
                            settings.setAppCachePath(browserActivity.getDir(StringDecoder.decode(decode("")), 0).getPath());
                            settings.setDatabasePath(browserActivity.getDir(databaseDir, 0).getPath());
                            settings.setGeolocationDatabasePath(browserActivity.getDir(geolocationDir, 0).getPath());
                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.skipStartUrl) {
                                browserActivity.buildStartUrl();
                            }
                            long currentTimeMillis = System.currentTimeMillis();
                            marker();
                            Parcel.obtain();
                            String timingPrefix = StringDecoder.decode(decode(""));
                            String timing = new StringBuilder(timingPrefix).append(System.currentTimeMillis() - currentTimeMillis).toString();
                            marker();
                            trace("ZceYxJHDuseYxIl4NXhreElWbHhhdkVnM1JwYldVdFkyOXpkR1hGcThTRFptVEVoUT09w7rHmMSJx5bDusST", "ZceYxJHDuseYxIl4NXhreElWbHhhdkVnM1JwYldVdFkyOXpkR1hGcThTRFptVEVoUT09w7rHmMSJx5bDusST");
                            TbsLog.d(StringDecoder.decode(decode("")), timing);
                            CookieSyncManager.createInstance(browserActivity);
                            browserActivity.acceptCookies();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            i2 = AppConfig.pullToRefresh ? 2131230910 : 2131230908;
                            browserActivity.currentContainer = (ViewGroup) browserActivity.findViewById(i2);
                            browserActivity.systemWeb = (SystemWebViewWrapper) browserActivity.currentContainer;
                            browserActivity.systemWeb.setDrawingCacheEnabled(true);
                            browserActivity.systemWeb.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                            if (!AppConfig.skipLongClickGuard) {
                                browserActivity.systemWeb.setOnLongClickListener(new LongClickListener(1));
                                Handler handler2 = new Handler();
                                handler2.postDelayed(new PeriodicTask(browserActivity, handler2, 1), 2000L);
                            }
                            browserActivity.initProgressBar();
                            browserActivity.systemWeb.setWebViewPage(browserActivity);
                            browserActivity.systemWeb.setDownloadListener(new DownloadListenerImpl(browserActivity));
                            new ViewHolder(browserActivity, browserActivity.systemWeb, browserActivity.progressBar, browserActivity.activity);
                            SystemWebViewWrapper systemWeb = browserActivity.systemWeb;
                            systemWeb.setOnLongClickListener(new LongClickHandler(browserActivity, systemWeb));
                            browserActivity.systemWeb.setWebViewClient(new BrowserWebClient(0, browserActivity));
                            android.webkit.WebSettings settings = browserActivity.systemWeb.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setSavePassword(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setDatabasePath(browserActivity.getDir(databaseDir, 0).getPath());
                            settings.setGeolocationDatabasePath(browserActivity.getDir(geolocationDir, 0).getPath());
                            settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
                            if (!AppConfig.skipStartUrl) {
                                browserActivity.buildStartUrl();
                            }
                            System.currentTimeMillis();
                            CookieSyncManager.createInstance(browserActivity);
                            browserActivity.acceptCookies();
                            CookieSyncManager.getInstance().sync();
                        }
                        if (browserActivity.currentContainer instanceof BrowserView) {
                            PtrClassicFrameLayout ptrClassicFrameLayout;
                            ptrClassicFrameLayout = (PtrClassicFrameLayout) browserActivity.findViewById(2131230867);
                            browserActivity.findViewById(2131230907).setVisibility(AppConfig.pullToRefresh ? 8 : 0);
                            if (!AppConfig.pullToRefresh) {
                                visibility = 8;
                            }
                            ptrClassicFrameLayout.setVisibility(visibility);
                            ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
                            ptrClassicFrameLayout.setPtrHandler(new WebReloadChecker(this, ptrClassicFrameLayout, 0));
                        } else {
                            PtrClassicFrameLayout ptrClassicFrameLayout2;
                            ptrClassicFrameLayout2 = (PtrClassicFrameLayout) browserActivity.findViewById(2131230868);
                            browserActivity.findViewById(2131230908).setVisibility(AppConfig.pullToRefresh ? 8 : 0);
                            if (!AppConfig.pullToRefresh) {
                                visibility = 8;
                            }
                            ptrClassicFrameLayout2.setVisibility(visibility);
                            ptrClassicFrameLayout2.setLastUpdateTimeRelateObject(this);
                            ptrClassicFrameLayout2.setPtrHandler(new WebReloadChecker(this, ptrClassicFrameLayout2, 1));
                        }
                    }
                    super.handleMessage(message);
                }
                marker();
                return;
        }
    }
}
