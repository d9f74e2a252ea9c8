package app.browser.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The X5 web view that the page's WebViewWrapper builds on. */
public class BrowserView extends WebView {

    /**
     * The two-argument constructor lets a layout inflate this view.
     */
    public BrowserView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
