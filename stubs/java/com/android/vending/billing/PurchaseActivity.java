/*
 * Shows no screen at all, where Play's purchase dialog waits for the user to confirm.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Play Store purchase screen that a buy intent opens: it finishes at once with
 * the outcome InAppBillingServiceStandIn put in its intent (RESPONSE_CODE, and for a purchase
 * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE), as RESULT_OK for a purchase and RESULT_CANCELED
 * otherwise.
 */
public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean bought = getIntent().getIntExtra("RESPONSE_CODE", -1) == 0;
        setResult(bought ? RESULT_OK : RESULT_CANCELED, new Intent().putExtras(getIntent()));
        finish();
    }
}
