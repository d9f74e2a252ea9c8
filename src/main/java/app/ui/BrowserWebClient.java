package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.browser2.ViewHolder;
import app.web.AppConfig;

/**
 * A proxy WebViewClient
 */
public final class BrowserWebClient extends WebViewClient {
    /**
     * Selects the behaviour: 0 for a BrowserActivity, anything else for a ViewHolder
     */
    public final int type;
    /**
     * The object this client works for; its class depends on type
     */
    public final Object target;

    /**
     * @param type selects the behaviour
     * @param target the BrowserActivity or ViewHolder this client works for
     */
    public BrowserWebClient(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
        decode();
    }

    /**
     * onPageFinished proxy handler
     * @param view the WebView that finished loading
     * @param url the loaded url
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (type) {
            case 0 -> {
                BrowserActivity bm = ((BrowserActivity) target);
                super.onPageFinished(view, url);
                bm.messageHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16)
                    bm.updateNavButtons();
                if (!"".equals(AppConfig.customScript))
                    bm.systemWeb.evaluateJavascript(AppConfig.customScript, null);
                if (!AppConfig.defaultScriptDisabled)
                    bm.systemWeb.evaluateJavascript(StringDecoder.decrypt(decodeText("")), null);
                bm.systemWeb.evaluateJavascript(new StringBuilder(StringDecoder.decrypt(decodeText("")))
                                .append(AppConfig.extraScriptEnabled ? StringDecoder.decrypt(decodeText("")) : "")
                                .append(StringDecoder.decrypt(decodeText(""))).toString()
                        , null);
            }
            default -> {
                ViewHolder holder = (ViewHolder) target;
                holder.progressBar.setVisibility(View.GONE);
                holder.webView.setVisibility(View.VISIBLE);
                BrowserActivity owner = holder.host;
                if (owner != null)
                    owner.setAddressText(view.getTitle());
                super.onPageFinished(view, url);
                decode();
            }
        }
    }

    /**
     * onPageStarted proxy handler
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (type) {
            case 1 -> {
                BrowserActivity owner = ((ViewHolder) target).host;
                if (owner != null)
                    owner.setAddressText(url);
            }
            default -> super.onPageStarted(view, url, favicon);
        }
        decode();
    }

    /**
     * shouldInterceptRequest proxy handler
     * @param view the WebView making the request
     * @param url the requested url
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return (type != 1) ? super.shouldInterceptRequest(view, url) : null;
    }

    /**
     * onReceivedSslError proxy handler
     * @param view the WebView that hit the error
     * @param handler decides whether the connection goes on
     * @param error the SSL error
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (type) {
            case 1 -> handler.cancel();
            default -> super.onReceivedSslError(view, handler, error);
        }
        decode();
    }

    /**
     * shouldOverrideUrlLoading proxy handler
     * @param view the WebView loading the request
     * @param request the request to load
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return (type != 1) ? super.shouldOverrideUrlLoading(view, request) : shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (type) {
            case 0 -> {
                boolean override = true;
                String temp = url.toLowerCase();
                BrowserActivity browser = (BrowserActivity) target;
                if (BrowserActivity.isWebUrl(browser, temp)) {
                    if (!AppConfig.inAppUrlKeywords.equals("")) {
                        boolean matched = false;
                        for (String str : AppConfig.inAppUrlKeywords.split(",")) {
                            if (url.toLowerCase().contains(str.toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        // Urls matching no keyword are handed to another app
                        if (!matched) {
                            BrowserActivity.openInThirdPartyApp(browser.activity, url);
                            return override;
                        }
                    }
                    override = false;
                } else {
                    BrowserActivity.launchIntentUrl(browser, url);
                }
                return override;
            }
            default -> {
                ViewHolder holder = (ViewHolder) target;
                Uri data = null;
                boolean matched = false;
                boolean external = false;
                try {
                    if (!url.startsWith(StringDecoder.decrypt(decodeText("")))
                            && !url.startsWith(StringDecoder.decrypt(decodeText("")))
                            && !url.startsWith("ftp")) {
                        data = Uri.parse(url);
                        if (!TextUtils.isEmpty(data.getScheme())) {
                            matched = url.startsWith(StringDecoder.decrypt(decodeText("")));
                            external = true;
                        }
                    }
                } catch (Exception ignored) {
                    // load the page in the view instead
                }
                if (external) {
                    String alternative = StringDecoder.decrypt(decodeText(""));
                    try {
                        if (matched
                                || url.startsWith(StringDecoder.decrypt(decodeText("")))
                                || url.startsWith("dc:")
                                || url.startsWith(StringDecoder.decrypt(decodeText("")))
                                || url.startsWith(StringDecoder.decrypt(decodeText("")))
                                || url.startsWith(StringDecoder.decrypt(decodeText("")))
                                || url.startsWith(StringDecoder.decrypt(decodeText("")))
                                || url.startsWith(StringDecoder.decrypt(decodeText("")))
                                || url.startsWith(alternative)
                                || url.startsWith(StringDecoder.decrypt(decodeText("")))) {
                            Intent intent = new Intent(StringDecoder.decrypt(decodeText("")), data);
                            holder.activity.startActivity(intent);
                        }
                        return true;
                    } catch (Exception ignored) {
                        // load the page in the view instead
                    }
                }
                holder.progress = 0;
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    /**
     * Decodes base64 text, keeps the part after the separator and unescapes quotes and line breaks
     * @param raw The raw base64 encoded text
     * @return The decoded text, or raw if it cannot be decoded
     */
    public static String decodeText(String raw) {
        try {
            return new String(Base64.decode(raw, Base64.DEFAULT)).split("af\u0107")[1].replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
        } catch (Exception ignored) {
            decode();
            return raw;
        }
    }

    /**
     * @return A fixed marker string
     */
    public static String decode() {
        return "kxepmotyhtivpuoi9wn4iesa";
    }

    /** Does nothing. */
    public static void noop(String s, String s1) {}
}
