/*
 * Handles a dialog button press, choosing the action by mode. Mode 0 reads a UrlTitleTask from
 * payload and starts the save flow on its BrowserActivity. Mode 1 reads a TaskRunner and opens its
 * target file in another app. Any other mode reads a String and compares it with a decoded
 * constant. decodeAsciiText supplies the constants for the last two branches: it turns Base64 text
 * into a string by keeping the segment after a separator and unescaping quotes, newlines and
 * carriage returns. Both fields are set once in the constructor and read on every click.
 */
package app.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewConfiguration;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.codec.TaskRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The mode picks the action: 0 starts a save for a UrlTitleTask, 1 opens a file for a TaskRunner,
 * and any other value exits when a forced update is refused. The payload must match the type the
 * mode expects.
 */
public final class DialogClickHandler implements android.content.DialogInterface.OnClickListener {
    public static String markerTag() { return "szyqahpfclwyixtkq8aunf"; }

    public static void noopLog(String first, String second) {
    }

    /**
     * Decodes the Base64 input and builds a String with the platform default charset. It splits
     * that string on a three-character separator and keeps parts[1], the text between the first
     * and second separators. For example, a payload "XdcċY" gives "Y". On invalid Base64, or when
     * the separator is absent so that parts has one element and parts[1] throws, the catch returns
     * the input unchanged. The separator holds no regex metacharacters, so the regex-based split
     * matches it literally.
     */
    public static String decodeAsciiText(String cipherText) {
        String obfuscated;
        try {
            Locale.getDefault();
            byte[] bytes = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);
            Collections.emptySet();
            String payload = new String(bytes);
            markerTag();
            ViewConfiguration.getLongPressTimeout();
            String separator = "dc\u010b";
            String[] parts = payload.split(separator);
            Collections.emptySet();
            obfuscated = parts[1];
        } catch (Exception e) {
            markerTag();
            return cipherText;
        }
        Executors.defaultThreadFactory();
        markerTag();
        noopLog("\\'", "\\'");
        markerTag();
        Runtime.getRuntime();
        // The unescaping runs in a fixed order. Backslash-quote becomes a quote, then a literal
        // backslash-n becomes a real newline. Backslash-r pairs are deleted outright rather than
        // turned into carriage returns.
        String result = obfuscated.replace("\\'", "'");
        Thread.currentThread();
        markerTag();
        TimeUnit.values();
        markerTag();
        noopLog("\n", "\n");
        result = result.replace("\\n", "\n");
        Runtime.getRuntime();
        markerTag();
        ViewConfiguration.getPressedStateDuration();
        markerTag();
        Collections.emptyList();
        result = result.replace("\\r", "");
        Calendar.getInstance();
        markerTag();
        return result;
    }
    /**
     * Selects the onClick branch. The runtime type of payload must match it, or the cast in that
     * branch throws ClassCastException.
     */
    public final int mode;

    public final Object payload;

    public DialogClickHandler(int mode, Object payload) {
        markerTag();
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // The which argument is not read, so every button wired to this handler behaves the same;
        // only mode decides.
        switch (this.mode) {
            case 0:
                // The task supplies the URL to save and the activity, which must be a
                // BrowserActivity because of the double cast.
                final UrlTitleTask task = (UrlTitleTask) this.payload;
                final String saveUrl = (String) task.url;
                final BrowserActivity activity = (BrowserActivity) ((android.app.Activity) task.activity);
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.primaryButton.setOnClickListener(new ViewClickListener(activity, saveUrl, 0));
                // performClick runs the ViewClickListener installed on the line above at once.
                // Swapping these two lines would fire whatever listener was there before.
                activity.primaryButton.performClick();
                // After the save starts, the tertiary and secondary buttons are rewired to
                // navigation listeners with modes 1 and 2.
                activity.tertiaryButton.setOnClickListener(new NavigationClickListener(activity, 1));
                activity.secondaryButton.setOnClickListener(new NavigationClickListener(activity, 2));
                dialog.dismiss();
                markerTag();
                return;
            case 1:
                final TaskRunner runner = (TaskRunner) this.payload;
                // The dialog closes before the launch attempt, so it is gone whether or not an app
                // is found.
                dialog.dismiss();
                try {
                    markerTag();
                    noopLog("YsO6xI9kY8SLdzdsanhJZGx4YXZFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNVdTVVZYWmNXcnhJUEZxMmJFaVE9PWRjxItkw7nEjw==", "YsO6xI9kY8SLdzdsanhJZGx4YXZFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNVdTVVZYWmNXcnhJUEZxMmJFaVE9PWRjxItkw7nEjw==");
                    String encodedIntent = decodeAsciiText("YsO6xI9kY8SLdzdsanhJZGx4YXZFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNVdTVVZYWmNXcnhJUEZxMmJFaVE9PWRjxItkw7nEjw==");
                    // The action string takes two decoding steps: decodeAsciiText first, then
                    // StringDecoder.decode on its result.
                    String intentAction = StringDecoder.decode(encodedIntent);
                    final android.content.Intent intent = new android.content.Intent(intentAction);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        String packageName = ((android.content.Context) runner.payload).getPackageName();
                        markerTag();
                        Resources.getSystem();
                        final android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(
                                (android.content.Context) runner.payload,
                                packageName
                                        + StringDecoder.decode(
                                            decodeAsciiText("ZmTEkWRjxIt4YXZEdWNTSlpjV3J4SU11Wm1sc1pWQnliM1pwWkdWeVpjV3J4SU5pdzd6RWl3PT1kY8SLx5ZmxJE=")),
                                        (java.io.File) runner.target);
                        // setFlags replaces all existing flags. addFlags then lets the receiving
                        // app read the content URI; without that grant it could not open the file.
                        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, common.AppConstants.mimeTypeOf((java.io.File) runner.target));
                    } else {
                        // Below API 24 a plain file URI is used, and no read grant is needed.
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(
                                android.net.Uri.fromFile((java.io.File) runner.target),
                                common.AppConstants.mimeTypeOf((java.io.File) runner.target));
                    }
                    ((android.content.Context) runner.payload).startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    // When no installed app handles the intent, the exception text is shown as a
                    // toast on the UI thread. runner.payload must be an Activity for this cast to
                    // work.
                    android.app.Activity parent = (android.app.Activity) ((android.content.Context) runner.payload);
                    String message = ex.toString();
                    parent.runOnUiThread(new common.ToastRunnable(parent, message, 0));
                }
                markerTag();
                return;
            default:
                // In this branch payload must be a String.
                final String forceUpdate = (String) this.payload;
                markerTag();
                String forcedValue = decodeAsciiText("YWHEjWRjxIt0cnVlZGPEi8eYYcSN");
                // Refusing an update that the update document marks as forced exits the process.
                // Any other value only closes the dialog.
                if (forceUpdate.equals(forcedValue)) {
                    java.util.Locale.getDefault();
                    System.exit(0);
                }
                markerTag();
        }
    }
}
