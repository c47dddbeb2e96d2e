/*
 * Takes an address and starts a sex offender report for it; binding, validation and restoring are
 * left to the inherited bindViews, validateForm and restoreState. The address is held in the
 * inherited addressText field. It comes from the factory's arguments, is replaced by saved state
 * in onActivityCreated, and is written out again in onSaveInstanceState. restoreState runs on
 * every onResume. Submitting goes through onSearchSubmitted, which calls validateForm, then calls
 * performSearch when an account is stored and MainActivity.launchReport when none is.
 */
package com.elmetia.android.view.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

/**
 * Fragment that searches sex offender records by address.
 */
public class SexOffenderSearchFragment extends SearchFragment {
    private static final String TAG = SexOffenderSearchFragment.class.getSimpleName();

    public SexOffenderSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SexOffenderSearchFragment.
     */
    public static SexOffenderSearchFragment newInstance(String fullAddress) {
        SexOffenderSearchFragment fragment = new SexOffenderSearchFragment();
        Bundle args = new Bundle();
        // The full_address key is read back in onCreate and also used for saved instance state.
        args.putString("full_address", fullAddress);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            addressText = getArguments().getString("full_address");
        }
        // Keeps this instance, and addressText with it, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the property search layout, so bindViews gets the same address views as the
        // property screen.
        return inflater.inflate(R.layout.fragment_search_property, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews is given the inflated layout once the superclass has handled the new view.
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreate, so a saved address replaces the one taken from the arguments.
        if (savedInstanceState != null) {
            addressText = savedInstanceState.getString("full_address");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.title_fragment_search_sex_offender));
        // Gives the inherited restoreState a chance to refill the form each time the screen comes
        // back.
        restoreState();

        Tracker t = ((BVApplication) getActivity().getApplication()).getTracker();
        // The tracker may be null; the Answers content view is logged either way.
        if (t != null) {
            t.setScreenName(getString(R.string.ga_screen_name_search_sex_offender));
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_search_sex_offender)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("full_address", addressText);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before inflating the shared search_general menu.
        menu.clear();
        inflater.inflate(R.menu.search_general, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item is logged through AppUtils.trackEvent before MainActivity acts on it;
        // any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_help:
                AppUtils.trackEvent(
                        getActivity(),
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_help));
                ((MainActivity) getActivity()).openHelp();
                return true;
            case R.id.action_pick_contact:
                AppUtils.trackEvent(
                        getActivity(),
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_pick_contact));
                ((MainActivity) getActivity()).checkContactPermission(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void performSearch() {
        AppUtils.trackEvent(
                getActivity(),
                getString(R.string.ga_category_button),
                getString(R.string.ga_action_click),
                getString(R.string.ga_label_search_sex_offender));
        MainActivity activity = (MainActivity) getActivity();
        // Nothing is launched when AppUtils.isNetworkAvailable returns false.
        if (AppUtils.isNetworkAvailable(activity, activity.getRootView())) {
            // addressText is passed as stored, with no parsing in this class.
            activity.launchSexOffenderReport(getActivity(), addressText);
        }
    }

    @Override
    public void onSearchSubmitted() {
        if (validateForm()) {
            // With a stored account the search runs at once; otherwise launchReport receives the
            // sex_offender_report key and the address, with 1 when a last login email is saved and
            // 0 when it is not.
            if (AccountPrefs.loadAccount(getActivity()) != null) {
                Log.d(TAG, "User is logged in, will search");
                performSearch();
            } else {
                Log.d(TAG, "User is not logged in, will ask to create account or login");
                MainActivity activity = (MainActivity) getActivity();
                if (AccountPrefs.hasLastLoginEmail(activity)) {
                    activity.launchReport(1, "sex_offender_report", addressText);
                } else {
                    activity.launchReport(0, "sex_offender_report", addressText);
                }
            }
        }
    }
}
