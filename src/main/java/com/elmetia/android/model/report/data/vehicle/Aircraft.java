/*
 * Serializable type declaring nothing, so it holds no state itself.
 */
package com.elmetia.android.model.report.data.vehicle;

import java.io.Serializable;

public class Aircraft implements Serializable {
}
