/*
 * Asks for runtime permissions and hands back three lists through PermissionCallback. Permissions
 * not yet held are collected, optionally with a toast for each hint. If none are missing, or the
 * device is below Android M, the answer comes at once. Otherwise a lifecycle listener is
 * registered on the application before the request. When that same activity next resumes, the
 * listener removes itself and report checks every permission again. Each list follows the map's
 * insertion order, and foreverDenied is always a subset of denied.
 */
package com.tortatix.permission.newapi;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功 能 : 运行时权限申请. The answer does not depend on the activity forwarding
 * onRequestPermissionsResult: the system's prompt pauses the activity, and the permissions are
 * read again when it resumes.
 */
public class PermissionUtil {
    /**
     * Passed to requestPermissions only; nothing here reads a result by this code.
     */
    private static final int REQUEST_CODE = 0x7e01;

    public interface PermissionCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> foreverDenied);
    }

    /**
     * permissions maps each permission to the hint that tells why it is needed. Permissions held
     * already are answered at once. With showHint, the hints of the ones asked for are shown
     * first, and hints when one is denied for good.
     */
    public static void requestPermission(final Activity activity, final boolean showHint, final String[] hints,
                                         final LinkedHashMap<String, String> permissions,
                                         final PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
                if (showHint) {
                    showTip(activity, permissions.get(permission));
                }
            }
        }
        // Below M there is no runtime request, so the current state is reported as it stands.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            report(activity, showHint, hints, permissions, callback);
            return;
        }
        final Application application = activity.getApplication();
        // Registered before requestPermissions, so the resume that follows the system prompt
        // cannot be missed.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    // Unregistered first, so only the first resume of this activity reports and
                    // the listener does not outlive the request.
                    application.unregisterActivityLifecycleCallbacks(this);
                    report(activity, showHint, hints, permissions, callback);
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // If the activity is destroyed before it resumes, the listener is removed and
                // callback is never called.
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private static boolean isGranted(Activity activity, String permission) {
        // Checks this process's own pid and uid, which also works below M, where
        // checkSelfPermission does not exist.
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static void report(Activity activity, boolean showHint, String[] hints,
                               LinkedHashMap<String, String> permissions, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> foreverDenied = new ArrayList<>();
        for (String permission : permissions.keySet()) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A denied permission with no rationale to show counts as denied for good, as
                // after the user ticks don't ask again; below M, every missing permission counts
                // so.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !activity.shouldShowRequestPermissionRationale(permission)) {
                    foreverDenied.add(permission);
                }
            }
        }
        // The joined hints show once, one per line, and only with showHint, a permanently denied
        // permission and non-null hints.
        if (showHint && !foreverDenied.isEmpty() && hints != null) {
            showTip(activity, TextUtils.join("\n", hints));
        }
        callback.onPermissionResult(granted, denied, foreverDenied);
    }

    private static void showTip(Activity activity, String tip) {
        // Null or empty hints are skipped, so a map entry without a hint shows nothing.
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        }
    }
}
