/*
 * Static helpers shared by the app tests. server() starts one StubServer per JVM and passes its
 * address to the app through system properties. launch builds an activity after clearing
 * GlobalParams.reqMap, and settle, later and waitFor run the main looper until requests and
 * delayed messages are done. next follows the intent an activity started, login and leader set up
 * accounts through ServerHelper, and the view helpers find and tap by text. Most helpers end in
 * settle, so a test can assert right after any of them.
 */
package com.torvoro.preschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.utils.CacheSp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in server in-process (the app is pointed at it by the same settings a user
 * gives), starting activities, waiting for background requests, following the activities the app starts.
 */
public final class AppRunner {
    /**
     * Kept for the whole JVM, so test classes after the first one reuse the same server.
     */
    private static StubServer server;

    private AppRunner() {
    }

    /** Call from @BeforeClass: before the Application is created, so MyApplication reads the settings. */
    public static StubServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; baseUrl() reports the one in use.
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        // The properties are set on every call, even when the server is reused.
        System.setProperty("preschool.server", server.baseUrl());
        System.setProperty("preschool.oss", server.ossEndpoint());
        return server;
    }

    /** A first start's empty "config" preferences: CacheSp keeps the preferences in a static that outlives a test. */
    public static void freshPrefs() {
        try {
            Field field = CacheSp.class.getDeclaredField("sharedPreferences");
            field.setAccessible(true);
            // With the static cleared, CacheSp opens the preferences again the next time it is
            // used.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new default EventBus (AppTest makes one before each test): screens of earlier tests are never destroyed, stay registered
     * on the static bus and would answer events (and take shared request keys) alongside the test's own screens.
     */
    public static void newEventBus() {
        try {
            Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            // With defaultInstance cleared, EventBus.getDefault() builds a new bus; screens on the
            // old bus no longer get the new bus's events.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(context(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // Keys left behind by earlier screens' requests would keep settle busy until its 15 s
        // limit.
        GlobalParams.reqMap.clear();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until no request is in flight and nothing is queued (at most 15 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Three quiet passes in a row are needed, 30 ms apart: a response handled in one idle can
        // start a new request, which sets quiet back to 0, so one empty look would not be enough.
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy;
            synchronized (GlobalParams.reqMap) {
                busy = !GlobalParams.reqMap.isEmpty();
            }
            quiet = busy ? 0 : quiet + 1;
            sleep(30);
            // The deadline is wall-clock time, not the looper's clock, and it covers requests that
            // never end.
            if (System.currentTimeMillis() > end) {
                fail("requests still running: " + GlobalParams.reqMap.keySet());
            }
        }
        // A final idle runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's requests go to a closed port, as with the network down, until online() (or the next test's app). */
    public static void offline() {
        // Nothing listens on port 1 of the loopback address, so each request fails to connect.
        ServerHelper.GSURL = "http://127.0.0.1:1/api/v2/";
    }

    /** The app's requests go to the stand-in server again. */
    public static void online() {
        // This is null if server() has not run in this JVM.
        ServerHelper.GSURL = System.getProperty("preschool.server");
    }

    /** Advances the app's clock (delayed messages, count-downs) and settles. */
    public static void later(long millis) {
        // idleFor runs the messages due within millis; settle then waits for any requests they
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Waits until the condition holds, running the main looper meanwhile (OSS uploads run on their own threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            // An Exception from the condition turns into an AssertionError; fail throws an
            // AssertionError, which is an Error and so is not caught here.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached");
                }
                shadowOf(Looper.getMainLooper()).idle();
                sleep(30);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The activity that the given one started last, created and resumed; null when it started none. */
    public static Activity next(Activity from) {
        // The activity's own starts are checked first, then starts through the application
        // context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // An intent with no component, such as the camera's, is not launched, and null is
        // returned.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The same intent is used, so the started activity gets its extras.
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Activity next = next(from);
        assertNotNull("no activity started", next);
        assertEquals(expected, next.getClass());
        return expected.cast(next);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    /** Logs a new or known user in through the server, saving the session as the code-login screen does. */
    public static User login(String phone) throws Exception {
        server();
        // The captcha is asked for first, so the server has a code for codeFor to read back.
        ServerHelper.getInstance().getCaptcha(phone);
        ServerFeedBack feedBack = ServerHelper.getInstance().login(phone, server.codeFor(phone), "1", "", "");
        assertEquals(feedBack.getMsg(), 200, feedBack.getCode());
        User user = FeedBackAnalyzeHelper.getInstance().getUser(feedBack);
        Context ctx = context();
        CacheSp.setBoolean(ctx, "idLog", true);
        // setString takes key and value pairs, so each odd argument is a preference key.
        CacheSp.setString(ctx, "token", user.getSign(), "yonghuming", user.getNickname(), "phone", user.getPhone(),
                "id", String.valueOf(user.getId()), "myicon", user.getHeadimgurl());
        CacheSp.setInt(ctx, "community_id", user.getCommunity_id(), "role", user.getRole());
        return user;
    }

    /** Makes the user an approved kindergarten leader, which gives the user its school circle (the Garden tab needs one). */
    public static void leader(User user) throws Exception {
        ServerFeedBack feedBack = ServerHelper.getInstance().addRenzhe("阳光幼儿园", "", "", "", "园长", "", user.getSign());
        assertEquals(feedBack.getMsg(), 200, feedBack.getCode());
        // The request is made as the user, and the approval is given on the server side.
        server.reviewApply(user.getId(), true, "");
    }

    /**
     * A user's pull on a PullToRefresh list released past the threshold: down (from the start) or up
     * (from the end). Does what the library does on release (state REFRESHING, then the listener), then settles.
     */
    public static void pull(PullToRefreshBase<?> view, boolean up) {
        try {
            Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
            mode.setAccessible(true);
            // The mode decides which end is refreshing, so it is set before the state.
            mode.set(view, up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
            Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
            setState.setAccessible(true);
            setState.invoke(view, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
            Field f1 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            Field f2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f1.setAccessible(true);
            f2.setAccessible(true);
            PullToRefreshBase.OnRefreshListener l1 = (PullToRefreshBase.OnRefreshListener) f1.get(view);
            PullToRefreshBase.OnRefreshListener2 l2 = (PullToRefreshBase.OnRefreshListener2) f2.get(view);
            // A single OnRefreshListener handles both directions; OnRefreshListener2 is picked by
            // direction; with neither set, nothing is called, but settle still runs.
            if (l1 != null) {
                l1.onRefresh(view);
            } else if (l2 != null && up) {
                l2.onPullUpToRefresh(view);
            } else if (l2 != null) {
                l2.onPullDownToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /**
     * Taps the shown text: the nearest view holding it that has a click listener, or the adapter row
     * holding it (an item click), then settles.
     */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no text " + text, view);
        // Walks up from the text's view, and the first ancestor with a click listener wins. A row
        // found inside an AdapterView gets an item click with its position and id instead. If the
        // root is reached with neither, the test fails.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                settle();
                return;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        fail("nothing to tap at " + text);
    }

    /** The shown TextView whose text is exactly the given one, or null. */
    public static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match counts: "完成" would not match "完成:0/9".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Every text shown in the view tree, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; the others are joined depth-first, each followed by a newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
