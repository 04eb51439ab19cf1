/*
 * Checks that after Utils.Init, FindCheatProcess and FindCheatPackage match a '|'-separated list
 * of names against the running processes and installed packages that the Robolectric shadows
 * report.
 */
package api.pwrd.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void cheatChecksLookAtRunningProcessesAndInstalledPackagesAfterInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = "com.cheat.speed";
        shadowOf(am).setProcesses(Collections.singletonList(proc));
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.cheat.tool";
        shadowOf(activity.getPackageManager()).installPackage(pkg);

        Utils.Init(activity);
        // Names are matched whole: com.cheat.speed is found as the list's second entry, but
        // com.cheat, a prefix of it, is not.
        assertTrue(Utils.FindCheatProcess("a.b|com.cheat.speed"));
        assertFalse(Utils.FindCheatProcess("com.cheat"));
        assertTrue(Utils.FindCheatPackage("com.cheat.tool|x.y"));
        // Likewise com.cheat.tool2 is not found, although the installed com.cheat.tool is its
        // prefix.
        assertFalse(Utils.FindCheatPackage("com.cheat.tool2"));
    }
}
