/*
 * Looks up a string resource of the current application by name.
 */
package com.brimemex.framework.base;

import android.app.ActivityThread;
import android.app.Application;

/**
 * String resources of the running application, looked up by name; a name with no resource is
 * returned as it is.
 */
public final class ResourceUtils {

    public static String getString(String name) {
        Application app = ActivityThread.currentApplication();
        // If no application exists yet, id stays 0 and the name itself is returned.
        int id = app == null ? 0 : app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id == 0 ? name : app.getString(id);
    }
}
