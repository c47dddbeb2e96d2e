/*
 * Subclass of Associate that adds nothing, so it holds exactly Associate's state.
 */
package com.elmetia.android.model.report.person;

public class Neighbor extends Associate {
}
