/*
 * A Runnable with two behaviours, fixed by the constructor used. The three-argument constructor
 * gives mode 0: check storage permission on the host, derive a short file name from the URL, and
 * show a MessageDialog asking whether to download it. The Yes button is a DialogClickHandler in
 * mode 0 that receives this task and reads url and activity back from it. The no-argument
 * constructor gives mode 1. There the caller must then fill activity with a TaskCallable, url with
 * a ResultCallback and host with a Handler. run calls the callable and posts the result, wrapped
 * in a TaskRunner, to that handler.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.codec.TaskRunner;
import app.util.ToastHelper;
import async.ResultCallback;
import async.TaskCallable;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class UrlTitleTask implements Runnable {
    public static String markerStamp() { return "jf38400hg0ve54t96ju9xpvt9wksewjio8i8ew30ofbdpdy"; }

    public static void noopTrace(String first, String second) {
    }

    /**
     * Only the Base64 decode and the split are inside the try block. Bad Base64, or a missing
     * separator that makes parts[1] throw, returns the input unchanged. The later replacements
     * cannot fail on the non-null segment. Backslash-quote becomes a quote, backslash-n becomes a
     * newline, and backslash-r pairs are dropped.
     */
    public static String decodeUrlText(String cipherText) {
        String obfuscated;
        try {
            Executors.defaultThreadFactory();
            byte[] bytes = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);
            Runtime.getRuntime();
            String payload = new String(bytes);
            markerStamp();
            Executors.defaultThreadFactory();
            String separator = "ee\u0115";
            String[] parts = payload.split(separator);
            obfuscated = parts[1];
        } catch (Exception e) {
            markerStamp();
            return cipherText;
        }
        Parcel.obtain();
        markerStamp();
        System.nanoTime();
        markerStamp();
        String apostrophe = "'";
        noopTrace(apostrophe, apostrophe);
        String result = obfuscated.replace("\\'", "'");
        Looper.getMainLooper();
        markerStamp();
        VelocityTracker.obtain();
        markerStamp();
        SystemClock.uptimeMillis();
        result = result.replace("\\n", "\n");
        markerStamp();
        noopTrace("\\r", "\\r");
        markerStamp();
        Resources.getSystem();
        result = result.replace("\\r", "");
        Locale.getDefault();
        markerStamp();
        return result;
    }
    /**
     * 0 from the three-argument constructor and 1 from the no-argument one. run treats every
     * non-zero value as mode 1.
     */
    public final int mode;

    /**
     * A String URL in mode 0, read by DialogClickHandler as the save URL. A ResultCallback in mode
     * 1.
     */
    public Object url;

    /**
     * The Activity that hosts the dialog in mode 0, or a TaskCallable in mode 1.
     */
    public Object activity;

    /**
     * The BrowserActivity in mode 0, or the Handler that receives the result in mode 1.
     */
    public Object host;

    public UrlTitleTask(BrowserActivity host, android.app.Activity activity,
            String url) {
        markerStamp();
        this.mode = 0;
        this.host = host;
        this.activity = activity;
        this.url = url;
    }

    public UrlTitleTask() {
        this.mode = 1;
        markerStamp();
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final BrowserActivity browser = (BrowserActivity) this.host;
                final android.app.Activity parent = (android.app.Activity) this.activity;
                boolean storageAllowed = browser.checkStoragePermission();
                // When checkStoragePermission returns false, no dialog is built and run simply
                // returns.
                if (storageAllowed) {
                    String url = (String) this.url;
                    markerStamp();
                    // Matching is done against the lowercased URL, so this decoded suffix can only
                    // match if it has no uppercase letters.
                    final String preferredSuffix = StringDecoder.decode(decodeUrlText("x5ZlxIFlZcSVN3ArSXg1ckVrMlhGcThTRExtRndhMlhGcThTRFk4V3J4Sk09ZWXElcO5ZMSD"));
                    markerStamp();
                    final String slash = "/";
                    noopTrace(slash, slash);
                    String md5 = null;
                    try {
                        // On a cache hit the cached value replaces the URL as the display text,
                        // and the whole name derivation below is skipped.
                        if (ToastHelper.cache != null && ToastHelper.cache.containsKey(url)) {
                            url = ToastHelper.cache.get(url);
                        } else {
                            String name = url.substring(url.lastIndexOf(slash));
                            byte[] urlBytes = url.getBytes();
                            char[] hexDigits = new char[]{'0', '1', '2', '3', '4',
                                    '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                                    'e', 'f'};
                            try {
                                markerStamp();
                                Parcel.obtain();
                                ViewConfiguration.getPressedStateDuration();
                                // MD5 of the URL bytes, written as lowercase hex, is the fallback
                                // name for URLs whose cut name still holds query characters. Each
                                // byte gives two digits, high nibble then low nibble. Byte 0xA7
                                // (-89) sign-extends to 0xFFFFFFA7; >>> 4 then & 15 gives 10
                                // ('a'), and & 15 alone gives 7. Sixteen digest bytes give 32
                                // characters.
                                java.security.MessageDigest digest =
                                        java.security.MessageDigest.getInstance("MD5");
                                Calendar.getInstance();
                                digest.update(urlBytes);
                                Collections.emptyList();
                                byte[] digestBytes = digest.digest();
                                char[] hexChars = new char[digestBytes.length * 2];
                                int position = 0;
                                for (byte digestByte : digestBytes) {
                                    int unsigned = digestByte >>> 4 & 15;
                                    hexChars[position++] = hexDigits[unsigned];
                                    int low = digestByte & 15;
                                    hexChars[position++] = hexDigits[low];
                                }
                                md5 = new String(hexChars);
                            } catch (Exception ex) {
                            }
                            boolean suffixMatches = url.toLowerCase().contains(preferredSuffix);
                            markerStamp();
                            String query = "&";
                            noopTrace(query, query);
                            markerStamp();
                            java.util.Locale.getDefault();
                            boolean resolved = false;
                            // The preferred extension is tried first, then five archive extensions,
                            // then eighteen file extensions. The first match wins. Each match cuts the URL
                            // just after the signature. The loop bounds must not exceed the
                            // lengths of the ToastHelper arrays.
                            if (suffixMatches) {
                                String lower = url.toLowerCase();
                                String prefix = lower.substring(0,
                                        lower.indexOf(preferredSuffix));
                                name = (prefix + preferredSuffix).substring(url.lastIndexOf(slash));
                                // A cut name still holding '=' or '&' becomes the MD5 hex plus the
                                // suffix. For example, "/get?id=5.mp3" becomes 32 hex digits
                                // followed by ".mp3".
                                if (name.contains("=") || name.contains(query)) {
                                    name = md5 + preferredSuffix;
                                }
                                resolved = true;
                            }
                            if (!resolved) {
                                int index = 0;
                                String[] signatures = ToastHelper.archiveExtensions;
                                // Checks indexes 0 to 4 of archiveExtensions, stopping at the
                                // first extension found anywhere in the URL.
                                while (index < 5) {
                                    String lower = url.toLowerCase();
                                    if (lower.contains(signatures[index])) {
                                        String prefix = lower.substring(0,
                                                lower.indexOf(signatures[index]));
                                        name = (prefix + signatures[index]).substring(url.lastIndexOf(slash));
                                        if (name.contains("=") || name.contains(query)) {
                                            name = md5 + signatures[index];
                                        }
                                        resolved = true;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            if (!resolved) {
                                int index = 0;
                                // Checks indexes 0 to 17 of fileExtensions. The name is built the
                                // same way as for archives, with the MD5 fallback applied through
                                // the ternary.
                                while (index < 18) {
                                    String lower = url.toLowerCase();
                                    if (lower.contains(ToastHelper.fileExtensions[index])) {
                                        String prefix = lower.substring(0,
                                                lower.indexOf(ToastHelper.fileExtensions[index]));
                                        String candidate = (prefix + ToastHelper.fileExtensions[index]).substring(url.lastIndexOf(slash));
                                        name = candidate.contains("=")
                                                || candidate.contains(query)
                                                        ? md5 + ToastHelper.fileExtensions[index]
                                                        : candidate;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            // Keeps only the last 30 characters, so the extension survives. A
                            // 45-character name loses its first 15. Removing slashes afterwards
                            // drops the leading one, so "/song.mp3" becomes "song.mp3". If nothing
                            // matched, the raw tail from the last slash is used.
                            final int nameLimit = 30;
                            if (name.length() > nameLimit) {
                                name = name.substring(name.length() - nameLimit);
                            }
                            markerStamp();
                            Parcel.obtain();
                            url = name.replace(slash, "");
                        }
                    } catch (Exception ex) {
                    }
                    // Text longer than 40 characters becomes ".." plus its last 40 characters, 42
                    // characters in all. Only this display text is shortened; the field this.url
                    // keeps the full URL for the Yes handler.
                    final int trimLimit = 40;
                    String display = url;
                    if (url.length() > trimLimit) {
                        ViewConfiguration.getPressedStateDuration();
                        display = ".." + url.substring(url.length()
                                - trimLimit);
                        markerStamp();
                    }
                    final String filename = display;
                    final int dialogLayout = R.layout.dialog_message;
                    final MessageDialog dialog = new MessageDialog(parent,
                            dialogLayout);
                    // Every field is reset before the window is configured, so a failed setup
                    // still leaves defined defaults.
                    dialog.width = 0;
                    dialog.height = 300;
                    dialog.title = null;
                    dialog.message = null;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.positiveListener = null;
                    dialog.negativeListener = null;
                    try {
                        dialog.activity = parent;
                        android.content.res.Resources res = parent.getResources();
                        android.view.Window window = dialog.getWindow();
                        // The width comes from a dimension resource. A height of -2 is
                        // WindowManager.LayoutParams.WRAP_CONTENT, so the window grows to fit the
                        // message.
                        dialog.width = res.getDimensionPixelSize(2131099761);
                        dialog.height = -2;
                        android.view.WindowManager.LayoutParams params = window.getAttributes();
                        params.width = dialog.width;
                        params.height = -2;
                        window.setAttributes(params);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    } catch (Exception ex) {
                        // A setup failure shows an error, but the dialog is still filled in and
                        // shown below.
                        MessageDialog.showError(parent, ex.getLocalizedMessage());
                    }
                    String titleText = browser.getString(R.string.download);
                    dialog.title = titleText;
                    // This overrides the cancelable setting above, so only the buttons close the
                    // dialog.
                    dialog.setCancelable(false);
                    // msg_download is a format string that takes the shortened file name as its
                    // one argument.
                    dialog.message = String.format(
                            parent.getString(R.string.msg_download), filename);
                    String positiveText = parent.getString(R.string.yes);
                    // Passes this task so the handler can read url and activity from it.
                    android.content.DialogInterface.OnClickListener positiveListener =
                            new DialogClickHandler(0, this);
                    dialog.positiveText = positiveText;
                    dialog.positiveListener = positiveListener;
                    String negativeText = parent.getString(R.string.no);
                    android.content.DialogInterface.OnClickListener negativeListener =
                            new CancelClickListener(2);
                    dialog.negativeText = negativeText;
                    dialog.negativeListener = negativeListener;
                    dialog.show();
                }
                markerStamp();
                return;
            default:
                // Exceptions from call are swallowed and result stays null, but the callback is
                // still posted with that null. The TaskRunner, built with code 15 and false, runs
                // on the thread of the Handler in host.
                Object result = null;
                try {
                    result = ((TaskCallable) this.activity).call();
                } catch (Exception e) {
                }
                TaskRunner post = new TaskRunner((ResultCallback) this.url,
                        result, 15, false);
                ((android.os.Handler) this.host).post(post);
                markerStamp();
        }
    }
}
