package com.elmetia.android.model.teaser.person;

import java.io.Serializable;

/**
 * The "DOD" date of a teaser record's date of death. An empty class: anything deserialized into
 * it is thrown away.
 */
public class TeaserDate implements Serializable {
}
