/*
 * Gives every test a fresh local HTTP backend, plus helpers to wait for the app and read its rows.
 * startServer runs before each test and reads the port from the app's backend_url string, so the
 * app's requests reach BackendServer. stopServer runs after each test, and subclasses may call
 * stopBackend earlier to make the app's requests fail. waitUntil advances the paused main looper
 * while real background threads work, and texts collects row texts for assertions.
 */
package garvoria.cat.politicat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ResponseCache;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Runs each test against the stand-in server of stubs/, at the port the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * This is null once stopped, so stopBackend may run twice, once from a test and again from
     * stopServer.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).getPort());
    }

    @After
    public void stopServer() {
        stopBackend();
        // The default ResponseCache is JVM-wide, so clearing it keeps a cache installed during one
        // test from answering requests in the next.
        ResponseCache.setDefault(null);
    }

    protected void stopBackend() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Opens the screen with the backend down and leaves it before its requests fail; then lets them fail. */
    protected void failAfterLeaving(Class<? extends Activity> screen, Intent intent) {
        stopBackend();
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks and the main looper run until done holds, for five seconds at most. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds run, each checking the condition first. Each round sleeps 10 ms of real
        // time so background HTTP threads can progress, then runs the main looper over 100 ms of
        // its own clock so posted and delayed callbacks fire.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop, so one that became true during the
        // last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The texts of the view's TextViews with that id, in order. */
    protected static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    /**
     * The walk is depth-first, parent before children, so the list follows the order of the view
     * tree. A matching view that is not a TextView is skipped, but its children are still
     * searched.
     */
    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
