package com.elmetia.android.model.report.property;

import java.io.Serializable;

/**
 * An entry of a property's "residents". An empty class: anything deserialized into it is thrown
 * away.
 */
public class Resident implements Serializable {
}
