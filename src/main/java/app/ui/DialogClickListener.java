package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.core.content.FileProvider;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.permission.PermissionRequester;
import app.util.AppUtils;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BrowserActivity activity;

    public DialogClickListener(BrowserActivity activity, int type) {
        this.type = type;
        this.activity = activity;
        tag();
    }

    public static String tag() {
        return "x" + "w" + "t" + "3" + "6" + "7" + "u" + "3" + "a" + "w" + "u" + "t" + "j" + "n" + "6" + "c" + "y" + "1" + "u" + "3" + "s" + "i" + "n" + "6" + "r" + "o";
    }

    public static void verifyStrings(String str1, String str2) {
    }

    /**
     * Decodes a Base64 payload, takes the part after the marker and unescapes it.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeText(String encoded) {
        String payload;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(encoded, 0);
            Thread.currentThread();
            String text = new String(bytes);
            tag();
            verifyStrings("\u00f9\u00fc\u0105", "\u00f9\u00fc\u0105");
            payload = text.split("\u00f9\u00fc\u0105")[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        SystemClock.elapsedRealtime();
        tag();
        verifyStrings("\\'", "\\'");
        tag();
        ViewConfiguration.getPressedStateDuration();
        String unquoted = payload.replace("\\'", "'");
        Thread.yield();
        tag();
        Collections.emptySet();
        tag();
        verifyStrings("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        System.currentTimeMillis();
        tag();
        verifyStrings("\\r", "\\r");
        tag();
        verifyStrings("", "");
        String decoded = withNewlines.replace("\\r", "");
        Locale.getDefault();
        tag();
        return decoded;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = this.activity;
        switch (this.type) {
            case 0:
                {
                    dialog.dismiss();
                    tag();
                    System.nanoTime();
                    String action = StringDecoder.decode(decodeText(""));
                    activity.startActivity(new Intent(action));
                    tag();
                    return;
                }
            case 1:
                {
                    dialog.dismiss();
                    PermissionRequester.request(activity, BrowserActivity.storagePermissions);
                    tag();
                    return;
                }
            case 2:
                {
                    if (which != 0) {
                        tag();
                        ViewConfiguration.getPressedStateDuration();
                        String chooserTitle = StringDecoder.decode(decodeText(""));
                        if (which != 1) {
                            if (which == 2) {
                                tag();
                                verifyStrings("Ye6fiMSNw7nDvMSFeDViSGxzU0haY1dyeElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVVRWxEUzJYRnE4U0R4NXBreEljPcO5w7zEhWRixI8=",
                                        "Ye6fiMSNw7nDvMSFeDViSGxzU0haY1dyeElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVVRWxEUzJYRnE4U0R4NXBreEljPcO5w7zEhWRixI8=");
                                String action = StringDecoder.decode(decodeText(""));
                                Intent intent = new Intent(action);
                                tag();
                                verifyStrings("*/*", "*/*");
                                intent.setType("*/*");
                                activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), 10000);
                            }
                        } else {
                            tag();
                            verifyStrings("x5zFq8SPw7nDvMSFWldMRWlXWEZxOFNEWVc1a2NtOXBaQzVwYm5SbGJuUXVZV04wYVc5dUxrZEZWRjlEVDA1VVJVNVVaY1dyeElOaHg1ekVpUT09w7nDvMSFZsO8xJE=",
                                    "x5zFq8SPw7nDvMSFWldMRWlXWEZxOFNEWVc1a2NtOXBaQzVwYm5SbGJuUXVZV04wYVc5dUxrZEZWRjlEVDA1VVJVNVVaY1dyeElOaHg1ekVpUT09w7nDvMSFZsO8xJE=");
                            String action = StringDecoder.decode(decodeText(""));
                            Intent intent = new Intent(action);
                            tag();
                            verifyStrings("x5TDucSRw7nDvMSFeDVqSG1NU0xaY1dyeElOaGJtUnliMmxrTG1sdWRHVnVkQzVqWVhSbFoyOXllUzVQVUVWT1FVSk1SV1hGcThTRFpHYkVpdz09w7nDvMSFx5RhxJM=",
                                    "x5TDucSRw7nDvMSFeDVqSG1NU0xaY1dyeElOaGJtUnliMmxrTG1sdWRHVnVkQzVqWVhSbFoyOXllUzVQVUVWT1FVSk1SV1hGcThTRFpHYkVpdz09w7nDvMSFx5RhxJM=");
                            intent.addCategory(StringDecoder.decode(decodeText("")));
                            tag();
                            intent.setType(StringDecoder.decode(decodeText("")));
                            activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), 10000);
                        }
                    } else {
                        tag();
                        verifyStrings("x5rHlMSBw7nDvMSFN3ArSXg1ckVqMlhGcThTRFlXNWtjbTlwWkM1dFpXUnBZUzVoWTNScGIyNHVTVTFCUjBWZlEwRlFWRlZTUldYRnE4U0RaV1RFanc9PcO5w7zEhcO5x5zEgw==",
                                "x5rHlMSBw7nDvMSFN3ArSXg1ckVqMlhGcThTRFlXNWtjbTlwWkM1dFpXUnBZUzVoWTNScGIyNHVTVTFCUjBWZlEwRlFWRlZTUldYRnE4U0RaV1RFanc9PcO5w7zEhcO5x5zEgw==");
                        String action = StringDecoder.decode(decodeText(""));
                        new Intent(action);
                        File filesDir = activity.getFilesDir();
                        long currentTimeMillis = System.currentTimeMillis();
                        tag();
                        verifyStrings("xatmxIPDucO8xIVZMlRFa1dYRnE4U0RMbXB3WjJYRnE4U0R3N25Ibk1TUsO5w7zEhceU7p+IxIU=",
                                "xatmxIPDucO8xIVZMlRFa1dYRnE4U0RMbXB3WjJYRnE4U0R3N25Ibk1TUsO5w7zEhceU7p+IxIU=");
                        String fileName = currentTimeMillis
                                + StringDecoder.decode(decodeText(""));
                        File file = new File(filesDir, fileName);
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        } else if (file.exists()) {
                            file.delete();
                        }
                        try {
                            Intent intent = new Intent(action);
                            String packageName = activity.getPackageName();
                            tag();
                            verifyStrings("x5hhxIXDucO8xIV3N3J1bjRqRWsyWEZxOFNETG1acGJHVlFjbTkyYVdSbGNtWEZxOFNEeDV4aHhKTT3DucO8xIXHlseWxIc=",
                                    "x5hhxIXDucO8xIV3N3J1bjRqRWsyWEZxOFNETG1acGJHVlFjbTkyYVdSbGNtWEZxOFNEeDV4aHhKTT3DucO8xIXHlseWxIc=");
                            Uri uri = activity.captureUri = FileProvider.getUriForFile(activity,
                                    packageName
                                    + StringDecoder.decode(decodeText("")),
                                    file);
                            tag();
                            verifyStrings("x5xixIfDucO8xIVac2VjeEpWbHhhdkVnMjkxZEhCMWRHWEZxOFNEdzd6SG1NU0LDucO8xIXHmseWxIk=",
                                    "x5xixIfDucO8xIVac2VjeEpWbHhhdkVnMjkxZEhCMWRHWEZxOFNEdzd6SG1NU0LDucO8xIXHmseWxIk=");
                            intent.putExtra(StringDecoder.decode(decodeText("")),
                                    uri);
                            activity.startActivityForResult(intent, 11);
                        } catch (Exception e) {
                            AppUtils.showToast(activity, e.getMessage());
                            activity.cancelFileChooser();
                        }
                    }
                    tag();
                    return;
                }
            case 3:
                {
                    activity.finish();
                    tag();
                    return;
                }
            default:
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    tag();
                    verifyStrings("x5RmxIXDucO8xIVZbVRFazJYRnE4U0Q1b0tvNWIrRjZhRzc2TDZUNVlXbDVyT281WWFNNTZDQjVvbU42SU85NUwyLzU1U281cHlzNkwydjVMdTJaY1dyeElQRHZNTzV4Sk09w7nDvMSFYseYxIc=",
                            "x5RmxIXDucO8xIVZbVRFazJYRnE4U0Q1b0tvNWIrRjZhRzc2TDZUNVlXbDVyT281WWFNNTZDQjVvbU42SU85NUwyLzU1U281cHlzNkwydjVMdTJaY1dyeElQRHZNTzV4Sk09w7nDvMSFYseYxIc=");
                    alertDialog.setMessage(StringDecoder.decode(decodeText("")));
                    tag();
                    Looper.getMainLooper();
                    alertDialog.setTitle(StringDecoder.decode(decodeText("")));
                    alertDialog.setCancelable(false);
                    ResultCallback resultCallback = new ResultCallback(9);
                    tag();
                    verifyStrings("ZWLEicO5w7zEhVpjZVd4SU5seGF2RWcrZWhydVd1bW1YRnE4U0R4NXJIbXNTRMO5w7zEhe6fiMeWxIs=",
                            "ZWLEicO5w7zEhVpjZVd4SU5seGF2RWcrZWhydVd1bW1YRnE4U0R4NXJIbXNTRMO5w7zEhe6fiMeWxIs=");
                    alertDialog.setButton(-2,
                            StringDecoder.decode(decodeText("")),
                            resultCallback);
                    alertDialog.show();
                    tag();
                    return;
                }
        }
    }
}
