/*
 * Drives the browser's long-press image menu under Robolectric. A local HTTP server serves a fixed
 * byte array, setUp points imageUrl at it, longPress gives the chosen web view a hit-test result
 * and fires its long-click listener, and choose clicks one entry of the dialog that appears. Save,
 * share, copy link and cancel each get a test, as do non-image hits, the image-options switch and
 * a failed fetch. Tests change static AppConfig switches, which tearDown puts back, and file
 * records whatever a test wrote so tearDown can delete it.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.browser.BrowserActivity;
import app.web.AppConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** A long press on a page's image opens the image menu; each choice acts on the image's URL. */
@RunWith(RobolectricTestRunner.class)
public class ImageLongPressTest {

    /**
     * The exact bytes the server sends; the save and share tests compare the written file against
     * them byte for byte.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    private HttpServer server;
    private String imageUrl;
    private BrowserActivity activity;
    /**
     * Set by a test to the file it expects the app to write, so tearDown can delete it; stays null
     * when the test writes nothing.
     */
    private File file;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, so runs don't clash on a fixed port; the real port
        // is read back from getAddress to build imageUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/cat.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The declared length equals IMAGE.length, so the write below must send exactly those
            // bytes.
            exchange.sendResponseHeaders(200, IMAGE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(IMAGE);
            }
        });
        server.start();
        imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/cat.png";
        // Grants the permissions in BrowserActivity.storagePermissions before any activity starts,
        // so every test runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BrowserActivity.storagePermissions);
    }

    @After
    public void tearDown() {
        server.stop(0);
        if (file != null) {
            file.delete();
        }
        // AppConfig fields are static and outlive a test, so the values tests change are put back
        // here before the next test builds an activity.
        AppConfig.useX5WebView = true;
        AppConfig.imageOptionsEnabled = true;
    }

    /** Starts the app with the given web view kind and long-presses where the page reports the hit. */
    private boolean longPress(boolean x5, int type, String extra) {
        // Set before the activity is built so it sees the chosen kind; the matching view is then
        // the wrapped view's getView() for x5, or systemWeb otherwise.
        AppConfig.useX5WebView = x5;
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        View view = x5 ? activity.webView.getView() : activity.systemWeb;
        // Robolectric's web view returns whatever hit-test result is set here, so type and extra
        // are what getHitTestResult yields during the long press.
        shadowOf((WebView) view).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // WebView hands performLongClick to its engine, which Robolectric lacks: call the installed listener.
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    /** The image menu as the long press showed it, its choice clicked. */
    private AlertDialog choose(int choice) {
        // Checks the title and first item so a different dialog is never clicked by mistake. The
        // tests use choice 0 for save, 1 for share, 2 for copy link and 3 for cancel.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.image_options), shadowOf(menu).getTitle().toString());
        assertEquals(activity.getString(R.string.image_save), shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(choice);
        return menu;
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about five seconds in all, running queued
     * main-looper tasks each turn so work posted back from background threads gets delivered;
     * assertTrue fails if done never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void saveFetchesTheImageIntoPictures() throws Exception {
        assertTrue(longPress(true, WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        AlertDialog menu = choose(0);
        // The menu is already closed when the choice is clicked, before the fetch finishes.
        assertFalse(menu.isShowing());
        // The test expects the file in the public Pictures directory, named after the URL's last
        // path segment, cat.png.
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png");
        String saved = activity.getString(R.string.download_saved, file.getPath());
        // The toast carries the full path, so matching it also checks where the file went.
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(IMAGE, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shareSendsTheFetchedImageToAnotherApp() throws Exception {
        assertTrue(longPress(true, WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        choose(1);
        // A one-element array lets the lambda keep the match. getNextStartedActivity removes each
        // intent it returns, so any non-chooser intent seen is dropped and polling goes on.
        Intent[] chooser = new Intent[1];
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        });
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app needs the read grant to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The URI's authority must be the app's package name, and the bytes are checked in the
        // copy under the cache directory.
        assertEquals(activity.getPackageName(), uri.getAuthority());
        file = new File(activity.getCacheDir(), "cat.png");
        assertArrayEquals(IMAGE, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void copyLinkPutsTheImageUrlOnTheClipboard() throws Exception {
        // Across the tests both web views and both image hit types reach the menu; this one uses
        // the system view with an image inside a link.
        assertTrue(longPress(false, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, imageUrl));
        choose(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> activity.getString(R.string.image_link_copied).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(imageUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cancelClosesTheMenuAndDoesNothing() throws Exception {
        assertTrue(longPress(false, WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        AlertDialog menu = choose(3);
        assertFalse(menu.isShowing());
        // Gives background work time to post a toast before checking that none came.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMenuOffAnImageOrWhenImageOptionsAreOff() {
        // Off an image the listener returns false, so the press is not consumed. With image
        // options off it still returns true for an image but shows no dialog.
        assertFalse(longPress(true, WebView.HitTestResult.ANCHOR_TYPE, imageUrl));
        assertFalse(longPress(false, WebView.HitTestResult.UNKNOWN_TYPE, null));
        AppConfig.imageOptionsEnabled = false;
        assertTrue(longPress(false, WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedFetchSavesNothingAndSaysWhy() throws Exception {
        // With the context removed the server answers the path with an error; the test expects a
        // toast starting with FileNotFoundException's class name and no file in Pictures.
        server.removeContext("/img/cat.png");
        assertTrue(longPress(false, WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        choose(0);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png").exists());
    }
}
