/*
 * Decides what a long press on the system web view does. Without storage permission, or on
 * anything but an image, it returns false so the view's default handling goes on. On an image it
 * consumes the press and, when image options are on, shows a single-choice menu whose clicks go to
 * DialogPositiveListener together with the hit result.
 */
package app.util;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import app.browser.BrowserActivity;
import app.browser2.DialogPositiveListener;
import app.web.AppConfig;
import app.webview.SystemWebViewWrapper;

/** The system web view's long-press listener: the twin of ImageLongClickListener. */
public final class LongClickHandler implements View.OnLongClickListener {

    public final BrowserActivity activity;
    public final SystemWebViewWrapper webView;

    public LongClickHandler(BrowserActivity activity, SystemWebViewWrapper webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final boolean onLongClick(View paramView) {
        BrowserActivity localActivity = this.activity;
        if (!localActivity.checkStoragePermission()) {
            return false;
        }
        WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        if ((hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE) && (hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        // With image options off the press is still consumed, so no default handling follows for
        // images.
        if (!AppConfig.imageOptionsEnabled) {
            return true;
        }
        AppUtils.requestAppPermissions(localActivity);
        String[] arrayOfString = new String[]{localActivity.getString(2131492931), localActivity.getString(2131492935), localActivity.getString(2131492934), localActivity.getString(2131492909)};
        // Four items are offered, and the first is shown checked.
        AlertDialog dialog = new AlertDialog.Builder(localActivity).setSingleChoiceItems(arrayOfString, 0, new DialogPositiveListener(this, 3, hitTestResult)).create();
        dialog.setCancelable(true);
        dialog.setTitle(localActivity.getString(2131492933));
        dialog.show();
        return true;
    }

}
