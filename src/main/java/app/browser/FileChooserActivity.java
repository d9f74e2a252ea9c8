/*
 * Shows an X5 page loaded from the intent's data string, with JavaScript on, and lets its file
 * inputs reach the system content picker. ChooserChromeClient is given this activity and fills one
 * of the two callback fields. launchFileChooser then starts the picker under request code 10000.
 * onActivityResult hands the picked Uri to whichever callback is set and clears it, so each
 * callback gets only one answer.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import app.ui.ChooserChromeClient;

/** An X5 page (the intent's data) whose file inputs open the system picker. */
public class FileChooserActivity extends Activity {
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> fileCallback;

    /**
     * Asks for openable content of any type, and createChooser with a null title lets the user
     * pick which app supplies it; the code 10000 must match the check in onActivityResult.
     */
    public static void launchFileChooser(FileChooserActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), 10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ChooserChromeClient(this));
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && filePathCallback != null) {
            // A cancelled pick, or a result with no Intent, gives null, which tells the page that
            // nothing was chosen.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
        if (requestCode == 10000 && fileCallback != null) {
            fileCallback.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
            fileCallback = null;
        }
    }
}
