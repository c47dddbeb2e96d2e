package com.elmetia.android.model.report.person;

/**
 * Subclass of Associate that adds no fields or methods.
 */
public class Relative extends Associate {
}
