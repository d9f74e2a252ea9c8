/*
 * Pull-to-refresh handler for a PtrFrameLayout. checkCanDoRefresh lets a pull start only when the
 * content view is at its top. onRefreshBegin works on the BrowserActivity in webState.target. When
 * currentContainer is not null, it reloads the active view or loads currentUrl, depending on
 * whether the current URL ends with a decoded marker. Either way it posts a TaskRunner carrying
 * this handler, with code 8 or 9 by mode, to the frame. decodeScriptText supplies the marker
 * strings.
 */
package app.ui;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import in.srain.cube.views.ptr.PtrFrameLayout;
import app.task.TaskRunner;
import app.web.MessageHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh checker. Mode 0 reloads the webView (X5) view and any other mode reloads the systemWeb
 * view. Both then schedule a follow-up 1000 ms later.
 */
public final class WebReloadChecker implements PtrHandler {
    public static String markerSync() { return "fkgbx4snq55bshfcolbxj70mwtl283jdi0tr"; }

    public static void noopEcho(String first, String second) {
    }

    /**
     * Keeps the text between the first and second separators and unescapes backslash-quote and
     * backslash-n. Backslash-r pairs are deleted. Bad Base64 or a missing separator returns the
     * input unchanged.
     */
    public static String decodeScriptText(String cipherText) {
        String obfuscated;
        try {
            byte[] bytes = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);
            TimeUnit.values();
            String payload = new String(bytes);
            markerSync();
            String separator = "d\ue7c8\u0107";
            noopEcho(separator, separator);
            String[] parts = payload.split(separator);
            Locale.getDefault();
            obfuscated = parts[1];
        } catch (Exception e) {
            markerSync();
            return cipherText;
        }
        Collections.emptyList();
        markerSync();
        TimeUnit.values();
        markerSync();
        String apostrophe = "'";
        noopEcho(apostrophe, apostrophe);
        String result = obfuscated.replace("\\'", "'");
        Collections.emptyList();
        markerSync();
        noopEcho("\\n", "\\n");
        markerSync();
        noopEcho("\n", "\n");
        result = result.replace("\\n", "\n");
        markerSync();
        noopEcho("\\r", "\\r");
        markerSync();
        result = result.replace("\\r", "");
        markerSync();
        return result;
    }
    public final int mode;

    public final MessageHandler webState;

    public final PtrClassicFrameLayout refreshLayout;

    public WebReloadChecker(MessageHandler webState,
            PtrClassicFrameLayout refreshLayout, int mode) {
        this.mode = mode;
        this.webState = webState;
        this.refreshLayout = refreshLayout;
        markerSync();
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, android.view.View view, android.view.View header) {
        switch (this.mode) {
            case 0:
                // canScrollVertically(-1) is true while the content can still scroll up. Negating
                // it allows the pull only at the very top, so pulling elsewhere scrolls the
                // content instead.
                return !view.canScrollVertically(-1);
            default:
                return !view.canScrollVertically(-1);
        }
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        switch (this.mode) {
            case 0: {
                final MessageHandler webState = this.webState;
                BrowserActivity target = (BrowserActivity) webState.target;
                // With no current container the reload is skipped, but the delayed TaskRunner
                // below is still posted.
                if (target.currentContainer != null) {
                    String url = target.webView.getUrl();
                    markerSync();
                    Runtime.getRuntime();
                    String endMarker = StringDecoder
                            .decode(decodeScriptText("w7zHnMSLZO6fiMSHWTJYRWhXWEZxOFNEZVhaa2NDNW9kRzFseGF2RWcrNmZpR0xFaHc9PWTun4jEh2FmxIs="));
                    // A URL ending in the decoded marker gets currentUrl loaded afresh. Any other
                    // URL is refreshed in place with reload().
                    if (url.endsWith(endMarker)) {
                        ((BrowserActivity) webState.target).webView.loadUrl(
                                ((BrowserActivity) webState.target).currentUrl);
                    } else {
                        ((BrowserActivity) webState.target).webView.reload();
                    }
                }
                final int delay = 1000;
                // Posted on the frame, so the TaskRunner runs on the UI thread 1000 ms later and
                // receives this handler, mode 0 using code 8.
                frame.postDelayed(new TaskRunner(8, this), delay);
                markerSync();
                return;
            }
            default: {
                final MessageHandler webState = this.webState;
                BrowserActivity target = (BrowserActivity) webState.target;
                if (target.currentContainer != null) {
                    String url = target.systemWeb.getUrl();
                    markerSync();
                    System.currentTimeMillis();
                    String endMarker = StringDecoder
                            .decode(decodeScriptText("ZMWrxIlk7p+IxId4NWJIbHNTRFpjV3J4SU41ZG1Sd0xtaDBiV1hGcThTRHhhdkhsTVNGZO6fiMSHx5rHlsSJ"));
                    // Same choice as mode 0, but on systemWeb and with its own decoded marker.
                    if (url.endsWith(endMarker)) {
                        ((BrowserActivity) webState.target).systemWeb.loadUrl(
                                ((BrowserActivity) webState.target).currentUrl);
                    } else {
                        ((BrowserActivity) webState.target).systemWeb.reload();
                    }
                }
                final int delay = 1000;
                // The system-view branch posts its follow-up with code 9 instead of 8.
                frame.postDelayed(new TaskRunner(9, this), delay);
                markerSync();
            }
        }
    }
}
