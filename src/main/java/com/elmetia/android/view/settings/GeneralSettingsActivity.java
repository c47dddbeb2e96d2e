/*
 * Shows and saves app-wide preferences: map style, the user rating prompt and the two advanced
 * search toggles, all kept under fixed keys in the private SharedPreferences file named after the
 * package. onCreate binds the views and hides the debug controls. It reveals them through
 * showDebugOptions only when the stored account's staff info marks the user as staff or admin,
 * then loadSettings copies the stored values into the controls. Nothing is written until the
 * submit button runs submitSettings, which hides the keyboard and calls persistSettings to write
 * every choice through one editor. The staff-only keys for an alternate server URL are read and
 * written under that same staff-or-admin check.
 */
package com.elmetia.android.view.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.view.BaseActivity;
import com.elmetia.android.view.ReportLimitActivity;
import com.elmetia.android.view.account.PdfUpsellActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

/**
 * Settings page for app level preferences.
 */

public class GeneralSettingsActivity extends BaseActivity {

    /**
     * Holds the streets and satellite buttons; its checked id, not the button fields, decides the
     * value persistSettings stores.
     */
    private RadioGroup mapStyleGroup;
    private RadioButton satelliteButton;
    private RadioButton streetsButton;
    /**
     * debugTitle, altUrlSwitch and altServerInput are hidden in onCreate, and showDebugOptions is
     * the only place that makes them visible.
     */
    private TextView debugTitle;
    private SwitchCompat altUrlSwitch;
    private EditText altServerInput;

    private SwitchCompat ratingSwitch;
    private SwitchCompat advancedPeopleSwitch;
    private SwitchCompat advancedPropertySwitch;

    /**
     * Loaded once in onCreate and checked again in persistSettings, so both staff checks use the
     * account as it was when the screen was created.
     */
    private Account account;

    /**
     * The three debug buttons get click listeners only inside showDebugOptions, so for other users
     * they stay hidden with no listener attached.
     */
    private Button requestLimitButton;
    private Button pdfUpsellButton;

    private Button reportLimitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this stage's time with Firebase Performance under this class's name before
        // super.onCreate runs; onStart and onResume do the same for their stages.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.settings.GeneralSettingsActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        mapStyleGroup = findViewById(R.id.radio_group_maps);
        satelliteButton = findViewById(R.id.radio_button_satellite);
        streetsButton = findViewById(R.id.radio_button_streets);
        debugTitle = findViewById(R.id.text_view_debug_title);
        altUrlSwitch = findViewById(R.id.switch_alt_url);
        altServerInput = findViewById(R.id.edit_text_alt_server);

        ratingSwitch = findViewById(R.id.switch_reset_rating);
        advancedPeopleSwitch = findViewById(R.id.switch_advanced_people_search);
        advancedPropertySwitch = findViewById(R.id.switch_advanced_property_search);

        requestLimitButton = findViewById(R.id.button_request_limit_dialog);

        pdfUpsellButton = findViewById(R.id.button_pdf_upsell);

        reportLimitButton = findViewById(R.id.button_report_limit);

        // Every user starts with the debug controls hidden; only the staff check below can show
        // them again.
        debugTitle.setVisibility(View.GONE);
        altUrlSwitch.setVisibility(View.GONE);
        altServerInput.setVisibility(View.GONE);

        requestLimitButton.setVisibility(View.GONE);
        pdfUpsellButton.setVisibility(View.GONE);

        reportLimitButton.setVisibility(View.GONE);

