package com.elmetia.android.item;

/**
 * Start of the app plus web plan, right after the app-only features: the plan end row that closes
 * the app-only plan.
 */
public class AppPlusWebPlanMarker extends UpgradeV2PlanEndItem {
}
