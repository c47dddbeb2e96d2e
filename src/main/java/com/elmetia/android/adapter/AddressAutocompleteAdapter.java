/*
 * Supplies the rows for an address autocomplete dropdown. The constructor hands the API client and
 * history manager to the base adapter, and this class only creates and fills each row view through
 * newView and bindView.
 */
package com.elmetia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oscarsalguero.smartystreetsautocomplete.SmartyStreetsApi;
import com.oscarsalguero.smartystreetsautocomplete.adapter.AbstractAddressAutocompleteAdapter;
import com.oscarsalguero.smartystreetsautocomplete.history.AutocompleteHistoryManager;
import com.oscarsalguero.smartystreetsautocomplete.model.Address;
import com.elmetia.android.R;

public class AddressAutocompleteAdapter extends AbstractAddressAutocompleteAdapter {

    public AddressAutocompleteAdapter(Context context, SmartyStreetsApi smartyStreetsApi, AutocompleteHistoryManager historyManager) {
        super(context, smartyStreetsApi, historyManager);
    }

    @Override
    protected View newView(ViewGroup parent) {
        // attachToRoot is false because the dropdown adds the row itself. The layout's root must
        // be a TextView, since bindView casts the whole row to one.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_text_item, parent, false);
    }

    @Override
    protected void bindView(View view, Address address) {
        TextView textView = (TextView) view;
        textView.setText(address.getText());
    }
}
