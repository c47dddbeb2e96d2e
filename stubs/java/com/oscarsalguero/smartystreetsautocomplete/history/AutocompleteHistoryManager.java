package com.oscarsalguero.smartystreetsautocomplete.history;

import com.oscarsalguero.smartystreetsautocomplete.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SmartyStreets autocomplete history: the addresses picked while the process
 * runs, newest first, each text once.
 */
public class AutocompleteHistoryManager {

    private final List<Address> pastSelections = new ArrayList<>();

    public synchronized void addItemToHistory(Address address) {
        for (int i = pastSelections.size() - 1; i >= 0; i--) {
            if (pastSelections.get(i).getText().equals(address.getText())) {
                pastSelections.remove(i);
            }
        }
        pastSelections.add(0, address);
    }

    public synchronized List<Address> getPastSelections() {
        return new ArrayList<>(pastSelections);
    }
}
