package com.elmetia.android.model.report.data.license;

import java.io.Serializable;

/**
 * Common type of the licences in a person's "licence" block. No field of it is read, so only the
 * subclasses' own keys are kept.
 */
public class BaseLicense implements Serializable {
}
