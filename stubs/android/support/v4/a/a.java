// Stand-in for the support library's activity helper class under its shrunk name (the library's own
// build is not served here). It holds only the permission-result callback interface.
package android.support.v4.a;

public class a {

    /** Receives the result of a permission request; Activity already declares this method. */
    public interface a_2 {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
