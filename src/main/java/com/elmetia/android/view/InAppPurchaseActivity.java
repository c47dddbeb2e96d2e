/*
 * Runs in-app purchases and subscriptions through the Play in-app billing service, then confirms
 * each purchase with the app's backend and refreshes the stored account. bindBillingService
 * connects the service binder into billingService through billingConnection, and startPurchase
 * records the chosen UpgradeOption and launches the buy intent with request code 10001. The result
 * comes back in onActivityResult: a successful one-time product is consumed first on a Handler
 * post, while a recurring one goes straight to confirmGooglePayment. confirmGooglePayment posts
 * the purchase details to the server and on success tracks analytics and calls refreshAccount2.
 * refreshAccount2 saves the new account and then finishes, reloads or does nothing depending on
 * resultAction. startPurchase returns early while billingService is null, so it only launches a
 * purchase after bindBillingService has connected.
 */
package com.elmetia.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.elmetia.android.BVApplication;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.account.AccountResponse;
import com.elmetia.android.networking.response.payment.PaymentResponse;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.Base64Encoder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.common.GoogleApiAvailability;
import com.elmetia.android.R;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseActivity, whose coordinatorLayout and progress-dialog helpers give all user feedback
 * in this class.
 */
@SuppressLint("Registered")
public class InAppPurchaseActivity extends BaseActivity {

    private static final String TAG2 = InAppPurchaseActivity.class.getSimpleName();

    /**
     * Set by startPurchase and read back through getUpgradeOption in onActivityResult, so it must
     * still hold the bought option when the purchase screen returns.
     */
    protected UpgradeOption upgradeOption;
    protected Handler handler;
    protected IInAppBillingService billingService;
    /**
     * finishAction (1) and reloadAction (2) are compared with resultAction in refreshAccount2;
     * resultAction starts at 0, which matches neither, so by default a refresh only saves the
     * account.
     */
    protected int finishAction = 1;
    protected int reloadAction = 2;

    protected int resultAction;

