package com.elmetia.android.view.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.android.R;

/**
 * Shows the welcome page of onboarding.
 */
public class WelcomeFragment extends Fragment {
    private OnFragmentInteractionListener listener;

    /**
     * The system recreates the fragment through this constructor after a configuration change or
     * process restart, so it must stay public and take no arguments.
     */
    public WelcomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment with an empty
     * arguments bundle.
     *
     * @return A new instance of fragment {@link WelcomeFragment}.
     */
    public static WelcomeFragment newInstance() {
        WelcomeFragment fragment = new WelcomeFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_onboarding_welcome, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement this interface; any other context fails at once with a
        // RuntimeException. OnboardingActivity implements it.
        if (context instanceof WelcomeFragment.OnFragmentInteractionListener) {
            listener = (WelcomeFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }

    /**
     * Declares no methods; it only marks which hosts may attach this fragment.
     */
    public interface OnFragmentInteractionListener {}
}
