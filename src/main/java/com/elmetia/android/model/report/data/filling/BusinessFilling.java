package com.elmetia.android.model.report.data.filling;

import java.io.Serializable;

/**
 * Declares no fields, so any JSON read into it is discarded.
 */
public class BusinessFilling implements Serializable {
}
