package app.browser2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * A button of a page's dialog that answers it: modes 0 and 1 cancel and confirm an alert,
 * 2 and 3 a confirm. The result is the X5 one (ChromeClient) or the system one (ChromeClientImpl).
 */
public final class PermissionHolder implements DialogInterface.OnClickListener {
    public final Object result;
    public final int mode;

    public PermissionHolder(Object result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Odd modes confirm and even ones cancel; unknown modes cancel too.
        switch (mode) {
            case 1:
            case 3:
                // The X5 result is checked first. Anything else must be the system JsResult, or
                // the cast throws.
                if (result instanceof JsResult) {
                    ((JsResult) result).confirm();
                } else {
                    ((android.webkit.JsResult) result).confirm();
                }
                return;
            default:
                if (result instanceof JsResult) {
                    ((JsResult) result).cancel();
                } else {
                    ((android.webkit.JsResult) result).cancel();
                }
        }
    }
}
