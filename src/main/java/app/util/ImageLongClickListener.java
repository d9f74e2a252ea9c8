package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.browser.BrowserActivity;
import app.webview.WebViewWrapper;
import app.web.AppConfig;

public final class ImageLongClickListener implements View.OnLongClickListener {

    public final Activity activity;
    public final WebViewWrapper webView;

    public ImageLongClickListener(Activity activity, WebViewWrapper webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final boolean onLongClick(View paramView) {
        Activity localActivity = this.activity;
        if (!((BrowserActivity) localActivity).checkStoragePermission()) {
            return false;
        }
        WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        if ((hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE) && (hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        if (!AppConfig.imageOptionsEnabled) {
            return true;
        }
        AppUtils.requestAppPermissions(localActivity);
        String[] arrayOfString = new String[]{localActivity.getString(2131492931), localActivity.getString(2131492935), localActivity.getString(2131492934), localActivity.getString(2131492909)};
        AlertDialog dialog = new AlertDialog.Builder(localActivity).setSingleChoiceItems(arrayOfString, 0, new ChoiceListener(this, hitTestResult)).create();
        dialog.setCancelable(true);
        dialog.setTitle(localActivity.getString(2131492933));
        dialog.show();
        return true;
    }

}
