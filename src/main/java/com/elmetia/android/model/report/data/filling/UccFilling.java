/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.elmetia.android.model.report.data.filling;

import java.io.Serializable;

public class UccFilling implements Serializable {
}
