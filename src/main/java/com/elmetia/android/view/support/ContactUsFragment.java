/*
 * Shows a support form with one message field and, on send, hands the text to an email app through
 * a chooser. onCreateView inflates the layout, then onViewCreated binds the message wrapper that
 * clearForm and sendMessage both use, so neither may run before the view exists. sendMessage is
 * public: it tracks the click, checks the network, validates the text and starts the chooser for a
 * result. onActivityResult matches that request code and clears the form. onResume reports a
 * screen view to the application's Tracker and to Answers on every resume.
 */
package com.elmetia.android.view.support;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

public class ContactUsFragment extends Fragment {

    private static final String logTag = ContactUsFragment.class.getSimpleName();

    // Request code of the email client chooser
    private static final int SUPPORT_MESSAGE_SENT = 30001;

    /**
     * Bound in onViewCreated; it holds both the EditText and its error text, so reading,
     * validating and clearing all go through it.
     */
    private TextInputLayout messageWrapper;

    /**
     * Last text read in sendMessage; clearForm resets it to null, and nothing else in this class
     * reads it.
     */
    private String message;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle, so getArguments() is non-null even though no argument is read.
     */
    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast needs the app's Application class to be BVApplication, or a ClassCastException
        // is thrown here.
        BVApplication application = (BVApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker();
        tracker.setScreenName(getString(R.string.ga_screen_name_contact_us));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_contact_us)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageWrapper = view.findViewById(R.id.message_wrapper);

        // Only on API 19 (KitKat) and lower is the EditText background tinted with text_color
        // using SRC_ATOP.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            messageWrapper.getEditText().getBackground().setColorFilter(ContextCompat.getColor(
                    getActivity(), R.color.text_color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items that others put in the shared menu before adding this fragment's own.
        menu.clear();
        inflater.inflate(R.menu.contact_us, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click), getString(R.string.ga_label_help));
                ((MainActivity) getActivity()).showHelp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Check for the request code
        switch (requestCode) {
            // Runs whatever the resultCode is, so dismissing the chooser or the email app also
            // empties the form.
            case SUPPORT_MESSAGE_SENT:
                // Back from the email client, clear the form
                clearForm();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the stored text, the field and any validation error left by sendMessage.
     */
    private void clearForm() {
        message = null;
        messageWrapper.getEditText().setText("");
        messageWrapper.setError(null);
    }

    public void sendMessage() {

        // Track event
        AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_button),
                getString(R.string.ga_action_click), getString(R.string.ga_label_send_message_cs));

        MainActivity activity = (MainActivity) getActivity();

        // Make sure the network is available

        boolean isNetworkAvailable = AppUtils.isNetworkAvailable(activity, activity.getRootView());
        // Returns before reading or validating the form when AppUtils reports no network.
        if (!isNetworkAvailable) {
            return;
        }

        // Read form data from UI
        message = messageWrapper.getEditText().getText().toString();

        // Validate the data
        if (TextUtils.isEmpty(message)) {
            // Only a null or zero-length text fails here; a message of spaces passes and is sent.
            // The error stays shown until clearForm runs.
            messageWrapper.setError(getString(R.string.validation_required_explanation));
            return;
        }

        // Any exception thrown while building the intent or starting the chooser is logged and, if
        // the fragment still has an activity, shown in a snackbar.
        try {
            // Create email intent
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(Uri.parse("mailto:" + getString(R.string.app_support_email)));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.app_support_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
            // The body is the message followed by the app version and account details.
            intent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildSupportMessage(getActivity(), message));

            // Show email clients
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.support_create_chooser_title)), SUPPORT_MESSAGE_SENT);
        } catch (Exception e) {
            AppUtils.logErrorWithException(logTag, "An error has occurred while trying to send Costumer Support email", e);

            if (activity != null) {
                AppUtils.showErrorSnackbar(activity.getRootView(), getString(R.string.error_no_default_email_client));
            }
        }
    }
}