        account = AccountPrefs.loadAccount(GeneralSettingsActivity.this);
        // Either the account or its staff info may be null, for example when no account is stored,
        // and then the debug options stay hidden.
        if (account != null && account.getStaffInfo() != null) {
            if (account.getStaffInfo().isStaff() || account.getStaffInfo().isAdmin()) {
                showDebugOptions();
            }
        }

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        //submit button
        Button submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackEvent(GeneralSettingsActivity.this,
                        getString(R.string.ga_category_button),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_save_settings));

                submitSettings();
            }
        });

        //analytics
        BVApplication application = (BVApplication) getApplication();
        Tracker tracker = application.getTracker();
        tracker.setScreenName(getString(R.string.ga_screen_name_settings));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_settings)));

        // Runs last, after every control it sets has been bound.
        loadSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                AppUtils.trackEvent(GeneralSettingsActivity.this,
                        getString(R.string.ga_category_menu),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_back_to_account_details));

                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void submitSettings() {
        // Hides the keyboard first, since altServerInput may still have focus when the user saves.
        hideKeyboard();

        persistSettings();
    }

    private void loadSettings() {
        // Uses the same file and keys as persistSettings, so a first run shows these defaults:
        // streets, rating prompt on, both advanced searches off.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        int mapStyle = preferences.getInt("preference_map_style", 0);
        boolean ratingEnabled = preferences.getBoolean("preference_prompt_for_user_rating_enabled", true);
        boolean advancedPeopleEnabled = preferences.getBoolean("preference_advanced_people_search", false);
        boolean advancedPropertyEnabled = preferences.getBoolean("preference_advanced_property_search", false);

        // 0 = streets, anything else = satellite
        if (mapStyle == 0) {
            streetsButton.setChecked(true);
            satelliteButton.setChecked(false);
        } else {
            streetsButton.setChecked(false);
            satelliteButton.setChecked(true);
        }

        ratingSwitch.setChecked(ratingEnabled);
        advancedPeopleSwitch.setChecked(advancedPeopleEnabled);
        advancedPropertySwitch.setChecked(advancedPropertyEnabled);
    }

    /**
     * Stores the selected settings in shared preferences.
     */
    private void persistSettings() {
        showProgressDialog(getString(R.string.please_wait), getString(R.string.updating_settings));

        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Returns -1 when no button is checked, which takes the else branch and stores 1, which
        // loadSettings shows as satellite.
        int mapSelection = mapStyleGroup.getCheckedRadioButtonId();

        if (mapSelection == R.id.radio_button_streets) {
            editor.putInt("preference_map_style", 0);
        } else {
            editor.putInt("preference_map_style", 1);
        }

        // Same staff-or-admin check as onCreate, so for other users the alternate URL keys keep
        // whatever values they already had.
        if (account != null && account.getStaffInfo() != null) {
            if (account.getStaffInfo().isStaff() || account.getStaffInfo().isAdmin()) {
                if (altUrlSwitch.isChecked()) {
                    editor.putBoolean("preference_debug_use_alt_url", true);
                    // An empty input falls back to the same default URL that showDebugOptions
                    // reads with. When the switch is off, only the flag is cleared and the stored
                    // URL stays.
                    editor.putString("preference_debug_alt_url", !TextUtils.isEmpty(altServerInput.getText().toString()) ? altServerInput.getText().toString() : "https://alt-server.example/api/v4/");
                } else {
                    editor.putBoolean("preference_debug_use_alt_url", false);
                }
            }
        }

        editor.putBoolean("preference_advanced_people_search", advancedPeopleSwitch.isChecked());
        editor.putBoolean("preference_advanced_property_search", advancedPropertySwitch.isChecked());
        editor.putBoolean("preference_prompt_for_user_rating_enabled", ratingSwitch.isChecked());

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the dialog is hidden immediately and the confirmation snackbar does not wait for the
        // write.
        editor.apply();

        hideProgressDialog();
        AppUtils.showSnackbar(coordinatorLayout, getString(R.string.dialog_message_settings_update_confirmation));
    }

    /**
     * Makes the staff controls visible, wires the three test buttons and fills the alternate URL
     * controls from the stored preferences.
     */
    private void showDebugOptions() {
        debugTitle.setVisibility(View.VISIBLE);
        altUrlSwitch.setVisibility(View.VISIBLE);
        altServerInput.setVisibility(View.VISIBLE);

        requestLimitButton.setVisibility(View.VISIBLE);
        pdfUpsellButton.setVisibility(View.VISIBLE);

        reportLimitButton.setVisibility(View.VISIBLE);

        requestLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the verify-robot dialog on demand, without any request having hit a limit.
                AppUtils.showVerifyRobotDialog(GeneralSettingsActivity.this);
            }
        });

        pdfUpsellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pdfUpsellIntent = new Intent(GeneralSettingsActivity.this, PdfUpsellActivity.class);
                startActivity(pdfUpsellIntent);
            }
        });

        reportLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reportLimitIntent = new Intent(GeneralSettingsActivity.this, ReportLimitActivity.class);
                startActivity(reportLimitIntent);
            }
        });

        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean useAltUrl = preferences.getBoolean("preference_debug_use_alt_url", false);
        String altUrl = preferences.getString("preference_debug_alt_url", "https://alt-server.example/api/v4/");

        // The switch is only ever set to checked here; when the stored flag is false it keeps its
        // state from the layout.
        if (useAltUrl) {
            altUrlSwitch.setChecked(true);
        }

        // append adds to any text already in the field rather than replacing it; the stored URL,
        // or the default when none is stored, is added either way.
        altServerInput.append(altUrl);


    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.settings.GeneralSettingsActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Same start-trace timing as onCreate, recorded before the superclass call.
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.settings.GeneralSettingsActivity");
        super.onStart();
    }
}
