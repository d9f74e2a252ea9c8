/*
 * Checks a remote XML document for a published app version and asks the user whether to update
 * when it differs from the installed version code. run performs the whole check on the calling
 * thread: an optional once-per-day gate on shared preferences, then an HTTP download, XML parsing,
 * a version comparison and finally a modal dialog. All preference keys, element names and dialog
 * texts come from StringDecoder.decode applied to the result of the local decode helper. The
 * dialog's buttons pass the download URL and the force flag on to their listeners.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.browser.StringDecoder;
import app.browser.BrowserActivity;
import app.browser2.DialogPositiveListener;
import app.ui.DialogClickHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class UpdateChecker implements Runnable {

    public final BrowserActivity context;
    /**
     * When true, run skips the once-per-day preference check and always downloads.
     */
    public final boolean         force;
    public final String          url;

    public UpdateChecker(final boolean force, final BrowserActivity context,
            final String url) {
        this.force = force;
        this.context = context;
        this.url = url;
        marker();
    }

    /**
     * Base64-decodes input and keeps the segment after the first separator sequence, then
     * unescapes it. For example, a payload of "x", separator, "a\\nb", separator yields "a", a
     * newline, then "b". If anything throws, the input comes back unchanged.
     */
    public static String decode(String input) {
        String decoded;
        try { Thread.yield();
            byte[] data = Base64.decode(input, Base64.DEFAULT);
            String raw = new String(data);
            marker();
            ignore("\u01da\u01da\u0103", "\u01da\u01da\u0103");
            // Index 1 is the text between the first and second separator. If there is no
            // separator, the split yields one element, and the exception handler returns the
            // original input.
            decoded = raw.split("\u01da\u01da\u0103")[1];
        } catch (Exception e) { marker();
            return input;
        }
        ViewConfiguration.getLongPressTimeout();
        marker();
        ignore("\\'", "\\'");
        marker();
        SystemClock.elapsedRealtime();
        // The replacements run in sequence: escaped quotes become quotes, escaped newlines become
        // real newlines, and literal \r sequences are removed.
        decoded = decoded.replace("\\'", "'");
        Resources.getSystem();
        marker();
        TimeUnit.values();
        marker();
        ignore("\n", "\n");
        decoded = decoded.replace("\\n", "\n");
        Locale.getDefault();
        marker();
        ViewConfiguration.getLongPressTimeout();
        marker();
        Collections.emptyList();
        decoded = decoded.replace("\\r", "");
        VelocityTracker.obtain();
        marker();
        return decoded;
    }

    public static String marker() {
        return "rjeiunaa7x0b";
    }

    public static void ignore(String s, String s1) {
    }

    @Override
    public final void run() {
        final Context browser = context;
        marker();
        Collections.emptySet();
        // Unforced checks are skipped when the stored value equals today's date. This limits them
        // to one download per day, provided that date is stored elsewhere.
        if (!force) {
            marker();
            final SharedPreferences crm = browser.getSharedPreferences(
                    StringDecoder.decode(decode("")), Context.MODE_PRIVATE);
            marker();
            SystemClock.elapsedRealtime();
            // The date is formatted with DateFormat.getDateInstance in the default locale. A
            // change of locale therefore changes the string and lets the check run again that day.
            if (crm.getString(StringDecoder.decode(decode("")), "")
                    .equals(DateFormat.getDateInstance().format(new Date()))) {
                marker();
                return;
            }
        }

        final String u = url;
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        String output = "";
        // Any failure in opening or reading the connection breaks out of this block. Output then
        // keeps its initial value and the prefix strip is skipped.
        download: {
            try {
                final URL url = new URL(u);
                final HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                try (final InputStream in = urlConnection.getInputStream()) {
                    // Read the file contents into the output stream
                    final byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                    while ((len = in.read(buffer)) != -1)
                        outputStream.write(buffer, 0, len);
                } finally {
                    // The finally block disconnects even when reading throws, and the
                    // try-with-resources has already closed the stream at that point.
                    urlConnection.disconnect();
                }
            } catch (final Exception e) {
                break download;
            }

            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            output = outputStream.toString();

            marker();
            // Exactly one leading character is removed when the decoded prefix matches, whatever
            // the prefix's length.
            if (output.startsWith(StringDecoder.decode(decode(""))))
                output = output.substring(1);
        }

        marker();
        ignore("xavHlMSJx5rHmsSDeDVySGxzU0xaY1dyeElOV1pYSnphVzl1UTI5a1pXWEZxOFNEeDVabXhJcz3HmseaxIPDuWbEiw==",
                "xavHlMSJx5rHmsSDeDVySGxzU0xaY1dyeElOV1pYSnphVzl1UTI5a1pXWEZxOFNEeDVabXhJcz3HmseaxIPDuWbEiw==");
        final String tagName = StringDecoder.decode(decode(""));
        // The document is only parsed when the text contains the tag name. Otherwise run ends
        // without a dialog.
        if (output.contains(tagName)) {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory
                    .newInstance();
            // The document comes from the network; do not expand entities
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db;
            try {
                db = dbf.newDocumentBuilder();
                // External DTDs and entities are not fetched: each reads as empty
                db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                final InputSource is = new InputSource();

                is.setCharacterStream(new StringReader(output));

                final Document doc = db.parse(is);

                // If the element is absent, item(0) returns null and the NullPointerException is
                // caught below. The stack trace is printed and no dialog appears. The same applies
                // to the other three elements.
                final String newVer = doc.getElementsByTagName(tagName).item(0)
                        .getTextContent().trim();

                marker();
                ignore("xavHmMSLx5rHmsSDdzdySG1zU05aY1dyeElOTmRYTjBWWEJrWVhSbFpjV3J4SU5tWWNTTseax5rEg+6fiGXEjQ==",
                        "xavHmMSLx5rHmsSDdzdySG1zU05aY1dyeElOTmRYTjBWWEJrWVhSbFpjV3J4SU5tWWNTTseax5rEg+6fiGXEjQ==");
                final String forceUpdate = doc
                        .getElementsByTagName(
                                StringDecoder.decode(decode("")))
                        .item(0).getTextContent().toLowerCase().trim();

                marker();
                ignore("x5ZixI3HmseaxIN3N3pIbE1TUFpjV3J4SU5XWlhKemFXOXVUV1Z0YjJYRnE4U0RaV1RFanc9Pceax5rEg2PHmsSP",
                        "x5ZixI3HmseaxIN3N3pIbE1TUFpjV3J4SU5XWlhKemFXOXVUV1Z0YjJYRnE4U0RaV1RFanc9Pceax5rEg2PHmsSP");
                final String updateMessage = doc
                        .getElementsByTagName(
                                StringDecoder.decode(decode("")))
                        .item(0).getTextContent().trim();

                marker();
                String downloadUrl =
                        doc.getElementsByTagName(
                                StringDecoder.decode(decode("")))
                                .item(0).getTextContent().trim();

                // Stays 0 when the package lookup fails, so any published version other than "0"
                // then triggers the dialog.
                long version = 0L;
                try {
                    final PackageInfo packageInfo = browser
                            .getApplicationContext().getPackageManager()
                            .getPackageInfo(browser.getPackageName(), 0);
                    version = packageInfo.versionCode;
                } catch (final Exception e) {
                    // Catch and continue if error in version number
                }

                // This is a string equality test, not an ordering. A published version lower than
                // the installed one also shows the dialog.
                if (!(version + "").equals(newVer)) {
                    // Installed version differs from the published one.
                    Looper.prepare();

                    final AlertDialog dialog =
                            new AlertDialog.Builder(browser).create();

                    marker();
                    ignore("7p+Ix5TEkceax5rEg3c3bkR1c1NUWmNXcnhJUG1sckRuaVlqbW5Lem1vNERtdFl0bHhhdkVnMlJreEpNPceax5rEg2NjxJM=",
                            "7p+Ix5TEkceax5rEg3c3bkR1c1NUWmNXcnhJUG1sckRuaVlqbW5Lem1vNERtdFl0bHhhdkVnMlJreEpNPceax5rEg2NjxJM=");
                    dialog.setTitle(StringDecoder.decode(decode("")));

                    marker();
                    ignore("YmbEk8eax5rEg1ljTzZ4SlZseGF2RWcrV1BrZWVPc09hV3NPZUppT2Fjck8rOGpPYWNyT2Fzb2VhYnRPYVdzT2VhaE9TNHUraW1nZVdHaGVXdXVlUzR1dSs4bW1YRnE4U0R3N25GcThTQseax5rEg8eYx5TElQ==",
                            "YmbEk8eax5rEg1ljTzZ4SlZseGF2RWcrV1BrZWVPc09hV3NPZUppT2Fjck8rOGpPYWNyT2Fzb2VhYnRPYVdzT2VhaE9TNHUraW1nZVdHaGVXdXVlUzR1dSs4bW1YRnE4U0R3N25GcThTQseax5rEg8eYx5TElQ==");
                    dialog.setMessage(StringDecoder.decode(decode("")) + updateMessage);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            browser.getString(R.string.yes),
                            new DialogPositiveListener(this, downloadUrl, 1));

                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            browser.getString(R.string.no),
                            new DialogClickHandler(2, forceUpdate));

                    // Back and outside touches do not dismiss the dialog. Key events go to
                    // KeyCancelListener instead.
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new KeyCancelListener(0));

                    dialog.show();
                    // This call blocks the thread, processing its messages until the looper is
                    // quit. Until then, run does not return.
                    Looper.loop();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        marker();
    }
}
