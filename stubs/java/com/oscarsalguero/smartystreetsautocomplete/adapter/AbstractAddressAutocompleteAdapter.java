package com.oscarsalguero.smartystreetsautocomplete.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.oscarsalguero.smartystreetsautocomplete.SmartyStreetsApi;
import com.oscarsalguero.smartystreetsautocomplete.history.AutocompleteHistoryManager;
import com.oscarsalguero.smartystreetsautocomplete.model.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the SmartyStreets autocomplete adapter base: filtering (on the filter's worker
 * thread) lists the past selections that start with the typed text, then the backend's
 * suggestions not already listed. Subclasses make and fill the row views.
 */
public abstract class AbstractAddressAutocompleteAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = AbstractAddressAutocompleteAdapter.class.getSimpleName();

    private final SmartyStreetsApi api;
    private final AutocompleteHistoryManager historyManager;
    private List<Address> addresses = Collections.emptyList();

    public AbstractAddressAutocompleteAdapter(Context context, SmartyStreetsApi api,
                                              AutocompleteHistoryManager historyManager) {
        this.api = api;
        this.historyManager = historyManager;
    }

    protected abstract View newView(ViewGroup parent);

    protected abstract void bindView(View view, Address address);

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Address getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent);
        bindView(view, getItem(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Address> found = new ArrayList<>();
                if (constraint != null) {
                    String prefix = constraint.toString();
                    for (Address address : historyManager.getPastSelections()) {
                        if (address.getText().toLowerCase(Locale.US).startsWith(prefix.toLowerCase(Locale.US))) {
                            found.add(address);
                        }
                    }
                    try {
                        for (Address address : api.autocomplete(prefix)) {
                            if (!contains(found, address)) {
                                found.add(address);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Address suggestions unavailable", e);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                addresses = results.values != null ? (List<Address>) results.values : Collections.<Address>emptyList();
                if (addresses.isEmpty()) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return resultValue instanceof Address ? ((Address) resultValue).getText() : super.convertResultToString(resultValue);
            }
        };
    }

    private static boolean contains(List<Address> addresses, Address address) {
        for (Address listed : addresses) {
            if (listed.getText().equals(address.getText())) {
                return true;
            }
        }
        return false;
    }
}
