/*
 * Answers dialog clicks by choosing one of four actions from the type given at construction,
 * reading its inputs from the untyped data and extra fields. Type 0 grants a geolocation request,
 * type 1 loads a URL through an UpdateChecker's context, and type 2 starts an activity for a URI.
 * Any other type acts on a long-pressed hit-test result. Callers must pass objects of the types
 * each case casts to, or onClick throws ClassCastException.
 */
package app.browser2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.util.DialogCancelListener;
import app.util.UpdateChecker;
import app.util.LongClickHandler;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import java.util.Collections;
import java.util.Locale;

/** Click handler for several dialogs; the type selects the action. */
public final class DialogPositiveListener implements DialogInterface.OnClickListener {
  public final Object data;
  public final Object extra;
  public final int type;
  
  public DialogPositiveListener(Object data, int type, Object extra) {
    this.type = type;
    this.data = data;
    this.extra = extra;
    constantKey();
  }
  
  /**
   * Same fields as the first constructor in a different argument order; ChromeClient's geolocation
   * prompt uses this one, with extra as the callback and data as the origin.
   */
  public DialogPositiveListener(Object extra, String data, int type) {
    this.type = type;
    this.extra = extra;
    this.data = data;
    constantKey();
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int choice) {
    switch (type) {
    case 0:
      final String origin = (String) data;
      ((GeolocationPermissionsCallback) extra).invoke(origin, true, true);
      constantKey();
      return;
    
    case 1:
      final UpdateChecker host = (UpdateChecker) extra;
      final String u = (String) data;
      host.context.loadUrlWithCheck(host.context, u);
      constantKey();
      return;
      
    case 2:
      final Uri imageUri = Uri.parse((String) data);
      constantKey();
      ViewConfiguration.getPressedStateDuration();
      // The intent action is decoded at click time, paired with the parsed URI, and the intent is
      // started from the BrowserActivity held in extra.
      final String action = StringDecoder.decode(decodeBase64Text("x5RhxIfun4hhxIdaR1RFaFdYRnE4U0RZVzVrY205cFpDNXBiblJsYm5RdVlXTjBhVzl1TGxaSlJWZGx4YXZFZzJISG5NU0bun4hhxIdlw7rEiQ=="));
      final Intent intent = new Intent(action, imageUri);
      ((BrowserActivity) extra).startActivity(intent);
      dialog.dismiss();
      constantKey();
      return;
      
    default:
      final String url = ((WebView.HitTestResult) extra).getExtra();
      // For an item list, choice is the clicked index. Items 0 to 2 each start a background task
      // with the hit-test URL and that index; choices of 3 or more only close the dialog.
      if (choice < 3) {
        final Activity activity = ((LongClickHandler) data).activity;
        final DialogCancelListener imageAction =
            new DialogCancelListener(url, activity, choice, 0);
        // Runs on a new thread so the work stays off the UI thread that delivers the click.
        new Thread(imageAction).start();
      }
      dialog.cancel();
      constantKey();
      return;
    }
  }
  
  public static String constantKey() { return "crknclyjdvzzy16wsggz6eqlh5hngqvnm6dxs98kcvqrpe3jd"; }
  
  public static void ignore(String first, String second) {}
  
  /**
   * Base64-decodes the text, splits it on a fixed separator and keeps the second piece. It then
   * turns escaped quotes and literal backslash-n pairs into characters and drops literal
   * backslash-r pairs. For example, a second piece of it\'s\nok becomes it's, a newline, then ok.
   * Bad Base64, or text without the separator, throws inside the try, and the input comes back
   * unchanged.
   */
  public static String decodeBase64Text(String text) {
    String part;
    try {
      Looper.getMainLooper();
      final byte[] bin = Base64.decode(text, Base64.DEFAULT);
      Locale.getDefault();
      final String dec = new String(bin);
      constantKey();
      ignore("\ue7c8a\u0107", "\ue7c8a\u0107");
      final String[] parts = dec.split("\ue7c8a\u0107");
      Parcel.obtain();
      part = parts[1];
    } catch (Exception ignored) {
      constantKey();
      return text;
    }
    System.nanoTime();
    constantKey();
    Resources.getSystem();
    constantKey();
    ignore("'", "'");
    final String unescaped = part.replace("\\'", "'");
    Collections.emptyList();
    constantKey();
    SystemClock.elapsedRealtime();
    constantKey();
    ignore("\n", "\n");
    final String withNewlines = unescaped.replace("\\n", "\n");
    SystemClock.uptimeMillis();
    constantKey();
    System.currentTimeMillis();
    constantKey();
    Thread.currentThread();
    final String out = withNewlines.replace("\\r", "");
    constantKey();
    return out;
  }
  
}
