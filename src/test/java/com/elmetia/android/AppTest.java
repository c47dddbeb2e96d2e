/*
 * Sets up every test on a fresh application pointed at the backend server, and provides the shared
 * steps the subclasses combine. Before each test the web service is reset and the app is pointed
 * at the server. A test may then sign up, buy a plan and drive screens. The server's answers come
 * back on the main looper, so the helpers run that looper until a condition holds. choosePlan goes
 * through the drawer, the upgrade screen and the store's purchase screen, and buyPlan adds the
 * prepared sale and waits for the upgrade to finish, while the view helpers read what screens show
 * by walking their view trees.
 */
package com.elmetia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.android.vending.billing.PurchaseActivity;
import com.elmetia.android.adapter.UpgradeAccountAdapter;
import com.elmetia.android.backend.Backend;
import com.elmetia.android.backend.BackendServer;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.WebService;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.InAppPurchaseActivity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the app talks to the backend replacement, which starts empty but for
 * its search data and seed accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PlayServices.class)
public abstract class AppTest {

    /**
     * The application Robolectric built for this test; every helper that needs a context uses it.
     */
    protected BVApplication app;
    /**
     * The server's data, which tests change before acting (limits, empty answers) and read
     * afterwards (accounts, reports).
     */
    protected Backend backend;

    @Before
    public void pointAppAtBackend() throws Exception {
        // Each test has an application of its own; the app keeps one web service per process,
        // made with the first context, so each test starts without it.
        Field instance = RetroFitSingleton.class.getDeclaredField("instance");
        // set(null, ...) works only because the field is static; setAccessible lets the test write
        // it whatever its declared access.
        instance.setAccessible(true);
        instance.set(null, null);
        app = (BVApplication) RuntimeEnvironment.getApplication();
        // The backend is taken from the server the app now points at, so the reset below acts on
        // the same data the app will reach.
        backend = BackendServer.pointAppAt(app).backend();
        backend.reset();
    }

    /**
     * Lets answers still on their way arrive while this test runs, so none lands in the next.
     */
    @After
    public void deliverLateAnswers() throws Exception {
        // The real-time sleep gives requests running off the main thread a chance to post their
        // answers before idle() runs them.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates a free account on the server and signs the app in to it, with the requests and the
     * stored values of sign-up and sign-in.
     */
    protected Account signUp(String email, String password) throws Exception {
        // Sign-up goes straight to the server through the app's own web service, not through any
        // screen.
        WebService service = RetroFitSingleton.getInstance(app).getJsonWebService();
        // The device params start the form, and the user, plan and terms fields are added to it;
        // the password is sent a second time as its confirmation.
        Map<String, String> params = AppUtils.buildDeviceParams(app);
        params.put("user[email]", email);
        params.put("user[password]", password);
        params.put("user[password_confirmation]", password);
        params.put("subscription_plan_name", "mobile_free_people_search");
        params.put("account[tos]", "1");
        // The creation answer is not checked; a failed sign-up only shows at the session request
        // below.
        service.createAccount(params).execute();
        // execute() runs the request synchronously on the test thread; if the session is refused,
        // Retrofit gives a null body and this line throws a NullPointerException.
        Account account = service.createUserSession(email, password).execute().body().getAccount();
        // commit() writes synchronously, so the credentials are stored before the account is saved
        // and before any screen is built.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("preference_user_email", email)
                .putString("preference_user_password", password)
                .commit();
        // With the account and the last login email saved, screens built afterwards start signed
        // in, on the free plan until a purchase.
        AccountPrefs.saveAccount(app, account);
        AccountPrefs.saveLastLoginEmail(app, email);
        return account;
    }

    /**
     * Buys the plan with this store id as a user does (see choosePlan), the test having set up the
     * store's sale; waits until the app has confirmed the payment with the server and refreshed the
     * account. Needs signUp first.
     */
    protected void buyPlan(String googleId) throws Exception {
        // The order id and token are derived from the store id, e.g. PREMIUM gives "GPA.test-"
        // followed by that id; the sale must exist before the purchase screen asks the billing
        // service.
        InAppBillingServiceStandIn.preparePurchase(googleId, "GPA.test-" + googleId, "token-" + googleId);
        InAppPurchaseActivity screen = choosePlan(googleId);
        // The upgrade screen finishes only after the server has confirmed the payment; for a sale
        // that was never prepared it stays open, and this wait times out after 30 seconds.
        waitFor(screen::isFinishing);
    }

    /**
     * With the store's billing service (the stand-in) there to bind, opens the upgrade screen the
     * app chooses from the drawer's upgrade item, taps the plan with this store id and brings the
     * store screen's answer back to the upgrade screen, which it returns.
     */
    protected InAppPurchaseActivity choosePlan(String googleId) throws Exception {
        // The intent and the component match what the app binds; registering the service with its
        // filter lets the package manager resolve the bind, and the last line hands the billing
        // object to whoever binds that intent.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new InAppBillingServiceStandIn(app));

        // A new home screen on each call; any start made during its setup, such as onboarding, is
        // skipped by the loop below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_upgrade));
        Intent upgrade;
        // getNextStartedActivity removes each intent it returns, so earlier starts are discarded;
        // if no upgrade screen was started it returns null and the loop throws a
        // NullPointerException.
        do {
            upgrade = shadowOf(main).getNextStartedActivity();
        } while (!upgrade.getComponent().getClassName().contains("UpgradeAccount"));
        // The class is read from the intent because the app picks among several upgrade screens;
        // each must extend InAppPurchaseActivity or the cast fails.
        InAppPurchaseActivity screen = (InAppPurchaseActivity) Robolectric.buildActivity(
                Class.forName(upgrade.getComponent().getClassName()).asSubclass(Activity.class), upgrade).setup().get();

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A one-element array lets the lambda hand the found row out, since a lambda can only
        // capture effectively final locals.
        View[] option = new View[1];
        // The 20 ms clock step each round lets the list's loading move on until a row for the
        // store id is laid out.
        waitFor(Duration.ofMillis(20), () -> (option[0] = findOption(list, googleId)) != null);
        option[0].performClick();
        // The purchase screen is only created; its result code and data are then handed to the
        // upgrade screen with request code 10001, as the store would return them.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        shadowOf(screen).callOnActivityResult(10001, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        return screen;
    }

    /**
     * Only rows currently laid out as children are checked, so the result stays null until the
     * adapter has bound the matching row; rows of other holder types give no item and are passed
     * over.
     */
    private static View findOption(RecyclerView list, String googleId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            UpgradeOption item = holder instanceof UpgradeAccountAdapter.UpgradeOptionViewHolder
                    ? ((UpgradeAccountAdapter.UpgradeOptionViewHolder) holder).currentItem
                    : holder instanceof UpgradeAccountAdapter.UpgradeV2OptionViewHolder
                    ? ((UpgradeAccountAdapter.UpgradeV2OptionViewHolder) holder).currentItem : null;
            if (item != null && googleId.equals(item.getGooglePlayStoreSKU())) {
                return holder.itemView;
            }
        }
        return null;
    }

