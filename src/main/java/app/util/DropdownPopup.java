/*
 * Checks a registration code typed into a dialog and shows an alert with the outcome. The
 * constructor stores two text fields, the browser activity and a secret string, and fixes the mode
 * at 0; the dialog's button later calls onClick, which reads the fields. The first six characters
 * of the code must match the first six hex digits of a digest of the user's input plus the secret
 * string. Any characters after the sixth set an expiry date. Success writes entries to the
 * activity's preferences and shows the registration message; an expired code or a mismatch shows a
 * failure alert instead.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.widget.EditText;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import common.AppConstants;
import app.ui.CancelClickListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public final class DropdownPopup implements DialogInterface.OnClickListener {
    public final int mode; // 0 = code validator
    /**
     * Secret string appended to the user's input before hashing; onClick casts it back to String.
     */
    public final Object host;
    public Object adapter;
    /**
     * Holds the EditText that carries the code, typed loosely and cast back to EditText in
     * onClick; adapter and content are cast the same way.
     */
    public KeyEvent.Callback dialog;
    public Object content;

    /**
     * Maps each argument onto a loosely typed field: the code field goes to dialog, the activity
     * to content, the value field to adapter and the secret string to host.
     */
    public DropdownPopup(EditText editTextToValidate, BrowserActivity browserActivity, EditText editTextValue, String validString) {
        this.mode = 0;
        dialog = editTextToValidate;
        content = browserActivity;
        adapter = editTextValue;
        host = validString;
        blank();
    }

    // Intentionally does nothing.
    public static void discard(String first, String second) {}

    public static String blank() {
        return "";
    }

    // Returns the input unchanged when it cannot be decoded.
    public static String decodeBase64(String encoded) {
        String part;
        try {
            SystemClock.uptimeMillis();
            // Base64 flag 0 is DEFAULT; a malformed input throws here, and too few split parts
            // make the indexing below throw, and both go to the catch.
            byte[] bytes = Base64.decode(encoded, 0);
            System.nanoTime();
            String text = new String(bytes);
            blank();
            Looper.getMainLooper();
            String[] parts = text.split("");
            VelocityTracker.obtain();
            part = parts[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }
        System.currentTimeMillis();
        blank();
        discard("\\'", "\\'");
        blank();
        Collections.emptyList();
        // Turns each escaped single quote back into a plain quote.
        String unescaped = part.replace("\\'", "'");
        blank();
        discard("", "");
        blank();
        discard("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        blank();
        Thread.currentThread();
        blank();
        Resources.getSystem();
        String result = withNewlines.replace("", "");
        Resources.getSystem();
        blank();
        return result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // host is read once here and used only when building the digest input.
        Object obj = host;

        switch (mode) {
            case 0: {
                // Trimming means surrounding spaces in the typed code never change its length or
                // the match.
                String code = ((EditText) dialog).getText().toString().trim();
                int len = code.length();
                Activity browserActivity = (BrowserActivity) content;
                blank();
                Collections.emptyList();
                String message = StringDecoder.decode(decodeBase64(""));
                blank();
                Thread.currentThread();
                String negativeBtnLabel = StringDecoder.decode(decodeBase64(""));
                blank();
                discard("",
                        "");
                String title = StringDecoder.decode(decodeBase64(""));
                String registeredDateTime;
                // Only codes longer than six characters carry an expiry; shorter ones skip the
                // date check entirely.
                if (len > 6) {
                    // Characters after the sixth encode the validity period in days.
                    String expiryCode = code.substring(6);
                    code = code.substring(0, 6);
                    Calendar instance = Calendar.getInstance();
                    blank();
                    String baseDate = StringDecoder.decode(decodeBase64(""));
                    // Date(String) parses the decoded text and throws IllegalArgumentException if
                    // it cannot be parsed.
                    instance.setTime(new Date(baseDate));
                    int days = -1;
                    try {
                        // The suffix is read as hex and accepted only as a multiple of 23, giving
                        // the day count: "2E" is 46, so days is 2, while "2F" is 47 and leaves
                        // days at -1, as does any non-hex suffix.
                        int value = Integer.parseInt(expiryCode, 16);
                        if (value % 23 == 0) {
                            days = value / 23;
                        }
                    } catch (NumberFormatException ignored) {}
                    // Field 6 is Calendar.DAY_OF_YEAR, so this adds whole days to the base date,
                    // rolling over months and years as needed.
                    instance.add(6, days);
                    Date time = instance.getTime();
                    // An expiry on or before the current moment ends validation here with the
                    // failure alert, before any hash is computed or anything is stored.
                    if (time.compareTo(new Date()) <= 0) {
                        AlertDialog alertDialogC = new AlertDialog.Builder(browserActivity).create();
                        alertDialogC.setMessage(message);
                        alertDialogC.setTitle(title);
                        alertDialogC.setCancelable(false);
                        alertDialogC.setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtnLabel, new CancelClickListener(6));
                        alertDialogC.show();
                        blank();
                        return;
                    }
                    // The expiry is saved as Date.toString() text, in the default locale and time
                    // zone.
                    String expiryDate = time.toString();
                    int prefsKey = AppConstants.prefsKey;
                    SharedPreferences.Editor editor = browserActivity.getPreferences(0).edit();
                    blank();
                    discard("",
                            "");
                    editor.putString(StringDecoder.decode(decodeBase64("")),
                            expiryDate);
                    editor.commit();
                    blank();
                    String prefix = StringDecoder.decode(decodeBase64(""));
                    StringBuilder builder = new StringBuilder(prefix);
                    blank();
                    discard("",
                            "");
                    String datePattern = StringDecoder.decode(decodeBase64(""));
                    // The display message is the prefix, the expiry formatted with the decoded
                    // pattern, then a suffix appended below.
                    StringBuilder withDate = builder.append(new SimpleDateFormat(datePattern).format(time));
                    blank();
                    SystemClock.uptimeMillis();
                    registeredDateTime = withDate.append(StringDecoder.decode(decodeBase64("")))
                            .toString();
                } else {
                    blank();
                    System.nanoTime();
                    registeredDateTime = StringDecoder.decode(decodeBase64(""));
                }
                String userInput = ((EditText) adapter).getText().toString();
                String systemDefaultTLS = (String) obj;
                String genCode;
                try {
                    // The digest input is the user's value followed by the secret string, so
                    // changing either one changes the expected code.
                    String lastRecordTime = userInput + systemDefaultTLS;
                    blank();
                    Thread.yield();
                    SystemClock.uptimeMillis();
                    MessageDigest instance2 = MessageDigest.getInstance("");
                    byte[] bytes = lastRecordTime.getBytes();
                    Parcel.obtain();
                    instance2.update(bytes);
                    byte[] digestBytes = instance2.digest();
                    StringBuilder sb = new StringBuilder();
                    for (byte digestByte : digestBytes) {
                        // Adding 256 before formatting forces three hex digits so substring(1)
                        // keeps exactly two with any leading zero: byte 0x0A gives 266, "10a",
                        // then "0a".
                        sb.append(Integer.toString((digestByte & 255) + 256, 16).substring(1));
                    }
                    // Only the first six lowercase hex characters are kept, so the comparison
                    // below is case-sensitive and a code typed in uppercase hex fails.
                    genCode = sb.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    genCode = null;
                }
                // Both branches show a dialog that cannot be cancelled; each passes a different
                // number to CancelClickListener, 7 for success and 8 for a mismatch.
                if (genCode.equals(code)) {
                    int prefsKey = AppConstants.prefsKey;
                    SharedPreferences.Editor editor = browserActivity.getPreferences(0).edit();
                    blank();
                    discard("",
                            "");
                    String licenseKey = StringDecoder.decode(decodeBase64(""));
                    blank();
                    discard("", "");
                    editor.putString(licenseKey, decodeBase64(""));
                    editor.commit();
                    // The device id is stored next to the license entry, on a separate editor with
                    // its own commit.
                    String deviceId = AppUtils.getDeviceId(browserActivity);
                    SharedPreferences.Editor editor2 = browserActivity.getPreferences(0).edit();
                    blank();
                    discard("",
                            "");
                    editor2.putString(StringDecoder.decode(decodeBase64("")),
                            deviceId);
                    editor2.commit();
                    AlertDialog alertDialogC3 = new AlertDialog.Builder(browserActivity).create();
                    // On success, the message is the expiry text built above, or the fixed decoded
                    // text when the code had no suffix.
                    alertDialogC3.setMessage(registeredDateTime);
                    alertDialogC3.setTitle(title);
                    alertDialogC3.setCancelable(false);
                    alertDialogC3.setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtnLabel, new CancelClickListener(7));
                    alertDialogC3.show();
                } else {
                    AlertDialog alertDialogC2 = new AlertDialog.Builder(browserActivity).create();
                    alertDialogC2.setMessage(message);
                    alertDialogC2.setTitle(title);
                    alertDialogC2.setCancelable(false);
                    alertDialogC2.setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtnLabel, new CancelClickListener(8));
                    alertDialogC2.show();
                }
                blank();
                return;
            }
        }
    }
}
