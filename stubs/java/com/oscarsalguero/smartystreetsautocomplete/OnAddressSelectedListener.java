package com.oscarsalguero.smartystreetsautocomplete;

import com.oscarsalguero.smartystreetsautocomplete.model.Address;

/**
 * Stand-in for the SmartyStreets autocomplete selection callback: the suggestion the user picked.
 */
public interface OnAddressSelectedListener {

    void onAddressSelected(Address address);
}