    protected static void idle() {
        // Runs every task due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a section in the home screen's drawer. */
    protected static void select(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The menu item is passed straight to the handler, as a tap in the drawer would pass it.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        idle();
    }

    /** Searches from the home screen's drawer item and field; returns the report intent it sends. */
    protected static Intent search(MainActivity main, int item, int field, String text) throws Exception {
        select(main, item);
        ((TextInputLayout) main.findViewById(field)).getEditText().setText(text);
        main.findViewById(R.id.fab_search).performClick();
        // A one-element array carries the intent out of the lambda; each round pops one started
        // intent, so starts other than the report screen are dropped and the wait ends at the
        // first report intent.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(UniversalReportActivity.class.getName()));
        return started[0];
    }

    /** The text of the snackbar the screen shows, or null. */
    protected static String snackbar(Activity activity) {
        // Idling first lets a snackbar whose show is still queued appear; the design library's
        // text id is looked up on the whole window, and null means no snackbar view is there.
        idle();
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The texts shown in a view and its visible children, in order. */
    protected static List<String> texts(View v) {
        // Traversal is depth-first in child order, so a parent's text comes before its children's;
        // e.g. a visible layout holding a title and a GONE subtitle gives just the title.
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            // An invisible or gone view hides its whole subtree, so nothing below it is collected.
            return out;
        }
        // Empty texts are skipped, so blank fields add nothing to the result.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds; the
     * clock moves on by the given step each round, for screens that poll.
     */
    protected static void waitFor(Duration step, Callable<Boolean> condition) throws Exception {
        // The 30-second limit is wall-clock time, not looper time, so the wait ends whatever the
        // step size.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // The real sleep lets network threads deliver answers; idleFor then runs them and
            // moves the looper clock by the step, or runs only due tasks when the step is zero.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // For screens that don't poll: each round runs only the tasks due now.
        waitFor(Duration.ZERO, condition);
    }

    /** The test device has Google Play services, as the phones the app is made for do. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {

        /**
         * Every availability check answers SUCCESS, so app code that needs Play services goes
         * ahead in every test.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
