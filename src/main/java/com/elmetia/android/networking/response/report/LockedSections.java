package com.elmetia.android.networking.response.report;

import java.io.Serializable;

/**
 * The "locked_sections" object of a report response. Nothing in it is read, so whatever it holds
 * is dropped.
 */
public class LockedSections implements Serializable {
}
