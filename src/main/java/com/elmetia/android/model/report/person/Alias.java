/*
 * Stores one full name passed to the constructor; with no setter, an instance keeps that name for
 * its whole life.
 */
package com.elmetia.android.model.report.person;

import java.io.Serializable;

/**
 * Another name a person is known by, made from a report name for the aliases list. Not read from
 * JSON.
 */
public class Alias implements Serializable {
    private String fullName;

    public Alias(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }
}
