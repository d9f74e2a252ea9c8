package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser2.ChromeClient;
import app.browser2.JsBridge;
import app.browser2.JsBridge2;
import app.browser2.ViewHolder;
import app.browser2.WebViewConfigurator;
import app.web.AppConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The main screen's page loading on both web view kinds: address text, progress bar, link routing, debug switch. */
@RunWith(RobolectricTestRunner.class)
public class PageLoadTest {
    private static final String URL = "http://127.0.0.1/page";
    // The bridges' own hidden values, as their own decoder gives them at run time.
    private static final String ON = JsBridge2.decodeText("x5xlxIvun4hjxIt0cnVl7p+IY8SL7p+Iw7rEjQ==");
    private static final String OFF = JsBridge2.decodeText("ZMO6xI3un4hjxItmYWxzZe6fiGPEi8O8xavEjw==");

    @After
    public void tearDown() {
        AppConfig.useX5WebView = true;
        AppConfig.allowedHosts = "";
        AppConfig.inAppUrlKeywords = "";
        MainApplication.debugEnabled = false;
    }

    private static BrowserActivity start(boolean x5) {
        AppConfig.useX5WebView = x5;
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The address field keeps the start focus here, as the test web views cannot take it: move it
        // to a button, as a tap on the page would, past the field's focus listener (a hidden service name).
        a.urlEdit.setOnFocusChangeListener(null);
        a.primaryButton.requestFocus();
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String address(BrowserActivity a) {
        return a.urlEdit.getText().toString();
    }

    @Test
    public void x5PageStartAndFinishSetAddressAndProgress() {
        BrowserActivity a = start(true);
        // The configurator MessageHandler builds installs its own page client (mode 1) and chrome client.
        WebViewConfigurator c = new WebViewConfigurator(a, a.webView, a.progressBar, a);
        PageClient client = (PageClient) a.webView.getWebViewClient();
        client.onPageStarted(a.webView, URL, null);
        assertEquals(URL, address(a));
        assertFalse(client.shouldOverrideUrlLoading(a.webView, URL));
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        idle(500);
        assertEquals(95, a.progressBar.getProgress());
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        // The chrome client runs the bar to its end as the page comes in.
        ((ChromeClient) a.webView.getWebChromeClient()).onProgressChanged(a.webView, 100);
        idle(200);
        assertEquals(100, c.progress);
        assertEquals(100, a.progressBar.getProgress());
        a.webView.setVisibility(View.GONE);
        client.onPageFinished(a.webView, URL);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        assertEquals(a.webView.getTitle() == null ? "" : a.webView.getTitle(), address(a));
        // The field shows the address again while it has the focus.
        new FocusTitleListener(a, 0).onFocusChange(a.urlEdit, true);
        assertEquals(AppConfig.startUrl, address(a));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void systemPageStartAndFinishSetAddressAndProgress() {
        BrowserActivity a = start(false);
        ViewHolder h = new ViewHolder(a, a.systemWeb, a.progressBar, a);
        BrowserWebClient client = (BrowserWebClient) shadowOf(a.systemWeb).getWebViewClient();
        client.onPageStarted(a.systemWeb, URL, null);
        assertEquals(URL, address(a));
        assertFalse(client.shouldOverrideUrlLoading(a.systemWeb, URL));
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        idle(500);
        assertEquals(95, h.progress);
        assertEquals(95, a.progressBar.getProgress());
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        h.animateProgress(95, 100, 100);
        idle(200);
        assertEquals(100, a.progressBar.getProgress());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        a.systemWeb.setVisibility(View.GONE);
        client.onPageFinished(a.systemWeb, URL);
        assertEquals(View.VISIBLE, a.systemWeb.getVisibility());
        assertEquals(a.systemWeb.getTitle() == null ? "" : a.systemWeb.getTitle(), address(a));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.systemWeb.getSettings().getMixedContentMode());
    }

    @Test
    public void installedClientsFinishAPageUpdatingTheNavButtons() {
        for (boolean x5 : new boolean[] {true, false}) {
            BrowserActivity a = start(x5);
            // The platform view under the page: its loads now run the installed client's callbacks.
            WebView view = x5 ? (WebView) a.webView.getView() : a.systemWeb;
            shadowOf(view).performSuccessfulPageLoadClientCallbacks();
            View back = a.findViewById(app.browser.R.id.back_button);
            shadowOf(view).setCanGoBack(false);
            a.loadPage(URL);
            idle(10);
            assertFalse(back.isEnabled());
            shadowOf(view).setCanGoBack(true);
            a.loadPage(URL);
            idle(10);
            assertTrue(back.isEnabled());
            assertTrue(a.messageHandler.hasMessages(0));
        }
    }

    /** Checks the activity's next started intent: an ACTION_VIEW of the URL. */
    private static void assertStarted(BrowserActivity a, String url) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void x5LinksStayGoToAnotherAppOrToAnIntent() {
        BrowserActivity a = start(true);
        PageClient client = (PageClient) a.webView.getWebViewClient();
        ShadowActivity shadow = shadowOf(a);
        shadow.clearNextStartedActivities();
        AppConfig.allowedHosts = "example.org,127.0.0.1";
        assertFalse(client.shouldOverrideUrlLoading(a.webView, "HTTP://127.0.0.1/A"));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "http://localhost/b"));
        assertStarted(a, "http://localhost/b");
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "tel:123"));
        assertStarted(a, "tel:123");
        // No keywords: every web link stays.
        AppConfig.allowedHosts = "";
        assertFalse(client.shouldOverrideUrlLoading(a.webView, "http://localhost/b"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void systemLinksStayGoToAnotherAppOrToAnIntent() {
        BrowserActivity a = start(false);
        BrowserWebClient client = (BrowserWebClient) shadowOf(a.systemWeb).getWebViewClient();
        ShadowActivity shadow = shadowOf(a);
        shadow.clearNextStartedActivities();
        AppConfig.inAppUrlKeywords = "example.org,127.0.0.1";
        assertFalse(client.shouldOverrideUrlLoading(a.systemWeb, "HTTP://127.0.0.1/A"));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(a.systemWeb, "http://localhost/b"));
        assertStarted(a, "http://localhost/b");
        assertTrue(client.shouldOverrideUrlLoading(a.systemWeb, "mailto:x@127.0.0.1"));
        assertStarted(a, "mailto:x@127.0.0.1");
        AppConfig.inAppUrlKeywords = "";
        assertFalse(client.shouldOverrideUrlLoading(a.systemWeb, "http://localhost/b"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void getSourceSetsTheDebugFlagOnBothKinds() {
        BrowserActivity x5 = start(true);
        JsBridge2 bridge2 = (JsBridge2) shadowOf((WebView) x5.webView.getView()).getJavascriptInterface("");
        bridge2.getSource(ON);
        assertTrue(MainApplication.debugEnabled);
        bridge2.getSource("<html></html>");
        assertTrue(MainApplication.debugEnabled);
        bridge2.getSource(OFF);
        assertFalse(MainApplication.debugEnabled);

        BrowserActivity system = start(false);
        JsBridge bridge = (JsBridge) shadowOf(system.systemWeb).getJavascriptInterface("");
        bridge.getSource(ON);
        assertTrue(MainApplication.debugEnabled);
        bridge.getSource("<html></html>");
        assertTrue(MainApplication.debugEnabled);
        bridge.getSource(OFF);
        assertFalse(MainApplication.debugEnabled);
    }
}