    /**
     * Sets billingService on connect and clears it on disconnect; every billing call in this class
     * reads that field, so a call made before the connection or after a disconnect sees null.
     */
    protected ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG2, "Billing service disconnected");
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG2, "Billing service connected");
            // asInterface wraps the raw binder in the billing AIDL interface used by getBuyIntent
            // and consumePurchase.
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Only request code 10001, the one startPurchase passes to startIntentSenderForResult, is
     * handled here; results for other request codes are not acted on.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        Log.d(TAG2, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        if (requestCode == 10001) {

            // These defaults mean a null data Intent reaches the switch with code -1 and falls to
            // the default branch, which shows a generic error.
            int responseCode = -1;
            String purchaseData = null;
            String dataSignature = null;

            if (data != null) {
                responseCode = data.getIntExtra("RESPONSE_CODE", -1);
                purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            }

            switch (responseCode) {
                case 0:
                    Log.d(TAG2, "In-app purchase successful!");
                    try {
                        final String dataSignature2 = dataSignature;

                        // A parse failure or a missing purchaseToken throws, and the broad catch
                        // below only logs it, so the user gets no message and the server is never
                        // told.
                        JSONObject purchaseData2 = new JSONObject(purchaseData);
                        final String purchaseToken = purchaseData2.getString("purchaseToken");
                        final UpgradeOption option = getUpgradeOption();

                        if (option != null) {
                            // Recurring options are confirmed directly; one-time products are
                            // consumed first, because an unconsumed product stays owned and cannot
                            // be bought again.
                            if (option.isRecurring()) {
                                Log.i(TAG2, "Will attempt to process google payment");
                                confirmGooglePayment(option, purchaseData2, dataSignature2);
                            } else {

                                Log.i(TAG2, "Will attempt to consume the purchase");
                                // A Handler created here uses the current thread's looper, so the
                                // posted consume step runs after onActivityResult returns rather
                                // than inside it.
                                handler = new Handler();

                                final JSONObject purchaseData3 = purchaseData2;

                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Billing API version 3 is used, matching
                                            // getBuyIntent; only a response of 0 leads to server
                                            // confirmation, any other code shows an error, and a
                                            // RemoteException is only logged.
                                            int response = billingService.consumePurchase(
                                                    3,
                                                    getApplicationContext().getPackageName(),
                                                    purchaseToken
                                            );

                                            Log.i(TAG2, "Purchase consume response: " + response);
                                            if (response == 0) {
                                                Log.i(TAG2, "Purchase consumed successfully!");
                                                confirmGooglePayment(option, purchaseData3, dataSignature2);
                                            } else {
                                                Log.i(TAG2, "Could not consume purchase Consume response code: " + response);
                                                AppUtils.showErrorSnackbar(coordinatorLayout, "Could not consume purchase");
                                            }
                                        } catch (RemoteException e) {
                                            AppUtils.logErrorWithException(TAG2, "An error occurred consuming purchase", e);
                                        }
                                    }
                                };

                                handler.postDelayed(r, 0);
                            }
                        } else {
                            AppUtils.logError(TAG2, "Upgrade option not set");
                        }
                    } catch (Exception e) {
                        AppUtils.logErrorWithException(TAG2, "An error occurred while purchasing In-App product or subscription", e);
                    }
                    break;
                // Codes 1 to 8 follow the billing responses named in each log message; most show a
                // snackbar so the user sees why the purchase stopped.
                case 1:
                    AppUtils.logError(TAG2, "In-app purchase cancelled by user");
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.upgrade_cancelled_by_user));
                    break;
                case 2:
                    AppUtils.logError(TAG2, "The network connection is down");
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
                    break;
                case 3:
                    AppUtils.logError(TAG2, "This billing API version is not supported for the type requested");
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.upgrade_no_billing_service));
                    break;
                case 4:
                    AppUtils.logError(TAG2, "Requested PARAMETER_SKU is not available for purchase");
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.upgrade_product_not_available));
                    break;
                // Codes 5 and 6 are only logged, so the user sees no message for them.
                case 5:
                    AppUtils.logError(TAG2, "Invalid arguments provided to the API");
                    break;
                case 6:
                    AppUtils.logError(TAG2, "Fatal error during the API action");
                    break;
                case 7:
                    AppUtils.logError(TAG2, "Failure to purchase since item is already owned");
                    AppUtils.showErrorSnackbar(coordinatorLayout, "Failure to purchase since item is already owned");
                    break;
                case 8:
                    AppUtils.logError(TAG2, "Failure to consume since item is not owned");
                    AppUtils.showErrorSnackbar(coordinatorLayout, "Failure to consume since item is not owned");
                    break;
                default:
                    AppUtils.logError(TAG2, "An error occurred while purchasing an in-app product or subscription");
                    AppUtils.showErrorSnackbar(coordinatorLayout, "An error occurred while purchasing an in-app product or subscription");
            }
        }
    }

    /**
     * Unbinds only while billingService is set, that is after onServiceConnected and before any
     * disconnect; unbind errors are logged so super.onDestroy still runs, and errors from super
     * are likewise only logged.
     */
    @Override
    public void onDestroy() {
        if (getApplicationContext() != null && billingService != null) {
            try {
                getApplicationContext().unbindService(billingConnection);
            } catch (Exception e) {
                Log.e(TAG2, "Error unbinding service connection", e);
            }
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG2, "Error destroying " + InAppPurchaseActivity.class.getSimpleName(), e);
        }
    }

    public void startPurchase(UpgradeOption upgradeOption, String productId) {
        // 0 is the availability success code; any other result shows a toast and no purchase
        // starts.
        int googlePlayAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (googlePlayAvailability == 0) {
            try {
                // The option is stored before the billing null check, so it stays set even when
                // the purchase is not launched.
                setUpgradeOption(upgradeOption);
                // A recurring option is bought as a subscription ("subs"), anything else as a
                // one-time product ("inapp").
                String purchaseType = upgradeOption.isRecurring() ? "subs" : "inapp";

                if (billingService == null) {
                    AppUtils.logError(TAG2, "Google Play billing service is null");
                    return;
                }

                // productId goes in as the developer payload argument, while the SKU comes from
                // the stored option; API version 3 is the same one used for consumePurchase.
                Bundle buyIntentBundle = billingService.getBuyIntent(
                        3,
                        getApplicationContext().getPackageName(),
                        getUpgradeOption().getGooglePlayStoreSKU(),
                        purchaseType,
                        productId
                );

                // If the bundle holds no BUY_INTENT nothing is launched and nothing is shown; a
                // null bundle throws and lands in the catch below, which only logs.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                if (pendingIntent != null) {
                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                            10001, new Intent(), 0, 0, 0);
                }
            } catch (Exception e) {
                AppUtils.logErrorWithException(TAG2, "An error has occurred while trying to purchase an in-app product or subscription", e);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_google_play_services_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports a confirmed purchase twice, as an enhanced-ecommerce hit to the application's
     * analytics Tracker and as a PurchaseEvent to Answers; nothing is sent when upgradeOption is
     * null.
     */
    private void trackPurchase(UpgradeOption upgradeOption, String transactionId) {
        String screenName = String.valueOf(getTitle());

        if (upgradeOption != null) {
            Account account = AccountPrefs.loadAccount(this);
            String memberId = null;
            String email = null;

            // Member id and email stay null when no account is stored or it has no user info, and
            // those nulls are still sent as custom attributes below.
            if (account != null && account.getUserInfo() != null) {
                memberId = account.getUserInfo().getUserCode();
                email = account.getUserInfo().getEmail();
            }

            //track as items
            Product product = new Product();
            product.setId(upgradeOption.getGooglePlayStoreSKU());
            product.setName(upgradeOption.getName());
            product.setVariant(upgradeOption.getGooglePlayStoreSKU());
            product.setQuantity(1);
            // The same AppUtils.toFraction of the option amount feeds both the analytics product
            // price and the Answers item price, so the two reports agree.
            product.setPrice(AppUtils.toFraction(upgradeOption.getAmount()));
            product.setCategory(getString(R.string.ga_category_user_subscriptions));

            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE);
            // The transaction id, the order id passed in by confirmGooglePayment, is set only when
            // non-empty; the affiliation is always this app's package name.
            if (!TextUtils.isEmpty(transactionId)) {
                productAction.setTransactionId(transactionId);
            }
            productAction.setTransactionAffiliation(getPackageName());

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            builder.addProduct(product);
            builder.setProductAction(productAction);

            Tracker t = ((BVApplication) getApplication()).getTracker();

            // The screen name comes from the activity title, so the hit is attributed to whichever
            // screen completed the purchase.
            t.setScreenName(screenName);
            t.send(builder.build());

            PurchaseEvent event = new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(AppUtils.toFraction(upgradeOption.getAmount())))
                    .putItemName(upgradeOption.getName())
                    .putItemId(upgradeOption.getGooglePlayStoreSKU())
                    .putSuccess(true);

            String currencyCode;
            // Currency follows the device's default locale: a default country equal to Canada's
            // gives CAD, any other country (for example a UK locale) gives USD.
            if (Locale.getDefault().getCountry().equalsIgnoreCase(Locale.CANADA.getCountry())) {
                currencyCode = "CAD";
            } else {
                currencyCode = "USD";
            }
            event.putCurrency(Currency.getInstance(currencyCode));
            event.putItemType(upgradeOption.isRecurring() ? "subscription" : "product");

            event.putCustomAttribute(getString(R.string.ga_custom_variable_member_id), memberId)
                    .putCustomAttribute(getString(R.string.ga_custom_variable_email), email);

            Answers.getInstance().logPurchase(event);
        }
    }

    /**
     * Sends the purchase to the backend's Google payment endpoint, then handles its reply; the
     * progress dialog shown here is hidden in both onResponse and onFailure.
     */
    private void confirmGooglePayment(final UpgradeOption option, JSONObject data, String signature) {
        Log.i(TAG2, "Will attempt to process google payment");
        showProgressDialog(getString(R.string.please_wait), getString(R.string.processing_payment));

        String productType = "product";
        if (option.isRecurring()) {
            productType = "subscription";
        }

        String packageName = null;
        String orderId = null;
        String productId = null;
        long purchaseTime = 0;
        int purchaseState = 0;
        String purchaseToken = null;
        String inAppDataPayload = null;

        try {
            // Each field is read only if present, so missing ones keep their defaults (null
            // strings, 0 for time and state); a JSONException stops reading at the failing field
            // and the later fields stay at defaults, but the request is still sent.
            if (data.has("packageName")) {
                packageName = data.getString("packageName");
            }
            if (data.has("orderId")) {
                orderId = data.getString("orderId");
            } else {
                // Without an orderId in the purchase data, an id from AppUtils.generateTestId is
                // used, and that id is also what trackPurchase reports as the transaction id.
                orderId = AppUtils.generateTestId();
            }
            if (data.has("productId")) {
                productId = data.getString("productId");
            }
            if (data.has("purchaseTime")) {
                purchaseTime = data.getLong("purchaseTime");
            }
            if (data.has("purchaseState")) {
                purchaseState = data.getInt("purchaseState");
            }
            if (data.has("purchaseToken")) {
                purchaseToken = data.getString("purchaseToken");
            }
        } catch (JSONException e) {
            AppUtils.logErrorWithException(TAG2, "Error preparing google payment input parameters", e);
        }

        // The whole purchase JSON is Base64-encoded as "data" and sent next to the untouched
        // signature, so the server receives the signed payload exactly as received.
        inAppDataPayload = Base64Encoder.encode(data.toString());

        // Purchase fields are put after the device params, so any key present in both ends up with
        // the purchase value.
        Map<String, String> params = AppUtils.buildDeviceParams(this);
        params.put("order_id", orderId);
        params.put("package_name", packageName);
        params.put("product_id", productId);
        params.put("product_type", productType);
        params.put("purchase_time", String.valueOf(purchaseTime));
        params.put("purchase_state", String.valueOf(purchaseState));
        params.put("purchase_token", purchaseToken);
        params.put("data", inAppDataPayload);
        params.put("signature", signature);

        // The last payment is written to the package-named private preferences with apply, which
        // saves asynchronously; this happens before the request and whatever the server replies.
        SharedPreferences sharedPrefs = getSharedPreferences(getPackageName(), 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("preference_debug_last_payment_order_id", orderId);
        editor.putString("preference_debug_last_payment_package_name", packageName);
        editor.putString("preference_debug_last_payment_product_id", productId);
        editor.putString("preference_debug_last_payment_product_type", productType);
        editor.putLong("preference_debug_last_payment_purchase_time", purchaseTime);
        editor.putInt("preference_debug_last_payment_purchase_state", purchaseState);
        editor.putString("preference_debug_last_payment_purchase_token", purchaseToken);
        editor.putString("preference_debug_last_payment_data", data.toString());
        editor.putString("preference_debug_last_payment_signature", signature);
        editor.apply();

        // The callback needs a final copy, since orderId is reassigned above.
        final String orderId2 = orderId;

        RetroFitSingleton.getInstance(
                getApplicationContext()).getJsonWebService().processGooglePayment(params).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                hideProgressDialog();

                String serverErrorMsg = null;

                // Only an HTTP success whose meta status is 200 and whose checkout response
                // reports success leads to tracking, a thank-you message and an account refresh.
                if (response.isSuccessful()) {
                    PaymentResponse paymentResponse = response.body();

                    if (paymentResponse != null && paymentResponse.getMeta() != null) {
                        int serverStatus = paymentResponse.getMeta().getStatus(TAG2);

                        if (serverStatus == 200) {
                            // A 200 status with a false checkout flag is only logged.
                            if (paymentResponse.getCheckoutResponse().isSuccessful()) {
                                Log.d(TAG2, "Payment confirmed!");

                                if (option != null) {
                                    trackPurchase(option, orderId2);
                                }

                                AppUtils.showSnackbar(coordinatorLayout, getString(R.string.message_thank_you_for_purchase));

                                refreshAccount2();
                            } else {
                                Log.d(TAG2, "Checkout response success flag is false");
                            }
                        } else if (serverStatus == 400) {
                            serverErrorMsg = AppUtils.buildErrorMessage(
                                    "Error confirming payment",
                                    serverStatus,
                                    paymentResponse.getErrors()
                            );

                            AppUtils.logError(TAG2, serverErrorMsg);

                            // On status 400 the error is only logged, but if the server reports
                            // the subscription as "Active" (any case) the account is still
                            // refreshed, so an already-active subscription completes the same way
                            // as a success.
                            if (paymentResponse.getMeta().getSubscriptionState() != null
                                    && paymentResponse.getMeta().getSubscriptionState().equalsIgnoreCase("Active")) {
                                refreshAccount2();
                            }
                        } else {
                            // Any other server status is logged and shown to the user with the
                            // message built from the response errors.
                            serverErrorMsg = AppUtils.buildErrorMessage(
                                    "Error confirming payment",
                                    serverStatus,
                                    paymentResponse.getErrors()
                            );

                            AppUtils.logError(TAG2, serverErrorMsg);
                            AppUtils.showErrorSnackbar(coordinatorLayout, serverErrorMsg);
                        }
                    } else {
                        serverErrorMsg = "Error confirming payment. Payment response or meta is null";
                        AppUtils.logError(TAG2, serverErrorMsg);
                        AppUtils.showErrorSnackbar(coordinatorLayout, serverErrorMsg);
                    }
                } else {
                    // An unsuccessful HTTP response shows the generic purchase error string rather
                    // than the logged text.
                    serverErrorMsg = "Error confirming payment";
                    AppUtils.logError(TAG2, serverErrorMsg);
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_purchasing));
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                // Network failures hide the dialog, log the request and error, and show the
                // network error message; nothing is retried.
                hideProgressDialog();
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(TAG2, "Error confirming payment", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Label strings come from the given context, while the event itself is sent through this
     * activity.
     */
    public void trackUpgradeClick(UpgradeOption option, Context context) {
        AppUtils.trackEvent(
                this,
                context.getString(R.string.ga_category_purchase_upgrade),
                context.getString(R.string.ga_action_click),
                option.getGooglePlayStoreSKU()
        );
    }

    /**
     * Set this to finishAction or reloadAction before a purchase so refreshAccount2 knows what to
     * do once the account is saved; any other value only saves the account.
     */
    protected void setResultAction(int resultAction) {
        this.resultAction = resultAction;
    }

    protected int getResultAction() {
        return resultAction;
    }

    public UpgradeOption getUpgradeOption() {
        return upgradeOption;
    }

    public void setUpgradeOption(UpgradeOption upgradeOption) {
        this.upgradeOption = upgradeOption;
    }

    /**
     * Fetches the account again after a confirmed payment; on meta status 200 with a non-null
     * account it saves it through AccountPrefs and then applies resultAction. 401 and 403 are
     * logged, other statuses are dropped, and failures only log, so the user is told nothing.
     */
    protected void refreshAccount2() {

        RetroFitSingleton.getInstance(getApplicationContext()).getJsonWebService().getAccount().enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                if (response.isSuccessful()) {
                    AccountResponse accountResponse = response.body();
                    if (accountResponse != null) {
                        if (accountResponse.getMeta() != null) {
                            int status = accountResponse.getMeta().getStatus(TAG2);
                            switch (status) {
                                case 200:
                                    if (accountResponse.getAccount() != null) {
                                        Account account = accountResponse.getAccount();
                                        AccountPrefs.saveAccount(getApplicationContext(), account);
                                        Log.v(TAG2, "Account refreshed after validating purchase!");


                                        // finishAction returns RESULT_OK to the caller and closes
                                        // this activity; reloadAction calls reloadReport(true) and
                                        // keeps it open.
                                        if (getResultAction() == finishAction) {
                                            Log.d(TAG2, "Upgrade activity will finish");
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        } else if (getResultAction() == reloadAction) {
                                            reloadReport(true);
                                        } else {
                                            Log.v(TAG2, "No action after purchase set (ok for purchase re-validations)");
                                        }
                                    } else {
                                        AppUtils.logError(TAG2, "Account is null, account could not be refreshed");
                                    }
                                    break;
                                case 401:
                                    AppUtils.logError(TAG2, "Error refreshing account. Unauthorized");
                                    break;
                                case 403:
                                    AppUtils.logError(TAG2, "Error refreshing account. Forbidden");
                                    break;
                                default:
                            }
                        } else {
                            AppUtils.logError(TAG2, "Error refreshing account after purchase. Meta info is null");
                        }
                    } else {
                        AppUtils.logError(TAG2, "Error refreshing account after purchase. Response info is null");
                    }
                } else {
                    AppUtils.logError(TAG2, "Error refreshing account after purchase. Response unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<AccountResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(TAG2, "Error refreshing account after purchase", t);
            }
        });
    }

    protected void bindBillingService(Context context) {
        // Same availability check as startPurchase; on failure a toast is shown using the passed
        // context's string and billingService stays null.
        int googlePlayAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (googlePlayAvailability == 0) {
            try {
                // Play's billing service is bound with an explicit package, because recent Android
                // versions reject binding a service through an implicit intent.
                Intent billingServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                billingServiceIntent.setPackage("com.android.vending");
                // Resolving the intent first lets a device without the billing service log a
                // warning instead of binding; billingService then stays null and startPurchase
                // will return early.
                List<ResolveInfo> list = getApplicationContext().getPackageManager().queryIntentServices(billingServiceIntent, 0);

                if (list == null || list.isEmpty()) {
                    // The In-app billing service is unavailable.
                    Log.w(TAG2, "Billing service unavailable on device.");
                } else {
                    // Binding goes through the application context, the same context onDestroy
                    // unbinds from; billingService is only set later, when onServiceConnected
                    // runs.
                    getApplicationContext().bindService(billingServiceIntent, billingConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception e) {
                AppUtils.logErrorWithException(TAG2, "An error has occurred while trying to bind to Google Play billing services", e);
            }
        } else {
            Toast.makeText(getApplicationContext(), context.getString(R.string.error_google_play_services_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called with true by refreshAccount2 when resultAction is reloadAction; here it only logs and
     * ignores its argument.
     */
    protected void reloadReport(boolean b) {
        Log.v(TAG2, "Will try to reload report after upgrading to a subscription");
    }
}
