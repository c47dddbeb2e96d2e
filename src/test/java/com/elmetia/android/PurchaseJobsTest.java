package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmetia.android.util.AccountPrefs;

import org.junit.Test;

public class PurchaseJobsTest extends AppTest {

    @Test
    public void buysPremiumPlanInApp() throws Exception {
        signUp("buyer@example.com", "buyerpass1");
        buyPlan("com.elmetia.android.sub.premium_monthly");
        assertFalse(AccountPrefs.isFreeSubscription(app));
        assertTrue(AccountPrefs.canViewPdfReports(app));
    }
}
