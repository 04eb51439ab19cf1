/*
 * Shows an invisible, frameless dialog that asks for a set of permissions when it first resumes.
 * It passes the granted, denied and permanently denied lists to the listener and then dismisses
 * itself. newInstance flattens the permission map into parallel key and value arrays in the
 * arguments. onCreate rebuilds them into an insertion-ordered map, which requestPermissions hands
 * to PermissionUtil together with the hints. The listener must be set before the result arrives
 * and is dropped on detach.
 */
package com.tortatix.activity.web;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionDialog extends DialogFragment {

    public interface ResultListener {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> foreverDenied);
    }

    private String[] hints;

    private int requestCode;

    /**
     * Limits each instance to one request, since onResume runs every time the fragment comes back
     * to the foreground.
     */
    private boolean requested = false;

    /**
     * Insertion order follows the keys array, so the permissions reach PermissionUtil in the order
     * of the map given to newInstance.
     */
    private LinkedHashMap<String, String> keyValues;

    private ResultListener listener;

    public static PermissionDialog newInstance(int requestCode, String[] hints, Map<String, String> permissions) {
        Bundle b = new Bundle();
        b.putInt("requestCode", requestCode);
        b.putStringArray("hints", hints);
        // Keys and values are read from the same map, so index i in each array belongs to the same
        // entry.
        b.putStringArray("keys", permissions.keySet().toArray(new String[]{}));
        b.putStringArray("values", permissions.values().toArray(new String[]{}));

        PermissionDialog dialog = new PermissionDialog();
        dialog.setArguments(b);
        return dialog;
    }

    private void requestPermissions() {
        // The listener gets the results first, then the dialog closes. A failing dismiss is only
        // logged, so the callback still completes.
        PermissionUtil.requestPermission(this.getActivity(), true, hints, keyValues, new PermissionUtil.PermissionCallback() {
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> foreverDenied) {
                if (PermissionDialog.this.listener != null) {
                    PermissionDialog.this.listener.onPermissionResult(granted, denied, foreverDenied);
                }

                try {
                    PermissionDialog.this.dismiss();
                } catch (Exception e) {
                    PLog.e(e.toString());
                }
            }
        });
    }

    public void show(FragmentManager fm) {
        super.show(fm, "permissionDialog");
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Uses a translucent theme with no frame, so only the permission prompts show. setStyle
        // comes before super.onCreate so the style is set before the dialog is built.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);

        Bundle b = this.getArguments();
        if (b != null) {
            this.requestCode = b.getInt("requestCode");
            this.hints = b.getStringArray("hints");
            PLog.d("requestCode = " + this.requestCode);
            PLog.d("hints = " + this.hints.toString());
            String[] keys = b.getStringArray("keys");
            String[] values = b.getStringArray("values");
            // When either array is missing, keyValues stays null.
            if (keys != null && values != null) {
                this.keyValues = new LinkedHashMap();

                for(int i = 0; i < keys.length; ++i) {
                    PLog.d("key = " + keys[i] + ", value = " + values[i]);
                    this.keyValues.put(keys[i], values[i]);
                }

            }
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            // Cleared so that a result arriving after detach is not delivered.
            listener = null;
        }
    }

    public void onResume() {
        super.onResume();
        if (!requested) {
            requestPermissions();
            requested = true;
        }
    }
}
