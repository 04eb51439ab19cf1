/*
 * Drives the app from the command line of a Robolectric run, like a scripted player, and prints
 * what a player would see. start() brings up LaunchActivity, answers the consent dialog, follows
 * the started intent into MainActivity, then passes each `;`-separated call of -Dcalls to run().
 * run() either acts on views, the back key or a web page, or calls a static method by reflection
 * through invoke(). After every step report() prints only what is new since the previous step:
 * toasts, the top dialog's text, the app's last message to a page and the activity finishing.
 * `top`, `pageUrls`, `pageScript` and `appCallbackId` carry that state from one call to the next.
 */
package api.pwrd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.pwrd.activity.Page;
import api.pwrd.main.MainActivity;
import api.pwrd.sdk.one.LaunchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: plays Android's and the game's part. Starts the local server, launches LaunchActivity
 * as the launcher does, prints and answers the consent dialog (-Dconsent=agree|disagree), follows
 * the started intent into MainActivity, then runs the game's calls of -Dcalls and plays a web page's
 * part in the web activity SDK's web views (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Prefixes that load() tries in this order before the bare name, so a short class name
     * resolves to the first package that has it. For example, "Foo" is tried as api.pwrd.main.Foo
     * before api.pwrd.Foo. The generic "api.pwrd." and "game." come last so that the more specific
     * packages win.
     */
    private static final String[] PACKAGES = {"api.pwrd.main.", "api.pwrd.liveshow.", "api.pwrd.helper.",
            "api.pwrd.activity.", "com.velvelio.", "api.pwrd.", "game."};

    /**
     * The activity that calls act on. It is replaced by MainActivity once the consent step starts
     * it.
     */
    private Activity top;
    /**
     * How many of the application's shown toasts have already been printed; report() prints from
     * this index on and advances it.
     */
    private int toastsSeen;
    /**
     * Text of the dialog printed last. A dialog is printed again only when its visible text
     * differs from this.
     */
    private String dialogText;
    /**
     * Makes sure "finishing" is printed only once per activity.
     */
    private boolean finished;
    /** The page's part: its URL per web view, the app's last script to it, the app's last call's id. */
    private final Map<WebView, String> pageUrls = new HashMap<>();
    /**
     * The evaluated script whose message was printed last, so the same script is not reported
     * again.
     */
    private String pageScript;
    /**
     * Callback id of the app's last message to the page. "pagemsg reply DATA" answers this id.
     */
    private String appCallbackId;
    /**
     * Counter behind the page's "cb_N" callback ids, so every message the page sends has a new id.
     */
    private int pageCallbacks;

    @Test
    public void start() throws Exception {
        server.LocalServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume, just as the launcher would.
        top = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        report();
        // No dialog after setup means consent was kept from an earlier run.
        if (topDialog() == null) {
            System.out.println("consent stored, no dialog");
        } else if ("disagree".equals(System.getProperty("consent", "agree"))) {
            run("click lib_tip_serveTerms_disagreeButton");
            run("click lib_tip_serveTerms_disagreeButton");
        } else {
            run("click lib_tip_serveTerms_agreeButton");
        }
        // LaunchActivity hands over by starting an intent; Robolectric records it here instead of
        // launching it.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next == null) {
            System.out.println("LaunchActivity finished: " + top.isFinishing() + ", MainActivity not started");
            return;
        }
        System.out.println("start " + next.getComponent().getClassName());
        // Window focus is given because the activity may act only once it has focus.
        top = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
        // The new activity has not finished yet, so its own finishing must be reported.
        finished = false;
        report();
        // Calls are separated by ';' and blank entries are skipped. For example, "wait 500; click
        // ok;" runs two calls.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                run(call.trim());
            }
        }
    }

    private void run(String call) throws Exception {
        System.out.println("> " + call);
        // Quoted words keep their spaces, so typed text may contain blanks; the first word chooses
        // the action.
        List<String> words = split(call);
        String head = words.remove(0);
        if (head.equals("wait")) {
            // Runs both virtual and real time for the given milliseconds. Each 20 ms step runs due
            // main-looper tasks, and the sleep lets background threads make progress; "wait 500"
            // takes about 25 steps.
            long end = System.currentTimeMillis() + Long.parseLong(words.get(0));
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } else if (head.equals("click")) {
            // A name that matches neither an id nor a view's text gives null here.
            find(words.get(0)).performClick();
        } else if (head.equals("type")) {
            ((TextView) find(words.get(0))).setText(words.get(1));
        } else if (head.equals("pageload")) {
            WebView web = page();
            // Replays start and finish for the page URL that page() recorded, which is how the SDK
            // sees a page load and injects its bridge.
            shadowOf(web).getWebViewClient().onPageStarted(web, pageUrls.get(web), null);
            shadowOf(web).getWebViewClient().onPageFinished(web, pageUrls.get(web));
        } else if (head.equals("pagemsg")) {
            pageMessage(words);
        } else if (head.equals("pagefail")) {
            WebView web = page();
            Page.failLoad(web, Uri.parse(pageUrls.get(web)), true);
        } else if (head.equals("views")) {
            Dialog dialog = topDialog();
            // Dumps the top dialog's view tree if one shows, otherwise the activity's.
            views(dialog == null ? top.getWindow().getDecorView() : dialog.getWindow().getDecorView(), "");
        } else if (head.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                // Sends a down and then an up event, as a real key press does; the dialog gets the
                // key first when one shows.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else {
            invoke(head, words);
        }
        // Runs after every call, so each step's output comes right after its "> call" line.
        report();
    }

    /**
     * Without a dot the name is a static method of MainActivity. Otherwise the part before the
     * last dot is a class found by load(): "X.y a b" calls static y of class X with two arguments.
     */
    private void invoke(String name, List<String> args) throws Exception {
        int dot = name.lastIndexOf('.');
        Class<?> cls = dot < 0 ? MainActivity.class : load(name.substring(0, dot));
        String method = name.substring(dot + 1);
        // getMethods() lists only public methods, inherited ones included. The first static method
        // with the right name and number of parameters is taken, whatever its parameter types.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(m.getParameterTypes()[i], args.get(i));
                }
                Object result = m.invoke(null, values);
                // Lets work the call posted to the main thread run before its result is printed.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("< " + (m.getReturnType() == void.class ? "void" : describe(result)));
                return;
            }
        }
        System.out.println("< no static method " + name + " with " + args.size() + " arguments");
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        return Class.forName(name);
    }

    /**
     * Only int, long and boolean are parsed; any other parameter gets the string as it stands, so
     * other parameter types cannot be passed. Malformed numbers throw NumberFormatException.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /**
     * Plain values print as they are. Any other object prints as its simple class name followed by
     * its public fields, for example Info{id=3 name=x }.
     */
    private static String describe(Object result) throws IllegalAccessException {
        if (result == null || result instanceof String || result.getClass().isPrimitive()
                || result instanceof Number || result instanceof Boolean) {
            return String.valueOf(result);
        }
        StringBuilder sb = new StringBuilder(result.getClass().getSimpleName()).append('{');
        for (java.lang.reflect.Field f : result.getClass().getFields()) {
            sb.append(f.getName()).append('=').append(f.get(result)).append(' ');
        }
        return sb.append('}').toString();
    }

    /**
     * The web view of the top dialog, else of the activity (the game's own), as a web page sees it.
     */
    private WebView page() {
        Dialog dialog = topDialog();
        WebView web = dialog == null ? null : webView(dialog.getWindow().getDecorView());
        web = web != null ? web : webView(top.getWindow().getDecorView());
        // javascript: URLs are the app's scripts run in the page, not the page itself. Skipping
        // them keeps the real page URL for pageload and pagefail.
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url != null && !url.startsWith("javascript:")) {
            pageUrls.put(web, url);
        }
        return web;
    }

    private static WebView webView(View view) {
        return (WebView) first(view, v -> v instanceof WebView);
    }

    /** The first view of the tree that matches, depth first. */
    private static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * As assets/WebViewJavascriptBridge.js sends: the page calls callWmNative with DATA, or (reply
     * DATA) answers the app's last call; it queues the message, pings yy://, and hands the queue back
     * when the app fetches it.
     */
    private void pageMessage(List<String> words) throws Exception {
        WebView web = page();
        JSONObject message = new JSONObject();
        // Only exactly "reply DATA" answers the app's last call; any other form sends its first
        // word to callWmNative under a new callback id.
        if (words.size() == 2 && words.get(0).equals("reply")) {
            message.put("responseId", appCallbackId).put("responseData", words.get(1));
        } else {
            message.put("handlerName", "callWmNative").put("callbackId", "cb_" + (++pageCallbacks))
                    .put("data", words.get(0));
        }
        Page.deliver(web, message);
    }

    /** Prints the app's last message to the page, its string escapes undone. */
    private void reportPage() throws Exception {
        WebView web = page();
        String script = web == null ? null : shadowOf(web).getLastEvaluatedJavascript();
        // The script is compared by reference with the one reported last, so only a newly
        // evaluated script is decoded.
        String json = script == null || script == pageScript ? null : Page.received(web);
        if (json == null) {
            return;
        }
        pageScript = script;
        System.out.println("page < " + json);
        // A message without a callbackId keeps the previous id, so a reply still goes to the app's
        // last call.
        appCallbackId = new JSONObject(json).optString("callbackId", appCallbackId);
    }

    /** The last shown dialog that still shows. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, skipping dismissed ones, so the dialog on top is
        // the one chosen.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View find(String idName) {
        // getIdentifier returns 0 when the app has no id resource of that name.
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        Dialog dialog = topDialog();
        if (id == 0) {
            // a view without an id name, by the text it shows
            return first(dialog == null ? top.getWindow().getDecorView() : dialog.getWindow().getDecorView(),
                    v -> v instanceof TextView && idName.contentEquals(((TextView) v).getText()));
        }
        // A view in the dialog wins over one with the same id in the activity behind it.
        View view = dialog == null ? null : dialog.findViewById(id);
        return view != null ? view : top.findViewById(id);
    }

    /**
     * Prints the toasts and dialogs shown since the last report, the app's message to the page, and the
     * end of the activity.
     */
    private void report() throws Exception {
        // Runs the tasks queued on the main thread first, so toasts and dialogs they post are
        // reported now.
        shadowOf(Looper.getMainLooper()).idle();
        reportPage();
        if (top.isFinishing() && !finished) {
            finished = true;
            System.out.println(top.getClass().getSimpleName() + " finishing");
        }
        List<Toast> toasts = shadowOf(top.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast's text is read from a field of its Robolectric shadow.
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            System.out.println("toast: " + text);
        }
        Dialog dialog = topDialog();
        String text = dialog == null || dialog.getWindow() == null ? null : texts(dialog.getWindow().getDecorView());
        if (text != null && !text.equals(dialogText)) {
            System.out.println("dialog: " + text);
        }
        // When no dialog shows this becomes null, so the same dialog shown again later is printed
        // again.
        dialogText = text;
    }

    private static String texts(View view) {
        // GONE and INVISIBLE both hide a whole subtree, so hidden buttons are left out of the
        // dialog text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so their labels are part of the text; each text ends with
            // a space as a separator.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Prints the views that show: class, place and size, background colour, image. */
    private static void views(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // One line per view: indentation of two spaces per level, class, left/top inside the
        // parent, then width x height.
        StringBuilder sb = new StringBuilder(indent).append(view.getClass().getSimpleName()).append(' ')
                .append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getBackground() instanceof ColorDrawable) {
            // The colour prints as eight hex digits, alpha first, for example #ff203040.
            sb.append(String.format(" #%08x", ((ColorDrawable) view.getBackground()).getColor()));
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            sb.append(" image ").append(image.getWidth()).append('x').append(image.getHeight());
        }
        System.out.println(sb);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private static List<String> split(String call) {
        List<String> words = new ArrayList<>();
        // A quoted run becomes one word without its quotes, and anything else splits on
        // whitespace: `type title "a b"` gives type, title, a b. "" gives an empty word.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(call);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }
}
