package app.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.CookieManager;

import app.browser.widget.BrowserView;
import app.ui.CancelHandler;
import app.ui.DialogClickListener;
import app.ui.EnterKeyListener;
import app.ui.FocusTitleListener;
import app.ui.SearchTextWatcher;
import app.ui.ViewClickHandler;
import app.util.AppUtils;
import app.util.ResultCallback;
import app.util.UpdateChecker;
import app.util.UpdateClickListener;
import app.web.AppConfig;
import app.web.MessageHandler;
import app.webview.SystemWebViewWrapper;
import app.webview.WebViewWrapper;

/** The launcher: the address bar over one web view, X5 or system, set up by its MessageHandler. */
public class BrowserActivity extends Activity {
    /** The permissions the app asks for before it saves files. */
    public static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Both activity and host are set to this in onCreate; other classes read either field.
     */
    public BrowserActivity activity;
    public BrowserActivity host;
    /**
     * Decides where every call goes: a BrowserView means the X5 webView, anything else means
     * systemWeb.
     */
    public ViewGroup currentContainer;
    public String currentUrl;
    public WebViewWrapper webView;
    public SystemWebViewWrapper systemWeb;
    public EditText urlEdit;
    public TextView titleText;
    public ProgressBar progressBar;
    public View loadingView;
    public View placeholderLayout;
    public Button primaryButton;
    public Button secondaryButton;
    public Button tertiaryButton;
    public PopupWindow popupMenu;
    public MessageHandler messageHandler;
    /**
     * handFile answers whichever of these is set and then clears both, so each page request is
     * answered once.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> fileCallbackCompat;
    /**
     * Request 11 answers with this address rather than with the result's data.
     */
    public Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        activity = this;
        host = this;
        // Screen width in pixels, kept statically in ResultCallback for its own use.
        ResultCallback.width = getResources().getDisplayMetrics().widthPixels;
        urlEdit = findViewById(R.id.url_edit);
        titleText = findViewById(R.id.title_text);
        loadingView = findViewById(R.id.loading_view);
        placeholderLayout = findViewById(R.id.placeholder_layout);
        primaryButton = findViewById(R.id.primary_button);
        secondaryButton = findViewById(R.id.secondary_button);
        tertiaryButton = findViewById(R.id.tertiary_button);
        urlEdit.setOnKeyListener(new EnterKeyListener(this));
        urlEdit.setOnFocusChangeListener(new FocusTitleListener(this, 0));
        urlEdit.addTextChangedListener(new SearchTextWatcher(this, 0));
        placeholderLayout.setOnClickListener(new ViewClickHandler(this, false, 0));
        // The placeholder shows only when the start page is skipped.
        placeholderLayout.setVisibility(AppConfig.skipStartUrl ? View.VISIBLE : View.GONE);
        // Back and forward use the same test as loadPage to pick the web view.
        findViewById(R.id.back_button).setOnClickListener(v -> {
            if (currentContainer instanceof BrowserView) webView.goBack(); else systemWeb.goBack();
        });
        findViewById(R.id.forward_button).setOnClickListener(v -> {
            if (currentContainer instanceof BrowserView) webView.goForward(); else systemWeb.goForward();
        });

        TextView register = new TextView(this);
        register.setText(R.string.register);
        register.setPadding(32, 24, 32, 24);
        register.setOnClickListener(v -> {
            popupMenu.dismiss();
            new UpdateClickListener(this, getString(R.string.app_name), StringDecoder.decode("")).onClick(null, 0);
        });
        // Focusable, so it takes key events and a touch outside closes it.
        popupMenu = new PopupWindow(register, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        findViewById(R.id.actionbar_menu_share).setOnClickListener(v -> popupMenu.showAsDropDown(v));

        // Fullscreen is applied before MessageHandler starts building the page.
        setFullscreen(AppConfig.fullscreen);
        messageHandler = new MessageHandler(this);
        // The web views are set up by MessageHandler from this message. Code above that touches
        // them runs only on later clicks.
        messageHandler.sendEmptyMessage(1);
        // An empty update address turns the check off. Otherwise it runs on its own thread, off
        // the UI thread.
        if (!"".equals(AppConfig.updateUrl)) {
            new Thread(new UpdateChecker(false, this, AppConfig.updateUrl)).start();
        }
    }

    /** Loads the start page, a setting, into the page's web view. */
    public void buildStartUrl() {
        currentUrl = AppConfig.startUrl;
        loadPage(currentUrl);
    }

    /** Loads the given address (typed or built) into the web view the page uses. */
    public void loadPage(String url) {
        if (currentContainer instanceof BrowserView) {
            webView.loadUrl(url);
        } else {
            systemWeb.loadUrl(url);
        }
    }

