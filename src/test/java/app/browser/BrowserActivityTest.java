/*
 * Starts BrowserActivity under Robolectric with different AppConfig flags and checks which web
 * view is shown, what it loaded, and how the address field, pull-to-refresh, clipboard guard and
 * camera file chooser behave. It also checks how URLs are split between the page and other apps.
 * The helpers read the last URL from whichever web view is current and advance the main looper's
 * clock, so timed work can be checked just before its deadline and at it.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import app.web.AppConfig;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher as the app starts it: its web view kinds, start page, address field, refresh and guards. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * AppConfig fields are static and outlive each test, so the flags the tests change go back to
     * their defaults here.
     */
    @After
    public void tearDown() {
        AppConfig.useX5WebView = true;
        AppConfig.pullToRefresh = false;
        AppConfig.skipStartUrl = false;
        AppConfig.skipLongClickGuard = true;
    }

    private static BrowserActivity start() {
        // setup() takes the activity through create, start and resume, so the start URL has been
        // handled before a test looks.
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /** The URL the page's web view (X5 or system) last loaded. */
    private static String loaded(BrowserActivity a) {
        // The system web view is a plain WebView whose shadow records loads, while the X5 view
        // reports its own URL.
        return a.currentContainer == a.systemWeb ? shadowOf(a.systemWeb).getLastLoadedUrl() : a.webView.getUrl();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs whatever falls due, so delayed posts
        // run at exact times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startsTheChosenWebViewKindAndLoadsTheStartUrl() {
        // {useX5, pullToRefresh, the view shown, the refresh layout}
        int[][] kinds = {{1, 0, 0x7f0800bb, 0x7f080093}, {1, 1, 0x7f0800bd, 0x7f080093},
                {0, 0, 0x7f0800bc, 0x7f080094}, {0, 1, 0x7f0800be, 0x7f080094}};
        // Each row starts a fresh activity. The shown view must be both the current container and
        // the matching web view field, and the refresh layout is visible only with pullToRefresh.
        for (int[] kind : kinds) {
            AppConfig.useX5WebView = kind[0] == 1;
            AppConfig.pullToRefresh = kind[1] == 1;
            BrowserActivity a = start();
            View view = a.findViewById(kind[2]);
            assertSame(view, a.currentContainer);
            assertSame(view, kind[0] == 1 ? a.webView : a.systemWeb);
            assertTrue(view.isShown());
            assertEquals(kind[1] == 1 ? View.VISIBLE : View.GONE, a.findViewById(kind[3]).getVisibility());
            assertEquals(AppConfig.startUrl, loaded(a));
            assertEquals(View.GONE, a.placeholderLayout.getVisibility());
        }
    }

    @Test
    public void skipStartUrlShowsThePlaceholderWhoseClickLoadsIt() {
        AppConfig.skipStartUrl = true;
        BrowserActivity a = start();
        assertEquals(View.VISIBLE, a.placeholderLayout.getVisibility());
        // Nothing is loaded until the placeholder is clicked.
        assertNull(loaded(a));
        a.placeholderLayout.performClick();
        assertEquals(View.GONE, a.placeholderLayout.getVisibility());
        assertEquals(AppConfig.startUrl, loaded(a));
    }

    @Test
    public void enterInTheAddressFieldLoadsWhatWasTyped() {
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5WebView = x5;
            BrowserActivity a = start();
            a.urlEdit.setText("http://127.0.0.1:9/typed");
            // A single Enter key-down is enough to load the typed text in either web view kind.
            a.urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals("http://127.0.0.1:9/typed", loaded(a));
        }
    }

    @Test
    public void pullToRefreshReloadsAndCompletesASecondLater() {
        AppConfig.pullToRefresh = true;
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5WebView = x5;
            BrowserActivity a = start();
            PtrFrameLayout frame = (PtrFrameLayout) a.findViewById(x5 ? 0x7f080093 : 0x7f080094);
            WebView page = x5 ? (WebView) a.webView.getView() : a.systemWeb;
            // The library's own scroll and minimum display times are set to none.
            frame.setLoadingMinTime(0);
            frame.setDurationToCloseHeader(0);
            // autoRefresh starts the refresh at once, and the page reloads exactly once.
            frame.autoRefresh(true, 0);
            assertEquals(1, shadowOf(page).getReloadInvocations());
            // The refresh completes 1000 ms after it starts: it is still running at 999 ms and
            // done one millisecond later.
            idle(999);
            assertTrue(frame.isRefreshing());
            idle(1);
            assertFalse(frame.isRefreshing());
        }
    }

    @Test
    public void longClickGuardClearsTheClipboardEveryTwoSeconds() {
        AppConfig.skipLongClickGuard = false;
        BrowserActivity a = start();
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        // Two rounds show that the clear repeats: text set after the first clear is again kept for
        // 1999 ms and emptied at 2000 ms.
        for (int round = 0; round < 2; round++) {
            clipboard.setPrimaryClip(ClipData.newPlainText("page", "copied"));
            idle(1999);
            assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            idle(1);
            assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void cameraChoiceHandsTheCapturedFileToThePage() throws Exception {
        // FileProvider keeps the roots it read first, and each Robolectric test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        BrowserActivity a = start();
        Uri[][] got = new Uri[1][];
        // The one-element array lets the lambda store the URIs the chooser hands back.
        a.fileCallbackCompat = value -> got[0] = value;
        a.showFileSourceMenu();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.choose_camera), shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(0);
        // The camera is started for result with request code 11, which is given back to
        // onActivityResult below.
        assertEquals(11, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals("app.browser", a.captureUri.getAuthority());
        // A null data intent with RESULT_OK is enough: the capture URI set when the camera started
        // is what reaches the callback, and the callback field is cleared afterwards.
        a.onActivityResult(11, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{a.captureUri}, got[0]);
        assertNull(a.fileCallbackCompat);
    }

    @Test
    public void webAddressesLoadInTheAppOthersGoToTheAppForThem() {
        BrowserActivity a = start();
        for (String web : new String[]{"http://127.0.0.1/", "https://127.0.0.1/", "file:///sdcard/a.html"}) {
            // http, https and file URLs count as web; tel, intent, javascript and ftp do not.
            assertTrue(BrowserActivity.isWebUrl(a, web));
        }
        for (String other : new String[]{"tel:123", "intent://scan/#Intent;scheme=zxing;end", "javascript:alert(1)", "ftp://127.0.0.1/"}) {
            assertFalse(BrowserActivity.isWebUrl(a, other));
        }
        // An upper-case scheme is still loaded in the page, unchanged.
        BrowserActivity.loadUrlWithCheck(a, "HTTP://127.0.0.1/Page");
        assertEquals("HTTP://127.0.0.1/Page", loaded(a));
        BrowserActivity.loadUrlWithCheck(a, "tel:123");
        Intent tel = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals(Uri.parse("tel:123"), tel.getData());
        // The intent: URL is parsed, so the started intent carries its scheme with the rest of the
        // URI, along with its package.
        BrowserActivity.launchIntentUrl(a, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end");
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("zxing://scan/"), scan.getData());
        assertEquals("com.example.scan", scan.getPackage());
        // A scheme no installed app handles, or a broken intent: URL, is reported, not thrown.
        shadowOf(a.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when an intent resolves to no installed
        // activity, so each broken URL must start nothing and add exactly one toast.
        for (String broken : new String[]{"weixin://dl/scan", "intent:#Intent;i.n=x;end"}) {
            int toasts = ShadowToast.shownToastCount();
            BrowserActivity.launchIntentUrl(a, broken);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
        // Switched off again so the plain view intent below is recorded.
        shadowOf(a.getApplication()).checkActivities(false);
        BrowserActivity.openInThirdPartyApp(a, "http://127.0.0.1/other");
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/other"), other.getData());
    }
}
