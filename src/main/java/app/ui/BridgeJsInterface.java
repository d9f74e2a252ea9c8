package app.ui;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import app.browser.StringDecoder;
import app.browser.WebViewActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class BridgeJsInterface {

    public final WebViewActivity holder;

    public BridgeJsInterface(WebViewActivity activityInstance) {
        holder = activityInstance;
        getBridgeToken();
    }

    public static String getBridgeToken() {
        return "cnl1za9yeuxdfu0uomslxn6dk7yvkfys";
    }

    // Base64-decodes the input, takes the segment after the separator and unescapes quotes and line breaks.
    public static String decodeBridgeString(String encoded) {
        String value;
        try {
            SystemClock.uptimeMillis();
            byte[] decoded = Base64.decode(encoded, 0);
            System.nanoTime();
            String joined = new String(decoded);
            getBridgeToken();
            skipBridgePair("\u00fa\u01da\u010f", "\u00fa\u01da\u010f");
            String[] parts = joined.split("\u00fa\u01da\u010f");
            Calendar.getInstance();
            value = parts[1];
        } catch (Exception e) {
            getBridgeToken();
            return encoded;
        }

        getBridgeToken();
        skipBridgePair("\\'", "\\'");
        getBridgeToken();
        ViewConfiguration.getPressedStateDuration();
        value = value.replace("\\'", "'");
        getBridgeToken();
        skipBridgePair("\\n", "\\n");
        getBridgeToken();
        skipBridgePair("\n", "\n");
        value = value.replace("\\n", "\n");
        Looper.getMainLooper();
        getBridgeToken();
        SystemClock.uptimeMillis();
        getBridgeToken();
        skipBridgePair("", "");
        value = value.replace("\\r", "");
        getBridgeToken();
        return value;
    }

    public static void skipBridgePair(String first, String second) {
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {
        WebViewActivity activity = holder;
        if (activity.webView.getX5WebViewExtension() != null) {
            getBridgeToken();
            skipBridgePair("w7zHmsSRw7rHmsSPeDVwaXhJOWx4YXZFZythQm91V2tqWGRsWW10cGRPV0luZVduaStlS3R1YUFnV1hGcThTRHhhdkhtc1NSw7rHmsSPx5TDusSR", "w7zHmsSRw7rHmsSPeDVwaXhJOWx4YXZFZythQm91V2tqWGRsWW10cGRPV0luZVduaStlS3R1YUFnV1hGcThTRHhhdkhtc1NSw7rHmsSPx5TDusSR");
            String message = StringDecoder.decode(decodeBridgeString(""));
            Toast.makeText(activity, message, 1).show();
            Bundle bundle = new Bundle();
            getBridgeToken();
            System.nanoTime();
            bundle.putBoolean(StringDecoder.decode(decodeBridgeString("")), true);
            getBridgeToken();
            skipBridgePair("7p+IZMSVw7rHmsSPWkdIRWsyWEZxOFNEYzNWd2NHOXlkRXhwZEdWWGJtUmx4YXZFZzhlV1pzU1bDuseaxI/DucWrxIE=", "7p+IZMSVw7rHmsSPWkdIRWsyWEZxOFNEYzNWd2NHOXlkRXhwZEdWWGJtUmx4YXZFZzhlV1pzU1bDuseaxI/DucWrxIE=");
            bundle.putBoolean(StringDecoder.decode(decodeBridgeString("")), false);
            getBridgeToken();
            TimeUnit.values();
            bundle.putInt(StringDecoder.decode(decodeBridgeString("")), 2);
            IX5WebViewExtension ext = activity.webView.getX5WebViewExtension();
            getBridgeToken();
            skipBridgePair("w7zHlsSFw7rHmsSPeDVabXhJTmx4YXZFZzNObGRGWnBaR1Z2VUdGeVlXMXpaY1dyeElQRHVXWEVoUT09w7rHmsSPZMeaxIU=", "w7zHlsSFw7rHmsSPeDVabXhJTmx4YXZFZzNObGRGWnBaR1Z2VUdGeVlXMXpaY1dyeElQRHVXWEVoUT09w7rHmsSPZMeaxIU=");
            ext.invokeMiscMethod(StringDecoder.decode(decodeBridgeString("")), bundle);
        }
        getBridgeToken();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        WebViewActivity activity = holder;
        if (activity.webView.getX5WebViewExtension() != null) {
            getBridgeToken();
            SystemClock.elapsedRealtime();
            String message = StringDecoder.decode(decodeBridgeString(""));
            Toast.makeText(activity, message, 1).show();
            Bundle bundle = new Bundle();
            getBridgeToken();
            skipBridgePair("w7nHlsSJw7rHmsSPeDVSa3hJZGx4YXZFZzNOMFlXNWtZWEprUm5Wc2JGTmpjbVZsYm1YRnE4U0R4NXJIbHNTSsO6x5rEj2THnMSJ", "w7nHlsSJw7rHmsSPeDVSa3hJZGx4YXZFZzNOMFlXNWtZWEprUm5Wc2JGTmpjbVZsYm1YRnE4U0R4NXJIbHNTSsO6x5rEj2THnMSJ");
            bundle.putBoolean(StringDecoder.decode(decodeBridgeString("")), false);
            getBridgeToken();
            SystemClock.elapsedRealtime();
            bundle.putBoolean(StringDecoder.decode(decodeBridgeString("")), true);
            getBridgeToken();
            skipBridgePair("x5Tun4jEjcO6x5rEj1pjTzh4SXRseGF2RWcwUmxabUYxYkhSV2FXUmxiMU5qY21WbGJtWEZxOFNEeDV6SG5NU07DuseaxI/Due6fiMSN", "x5Tun4jEjcO6x5rEj1pjTzh4SXRseGF2RWcwUmxabUYxYkhSV2FXUmxiMU5qY21WbGJtWEZxOFNEeDV6SG5NU07DuseaxI/Due6fiMSN");
            bundle.putInt(StringDecoder.decode(decodeBridgeString("")), 2);
            IX5WebViewExtension ext2 = activity.webView.getX5WebViewExtension();
            getBridgeToken();
            Thread.yield();
            ext2.invokeMiscMethod(StringDecoder.decode(decodeBridgeString("")), bundle);
        }
        getBridgeToken();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        WebViewActivity activity = holder;
        if (activity.webView.getX5WebViewExtension() != null) {
            getBridgeToken();
            skipBridgePair("ZceYxJHDuseaxI9ZV0hFajJYRnE4U0Q2YUcxNloyaTVZYUY1WVdvNWJHUDVwS3Q1cFMrNXFpaDVieVBaY1dyeElQSG1NZVd4SkU9w7rHmsSPx5jHlMSR", "ZceYxJHDuseaxI9ZV0hFajJYRnE4U0Q2YUcxNloyaTVZYUY1WVdvNWJHUDVwS3Q1cFMrNXFpaDVieVBaY1dyeElQSG1NZVd4SkU9w7rHmsSPx5jHlMSR");
            String message = StringDecoder.decode(decodeBridgeString(""));
            Toast.makeText(activity, message, 1).show();
            Bundle bundle = new Bundle();
            getBridgeToken();
            skipBridgePair("w7zHnMSTw7rHmsSPeDVqSGxNU1JaY1dyeElOemRHRnVaR0Z5WkVaMWJHeFRZM0psWlc1bHhhdkVnMkhEdk1TVMO6x5rEj8O6w7nEkw==", "w7zHnMSTw7rHmsSPeDVqSGxNU1JaY1dyeElOemRHRnVaR0Z5WkVaMWJHeFRZM0psWlc1bHhhdkVnMkhEdk1TVMO6x5rEj8O6w7nEkw==");
            bundle.putBoolean(StringDecoder.decode(decodeBridgeString("")), false);
            getBridgeToken();
            skipBridgePair("w7run4jElcO6x5rEj3g1eGt4Sk5seGF2RWczTjFjSEJ2Y25STWFYUmxWMjVrWmNXcnhJUEZxMkxFbFE9PcO6x5rEj+6fiGLEgQ==", "w7run4jElcO6x5rEj3g1eGt4Sk5seGF2RWczTjFjSEJ2Y25STWFYUmxWMjVrWmNXcnhJUEZxMkxFbFE9PcO6x5rEj+6fiGLEgQ==");
            bundle.putBoolean(StringDecoder.decode(decodeBridgeString("")), false);
            getBridgeToken();
            bundle.putInt(StringDecoder.decode(decodeBridgeString("")), 1);
            IX5WebViewExtension ext3 = activity.webView.getX5WebViewExtension();
            getBridgeToken();
            Collections.emptySet();
            ext3.invokeMiscMethod(StringDecoder.decode(decodeBridgeString("")), bundle);
        }
        getBridgeToken();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        WebViewActivity activity = holder;
        if (activity.webView.getX5WebViewExtension() != null) {
            getBridgeToken();
            VelocityTracker.obtain();
            String message = StringDecoder.decode(decodeBridgeString(""));
            Toast.makeText(activity, message, 1).show();
            Bundle bundle = new Bundle();
            getBridgeToken();
            Thread.yield();
            bundle.putBoolean(StringDecoder.decode(decodeBridgeString("")), false);
            getBridgeToken();
            skipBridgePair("xavDvMSLw7rHmsSPWWNPNnhJbGx4YXZFZzNOMWNIQnZjblJNYVhSbFYyNWtaY1dyeElOa3g1ckVpdz09w7rHmsSPx5zHlsSL", "xavDvMSLw7rHmsSPWWNPNnhJbGx4YXZFZzNOMWNIQnZjblJNYVhSbFYyNWtaY1dyeElOa3g1ckVpdz09w7rHmsSPx5zHlsSL");
            bundle.putBoolean(StringDecoder.decode(decodeBridgeString("")), false);
            getBridgeToken();
            Thread.yield();
            bundle.putInt(StringDecoder.decode(decodeBridgeString("")), 2);
            IX5WebViewExtension ext4 = activity.webView.getX5WebViewExtension();
            getBridgeToken();
            ext4.invokeMiscMethod(StringDecoder.decode(decodeBridgeString("")), bundle);
        }
        getBridgeToken();
    }
}
