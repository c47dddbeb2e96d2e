package com.elmetia.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elmetia.android.backend.Backend;
import com.elmetia.android.backend.BackendServer;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.WebService;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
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
     * Creates a free account on the server and signs the app in to it, with the requests and the
     * stored values of sign-up and sign-in.
     */
    protected Account signUp(String email, String password) throws Exception {
        WebService service = RetroFitSingleton.getInstance(app).getJsonWebService();
        Map<String, String> params = AppUtils.buildDeviceParams(app);
        params.put("user[email]", email);
        params.put("user[password]", password);
        params.put("user[password_confirmation]", password);
        params.put("subscription_plan_name", "mobile_free_people_search");
        params.put("account[tos]", "1");
        service.createAccount(params).execute();
        Account account = service.createUserSession(email, password).execute().body().getAccount();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("preference_user_email", email)
                .putString("preference_user_password", password)
                .commit();
        AccountPrefs.saveAccount(app, account);
        AccountPrefs.saveLastLoginEmail(app, email);
        return account;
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
