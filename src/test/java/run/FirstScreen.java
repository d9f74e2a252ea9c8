/*
 * Launches the activity that the manifest names as launcher, prints its visible view tree and
 * renders the decor view into a PNG. It resolves the launch intent through the package manager,
 * builds that activity with Robolectric and drains the main looper before reading any view. Native
 * graphics mode makes the draw produce real pixels.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Opens the app in Robolectric as a user does, from the manifest's launcher, prints what the
 * first screen shows and saves a picture of it to target/first-screen.png. Run it with
 * `mvn -q test -Dtest=FirstScreen`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreen {

    @Test
    public void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loads the launcher class by name, so the test follows the manifest instead of a fixed
        // activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during startup so the tree shows what a user would first see.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launcher: " + launcher.getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");

        // Forces a 1080 by 1920 pixel layout; views that were never measured and laid out have
        // zero size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/first-screen.png");
    }

    /** Prints each visible view with its id, its text or the URL a web view holds. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, get a name. Framework
        // ids and ids from View.generateViewId are left blank, since looking them up here could
        // fail.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String what = "";
        if (view instanceof TextView) {
            what = " text=\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof android.webkit.WebView) {
            what = " url=" + ((android.webkit.WebView) view).getUrl();
        } else if (view instanceof com.tencent.smtt.sdk.WebView) {
            what = " url=" + ((com.tencent.smtt.sdk.WebView) view).getUrl();
        }
        // Views with neither a name nor content are left out of the output, but their children are
        // still walked.
        if (!id.isEmpty() || !what.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + what);
        }
        // Platform web views are ViewGroups, but the walk does not descend into them; the SDK web
        // view is still descended.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
