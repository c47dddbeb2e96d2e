package com.elmetia.android.model.teaser.person;

import java.io.Serializable;

/**
 * An entry of a teaser record's "DOBs". An empty class: anything deserialized into it is thrown
 * away.
 */
public class DateOfBirth implements Serializable {
}
