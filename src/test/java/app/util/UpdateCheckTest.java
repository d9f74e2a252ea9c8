/*
 * Exercises the update check and the registration dialog in BrowserActivity. The first test serves
 * an update document from a local HTTP server through AppConfig.updateUrl and counts requests for
 * its DTD. The second opens the dialog from the register control, enters the shown id as a code,
 * then cancels to reach a notice. tearDown clears updateUrl so the URL set here does not carry
 * into later tests.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.browser.BrowserActivity;
import app.browser.R;
import app.web.AppConfig;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @After
    public void tearDown() {
        AppConfig.updateUrl = "";
    }

    /**
     * Runs every task queued on the main looper, which is where dialogs and results posted from
     * background threads arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tag names are hidden strings: the document is fetched, no version is found, no dialog shows; its DTD is not fetched. */
    @Test
    public void checkerFetchesTheDocumentAndShowsNoDialog() throws Exception {
        // Counted down once the document has been written, so the test knows the fetch happened
        // rather than relying on the sleep alone.
        CountDownLatch served = new CountDownLatch(1);
        // Counts requests for the DTD; the test expects none, so parsing must not load the
        // external DTD.
        AtomicInteger dtdFetches = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port is bound when the server is created, so it can be read before start.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The checker drops the document's first character: here a byte-order mark.
        byte[] doc = ("\uFEFF<!DOCTYPE update SYSTEM \"" + base + "/update.dtd\">"
                + "<update><versionCode>999</versionCode><forced>false</forced>"
                + "<message>new</message><url>http://127.0.0.1/app.apk</url></update>")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/update.xml", exchange -> {
            exchange.sendResponseHeaders(200, doc.length);
            exchange.getResponseBody().write(doc);
            exchange.close();
            served.countDown();
        });
        server.createContext("/update.dtd", exchange -> {
            dtdFetches.incrementAndGet();
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AppConfig.updateUrl = base + "/update.xml";
            // Building the activity is what starts the check; the test makes no direct call to a
            // checker.
            Robolectric.buildActivity(BrowserActivity.class).setup();
            assertTrue(served.await(10, TimeUnit.SECONDS));
            // Parsing and any dialog come after the document is served, so this pause plus idle
            // lets them land before the test asserts that nothing showed.
            Thread.sleep(1000);
            idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(0, dtdFetches.get());
        } finally {
            server.stop(0);
        }
    }

    /** The register control opens the dialog with this device's id; a code does not pass, cancel shows the notice. */
    @Test
    public void registrationDialogShowsTheDeviceIdAndKeepsTheCheck() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Opens the popup menu; clicking its content view is the register control that opens the
        // dialog.
        activity.findViewById(R.id.actionbar_menu_share).performClick();
        activity.popupMenu.getContentView().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        // Child 2 holds the device id and child 4 takes the code; the test depends on these
        // positions in the form.
        String id = ((EditText) form.getChildAt(2)).getText().toString();
        assertTrue(id.matches("[0-9a-f]{6}"));
        assertEquals(AppUtils.getDeviceId(activity), id);

        ((EditText) form.getChildAt(4)).setText(id);
        // The test expects the positive click's follow-up on the main looper to throw
        // NullPointerException, and no preference to be stored, so the id entered as a code is not
        // accepted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertThrows(NullPointerException.class, UpdateCheckTest::idle);
        assertTrue(activity.getPreferences(0).getAll().isEmpty());

        activity.popupMenu.getContentView().performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must open a new dialog, a notice that back or an outside touch can't dismiss;
        // its negative button closes it.
        assertNotSame(dialog, notice);
        assertFalse(shadowOf(notice).isCancelable());
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(notice.isShowing());
    }
}
