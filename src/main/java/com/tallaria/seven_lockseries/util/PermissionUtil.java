/*
 * Requests runtime permissions without registering a launcher ahead of time. When some permissions
 * are still missing, it registers a one-off launcher under a fresh key, launches it, and
 * unregisters it in the result handler. After the dialog it reads the grant state again from the
 * context instead of the result map. The callback always receives the full permissions array.
 */
package com.tallaria.seven_lockseries.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Makes each registry key unique, so overlapping requests do not replace each other's
     * callbacks.
     */
    private static int sRequestSeq;

    /**
     * Asks for the permissions not granted yet (none when all are) and reports whether all are
     * granted now. A refusal shows a toast naming the reason.
     */
    @SuppressWarnings("unchecked")
    public static void requestPermissionApi23(ComponentActivity activity, String reason, Callback callback, String... permissions) {
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            callback.onResult(permissions, true);
            return;
        }
        // A one-element array lets the lambda reach the launcher it is being registered into, so
        // it can unregister it.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("PermissionUtil#" + sRequestSeq++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    boolean allGranted = denied(activity, permissions).isEmpty();
                    if (!allGranted) Toast.makeText(activity, "未获得权限，无法" + reason, Toast.LENGTH_SHORT).show();
                    callback.onResult(permissions, allGranted);
                });
        // Only the still-denied permissions are asked for; the result handler rechecks every
        // requested permission.
        launcher[0].launch(denied.toArray(new String[0]));
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    public interface Callback {
        void onResult(String[] permissions, boolean allGranted);
    }
}
