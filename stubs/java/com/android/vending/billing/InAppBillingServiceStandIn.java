/*
 * Purchases succeed only for a product prepared through preparePurchase, and ownership lives in
 * this instance's memory, whereas Play keeps purchases on its servers across app restarts.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store billing service (billing API v3). It answers unpaid: a buy intent
 * opens a PurchaseActivity that comes back with RESPONSE_CODE 1 (user canceled) and nothing
 * bought. Only after a test has called preparePurchase does the next buy of that product come
 * back with RESPONSE_CODE 0, the purchase data JSON and its signature; the product is then owned
 * (a new buy answers 7, already owned) until consumePurchase is given its token.
 */
public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** productId, orderId and purchaseToken of the purchase a test prepared, or null. */
    private static String[] preparedPurchase;
    /**
     * One RSA pair is generated per process, so INAPP_DATA_SIGNATURE verifies only against
     * getPublicKey, not against the app's Play Console licence key as on Play.
     */
    private static KeyPair signingKeys;

    private final Context context;
    /** purchaseToken -> productId of every owned, unconsumed purchase. */
    private final Map<String, String> ownedPurchases = new HashMap<>();
    private int requestCode;

    public InAppBillingServiceStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * For tests only: the next buy of productId succeeds as an order with this id and token.
     */
    public static synchronized void preparePurchase(String productId, String orderId, String purchaseToken) {
        preparedPurchase = new String[]{productId, orderId, purchaseToken};
    }

    /** The public key (X.509, Base64) that verifies INAPP_DATA_SIGNATURE (SHA1withRSA). */
    public static String getPublicKey() {
        return Base64.encodeToString(getSigningKeys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                                            String type, String developerPayload) throws RemoteException {
        // apiVersion and type are ignored here, while Play checks both before answering.
        Bundle bundle = new Bundle();
        if (ownedPurchases.containsValue(sku)) {
            bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
            return bundle;
        }
        Intent purchase = new Intent(context, PurchaseActivity.class);
        String[] prepared = takePreparedPurchase(sku);
        // An unprepared buy always ends as user canceled, where Play would show its real purchase
        // screen.
        if (prepared == null) {
            purchase.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        } else {
            try {
                String purchaseData = new JSONObject()
                        .put("orderId", prepared[1])
                        .put("packageName", packageName)
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", developerPayload)
                        .put("purchaseToken", prepared[2])
                        .toString();
                purchase.putExtra("RESPONSE_CODE", RESULT_OK)
                        .putExtra("INAPP_PURCHASE_DATA", purchaseData)
                        .putExtra("INAPP_DATA_SIGNATURE", sign(purchaseData));
            } catch (JSONException | GeneralSecurityException e) {
                throw new RemoteException(e.toString());
            }
            ownedPurchases.put(prepared[2], sku);
        }
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, requestCode++, purchase,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedPurchases.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static synchronized String[] takePreparedPurchase(String sku) {
        if (preparedPurchase == null || !preparedPurchase[0].equals(sku)) {
            return null;
        }
        String[] prepared = preparedPurchase;
        preparedPurchase = null;
        return prepared;
    }

    private static String sign(String data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(getSigningKeys().getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private static synchronized KeyPair getSigningKeys() {
        if (signingKeys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                signingKeys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return signingKeys;
    }
}
