package permission;

import android.app.Activity;

/** Whether a runtime permission is held: 0 granted, -1 denied. */
public final class PermissionChecker {

    public static int check(Activity activity, String permission) {
        // Activity.checkSelfPermission needs API level 23 or later.
        return activity.checkSelfPermission(permission);
    }
}
