/*
 * Callback that receives a request code, the requested permissions and an int result array.
 */
package app.permission3;

public interface PermissionResultListener {
    public  void onRequestPermissionsResult(int code, String[] permissions, int[] result);
}
