package app.permission;

import android.app.Activity;

/** Asks the user for the given runtime permissions. */
public final class PermissionRequester {

    public static void request(Activity activity, String[] permissions) {
        // Request code 0 for every request. The answer comes to the activity's
        // onRequestPermissionsResult.
        activity.requestPermissions(permissions, 0);
    }
}
