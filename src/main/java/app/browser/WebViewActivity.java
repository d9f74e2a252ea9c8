package app.browser;

import android.app.Activity;
import android.os.Bundle;

import app.ui.BridgeJsInterface;

import com.tencent.smtt.sdk.WebView;

/** A second screen: an X5 page whose buttons reach the app through BridgeJsInterface. */
public class WebViewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // JavaScript is on before the bridge is added and the page is loaded, so the page's first
        // script can call it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new BridgeJsInterface(this), StringDecoder.decode(""));
        // The address comes from the intent's data, as in FileChooserActivity.
        webView.loadUrl(getIntent().getDataString());
    }
}
