package com.oscarsalguero.smartystreetsautocomplete.model;

/**
 * Stand-in for the SmartyStreets autocomplete address suggestion: the full address text.
 */
public class Address {

    private final String text;

    public Address(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
