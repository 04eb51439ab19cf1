/*
 * Exercises the on-screen log console: ConsoleManager's floating popup, its tabbed pages of log
 * rows, the log file it writes, and the RUtil and ResManager resource lookups. ConsoleManager is a
 * singleton, so setUp and tearDown release it and reset PLog, keeping a popup or pending line from
 * leaking into the next test. open() shows the button over an activity's content view and clicks
 * it to expand the panel, and rows() reads back what the selected page would display. The console
 * posts its work to the main looper, so each step idles it before asserting.
 */
package com.brimemex.tool.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.RUtil;
import com.brimemex.tool.console.utils.ResManager;
import com.tortatix.torchlight.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsoleManagerTest {
    private Application app;
    private ConsoleManager console;
    private View anchor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        console = ConsoleManager.getInstance();
        console.release();
        PLog.init(false);
        // The content view of a freshly set-up activity gives init a view that is attached to a
        // window.
        anchor = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
    }

    @After
    public void tearDown() {
        console.release();
        PLog.init(false);
    }

    /** Shows the console over the anchor and taps its button to open the panel. */
    private PopupWindow open() {
        console.init(anchor);
        // 600 ms of looper time in all passes before the popup is expected to show.
        idle(500);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup content = (ViewGroup) popup.getContentView();
        // The last child is the collapse button; hideCollapsesToTheButton shows child 1 staying
        // visible after hide.
        content.getChildAt(content.getChildCount() - 1).performClick();
        idle(0);
        return popup;
    }

    private static void idle(long ms) {
        // The extra 100 ms also runs tasks due exactly at ms, so even idle(0) advances the clock
        // by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 100));
    }

    /** The texts of the rows of the selected tab's page (the pager lays page i out at i widths). */
    private static List<String> rows(PopupWindow popup) {
        ViewPager pager = popup.getContentView().findViewById(R.id.console_viewpager);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            // The pager holds several pages, and only the selected one starts at currentItem
            // widths; for example item 4 in a 1080-pixel pager has its left at 4320.
            if (list.getLeft() != pager.getCurrentItem() * pager.getWidth()) {
                continue;
            }
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                // A null convertView makes the adapter build each row fresh, whether or not the
                // list has laid it out.
                View row = list.getAdapter().getView(j, null, list);
                rows.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void showsLinesLoggedBeforeAndAfterTheConsoleExists() {
        PLog.init(true);
        console.addSdkLog("before the view", "info");
        PopupWindow popup = open();
        console.addLog(new ConsoleLog("after the view", "error", "sdk"));
        PLog.w("from the sdk");
        idle(0);

        List<String> rows = rows(popup);
        assertTrue(rows.toString(), rows.contains("info:before the view"));
        assertTrue(rows.toString(), rows.contains("error:after the view"));
        // PLog lines show as level "warning:" followed by a bracketed prefix before the message.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("warning:[(") && r.endsWith("from the sdk")));
    }

    @Test
    public void levelTabShowsOnlyItsLevel() {
        PopupWindow popup = open();
        console.addSdkLog("fine", "info");
        console.addSdkLog("broken", "error");
        idle(0);

        ViewGroup tabs = popup.getContentView().findViewById(R.id.console_tab_indicator);
        // Child 4 is the error tab: only "broken" shows, and without the level prefix that the
        // all-lines page adds.
        tabs.getChildAt(4).performClick();
        idle(0);

        List<String> rows = rows(popup);
        assertTrue(rows.toString(), rows.contains("broken"));
        assertFalse(rows.toString(), rows.contains("fine") || rows.contains("info:fine") || rows.contains("error:broken"));
    }

    @Test
    public void clearEmptiesThePages() {
        PopupWindow popup = open();
        console.addSdkLog("line", "info");
        idle(0);
        assertFalse(rows(popup).isEmpty());

        popup.getContentView().findViewById(R.id.console_clear).performClick();
        idle(0);
        assertEquals(new ArrayList<String>(), rows(popup));
    }

    @Test
    public void hideCollapsesToTheButton() {
        PopupWindow popup = open();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getWidth());

        popup.getContentView().findViewById(R.id.console_hide).performClick();
        idle(0);
        assertTrue(popup.isShowing());
        assertEquals(ResManager.getInstance().dip2px(app, 120), popup.getWidth());
        ViewGroup content = (ViewGroup) popup.getContentView();
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
    }

    @Test
    public void releaseDismissesThePopupAndLaterLinesWaitForTheNextConsole() {
        PopupWindow popup = open();
        assertTrue(console.isShowing());
        // Logged while open but before release, so it may never be shown.
        console.addSdkLog("pending", "info");

        console.release();
        idle(0);
        assertFalse(popup.isShowing());
        assertFalse(console.isShowing());

        // Logged while no console exists; the assertion shows it is kept for the next one.
        console.addSdkLog("between", "info");
        popup = open();
        console.addSdkLog("next", "info");
        idle(0);
        assertTrue(rows(popup).toString(), rows(popup).contains("info:between"));
    }

    @Test
    public void shownLinesAreWrittenToTheLogFile() throws Exception {
        open();
        console.addLog("written", "debug", "sdk");
        idle(0);

        // Lines are written as UTF-8 to console_log.txt in the app's files directory, each as
        // [tag][level]text and a newline.
        String text = new String(Files.readAllBytes(new File(app.getFilesDir(), "console_log.txt").toPath()), "UTF-8");
        assertTrue(text, text.contains("[sdk][debug]written\n"));
    }

    @Test
    public void lookupsFindThePinnedResourcesAndMissingNamesThrowIntoTheFallback() {
        assertEquals(R.layout.console, RUtil.getResLayoutId(app, "console"));
        assertEquals(R.id.console_hide, RUtil.getResViewId(app, "console_hide"));
        assertEquals("ACTSDKLog", RUtil.getResString(app, "console_name"));
        // RUtil throws for console_margin_right, while ResManager, once initialized, falls back to
        // 12 dp.
        assertThrows(Resources.NotFoundException.class, () -> RUtil.getResDimen(app, "console_margin_right"));

        ResManager res = ResManager.getInstance();
        res.init(app);
        assertEquals(res.dip2px(app, 12), res.getDimen(app, "console_margin_right"));
    }
}
