package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.codec.ActionCallback;
import graphics.ColorCache;
import permission.PermissionChecker;
import app.permission.PermissionRequester;
import common.ToastRunnable;
import app.ui.DialogClickListener;
import app.ui.ViewClickListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public abstract class AppUtils {

    public static final Object lock = new Object();
    public static ActionCallback callback;

    public static Toast toast;

    public static SharedPreferences prefs;
    public static int x5TextZoom = 100;
    public static int textZoom = 100;

    public AppUtils() {
    }

    public static String formatFileSize(long size) {
        DecimalFormat formatter = new DecimalFormat(StringDecoder.decode(decodeString("")));
        String resultSize = "";
        if (size == 0L) {
            return "0B";
        } else if (size < 1024L) {
            resultSize = formatter.format((double)size);
            return resultSize + "B";
        } else if (size < 1048576L) {
            resultSize = formatter.format((double)size / 1024.0D);
            return resultSize + "KB";
        } else if (size < 1073741824L) {
            resultSize = formatter.format((double)size / 1048576.0D);
            return resultSize + "MB";
        } else {
            resultSize = formatter.format((double)size / 1.073741824E9D);
            return resultSize + "GB";
        }
    }

    public static ActionCallback getCallback() {
        synchronized(lock) {
            if (callback == null) {
                callback = new ActionCallback(23);
            }

            return callback;
        }
    }

    public static String getDeviceId(Activity context) {
        String deviceId = null;
        Calendar.getInstance();
        ContentResolver cr = context.getContentResolver();
        deviceId = Settings.Secure.getString(cr, StringDecoder.decode(decodeString(""))) + Build.SERIAL;

        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(deviceId.getBytes());
            StringBuilder md5StrBuff = new StringBuilder();

            for (int i = 0; i < bytes.length; ++i) {
                String hex = Integer.toHexString(255 & bytes[i]);
                if (hex.length() < 2) {
                    md5StrBuff.append(0);
                }

                md5StrBuff.append(hex);
            }

            deviceId = md5StrBuff.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    public static void requestAppPermissions(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT > 21) {

            String firstPermission = StringDecoder.decode(decodeString(""));
            int firstStatus = PermissionChecker.check(activity, firstPermission);

            String secondPermission = StringDecoder.decode(decodeString(""));
            String thirdPermission = StringDecoder.decode(decodeString(""));
            String fourthPermission = StringDecoder.decode(decodeString(""));

            boolean isPermission = firstStatus == 0 && PermissionChecker.check(activity, fourthPermission) == 0 && PermissionChecker.check(activity, thirdPermission) == 0 && PermissionChecker.check(activity, secondPermission) == 0;
            if (!isPermission) {
                PermissionRequester.request(activity, new String[]{thirdPermission, secondPermission, firstPermission, fourthPermission});
            }
        }
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        boolean hasPermissions = false;
        if (context != null) {
            int length = permissions.length;

            for (int i = 0; i < length; ++i) {
                String per = permissions[i];
                if (per != null && !per.equals("")) {
                    hasPermissions = context.checkSelfPermission(per) == PackageManager.PERMISSION_GRANTED;
                    String output = per + ":" + hasPermissions;
                    Log.i(StringDecoder.decode(decodeString("")), output);
                    if (!hasPermissions) break;
                }
            }
        }

        return hasPermissions;
    }

    public static void requestPermissionsWithCallback(Activity context, ActionCallback callback, String... permissions) {
        if (context == null) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int len = permissions.length;
            int i = 0;

            while (true) {
                if (i >= len) {
                    callback.onResult(true);
                    break;
                }

                if (PermissionChecker.check(context, permissions[i]) != 0) {
                    PermissionRequester.request(context, permissions);
                    callback.onResult(false);
                    break;
                }

                ++i;
            }
        } else {
            callback.onResult(true);
        }

    }

    /**
     * 设置状态栏背景色
     */
    public static void setStatusBarTint(Activity activity, int statusBarColor) {
        Window window = activity.getWindow();
        //Clear the translucent status flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //Let the window draw the status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        // Convert the color to CIE XYZ; the Y component is its luminance
        ThreadLocal<double[]> tempArray = ColorCache.TEMP_ARRAY;
        double[] outXyz = tempArray.get();
        if (outXyz == null) {
            outXyz = new double[3];
            tempArray.set(outXyz);
        }
        int redValue = Color.red(statusBarColor);
        int greenValue = Color.green(statusBarColor);
        int blueValue = Color.blue(statusBarColor);
        if (outXyz.length != 3) {
            throw new IllegalArgumentException(StringDecoder.decode(decodeString("")));
        }

        double red = redValue / 255.0;
        double r = red < 0.04045
                ? red / 12.92 : Math.pow((red + 0.055) / 1.055, 2.4);

        double green2 = greenValue / 255.0;
        double g = green2 < 0.04045
                ? green2 / 12.92 : Math.pow((green2 + 0.055) / 1.055, 2.4);

        double blue2 = blueValue / 255.0;
        double b = blue2 < 0.04045
                ? blue2 / 12.92 : Math.pow((blue2 + 0.055) / 1.055, 2.4);

        outXyz[0] = 100 * ((0.4124 * r) + (0.3576 * g) + (0.1805 * b));
        outXyz[1] = 100 * ((0.2126 * r) + (0.7152 * g) + (0.0722 * b));
        outXyz[2] = 100 * ((0.0193 * r) + (0.1192 * g) + (0.9505 * b));

        if (outXyz[1] / 100D >= 0.5D) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static void showInfoDialog(final BrowserActivity activity, String title, String content) {

        LinearLayout linearLayout = new LinearLayout(activity);

        TextView hintView = new TextView(activity);
        hintView.setText(title.concat(StringDecoder.decode(decodeString(""))));
        linearLayout.addView(hintView);

        TextView hint = new TextView(activity);
        hint.setText(StringDecoder.decode(decodeString("")));
        linearLayout.addView(hint);

        EditText view = new EditText(activity);
        String deviceId = AppUtils.getDeviceId(activity);
        view.setText(deviceId);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        view.setInputType(InputType.TYPE_NULL);
        view.setKeyListener(null);
        view.setTextIsSelectable(true);
        view.setOnClickListener(new ViewClickListener(activity, view, 1));
        linearLayout.addView(view);

        TextView descView = new TextView(activity);
        descView.setText(StringDecoder.decode(decodeString("")));
        linearLayout.addView(descView);

        final EditText authCode = new EditText(activity);
        authCode.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        linearLayout.addView(authCode);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(10, 10, 10, 10);

        AlertDialog dialog = (new AlertDialog.Builder(activity)).create();
        dialog.setTitle(StringDecoder.decode(decodeString("")));
        dialog.setView(linearLayout);

        DropdownPopup listener = new DropdownPopup(authCode, activity, view, content);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, StringDecoder.decode(decodeString("")), listener);
        DialogClickListener listener2 = new DialogClickListener(activity, 4);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringDecoder.decode(decodeString("")), listener2);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new KeyCancelListener(1));
        dialog.show();
    }

    public static void showToastOnUi(final Activity activity, final String message) {
        activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_LONG));
    }

    public static void showToast(Context context, String content) {
        try {

            if (toast != null) {
                toast.setText(content);
            } else {
                toast = Toast.makeText(context, content, 0);
            }

            toast.show();
        } catch (Exception e) {
            Looper.prepare();
            Toast.makeText(context, content, 0).show();
            new Handler(Looper.myLooper()).postDelayed(Looper.myLooper()::quitSafely, 3500);
            Looper.loop();
        }
    }

    public static String decodeString(String encodedString) {
        String decodedString = null;

        try {
            Collections.emptySet();
            byte[] decodedBytes1 = Base64.decode(encodedString, Base64.DEFAULT);
            Collections.emptyList();
            decodedString = new String(decodedBytes1);
            Thread.yield();
            String[] wordArray1 = decodedString.split("ǜùĉ");
            Parcel.obtain();
            decodedString = wordArray1[1];
        } catch (Exception e) {
            return encodedString;
        }

        ViewConfiguration.getPressedStateDuration();
        decodedString = decodedString.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        decodedString = decodedString.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        Locale.getDefault();
        Executors.defaultThreadFactory();
        decodedString = decodedString.replace("\\r", "");
        Parcel.obtain();
        return decodedString;
    }

}
