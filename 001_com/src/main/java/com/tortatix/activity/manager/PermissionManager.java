/*
 * Opens a PermissionDialog over a platform Fragment to ask for write access to external storage.
 * The rationale and hint texts are looked up by resource name in the app, and the dialog reports
 * the outcome to the listener.
 */
package com.tortatix.activity.manager;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;

import com.tortatix.activity.web.PermissionDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 功 能 : 申请图片功能需要的存储权限
 */
public class PermissionManager {

    private PermissionManager() {
    }

    private static class PermissionManagerHolder {
        private static final PermissionManager instance = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return PermissionManagerHolder.instance;
    }

    /**
     * Asks for the storage permission over the host's activity; the listener gets the result.
     */
    public void requestPermissions(Fragment host, PermissionDialog.ResultListener listener) {
        // getActivity returns null when the fragment is not attached, and the lookups below would
        // then fail. This must be called while host is attached.
        Context context = host.getActivity();
        Map<String, String> permissions = new LinkedHashMap<>();
        // Maps each permission to the text shown for it. If the app has no string of that name,
        // the text is empty.
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ResourceStrings.getString(context, "pw_act_tip_write_external_storage"));
        String[] hints = {ResourceStrings.getString(context, "pw_act_tip_retry_permission")};
        PermissionDialog dialog = PermissionDialog.newInstance(100, hints, permissions);
        dialog.setListener(listener);
        dialog.show(host.getFragmentManager());
    }
}
