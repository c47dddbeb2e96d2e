/*
 * Holds only getBuyIntent and consumePurchase; unlike the AIDL-generated Stub, asInterface gives
 * null for another process's binder instead of returning a proxy.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store in-app billing service interface (billing API v3): the two calls
 * the app makes, and the Stub that turns the bound binder back into the interface.
 */
public interface IInAppBillingService extends IInterface {

    /**
     * Returns RESPONSE_CODE and, when it is 0, BUY_INTENT: the PendingIntent of the purchase
     * screen, which answers RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /** Returns 0 when the purchase with this token was owned and is now consumed. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service behind a binder from this process, or null; binders of other
         * processes are not supported.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
