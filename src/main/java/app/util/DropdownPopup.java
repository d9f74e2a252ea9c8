package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.config.AppConstants;
import app.dialog.DialogBuilder;
import app.ui.CancelClickListener;
import app.web.AppDialog;
import app.web.DialogParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Executors;

import app.widget.ItemAdapter;
import app.widget.ListViewHelper;
import app.widget.PopupInterface;
import app.widget.SpinnerView;

public final class DropdownPopup implements DialogInterface.OnClickListener, PopupInterface {
    public final int mode; // 0 = code validator, 1 = spinner popup
    public final Object host;
    public Object adapter;
    public KeyEvent.Callback dialog;
    public Object content;

    public DropdownPopup(EditText editTextToValidate, BrowserActivity browserActivity, EditText editTextValue, String validString) {
        this.mode = 0;
        dialog = editTextToValidate;
        content = browserActivity;
        adapter = editTextValue;
        host = validString;
        blank();
    }

    public DropdownPopup(SpinnerView spinnerView) {
        this.mode = 1;
        host = spinnerView;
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
    public boolean isShowing() {
        if (dialog != null) {
            return ((AppDialog) dialog).isShowing();
        }
        return false;
    }

    @Override
    public void logError(int level) {
        blank();
        discard("",
                "");
        String tag = StringDecoder.decode(decodeBase64(""));
        blank();
        Executors.defaultThreadFactory();
        Log.e(tag,
                StringDecoder.decode(decodeBase64("")));
        blank();
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void showAt(int offsetX, int offsetY) {
        if (adapter == null) {
            blank();
            return;
        }
        SpinnerView spinner = (SpinnerView) host;
        DialogBuilder builder = new DialogBuilder(spinner.getPopupContext());
        CharSequence title = (CharSequence) content;
        DialogParams params = (DialogParams) builder.params;
        if (title != null) {
            params.title = title;
        }
        ItemAdapter itemAdapter = (ItemAdapter) adapter;
        int checkedItem = spinner.getSelectedItemPosition();
        params.adapter = itemAdapter;
        params.onClickListener = this;
        params.checkedItem = checkedItem;
        params.isSingleChoice = true;
        AppDialog appDialog = builder.build();
        dialog = appDialog;
        AlertController.RecycleListView listView = appDialog.controller.listView;
        ListViewHelper.setOffsetX(listView, offsetX);
        ListViewHelper.setOffsetY(listView, offsetY);
        ((AppDialog) dialog).show();
        blank();
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            ((AppDialog) dialog).dismiss();
            dialog = null;
        }
        blank();
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        blank();
        return null;
    }

    @Override
    public CharSequence getTitle() {
        CharSequence title = (CharSequence) content;
        blank();
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        content = title;
        blank();
    }

    @Override
    public void logAlert(Drawable icon) {
        blank();
        Resources.getSystem();
        String tag = StringDecoder.decode(decodeBase64(""));
        blank();
        discard("",
                "");
        Log.e(tag,
                StringDecoder.decode(decodeBase64("")));
        blank();
    }

    @Override
    public void logWarning(int level) {
        blank();
        Resources.getSystem();
        String tag = StringDecoder.decode(decodeBase64(""));
        blank();
        Runtime.getRuntime();
        Log.e(tag,
                StringDecoder.decode(decodeBase64("")));
        blank();
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        adapter = (ItemAdapter) listAdapter;
        blank();
    }

    @Override
    public void logFailure(int level) {
        blank();
        discard("",
                "");
        String tag = StringDecoder.decode(decodeBase64(""));
        blank();
        discard("",
                "");
        Log.e(tag,
                StringDecoder.decode(decodeBase64("")));
        blank();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object obj = host;

        switch (mode) {
            case 0: {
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
                if (len > 6) {
                    // Characters after the sixth encode the validity period in days.
                    String expiryCode = code.substring(6);
                    code = code.substring(0, 6);
                    Calendar instance = Calendar.getInstance();
                    blank();
                    String baseDate = StringDecoder.decode(decodeBase64(""));
                    instance.setTime(new Date(baseDate));
                    int days = -1;
                    try {
                        int value = Integer.parseInt(expiryCode, 16);
                        if (value % 23 == 0) {
                            days = value / 23;
                        }
                    } catch (NumberFormatException ignored) {}
                    instance.add(6, days);
                    Date time = instance.getTime();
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
                        sb.append(Integer.toString((digestByte & 255) + 256, 16).substring(1));
                    }
                    genCode = sb.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    genCode = null;
                }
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
                    String deviceId = DeviceIds.buildDeviceId(browserActivity);
                    SharedPreferences.Editor editor2 = browserActivity.getPreferences(0).edit();
                    blank();
                    discard("",
                            "");
                    editor2.putString(StringDecoder.decode(decodeBase64("")),
                            deviceId);
                    editor2.commit();
                    AlertDialog alertDialogC3 = new AlertDialog.Builder(browserActivity).create();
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
            default: {
                SpinnerView spinnerView = (SpinnerView) obj;
                spinnerView.setSelection(which);
                if (spinnerView.getOnItemClickListener() != null) {
                    spinnerView.performItemClick(null, which, ((ItemAdapter) adapter).getItemId(which));
                }
                dismiss();
                blank();
                return;
            }
        }
    }
}
