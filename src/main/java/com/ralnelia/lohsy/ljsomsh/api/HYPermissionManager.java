/*
 * Requests Android runtime permissions in two groups. Denied permissions for which Android reports
 * no rationale are requested at once, and those that need a rationale are requested only after the
 * user accepts a confirm dialog. requestMultiplePermissions runs filterPermissions twice over the
 * same array, once per group, and then takes at most one of the two paths per call.
 */
package com.ralnelia.lohsy.ljsomsh.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.ralnelia.lohsy.ljsomsh.HYConstants;

import java.util.ArrayList;

public class HYPermissionManager implements HYConstants {

    /**
     * Cancel has no listener, so it only closes the dialog and nothing is requested. OK runs
     * okListener.
     */
    private static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public void requestMultiplePermissions(String[] permissions, final Activity activity, final int requestCode) {
        final ArrayList<String> rationalePermissions = filterPermissions(activity, permissions, true);
        final ArrayList<String> normalPermissions = filterPermissions(activity, permissions, false);

        // A null list means checkSelfPermission threw for some permission, and then nothing is
        // requested. If every permission is granted, both lists are empty and nothing happens
        // either.
        if (rationalePermissions != null && normalPermissions != null) {
            // When both groups exist, only the normal group is requested in this call. Example:
            // CAMERA denied with a rationale plus a never-asked permission give normal = [the
            // never-asked one], so CAMERA waits for a later call.
            if (normalPermissions.size() > 0) {
                ActivityCompat.requestPermissions(activity, normalPermissions.toArray(new String[normalPermissions.size()]), requestCode);
            } else if (rationalePermissions.size() > 0) {
                showConfirmDialog(activity, "should open those permission", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, rationalePermissions.toArray(new String[rationalePermissions.size()]), requestCode);
                    }
                });
            }
        }
    }

    // needRationale == true keeps denied permissions that need a rationale, false keeps the other denied ones
    private ArrayList<String> filterPermissions(Activity activity, String[] permissions, boolean needRationale) {
        ArrayList<String> filtered;
        int permissionGrant;
        filtered = new ArrayList<String>();
        // The input order is kept in each returned list.
        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];

            try {
                permissionGrant = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException ex) {
                // One failing check drops the whole result, not just that permission.
                return null;
            }

            if (permissionGrant != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (needRationale) {
                        filtered.add(permission);
                    }
                } else if (!needRationale) {
                    filtered.add(permission);
                }
            }

        }

        return filtered;
    }
}
