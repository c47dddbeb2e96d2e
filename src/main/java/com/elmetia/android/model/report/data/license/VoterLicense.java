/*
 * Serializable type with an empty body: no fields, no methods.
 */
package com.elmetia.android.model.report.data.license;

import java.io.Serializable;

public class VoterLicense implements Serializable {
}
