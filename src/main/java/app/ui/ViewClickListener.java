package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.codec.ActionCallback;
import app.download.MessageBuilder;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final BrowserActivity activity;
    public final Object param;

    public ViewClickListener(BrowserActivity activity, Object param, int type) {
        this.type = type;
        this.activity = activity;
        this.param = param;
        tag();
    }

    /**
     * Decodes a Base64 payload, takes the part after the marker and unescapes it.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        String payload;
        try {
            byte[] bytes = Base64.decode(encoded, 0);
            System.nanoTime();
            String text = new String(bytes);
            tag();
            VelocityTracker.obtain();
            String[] parts = text.split("\u01d6\u00fa\u0113");
            System.nanoTime();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        VelocityTracker.obtain();
        tag();
        verifyStrings("\\'", "\\'");
        tag();
        verifyStrings("'", "'");
        String unquoted = payload.replace("\\'", "'");
        Resources.getSystem();
        tag();
        ViewConfiguration.getLongPressTimeout();
        tag();
        verifyStrings("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Locale.getDefault();
        tag();
        VelocityTracker.obtain();
        tag();
        String decoded = withNewlines.replace("\\r", "");
        Calendar.getInstance();
        tag();
        return decoded;
    }

    public static void verifyStrings(String string1, String string2) {
    }

    public static String tag() {
        return "u" + "z" + "m" + "o" + "x" + "k" + "j" + "z" + "r" + "o" + "q" + "t" + "u" + "c" + "s" + "f" + "y" + "q" + "a" + "a" + "8" + "k" + "k" + "m" + "3" + "k" + "g" + "y" + "s" + "g" + "3";
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    String str = (String) this.param;
                    MessageBuilder builder = new MessageBuilder(str);
                    tag();
                    Calendar.getInstance();
                    builder.path = StringDecoder.decode(decodeText("ZMeUxIXHlsO6xJN3N3JEdk1TUFpjV3J4SU12YzJSallYSmtMMUJwWTNSMWNtVnpaY1dyeElQRHVjZVV4SkU9x5bDusSTxavHmsSF"));
                    builder.isDirectory = true;
                    builder.fileName = null;
                    builder.progressCount = 300;
                    builder.request.speedInfo.minInterval = 400;
                    builder.callback = new ActionCallback(16, this);
                    if (builder.ready) {
                        tag();
                        SystemClock.uptimeMillis();
                        String error = StringDecoder.decode(decodeText("w7rDusSHx5bDusSTdzdydW40akVrV1hGcThTRFNXWWdlVzkxSUhOMFlYSjBJSFJvWlNCMFlYTnJJRzFoYm5WaGJHeDVMQ0JwZENCdFpXRnVjeUIwYUdseklIUmhjMnNnWkc5bGMyNWNKM1FnWW1Wc2IyNW5JSFJ2SUdFZ2NYVmxkV1VzSUhOdklIbHZkU0J0ZFhOMElHNXZkQ0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnlaV0ZrZVNncElHOXlJRWx1VVhWbGRXVlVZWE5ySTJWdWNYVmxkV1VvS1NCaVpXWnZjbVVnZVc5MUlITjBZWEowS0NrZ2RHaHBjeUJ0WlhSb2IyUXVJRVp2Y2lCa1pYUmhhV3c2SUVsbUlIUm9hWE1nZEdGemF5QmtiMlZ6Ymx3bmRDQmlaV3h2Ym1jZ2RHOGdZU0J4ZFdWMVpTd2dkMmhoZENCcGN5QnFkWE4wSUdGdUlHbHpiMnhoZEdWa0lIUmhjMnNzSUhsdmRTQnFkWE4wSUc1bFpXUWdkRzhnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjM1JoY25Rb0tTQjBieUJ6ZEdGeWRDQjBhR2x6SUhSaGMyc3NJSFJvWVhSY0ozTWdZV3hzTGlCSmJpQnZkR2hsY2lCM2IzSmtjeXdnU1dZZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQjViM1VnYlhWemRDQnViM1FnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVZoWkhrb0tTQnRaWFJvYjJRZ2IzSWdTVzVSZFdWMVpWUmhjMnNqWlc1eGRXVjFaU2dwSUcxbGRHaHZaQ0JpWldadmNtVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1N3Z1NXWWdlVzkxSUdSdklIUm9ZWFFnWVc1a0lHbG1JSFJvWlhKbElHbHpJSFJvWlNCellXMWxJR3hwYzNSbGJtVnlJRzlpYW1WamRDQjBieUJ6ZEdGeWRDQmhJSEYxWlhWbElHbHVJR0Z1YjNSb1pYSWdkR2h5WldGa0xDQjBhR2x6SUhSaGMyc2diV0Y1SUdKbElHRnpjMlZ0WW14bFpDQmllU0IwYUdVZ2NYVmxkV1VzSUdsdUlIUm9ZWFFnWTJGelpTd2dkMmhsYmlCNWIzVWdhVzUyYjJ0bElFSmhjMlZFYjNkdWJHOWhaRlJoYzJzamMzUmhjblFvS1NCdFlXNTFZV3hzZVNCMGJ5QnpkR0Z5ZENCMGFHbHpJSFJoYzJzZ2IzSWdkR2hwY3lCMFlYTnJJR2x6SUhOMFlYSjBaV1FnWW5rZ2RHaGxJSEYxWlhWbExDQjBhR1Z5WlNCcGN5QmhiaUJsZUdObGNIUnBiMjRnWW5WeWFXVmtJR2x1SUhSb1pYSmxMQ0JpWldOaGRYTmxJSFJvYVhNZ2RHRnpheUJ2WW1wbFkzUWdhWE1nYzNSaGNuUmxaQ0IwZDI4Z2RHbHRaWE1nZDJsMGFHOTFkQ0JrWldOc1lYSmxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjbVYxYzJVb0tTQTZJREV1SUhsdmRTQnBiblp2YTJVZ1FtRnpaVVJ2ZDI1c2IyRmtWR0Z6YXlOemRHRnlkQ2dwSUcxaGJuVmhiR3g1T3lBZ01pNGdkR2hsSUhGMVpYVmxJSE4wWVhKMElIUm9hWE1nZEdGemF5QmhkWFJ2YldGMGFXTmhiR3g1TG1YRnE4U0R3N3hreEpNPceWw7rEk2THmsSH"));
                        throw new IllegalStateException(error);
                    }
                    builder.show();
                    BrowserActivity activity = this.activity;
                    activity.primaryButton.setEnabled(false);
                    activity.secondaryButton.setEnabled(true);
                    tag();
                    return;
                }
            default:
                {
                    Activity activity = this.activity;
                    tag();
                    verifyStrings("x5ZmxJXHlsO6xJN3N3hreEl0bHhhdkVnMk5zYVhCaWIyRnlaR1hGcThTRFpNTzh4STA9x5bDusSTYceUxIE=",
                            "x5ZmxJXHlsO6xJN3N3hreEl0bHhhdkVnMk5zYVhCaWIyRnlaR1hGcThTRFpNTzh4STA9x5bDusSTYceUxIE=");
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(StringDecoder.decode(decodeText("x5ZmxJXHlsO6xJN3N3hreEl0bHhhdkVnMk5zYVhCaWIyRnlaR1hGcThTRFpNTzh4STA9x5bDusSTYceUxIE=")));
                    EditText editText = (EditText) this.param;
                    clipboard.setPrimaryClip(ClipData.newPlainText(editText.getText(), editText.getText()));
                    tag();
                    Collections.emptyList();
                    Toast.makeText(activity,
                            StringDecoder.decode(decodeText("x5zHmsSDx5bDusSTWWNPNnhJMWx4YXZFZythY3V1V1pxT2VnZ2VXM3N1ZTdqK2FMdCtpMG5lV0lzT1dKcXVXSWgrYWR2MlhGcThTRFpzTzh4STg9x5bDusSTw7zun4jEgw==")),
                            0).show();
                    tag();
                    return;
                }
        }
    }
}
