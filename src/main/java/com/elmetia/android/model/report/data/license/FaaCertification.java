package com.elmetia.android.model.report.data.license;

import java.io.Serializable;

/**
 * An entry of an FAA licence's "certifications". An empty class: anything deserialized into it
 * is thrown away.
 */
public class FaaCertification implements Serializable {
}
