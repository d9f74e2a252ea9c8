package app.web;

import android.app.Activity;

/** The base of the app's own screens (FlashlightActivity); MessageHandler mode 1 holds one weakly. */
public class BaseActivity extends Activity {
}
