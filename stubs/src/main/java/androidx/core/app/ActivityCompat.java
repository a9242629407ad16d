// Stand-in for the support ActivityCompat (androidx is not served by the registries reached here):
// delegates to the framework's Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Calls the API 23 method with no version check, unlike the library.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
