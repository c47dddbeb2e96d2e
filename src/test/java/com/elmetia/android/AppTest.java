package com.elmetia.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetia.android.backend.Backend;
import com.elmetia.android.backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the app talks to the backend replacement, which starts empty but for
 * its search data and seed accounts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BVApplication app;
    protected Backend backend;

    @Before
    public void pointAppAtBackend() {
        app = (BVApplication) RuntimeEnvironment.getApplication();
        backend = BackendServer.pointAppAt(app).backend();
        backend.reset();
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds; the
     * clock moves on by the given step each round, for screens that poll.
     */
    protected static void waitFor(Duration step, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(Duration.ZERO, condition);
    }
}
