// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), which no registry here serves.
package com.hjq.permissions;

import java.util.List;

/** Result of a permission request made with {@link XXPermissions}. */
public interface OnPermissionCallback {

    /**
     * @param permissions the permissions that were granted
     * @param allGranted  whether every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * @param permissions   the permissions that were denied
     * @param doNotAskAgain whether the user chose not to be asked again (the app must send him to settings)
     */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {}
}
