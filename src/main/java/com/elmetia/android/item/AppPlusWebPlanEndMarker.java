package com.elmetia.android.item;

/**
 * End of the app plus web plan, the last plan of the V2 comparison: the plan end row.
 */
public class AppPlusWebPlanEndMarker extends UpgradeV2PlanEndItem {
}
