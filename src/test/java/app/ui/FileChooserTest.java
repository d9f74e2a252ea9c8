package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.browser.BrowserActivity;
import app.browser.FileChooserActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private final List<Uri[]> received = new ArrayList<>();
    private final ValueCallback<Uri[]> pageInput = received::add;
    private final Uri picked = Uri.parse("content://media/picked/1");

    /** The page's file input, as the web view reports it to the chrome client the app installed. */
    private void fileInput(WebView view) {
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, pageInput, null);
    }

    private BrowserActivity startMain() {
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    private void choose(BrowserActivity activity, int item) {
        fileInput((WebView) activity.webView.getView());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void aPickReachesThePageInput() {
        BrowserActivity activity = startMain();
        choose(activity, 1);
        ShadowActivity.IntentForResult files = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, files.requestCode);
        shadowOf(activity).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));
    }

    @Test
    public void theStorageQuestionAsksForThePermissions() {
        BrowserActivity activity = startMain();
        assertFalse(activity.checkStoragePermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(BrowserActivity.storagePermissions,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // One permission denied is enough for the check to fail, whichever comes last.
        shadowOf(activity.getApplication()).grantPermissions(BrowserActivity.storagePermissions[1]);
        assertFalse(AppUtils.checkPermissions(activity, new String[]{BrowserActivity.storagePermissions[0], BrowserActivity.storagePermissions[1]}));
    }

    @Test
    public void cancelledChoicesFreeThePageInput() {
        BrowserActivity activity = startMain();
        fileInput((WebView) activity.webView.getView());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        choose(activity, 2);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, gallery.requestCode);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(0));
        assertNull(received.get(1));
        assertNull(activity.fileCallbackCompat);
    }

    @Test
    public void fileChooserActivityHandsThePickOn() {
        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"))).setup().get();
        com.tencent.smtt.sdk.WebView x5View = (com.tencent.smtt.sdk.WebView) ((android.view.ViewGroup)
                activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView view = (WebView) x5View.getView();
        ShadowActivity shadow = shadowOf(activity);
        fileInput(view);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        fileInput(view);
        pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[]{picked}, received.get(0));
        assertNull(received.get(1));
        // The legacy file input gets the pick too.
        List<Uri> legacy = new ArrayList<>();
        x5View.getWebChromeClient().openFileChooser(legacy::add, "", "");
        pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), legacy);
    }
}
