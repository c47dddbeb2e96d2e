package com.elmetia.android.model.report.data.license;

import java.io.Serializable;

/**
 * An entry of the "weapon" licences. An empty class: anything deserialized into it is thrown
 * away.
 */
public class WeaponLicense implements Serializable {
}
