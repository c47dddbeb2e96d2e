/*
 * Serializable type carrying no fields, so instances hold no data.
 */
package com.elmetia.android.model.report.data.license;

import java.io.Serializable;

public class DeaLicense implements Serializable {
}
