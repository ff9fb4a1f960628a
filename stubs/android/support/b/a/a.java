// Replacement for the support library's activity permission helper under its shrunk name (the
// library's own build is not served here): rationale and request, handed on to the framework.
package android.support.b.a;

import android.app.Activity;

public class a {

    /** Whether the system advises explaining why the permission is needed before asking again. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Asks for the permissions; the answer arrives in the activity's onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
