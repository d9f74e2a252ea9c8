/*
 * Drives the page dialogs and media hooks of both chrome clients, X5 ChromeClient and system
 * ChromeClientImpl, by calling their callbacks directly on a started BrowserActivity. JavaScript
 * alerts and confirms, geolocation prompts and permission requests are answered through recorded
 * results collected in answers. The full-screen video tests check the decor view, window flags and
 * orientation before and after hiding.
 */
package app.browser2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;
import app.browser.WebViewActivity;
import app.ui.BridgeJsInterface;
import app.web.AppConfig;
import app.web.MessageHandler;

import com.tencent.smtt.export.external.interfaces.JsResult;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    /**
     * Each test's callbacks share this list; JUnit makes a new instance per test, so it starts
     * empty every time.
     */
    final List<String> answers = new ArrayList<>();

    @After
    public void reset() {
        AppConfig.useX5WebView = true;
        AppConfig.showPopup = false;
        AppConfig.orientation = "";
    }

    static BrowserActivity start(boolean x5) {
        AppConfig.useX5WebView = x5;
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /** Checks the latest dialog's texts, clicks one of its buttons and lets its messages run. */
    static AlertDialog click(String title, String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // The button's effects arrive through messages, so the looper must run before the
        // listener's answer or the dismissal can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    JsResult x5Result() {
        // Records, in order, which answer the client gave to the page.
        return new JsResult() {
            public void confirm() { answers.add("confirm"); }
            public void cancel() { answers.add("cancel"); }
        };
    }

    @Test
    public void aDialogButtonMessageReachesItsListenerWithTheDialog() {
        AlertDialog dialog = new AlertDialog.Builder(start(true)).create();
        MessageHandler handler = new MessageHandler(dialog);
        List<Object> clicked = new ArrayList<>();
        // A message whose what is the button id and whose obj is the listener makes the handler
        // call that listener with the dialog it was built on.
        handler.handleMessage(handler.obtainMessage(AlertDialog.BUTTON_POSITIVE,
                (android.content.DialogInterface.OnClickListener) (d, which) -> clicked.add(d)));
        assertEquals(List.of(dialog), clicked);
    }

    @Test
    public void x5AlertAndConfirmAnswerThePage() {
        BrowserActivity a = start(true);
        ChromeClient client = (ChromeClient) a.webView.getWebChromeClient();
        // The client returns true and shows its own dialog, whose positive button then confirms
        // the result.
        assertTrue(client.onJsAlert(a.webView, "", "Hello", x5Result()));
        AlertDialog alert = click("Browser", "Hello", AlertDialog.BUTTON_POSITIVE);
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(client.onJsConfirm(a.webView, "", "Sure?", x5Result()));
        // Cancel on the confirm dialog cancels the result, which gives the second recorded answer.
        click("Confirm", "Sure?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("confirm", "cancel"), answers);
    }

    @Test
    public void systemAlertAndConfirmAnswerThePage() {
        BrowserActivity a = start(false);
        WebView web = a.systemWeb;
        ChromeClientImpl client = (ChromeClientImpl) web.getWebChromeClient();
        // Robolectric's JsResult records cancel(); confirm() reaches the receiver.
        android.webkit.JsResult alert = new android.webkit.JsResult(r -> answers.add("alert"));
        // The system alert's negative button cancels its result instead of confirming it.
        assertTrue(client.onJsAlert(web, "", "Hello", alert));
        click("Browser", "Hello", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(((ShadowJsResult) Shadow.extract(alert)).wasCancelled());
        // The confirm receiver gets the result, so the positive button records the text true.
        assertTrue(client.onJsConfirm(web, "", "Sure?", new android.webkit.JsResult(r -> answers.add("" + r.getResult()))));
        click("Confirm", "Sure?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("true"), answers);
    }

    @Test
    public void geolocationPromptGrantsTheOriginOnAllowOnly() {
        BrowserActivity a = start(true);
        a.webView.loadUrl("http://127.0.0.1/map");
        ChromeClient client = (ChromeClient) a.webView.getWebChromeClient();
        client.onGeolocationPermissionsShowPrompt("http://127.0.0.1",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        // The X5 base class grants as the prompt opens (the first commit's super call).
        assertEquals(1, answers.size());
        // Denying adds nothing beyond the grant the base class already made.
        click("Browser", "127.0.0.1", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, answers.size());
        client.onGeolocationPermissionsShowPrompt("http://127.0.0.1",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        // A second prompt is granted again by the base class, then Allow records its own grant:
        // three in all, the last for the origin with true.
        click("Browser", "127.0.0.1", AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, answers.size());
        assertEquals("http://127.0.0.1 true", answers.get(2));
    }

    @Test
    public void permissionRequestsAreGrantedOnBothKinds() {
        String[] wanted = {"android.webkit.resource.VIDEO_CAPTURE", "android.webkit.resource.AUDIO_CAPTURE"};
        List<String[]> granted = new ArrayList<>();
        BrowserActivity a = start(true);
        ((ChromeClient) a.webView.getWebChromeClient()).onPermissionRequest(
                new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
                    public Uri getOrigin() { return Uri.parse("http://127.0.0.1"); }
                    public String[] getResources() { return wanted; }
                    public void grant(String[] r) { granted.add(r); }
                    public void deny() { fail(); }
                });
        BrowserActivity b = start(false);
        b.systemWeb.getWebChromeClient().onPermissionRequest(new android.webkit.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://127.0.0.1"); }
            public String[] getResources() { return wanted; }
            public void grant(String[] r) { granted.add(r); }
            public void deny() { fail(); }
        });
        // There is one grant from each kind, each with exactly the requested resources; a deny on
        // either would fail the test.
        assertEquals(2, granted.size());
        assertArrayEquals(wanted, granted.get(0));
        assertArrayEquals(wanted, granted.get(1));
    }

    /** Shows a video full screen, refuses a second one, then hides it. */
    @Test
    public void x5FullScreenVideoShowsAndHides() {
        AppConfig.orientation = "portrait";
        BrowserActivity a = start(true);
        ChromeClient client = (ChromeClient) a.webView.getWebChromeClient();
        View video = new View(a);
        // Nothing subscribes to the event: the bus (eventbus-java) says so on System.out.
        PrintStream out = System.out;
        ByteArrayOutputStream bus = new ByteArrayOutputStream();
        // System.out is swapped only around the call and restored in finally, so a failing call
        // cannot leave later tests writing into the buffer.
        System.setOut(new PrintStream(bus));
        try {
            client.onShowCustomView(video, () -> answers.add("first hidden"));
        } finally {
            System.setOut(out);
        }
        assertTrue(bus.toString().contains("No subscribers registered for event class app.util.AnalyticsEvent"));
        // Showing adds the video to the window's decor view, hides the web view and sets the
        // full-screen window flag.
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.webView.getVisibility());
        int flags = a.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // While one video is full screen, a second is refused: its hide callback is called at once
        // and the first stays in place.
        client.onShowCustomView(new View(a), () -> answers.add("second hidden"));
        assertEquals(List.of("second hidden"), answers);
        // Hiding removes the first video, calls its callback, shows the web view again, restores
        // the configured portrait orientation and clears the full-screen flag.
        client.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(List.of("second hidden", "first hidden"), answers);
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        flags = a.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The loading view is made once, and the same ProgressBar is returned on each later call.
        View loading = client.getVideoLoadingProgressView();
        assertTrue(loading instanceof ProgressBar);
        assertSame(loading, client.getVideoLoadingProgressView());
    }

    @Test
    public void systemFullScreenVideoShowsAndHides() {
        BrowserActivity a = start(false);
        ChromeClientImpl client = (ChromeClientImpl) a.systemWeb.getWebChromeClient();
        View video = new View(a);
        // The system client follows the same show and hide steps as the X5 one.
        client.onShowCustomView(video, () -> answers.add("hidden"));
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.systemWeb.getVisibility());
        client.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(List.of("hidden"), answers);
        assertEquals(View.VISIBLE, a.systemWeb.getVisibility());
        // orientation "" is the hidden landscape value here
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(client.getVideoLoadingProgressView() instanceof ProgressBar);
    }

    @Test
    public void popupMenuShowsOverVideoAndCloses() {
        AppConfig.showPopup = true;
        BrowserActivity a = start(true);
        ChromeClient client = (ChromeClient) a.webView.getWebChromeClient();
        // With showPopup on, showing a video opens the popup menu over it.
        client.onShowCustomView(new View(a), () -> { });
        assertTrue(a.popupMenu.isShowing());
        // The popup closes by itself within three seconds of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(a.popupMenu.isShowing());
    }

    @Test
    public void webViewActivityBridgeDoesNothingWithoutX5Core() {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Robolectric provides no X5 core, so the wrapper has no extension.
        assertNull(a.webView.getX5WebViewExtension());
        ShadowWebView web = Shadow.extract(a.webView.getView());
        // The page's bridge object is read back from the shadow's registered JavaScript
        // interfaces.
        BridgeJsInterface bridge = (BridgeJsInterface) web.getJavascriptInterface("");
        bridge.onCustomButtonClicked();
        bridge.onLiteWndButtonClicked();
        bridge.onPageVideoClicked();
        bridge.onX5ButtonClicked();
        // Each bridge call returns without showing a toast when the extension is absent.
        assertNull(ShadowToast.getLatestToast());
    }
}
