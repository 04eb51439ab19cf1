/*
 * Drives LaunchActivity's user-terms dialog. The activity is launched from a launcher intent, the
 * showing dialog is taken as the latest one, and its buttons and text are found by resource name.
 * Agreeing stores consent and starts MainActivity, and a later launch skips the dialog;
 * disagreeing twice or pressing back finishes the activity with nothing started. firstRun clears
 * the static flag and the stored preferences so that each test starts as a first run.
 */
package api.pwrd.sdk.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import api.pwrd.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void firstRun() {
        // Both are cleared because the second launch in the agree test shows that the stored
        // preferences alone are enough to skip the dialog.
        ReflectionHelpers.setStaticField(UserTermManager.class, "mAgree", false);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file",
                Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static LaunchActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
    }

    private static Dialog consent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so only a showing dialog is returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(Dialog dialog, String id) {
        // Ids are resolved by name at run time, so the test needs no reference to the app's R
        // class.
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id",
                dialog.getContext().getPackageName())).performClick();
        // The looper is idled so that whatever the click posted has run before the outcome is
        // checked.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("lib_tip_textview",
                "id", dialog.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void agreeStoresConsentAndStartsMainActivity_storedConsentSkipsTheDialog() {
        LaunchActivity activity = launch();
        Dialog dialog = consent();
        assertTrue(text(dialog).contains("用户协议"));
        // the bundled channel file names this build's channel, which has no terms of its own
        assertEquals("OneSDK渠道_百度", ReflectionHelpers.callInstanceMethod(UserTermManager.getInstance(), "getChannelName"));
        assertEquals(0, (int) ReflectionHelpers.getField(UserTermManager.getInstance(), "mChannelId"));

        click(dialog, "lib_tip_serveTerms_agreeButton");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        ReflectionHelpers.setStaticField(UserTermManager.class, "mAgree", false);
        // Only the static flag is reset and old dialogs are forgotten, so this launch can learn of
        // consent only from the preferences.
        ShadowDialog.reset();
        LaunchActivity again = launch();
        assertNull(consent());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeTwiceOrBackClosesWithoutMainActivity() {
        LaunchActivity activity = launch();
        Dialog dialog = consent();
        String first = text(dialog);
        click(dialog, "lib_tip_serveTerms_disagreeButton");
        // The first refusal keeps the dialog open with a different text; only the second refusal
        // closes it.
        assertTrue(dialog.isShowing());
        assertFalse(first.equals(text(dialog)));
        assertTrue(text(dialog).contains("收集个人信息"));

        click(dialog, "lib_tip_serveTerms_disagreeButton");
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        LaunchActivity second = launch();
        Dialog again = consent();
        // Back is sent as a down event and then an up event, the way a key press arrives.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
