// Replacement for the support library's context helper under its shrunk name (the library's own
// build is not served here): the permission check, handed on to the framework.
package android.support.v4.content;

import android.content.Context;

public class a_2 {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app's process. */
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
