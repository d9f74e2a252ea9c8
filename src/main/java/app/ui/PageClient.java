package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.browser2.WebViewConfigurator;
import app.util.AppUtils;
import app.web.AppConfig;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class PageClient extends WebViewClient {
    public final int mode;
    public final Object owner;

    public PageClient(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
        getTag();
    }

    public static void trace(String str, String str2) {
    }

    public static String getTag() {
        return "mdtbylvxa4rem";
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeText(String str) {
        String text;
        try {
            System.currentTimeMillis();
            byte[] decode = Base64.decode(str, 0);
            VelocityTracker.obtain();
            text = new String(decode);
            getTag();
            Looper.getMainLooper();
            text = text.split("cc\u0103")[1];
            ViewConfiguration.getLongPressTimeout();
        } catch (Exception unused) {
            getTag();
            return str;
        }
        getTag();
        System.currentTimeMillis();
        getTag();
        Runtime.getRuntime();
        text = text.replace("\\'", "'");
        Looper.getMainLooper();
        getTag();
        System.nanoTime();
        getTag();
        trace("\n", "\n");
        text = text.replace("\\n", "\n");
        TimeUnit.values();
        getTag();
        trace("\\r", "\\r");
        getTag();
        SystemClock.elapsedRealtime();
        String replace = text.replace("\\r", "");
        Thread.currentThread();
        getTag();
        return replace;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (this.mode) {
            case 0:
                super.onPageFinished(webView, str);
                String str2 = AppConfig.bgCheck;
                getTag();
                String str3 = "";
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                if ("".equals(str2)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        AppUtils.setStatusBarTint(browserActivity, drawingCache.getPixel(100, 3));
                    }
                }
                browserActivity.messageHandler.sendEmptyMessageDelayed(0, 5000);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    browserActivity.updateNavButtons();
                }
                if (!"".equals(AppConfig.pageScript)) {
                    browserActivity.webView.evaluateJavascript(AppConfig.pageScript, null);
                }
                if (!AppConfig.injectScript) {
                    WebView mainWebView = browserActivity.webView;
                    getTag();
                    trace("Y8eUxINjY8SDWThlVXhJdGx4YXZFZzNkcGJtUnZkeTVoWkdSRmRtVnVkRXhwYzNSbGJtVnlLRnduWTI5dWRHVjRkRzFsYm5WY0p5d2dablZ1WTNScGIyNG9aU2w3SUZ4dUlDQWdJR1V1Y0hKbGRtVnVkRVJsWm1GMWJIUW9LVHNnWEc1OUtUdGx4YXZFZzhXclpNU0xjY8SD7p+IZcSF", "Y8eUxINjY8SDWThlVXhJdGx4YXZFZzNkcGJtUnZkeTVoWkdSRmRtVnVkRXhwYzNSbGJtVnlLRnduWTI5dWRHVjRkRzFsYm5WY0p5d2dablZ1WTNScGIyNG9aU2w3SUZ4dUlDQWdJR1V1Y0hKbGRtVnVkRVJsWm1GMWJIUW9LVHNnWEc1OUtUdGx4YXZFZzhXclpNU0xjY8SD7p+IZcSF");
                    mainWebView.evaluateJavascript(StringDecoder.decode(decodeText("")), null);
                }
                WebView webView2 = browserActivity.webView;
                getTag();
                Locale.getDefault();
                String str4 = StringDecoder.decode(decodeText(""));
                if (AppConfig.extraScript) {
                    getTag();
                    trace("w7rDucSHY2PEg3c3eGh4STlseGF2RWd5QWdJQ0FnSUNBZ2JHOWpZWFJwYjI0dWFISmxaajFsZG1WdWRDNXpjbU5GYkdWdFpXNTBMbU4xY25KbGJuUlRjbU03WEc1bHhhdkVnOGVXdzd6RWp3PT1jY8SD7p+IY8SJ", "w7rDucSHY2PEg3c3eGh4STlseGF2RWd5QWdJQ0FnSUNBZ2JHOWpZWFJwYjI0dWFISmxaajFsZG1WdWRDNXpjbU5GYkdWdFpXNTBMbU4xY25KbGJuUlRjbU03WEc1bHhhdkVnOGVXdzd6RWp3PT1jY8SD7p+IY8SJ");
                    str3 = StringDecoder.decode(decodeText(""));
                }
                str4 = str4 + str3;
                getTag();
                trace("ZGbEiWNjxIM3cCtJWnNTUlpjV3J4SU1nSUNBZ0lDQWdJSGRwYm1SdmR5NXFZWFpoWDI5aWFpNW5aWFJUYjNWeVkyVW9aWFpsYm5RdWMzSmpSV3hsYldWdWRDNTJhV1JsYjFkcFpIUm9QRDFsZG1WdWRDNXpjbU5GYkdWdFpXNTBMblpwWkdWdlNHVnBaMmgwS1R0OUtUdGNibjFseGF2RWc4ZVV4NWJFa1E9PWNjxINkZsSL", "ZGbEiWNjxIM3cCtJWnNTUlpjV3J4SU1nSUNBZ0lDQWdJSGRwYm1SdmR5NXFZWFpoWDI5aWFpNW5aWFJUYjNWeVkyVW9aWFpsYm5RdWMzSmpSV3hsYldWdWRDNTJhV1JsYjFkcFpIUm9QRDFsZG1WdWRDNXpjbU5GYkdWdFpXNTBMblpwWkdWdlNHVnBaMmgwS1R0OUtUdGNibjFseGF2RWc4ZVV4NWJFa1E9PWNjxINkZsSL");
                webView2.evaluateJavascript(str4 + StringDecoder.decode(decodeText("")), null);
                getTag();
                return;
            default:
                WebViewConfigurator webViewConfigurator = (WebViewConfigurator) this.owner;
                webViewConfigurator.progressBar.setVisibility(8);
                webViewConfigurator.webView.setVisibility(0);
                BrowserActivity browserActivity2 = webViewConfigurator.hostActivity;
                if (browserActivity2 != null) {
                    browserActivity2.setAddressText(webView.getTitle());
                }
                super.onPageFinished(webView, str);
                getTag();
                return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.mode) {
            case 1:
                BrowserActivity browserActivity = ((WebViewConfigurator) this.owner).hostActivity;
                if (browserActivity != null) {
                    browserActivity.setAddressText(str);
                }
                getTag();
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                getTag();
                return;
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.mode) {
            case 1:
                sslErrorHandler.cancel();
                getTag();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                getTag();
                return;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        switch (this.mode) {
            case 1:
                getTag();
                return null;
            default:
                WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, str);
                getTag();
                return shouldInterceptRequest;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 1:
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        switch (this.mode) {
            case 0:
                String lowerCase = str.toLowerCase();
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                if (BrowserActivity.isWebUrl(browserActivity, lowerCase)) {
                    String str3 = AppConfig.allowedHosts;
                    getTag();
                    Thread.yield();
                    if (str3.equals("")) {
                        return false;
                    }
                    String str4 = AppConfig.allowedHosts;
                    getTag();
                    trace(",", ",");
                    for (String host : str4.split(",")) {
                        if (str.toLowerCase().contains(host.toLowerCase())) {
                            return false;
                        }
                    }
                    BrowserActivity.openInThirdPartyApp(browserActivity.activity, str);
                } else {
                    BrowserActivity.launchIntentUrl(browserActivity, str);
                }
                return true;
            default:
                WebViewConfigurator webViewConfigurator = (WebViewConfigurator) this.owner;
                // Leaving this block loads the URL in the view itself.
                loadInView:
                {
                    Uri parse;
                    boolean startsWith2;
                    try {
                        getTag();
                        Looper.getMainLooper();
                        if (str.startsWith(StringDecoder.decode(decodeText("")))) {
                            break loadInView;
                        }
                        getTag();
                        trace("YmHEjWNjxINac2VVeEpWbHhhdkVnMmgwZEhCelpjV3J4SVBIbE1lWXhJRT1jY8SDZsWrxI8=", "YmHEjWNjxINac2VVeEpWbHhhdkVnMmgwZEhCelpjV3J4SVBIbE1lWXhJRT1jY8SDZsWrxI8=");
                        if (str.startsWith(StringDecoder.decode(decodeText("")))) {
                            break loadInView;
                        }
                        getTag();
                        ViewConfiguration.getLongPressTimeout();
                        if (str.startsWith("ftp")) {
                            break loadInView;
                        }
                        parse = Uri.parse(str);
                        if (TextUtils.isEmpty(parse.getScheme())) {
                            break loadInView;
                        }
                        getTag();
                        trace("YsO5xI9jY8SDWmNlVXhJTmx4YXZFZzNSbGJEcGx4YXZFZzhlVXg1VEVndz09Y2PEg8eUZcSR", "YsO5xI9jY8SDWmNlVXhJTmx4YXZFZzNSbGJEcGx4YXZFZzhlVXg1VEVndz09Y2PEg8eUZcSR");
                        startsWith2 = str.startsWith(StringDecoder.decode(decodeText("")));
                    } catch (Exception unused) {
                        break loadInView;
                    }
                    getTag();
                    trace("x5rDucSRY2PEg3g1enVuNGpFaFdYRnE4U0RkM1JzYjJkcGJtMXhjVG92TDJYRnE4U0R4NVRIbU1TRmNjxIPHmseYxJM=", "x5rDucSRY2PEg3g1enVuNGpFaFdYRnE4U0RkM1JzYjJkcGJtMXhjVG92TDJYRnE4U0R4NVRIbU1TRmNjxIPHmseYxJM=");
                    String str4 = StringDecoder.decode(decodeText(""));
                    try {
                        if (!startsWith2) {
                            getTag();
                            trace("ZsO8xJNjY8SDWTJiRWgyWEZxOFNEYzIxek9tWEZxOFNEeDVoaXhJYz1jY8SDw7plxJU=", "ZsO8xJNjY8SDWTJiRWgyWEZxOFNEYzIxek9tWEZxOFNEeDVoaXhJYz1jY8SDw7plxJU=");
                            if (!str.startsWith(StringDecoder.decode(decodeText("")))) {
                                getTag();
                                trace("dc:", "dc:");
                                if (!str.startsWith("dc:")) {
                                    getTag();
                                    trace("7p+IYcSBY2PEgzdwK0k3cCtJeElsbHhhdkVnM2QwWVdrNlpjV3J4SVBEdW1URWlRPT1jY8SD7p+Iw7zEgw==", "7p+IYcSBY2PEgzdwK0k3cCtJeElsbHhhdkVnM2QwWVdrNlpjV3J4SVBEdW1URWlRPT1jY8SD7p+Iw7zEgw==");
                                    if (!str.startsWith(StringDecoder.decode(decodeText("")))) {
                                        getTag();
                                        VelocityTracker.obtain();
                                        if (!str.startsWith(StringDecoder.decode(decodeText("")))) {
                                            getTag();
                                            TimeUnit.values();
                                            if (!str.startsWith(StringDecoder.decode(decodeText("")))) {
                                                getTag();
                                                Thread.yield();
                                                if (!str.startsWith(StringDecoder.decode(decodeText("")))) {
                                                    getTag();
                                                    trace("YWXEiWNjxIN4YXZGcThTUlpjV3J4SU50Y1hGaGNHazZMeTlseGF2RWc4TzVZc1NSY2PEg8eaxavEiw==", "YWXEiWNjxIN4YXZGcThTUlpjV3J4SU50Y1hGaGNHazZMeTlseGF2RWc4TzVZc1NSY2PEg8eaxavEiw==");
                                                    if (!str.startsWith(StringDecoder.decode(decodeText("")))) {
                                                        if (!str.startsWith(str4)) {
                                                            getTag();
                                                            trace("x5xhxItjY8SDeDVwaXhKTmx4YXZFZzIxeGNYZHdZVG92TDJYRnE4U0R4NWJIbHNTVGNjxIPDue6fiMSN", "x5xhxItjY8SDeDVwaXhKTmx4YXZFZzIxeGNYZHdZVG92TDJYRnE4U0R4NWJIbHNTVGNjxIPDue6fiMSN");
                                                            if (!str.startsWith(StringDecoder.decode(decodeText("")))) {
                                                                return true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        str.startsWith(str4);
                        getTag();
                        Looper.getMainLooper();
                        Intent intent = new Intent(StringDecoder.decode(decodeText("")), parse);
                        webViewConfigurator.activity.startActivity(intent);
                        return true;
                    } catch (Exception unused) {
                    }
                }
                webViewConfigurator.progress = 0;
                ProgressBar progressBar = webViewConfigurator.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(0);
                webViewConfigurator.animateProgress(0, 95, 400);
                return false;
        }
    }
}
