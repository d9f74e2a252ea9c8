/*
 * Runs one deferred action chosen by type, reading payload and target as that case's own kinds;
 * ActionCallback.onDownloadStart posts type 3 to the main thread through the shared callback. Type
 * 3 either reports a storage refusal or starts UrlTitleTask on the URL. Type 4 builds a
 * MessageDialog whose yes button holds this runner, so the click can reach the file. Types 5 and
 * 15 finish at once, and any other type does nothing.
 */
package app.codec;

import android.app.Activity;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.R;
import app.ui.CancelClickListener;
import app.ui.DialogClickHandler;
import app.ui.DownloadListenerImpl;
import app.ui.MessageDialog;
import app.ui.UrlTitleTask;
import async.ResultCallback;

/**
 * 3 asks whether to download the URL in target (payload is the download listener), 4 offers to
 * open the saved file in target (payload is the activity), 5 grants a page's permission request,
 * 15 hands the result in target to the async.ResultCallback in payload.
 */
public final class TaskRunner implements Runnable {
    public final Object payload;
    public final int type;
    public final Object target;

    public TaskRunner(Object payload, int type, Object target) {
        this.payload = payload;
        this.type = type;
        this.target = target;
    }

    // The flag is false at the one caller and carries nothing the result needs.
    public TaskRunner(ResultCallback callback, Object result, int type, boolean flag) {
        // The callback becomes payload and the result becomes target, which is the layout case 15
        // reads.
        this(callback, type, result);
    }

    @Override
    public final void run() {
        switch (type) {
            case 3: {
                // A DownloadListenerImpl exposes its activity directly, while an ActionCallback of
                // type 17 carries it as payload; any other payload fails the cast.
                BrowserActivity host = payload instanceof DownloadListenerImpl
                        ? ((DownloadListenerImpl) payload).host
                        : (BrowserActivity) ((ActionCallback) payload).payload;
                // A refusal is reported by the listener's own route: ActionCallback.onResult posts
                // app.task.TaskRunner 10, and the other listener posts 11 here. Both wrap the
                // listener in a ListenerHolder, and the return means no download question appears.
                if (!host.checkStoragePermission()) {
                    if (payload instanceof ActionCallback) {
                        ((ActionCallback) payload).onResult(false);
                    } else {
                        host.runOnUiThread(new app.task.TaskRunner(11, new ListenerHolder(payload)));
                    }
                    return;
                }
                new UrlTitleTask(host, host.activity, (String) target).run();
                return;
            }
            case 4: {
                Activity activity = (Activity) payload;
                MessageDialog dialog = new MessageDialog(activity, R.layout.dialog_message);
                dialog.title = activity.getString(R.string.download);
                dialog.message = String.format(activity.getString(R.string.open_file), ((File) target).getName());
                dialog.positiveText = activity.getString(R.string.yes);
                // The handler gets this runner, so the target file stays reachable when yes is
                // pressed.
                dialog.positiveListener = new DialogClickHandler(1, this);
                dialog.negativeText = activity.getString(R.string.no);
                dialog.negativeListener = new CancelClickListener(2);
                dialog.show();
                return;
            }
            case 5: {
                PermissionRequest request = (PermissionRequest) target;
                // Grants every resource the page asked for, with no filtering.
                request.grant(request.getResources());
                return;
            }
            case 15:
                ((ResultCallback) payload).onResult(target);
                return;
        }
    }
}
