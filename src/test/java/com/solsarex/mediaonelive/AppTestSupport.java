package com.solsarex.mediaonelive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsarex.mediaonelive.DataBank.ActivityRef;
import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;
import com.solsarex.mediaonelive.network.APIHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The base of the tests: starts the stub API server (stubs/server) once per test JVM, clears the
 * app's static providers as a restart of the app would, and waits for background work.
 */
abstract class AppTestSupport {

    static final int PORT = 18765;
    private static Process server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public final void startApp() throws Exception {
        setUpApp();
    }

    @After
    public final void closeApp() {
        closeScreens();
    }

    /**
     * Lets downloads left by an earlier test end, starts the stub API server unless one already
     * answers on PORT, and clears the app's state.
     */
    static synchronized void setUpApp() throws Exception {
        // A download that ends posts its result, which may start another: wait until neither is
        // left, giving a task handed on from the looper time to reach its thread before counting.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle())
                break;
        }
        if (!serverAnswers()) {
            ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/ApiServer.java", String.valueOf(PORT)).redirectErrorStream(true);
            server = builder.start();
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.contains("listening")) {
            }
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (Exception ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        }
        resetProviders();
    }

    private static boolean serverAnswers() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The providers and ActivityRef are static: a restart of the app clears them, a new test does not. */
    static void resetProviders() throws Exception {
        ActivityRef.updateNewsDetailActivityRef(null);
        ActivityRef.updateColumnDetailActivityRef(null);
        for (Class<?> provider : new Class<?>[]{NewsProvider.class, CategoryProvider.class, ColumnProvider.class, ProgrammeProvider.class}) {
            for (Field field : provider.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()))
                    continue;
                Object value = field.get(null);
                if (value instanceof Collection)
                    ((Collection<?>) value).clear();
                else if (value instanceof Map)
                    ((Map<?, ?>) value).clear();
                else if (field.getType() == String.class)
                    field.set(null, null);
            }
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static String url(int pathRes) {
        return context().getString(R.string.base_url) + context().getString(pathRes);
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Signs a new user in at the stub server, as LoginAsyncTask does, and stores the session. */
    static String signIn(String providerToken) throws Exception {
        JSONObject answer = new JSONObject(APIHelper.POSTLoginRequest(url(R.string.login_gplus_url), providerToken, 0).toString());
        Context context = context();
        context.getSharedPreferences(context.getString(R.string.preference_name), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.sessionToken), answer.getString("key"))
                .putString(context.getString(R.string.userProfileId), answer.getString("user_profile_id"))
                .putBoolean(context.getString(R.string.logged_in), true)
                .commit();
        return answer.getString("key");
    }

    /** A GET at the stub server with a session, for checking the state the app left there. */
    static String get(String path, String token) {
        return APIHelper.GETRequest(context().getString(R.string.base_url) + path, token, 0).toString();
    }

    /** Opens a screen as the app's host would; closeScreens closes it again. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens a test opened, as leaving them does, so none outlives its test. */
    static void closeScreens() {
        try {
            for (ActivityController<?> controller : opened)
                controller.close();
        } finally {
            opened.clear();
        }
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts by class. */
    static Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = nextStartedActivity();
            if (next != null && next.getComponent() != null)
                started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    static Intent nextStartedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Every text shown in the view tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
