/*
 * Serializable type with no fields, so it carries no data itself.
 */
package com.elmetia.android.model.report.data.court;

import java.io.Serializable;

public class CivilCourt implements Serializable {
}
