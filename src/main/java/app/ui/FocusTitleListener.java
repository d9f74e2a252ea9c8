package app.ui;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.browser.widget.BrowserView;

/** A proxy OnFocusChangeListener */
public final class FocusTitleListener implements View.OnFocusChangeListener {
    /** Selects the behaviour: 0 for a BrowserActivity */
    public final int type;
    /** The object this listener works for; its class depends on type */
    public final KeyEvent.Callback target;

    public FocusTitleListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = callback;
        decode();
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (type) {
            case 0 -> {
                // BrowserActivity
                BrowserActivity bm = (BrowserActivity) target;
                ViewGroup container = bm.currentContainer;
                if (container != null) {
                    if (hasFocus) {
                        String url = (container instanceof BrowserView) ? bm.webView.getUrl() : bm.systemWeb.getUrl();
                        if (url != null) {
                            bm.urlEdit.setText(url);
                        }
                    } else {
                        String subTitle;
                        String s = ((container instanceof BrowserView) ? bm.webView.getTitle() : bm.systemWeb.getTitle());
                        if (s == null || s.length() <= 14) {
                            subTitle = s;
                        } else
                            subTitle = s.subSequence(0, 14) + "...";
                        bm.urlEdit.setText(subTitle);
                        ((InputMethodManager) bm.getSystemService(StringDecoder.decrypt(decodeText("x5THlsSFx5ZlxIN4NXp1bjRqRWdXWEZxOFNEYVc1d2RYUmZiV1YwYUc5a1pjV3J4SU5odzduRWd3PT3HlmXEg8eYw7zEhQ==")))).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                decode();
            }
        }
    }

    /** Decodes base64, keeps the part after the separator and unescapes quotes and line breaks. */
    public static String decodeText(String raw){
        try{
            return (new String(Base64.decode(raw, Base64.DEFAULT))).split("\u01d6e\u0103")[1]
                    .replace("\\'", "'")
                    .replace("\\n", "\n")
                    .replace("\\r", "");
        } catch(Exception ignored){
            return raw;
        }
    }

    /** Returns a fixed marker string. */
    public static String decode(){
        return "skcbfwpbzxa45hxqsedcitoet2ua6dsvt4140q";
    }

    /** Does nothing. */
    public static void noop(String s, String s1) {}
}
