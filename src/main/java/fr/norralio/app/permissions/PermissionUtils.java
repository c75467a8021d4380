/*
 * Keeps one request in flight per instance. checkPermission stores the list, the dialog texts and
 * the request code, then asks only for what is missing. onRequestPermissionsResult later sorts the
 * answers against that stored state. The explanation dialog's OK button loops back into
 * checkPermission, so a request can repeat until the user grants, cancels or is no longer asked.
 */
package fr.norralio.app.permissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * Asks the activity for a set of permissions and reports the outcome to a callback. The activity
 * must forward its onRequestPermissionsResult here.
 */
public class PermissionUtils {

    public interface PermissionResultCallback {
        void permissionGranted(int requestCode);

        void partialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions);

        void permissionDenied(int requestCode);

        void neverAskAgain(int requestCode);
    }

    private final Activity currentActivity;
    private final PermissionResultCallback permissionResultCallback;

    /**
     * Written by checkPermission and read when results arrive. A second checkPermission before the
     * first is answered overwrites reqCode, so the first answer is then ignored.
     */
    private ArrayList<String> permissionList = new ArrayList<>();
    private String dialogTitle = "";
    private String dialogContent = "";
    private int reqCode;

    public PermissionUtils(Activity activity, PermissionResultCallback callback) {
        this.currentActivity = activity;
        this.permissionResultCallback = callback;
    }

    /**
     * Reports permissionGranted at once when every permission is held; otherwise requests the
     * missing ones. title and message are the explanation shown if some are then denied.
     */
    public void checkPermission(ArrayList<String> permissions, String title, String message, int requestCode) {
        // The list is kept by reference, so changes the caller later makes to it also change what
        // a retry asks for.
        this.permissionList = permissions;
        this.dialogTitle = title;
        this.dialogContent = message;
        this.reqCode = requestCode;

        ArrayList<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(currentActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }

        if (needed.isEmpty()) {
            permissionResultCallback.permissionGranted(requestCode);
        } else {
            // Returns at once; on this path no callback fires until the result comes back.
            ActivityCompat.requestPermissions(currentActivity, needed.toArray(new String[0]), requestCode);
        }
    }

    /**
     * All granted: permissionGranted. Some denied that may still be asked: the explanation dialog,
     * whose OK asks again and whose cancel reports partialPermissionGranted (some granted) or
     * permissionDenied. Denied for good: partialPermissionGranted if some were granted, else
     * neverAskAgain.
     */
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted. That case, and any other
        // request code, produces no callback at all.
        if (requestCode != reqCode || grantResults.length == 0) {
            return;
        }

        // The cancel handler below captures granted and reads it only when the button is pressed.
        final ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        // permissions[i] and grantResults[i] describe the same permission.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Permissions of the list held before this request were not asked, but count as granted.
        for (String permission : permissionList) {
            if (!granted.contains(permission)
                    && ContextCompat.checkSelfPermission(currentActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }

        if (denied.isEmpty()) {
            permissionResultCallback.permissionGranted(requestCode);
            return;
        }

        // shouldShowRequestPermissionRationale is false for a permission denied with "don't ask
        // again", so a single still-askable denial among them is enough to show the dialog.
        boolean canAskAgain = false;
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission)) {
                canAskAgain = true;
            }
        }

        if (canAskAgain) {
            // Not cancelable, so the dialog ends only through one of its two buttons. Example: a
            // list of [CAMERA, STORAGE] with CAMERA already held asks only for STORAGE. A plain
            // denial shows this dialog, and cancel then reports partialPermissionGranted with
            // [CAMERA], which the loop above added.
            new AlertDialog.Builder(currentActivity)
                    .setTitle(dialogTitle)
                    .setMessage(dialogContent)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs the whole check again from the stored list, so only the
                            // permissions still missing are asked for.
                            checkPermission(permissionList, dialogTitle, dialogContent, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (granted.isEmpty()) {
                                permissionResultCallback.permissionDenied(requestCode);
                            } else {
                                permissionResultCallback.partialPermissionGranted(requestCode, granted);
                            }
                        }
                    })
                    .show();
        } else if (!granted.isEmpty()) {
            permissionResultCallback.partialPermissionGranted(requestCode, granted);
        } else {
            permissionResultCallback.neverAskAgain(requestCode);
        }
    }
}
