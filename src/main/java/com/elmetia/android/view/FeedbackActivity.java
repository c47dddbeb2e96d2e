/*
 * Collects feedback on one report section: the user picks a type with two radio buttons, types a
 * comment and taps the floating button to post it. The permalink, data deck id and section name
 * come from intent extras or from saved state. Together with the chosen type and the comment, they
 * become the form fields of one asynchronous POST. The comment and type live in fields so they
 * survive recreation through onSaveInstanceState, and onResume writes the comment back into the
 * text field. A confirmed success fades in a thank-you panel and then closes the screen.
 */
package com.elmetia.android.view;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.elmetia.android.BVApplication;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.BaseResponse;
import com.elmetia.android.networking.response.Feedback;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An activity for sending feedback about a Data Deck
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used for debug and error logging, and also passed to the response status lookup in
     * sendFeedback.
     */
    private static final String TAG = Feedback.class.getSimpleName();

    /**
     * Identifies the report. It is posted as the result id and is also placed in the request URL
     * path; it stays null if neither the intent nor saved state supplies it.
     */
    private String permalink;
    private String dataDeckId;
    private String sectionName;
    /**
     * The comment text last read by validateComment or restored from saved state; it is null until
     * one of those sets it.
     */
    private String comment;
    private RelativeLayout thankYouLayout;
    private TextInputLayout commentWrapper;

    private FloatingActionButton submitButton;

    /**
     * Value posted as feedback_type. It starts as "inaccurate" to match the radio button checked
     * in onCreate, and becomes "missing" when that button is selected.
     */
    private String feedbackType = "inaccurate";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Reports this activity's creation time to the performance trace before any setup runs;
        // onStart and onResume do the same for their own times.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.FeedbackActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Lock to portrait on devices configured for portrait only
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Inherited field; sendFeedback uses it as the anchor for its error snackbars.
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        final RadioButton radioButtonInaccurate = findViewById(R.id.radio_button_inaccurate);
        // These initial checks must agree with the default value of feedbackType, so if that
        // default changes, change which button starts checked.
        radioButtonInaccurate.setChecked(true);
        radioButtonInaccurate.setOnClickListener(this);

        final RadioButton radioButtonMissing = findViewById(R.id.radio_button_missing);
        radioButtonMissing.setChecked(false);
        radioButtonMissing.setOnClickListener(this);

        // Hide the Thank You layout initially
        thankYouLayout = findViewById(R.id.layout_thank_you);
        thankYouLayout.setVisibility(View.GONE);

        // Tint the comment field background on older devices
        commentWrapper = findViewById(R.id.comment_wrapper);
        // Only API 19 and below get the tint; later versions keep the field's default background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            commentWrapper.getEditText()
                    .getBackground()
                    .setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_ATOP);
        }

        // Add onClick callback for FAB
        submitButton = findViewById(R.id.fab_submit);
        submitButton.setOnClickListener(this);

        // Populate fields from intent
        final Intent intent = getIntent();

        if (intent != null) {
            final Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // These keys match the ones written in onSaveInstanceState, so both sources fill
                // the same fields.
                permalink = bundle.getString("REPORT_PERMALINK");
                dataDeckId = bundle.getString("REPORT_DATA_DECK_ID");
                sectionName = bundle.getString("REPORT_SECTION_NAME");
            }
        }

        // Populate fields from state
        if (savedInstanceState != null) {
            // Saved state wins over the intent. When it is present, all four fields are replaced,
            // with null for any key that was not saved. The comment is only ever restored from
            // here, never from the intent. The feedback type comes back too, to agree with the
            // radio button that the view state checks again.
            permalink = savedInstanceState.getString("REPORT_PERMALINK");
            dataDeckId = savedInstanceState.getString("REPORT_DATA_DECK_ID");
            sectionName = savedInstanceState.getString("REPORT_SECTION_NAME");
            comment = savedInstanceState.getString("REPORT_SECTION_COMMENT");
            // Unlike the other reads, this one falls back to the current value, so a bundle
            // without the key keeps "inaccurate".
            feedbackType = savedInstanceState.getString("REPORT_FEEDBACK_TYPE", feedbackType);
        }

        // Send screen tracking data
        final BVApplication application = (BVApplication) getApplication();
        // A screen view goes to both the analytics tracker and Answers on every onCreate, so a
        // recreation such as a rotation counts as a new view.
        final Tracker tracker = application.getTracker();

        tracker.setScreenName(getString(R.string.ga_screen_name_report_section_feedback));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Log content view
        final ContentViewEvent event = new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_report_section_feedback));
        Answers.getInstance().logContentView(event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final BVApplication application = (BVApplication) getApplication();
        final Tracker tracker = application.getTracker();

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow logs a menu click, then finishes rather than navigating up, which
                // returns to whatever started this activity.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_report))
                        .build());

                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(final View v) {
        // Both radio buttons go to the same handler, which checks the view id again to choose the
        // type.
        switch (v.getId()) {
            case R.id.radio_button_inaccurate:
                handleRadioButtonClick(v);
                break;

            case R.id.radio_button_missing:
                handleRadioButtonClick(v);
                break;

            case R.id.fab_submit:
                submitFeedback();
                break;

            // Clicks from any other view are ignored.
            default:
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outBundle) {
        // super runs first so the view state, including the checked radio and the field text, is
        // saved alongside these keys.
        super.onSaveInstanceState(outBundle);

        outBundle.putString("REPORT_PERMALINK", permalink);
        outBundle.putString("REPORT_DATA_DECK_ID", dataDeckId);
        outBundle.putString("REPORT_SECTION_NAME", sectionName);
        // Holds only what validateComment last read; text typed after the last submit attempt is
        // not in this field.
        outBundle.putString("REPORT_SECTION_COMMENT", comment);
        outBundle.putString("REPORT_FEEDBACK_TYPE", feedbackType);
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.FeedbackActivity");

        super.onResume();
        // Runs on every resume after onCreate, so a comment restored from saved state is written
        // back into the text field.
        restoreComment();
    }

    public void handleRadioButtonClick(final View view) {
        // feedbackType changes only when the tapped button is checked. For example, tapping
        // "missing" sets "missing", and tapping "inaccurate" afterwards sets it back.
        final boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.radio_button_inaccurate:
                if (checked) {
                    feedbackType = "inaccurate";
                }
                break;

            case R.id.radio_button_missing:
                if (checked) {
                    feedbackType = "missing";
                }
                break;

            default:
        }
    }

    private void submitFeedback() {
        // Validation also copies the field text into comment, so the send below uses what is on
        // screen at this moment.
        final boolean isValid = validateComment();

        if (isValid) {
            // permalink is passed as resultID, so the same value goes out as the id parameter.
            sendFeedback(permalink, dataDeckId, sectionName, feedbackType, comment);
        }
    }

    /**
     * Shows a progress dialog, posts the five values as form fields through the shared Retrofit
     * service, and handles the result in the callback; every outcome hides the dialog.
     */
    protected void sendFeedback(final String resultID,
                                final String ddReportId,
                                final String reportSection,
                                final String feedbackType,
                                final String comment) {
        showProgressDialog(getString(R.string.please_wait), getString(R.string.sending_feedback));

        // The URL path takes the permalink field directly; submitFeedback passes that same value
        // as resultID.
        final String url = "https://www.reports.example/api/v4/reports/" + permalink + "/report_section_feedback.json";
        Log.d(TAG, "Will attempt to send data feedback with URL: " + url);

        // Each value goes under a bracketed report_section_survey_result[...] key, one key per
        // value.
        final Map<String, String> params = new HashMap<>();
        params.put("report_section_survey_result[id]", resultID);
        params.put("report_section_survey_result[dd_report_id]", ddReportId);
        params.put("report_section_survey_result[report_section]", reportSection);
        params.put("report_section_survey_result[feedback_type]", feedbackType);
        params.put("report_section_survey_result[comment]", comment);

        final RetroFitSingleton retroFitSingleton = RetroFitSingleton.getInstance(getApplicationContext());
        final Call<BaseResponse> call = retroFitSingleton.getJsonWebService().sendDataFeedback(url, params);

        // enqueue returns at once; the result arrives later in the callbacks below, which update
        // views and may close the activity.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(final Call<BaseResponse> call, final Response<BaseResponse> response) {
                hideProgressDialog();

                // Success needs three checks in order: an HTTP success, a non-null body, and a
                // meta status of 200. A successful response with a null body only hides the dialog
                // and shows no message.
                if (response.isSuccessful()) {
                    final BaseResponse baseResponse = response.body();

                    if (baseResponse != null) {
                        if (baseResponse.getMeta().getStatus(TAG) == 200) {
                            Log.d(TAG, "Report section feedback sent!");

                            // Hide FAB and show thank you view with animation, then close activity
                            YoYo.with(Techniques.FadeIn)
                                    .duration(1000)
                                    .delay(0)
                                    .repeat(0)
                                    .onStart(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(final Animator animator) {
                                            // Hide submit button and show thank you layout
                                            submitButton.setVisibility(View.GONE);
                                            thankYouLayout.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(final Animator animator) {
                                            // Close the activity after a delay
                                            final Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 3900);
                                        }
                                    })
                                    .playOn(thankYouLayout);
                        }
                        else {
                            AppUtils.logError(TAG, "Error sending report section feedback");
                            AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_adding_comment));
                        }
                    }
                }
                else {
                    // A non-2xx HTTP status ends up here and shows the same message as a bad meta
                    // status.
                    AppUtils.logError(TAG, "Error sending report section feedback");
                    AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_adding_comment));
                }
            }

            @Override
            public void onFailure(final Call<BaseResponse> call, final Throwable t) {
                // Covers calls that got no response at all, such as network errors, and shows the
                // network error message instead of the comment error.
                AppUtils.logNetworkFailure(call.request(), t);

                hideProgressDialog();
                AppUtils.logErrorWithException(TAG, "Error sending report section feedback", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * Returns true only when the field text is non-empty. Whitespace such as " " still passes,
     * because TextUtils.isEmpty checks only for null or zero length. As a side effect, the text is
     * stored in comment.
     */
    protected boolean validateComment() {
        // The keyboard is hidden first so the error text and the focused field can be seen.
        hideKeyboard();
        clearCommentError();

        boolean hasError = false;
        View viewToFocus = null;

        // Read the comment field
        comment = commentWrapper.getEditText().getText().toString();

        // Validate blank fields
        if (TextUtils.isEmpty(comment)) {
            commentWrapper.setError(getString(R.string.validation_required_field));
            hasError = true;
            // viewToFocus stays null unless an error is found, and it is used only when hasError
            // is set.
            viewToFocus = commentWrapper;
        }

        if (hasError) {
            viewToFocus.requestFocus();
            return false;
        }
        else {
            clearCommentError();
            return true;
        }
    }

    /**
     * The null check lets this be called before onCreate has looked up the wrapper.
     */
    protected void clearCommentError() {
        if (commentWrapper != null) {
            commentWrapper.setError(null);
            commentWrapper.setErrorEnabled(false);
        }
    }

    /**
     * Does nothing when comment is null or empty, so any text the view itself restored is left as
     * it is.
     */
    protected void restoreComment() {
        // Restore comment text
        if (commentWrapper != null) {
            if (commentWrapper.getEditText() != null) {
                if (! TextUtils.isEmpty(comment)) {
                    // Clearing the text and then appending leaves the cursor at the end of the
                    // restored text.
                    commentWrapper.getEditText().setText("");
                    commentWrapper.getEditText().append(comment);

                    Log.v(TAG, "Fields restored");
                }
            }
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.FeedbackActivity");

        super.onStart();
    }
}