    /** Web pages load in the app's own view; any other scheme goes to the app that handles it. */
    public static void loadUrlWithCheck(BrowserActivity activity, String url) {
        // Only the scheme test uses the lower-cased copy. The address is loaded as given, so paths
        // keep their case.
        if (isWebUrl(activity, url.toLowerCase())) {
            activity.loadPage(url);
        } else {
            launchIntentUrl(activity, url);
        }
    }

    /** True for the addresses the web view loads itself: http, https and local files. */
    public static boolean isWebUrl(BrowserActivity activity, String url) {
        // Case-sensitive: loadUrlWithCheck passes the address already lower-cased.
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
    }

    /** Hands a non-web address (tel:, mailto:, app schemes, intent: URLs) to the app that handles it. */
    public static void launchIntentUrl(BrowserActivity activity, String url) {
        try {
            // intent: URLs are parsed with URI_INTENT_SCHEME, so their action, package and extras
            // come through. Other addresses become a plain VIEW of the Uri.
            Intent intent = Intent.parseUri(url, url.startsWith("intent:") ? Intent.URI_INTENT_SCHEME : 0);
            activity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /** Opens a web address outside the allowed hosts in another browser. */
    public static void openInThirdPartyApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            AppUtils.showToast(activity, e.getMessage());
        }
    }

    /** Shows a page's address or title in the address field. */
    public void setAddressText(String text) {
        urlEdit.setText(text);
    }

    public void initProgressBar() {
        // Looked up here, not in onCreate, so progressBar stays null until this runs.
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    /** Lets the web views keep cookies; MessageHandler syncs them after. */
    public void acceptCookies() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** Back and forward are enabled only when the page's history has somewhere to go. */
    public void updateNavButtons() {
        // Same test as loadPage, so the buttons follow the web view in use.
        boolean x5 = currentContainer instanceof BrowserView;
        findViewById(R.id.back_button).setEnabled(x5 ? webView.canGoBack() : systemWeb.canGoBack());
        findViewById(R.id.forward_button).setEnabled(x5 ? webView.canGoForward() : systemWeb.canGoForward());
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The page asked for a file: camera, files or gallery; the choice goes to DialogClickListener 2. */
    public void showFileSourceMenu() {
        String[] items = {getString(R.string.choose_camera), getString(R.string.choose_file),
                getString(R.string.choose_gallery)};
        // The item index (0 camera, 1 file, 2 gallery) goes to DialogClickListener.
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, new DialogClickListener(this, 2)).create();
        // Cancelling the dialog goes to CancelHandler. The page's callback keeps waiting until
        // something calls handFile.
        dialog.setOnCancelListener(new CancelHandler(this));
        dialog.show();
    }

    /** Tells the waiting page that no file was chosen. */
    public void cancelFileChooser() {
        // A page left waiting cannot open another chooser, so a cancel must still answer, with
        // null.
        handFile(null);
    }

    /** The file chooser's answer: request 10000 brings the picked Uri, 11 the camera's captureUri. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left alone.
        if (requestCode == 10000 || requestCode == 11) {
            Uri uri = null;
            if (resultCode == RESULT_OK) {
                // Request 11 takes captureUri, since its data may be null. A cancelled result, or
                // one without data, gives null.
                uri = requestCode == 11 ? captureUri : data == null ? null : data.getData();
            }
            handFile(uri);
        }
    }

    /**
     * Answers whichever callback is set and clears both, so a second call does nothing.
     */
    private void handFile(Uri uri) {
        if (fileCallbackCompat != null) {
            // The array form gets null, not an empty array, when no file was chosen.
            fileCallbackCompat.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
        }
        fileCallbackCompat = null;
        fileCallback = null;
    }

    /** True when the storage permissions are granted; otherwise offers to ask for them. */
    public boolean checkStoragePermission() {
        // Stops at the first missing permission: one dialog is shown and false is returned. The
        // positive button (DialogClickListener 1) asks for the permissions.
        for (String permission : storagePermissions) {
            // checkSelfPermission is an API 23 call on Activity.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setMessage(getString(R.string.storage_permission));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogClickListener(this, 1));
                // No only closes the dialog; the caller has already had false.
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), (DialogInterface.OnClickListener) null);
                dialog.show();
                return false;
            }
        }
        return true;
    }

    /** Empties the clipboard, so nothing copied from the page stays there. */
    public void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty plain-text clip replaces whatever was copied. This also works on versions
        // without clearPrimaryClip.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
    }
}
