/*
 * Serializable type with no fields or methods of its own.
 */
package com.elmetia.android.model.report.data.vehicle;

import java.io.Serializable;

public class Watercraft implements Serializable {
}
