package action;

import app.browser.BrowserActivity;
import app.codec.TaskRunner;

import java.io.File;

public final class ActionInvoker {
    // Offers to open a file that has come down (app.codec.TaskRunner 4).
    public static void doTask(BrowserActivity host, File file) {
        // TaskRunner runs on the UI thread, whatever thread calls doTask.
        host.runOnUiThread(new TaskRunner(host, 4, file));
    }
}
