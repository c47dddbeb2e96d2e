package com.oscarsalguero.smartystreetsautocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.oscarsalguero.smartystreetsautocomplete.adapter.AbstractAddressAutocompleteAdapter;
import com.oscarsalguero.smartystreetsautocomplete.history.AutocompleteHistoryManager;
import com.oscarsalguero.smartystreetsautocomplete.model.Address;

/**
 * Stand-in for the SmartyStreets address autocomplete field: an AutoCompleteTextView whose
 * suggestions come from SmartyStreetsApi. The layout attribute adapterClass (no namespace) names
 * the AbstractAddressAutocompleteAdapter subclass that draws the rows; it needs a
 * (Context, SmartyStreetsApi, AutocompleteHistoryManager) constructor. Without it the rows are
 * plain one-line texts. A picked suggestion goes to the history and to the
 * OnAddressSelectedListener.
 */
public class SmartyStreetsAutocompleteTextView extends AutoCompleteTextView {

    private static final AutocompleteHistoryManager HISTORY = new AutocompleteHistoryManager();

    private OnAddressSelectedListener onAddressSelectedListener;

    public SmartyStreetsAutocompleteTextView(Context context) {
        this(context, null);
    }

    public SmartyStreetsAutocompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public SmartyStreetsAutocompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String adapterClass = attrs != null ? attrs.getAttributeValue(null, "adapterClass") : null;
        setAdapter(createAdapter(context, adapterClass));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = (Address) getAdapter().getItem(position);
                HISTORY.addItemToHistory(address);
                if (onAddressSelectedListener != null) {
                    onAddressSelectedListener.onAddressSelected(address);
                }
            }
        });
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        onAddressSelectedListener = listener;
    }

    private static AbstractAddressAutocompleteAdapter createAdapter(Context context, String adapterClass) {
        SmartyStreetsApi api = new SmartyStreetsApi(context);
        if (adapterClass != null) {
            try {
                return (AbstractAddressAutocompleteAdapter) Class.forName(adapterClass)
                        .getConstructor(Context.class, SmartyStreetsApi.class, AutocompleteHistoryManager.class)
                        .newInstance(context, api, HISTORY);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create the address adapter " + adapterClass, e);
            }
        }
        return new AbstractAddressAutocompleteAdapter(context, api, HISTORY) {
            @Override
            protected View newView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }

            @Override
            protected void bindView(View view, Address address) {
                ((TextView) view).setText(address.getText());
            }
        };
    }
}
