/*
 * Shows one sex offender report taken from a Serializable intent extra, building the rows in
 * ReportActivity's inherited items list and its table of contents. onCreate sets up the views and
 * the fab, reads the offender and calls fetchFullReport. fetchFullReport calls onReportLoaded
 * right after the superclass call, so the list is built from the extra rather than from a separate
 * load. onReportLoaded appends a top record and then one section per non-empty data group,
 * remembering each header's position as a TocEntry. The menu handler sends analytics click events
 * before going back or opening help.
 */
package com.elmetia.android.view.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.elmetia.android.BVApplication;
import com.elmetia.android.item.DataPointItem;
import com.elmetia.android.item.FloatValue;
import com.elmetia.android.item.KeyHolder;
import com.elmetia.android.item.PersonRecord;
import com.elmetia.android.item.SectionHeaderItem;
import com.elmetia.android.item.TocEntry;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.report.data.Name;
import com.elmetia.android.model.report.person.Alias;
import com.elmetia.android.model.report.sexoffender.Charge;
import com.elmetia.android.model.report.sexoffender.Marking;
import com.elmetia.android.model.report.sexoffender.SexOffender;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of {@link ReportActivity} to show details of a sex offender.
 */
public class SexOffenderDetailsActivity extends ReportActivity {
    private static final String TAG = SexOffenderDetailsActivity.class.getSimpleName();

    /**
     * Set from the intent extras in onCreate; onReportLoaded dereferences it, so it must be
     * non-null before loading, and onCreate only starts loading in that case.
     */
    private SexOffender offender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.report.SexOffenderDetailsActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        // Inherited fields, set before initViews() and before any loading starts.
        reportType = "sex_offender_report";
        alertAvailable = false;

        initViews();

        setHelpMessage(getString(R.string.help_report_person));

        // The floating button opens or closes the table of contents that onReportLoaded fills.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "FAB clicked!");
                toggleToc();
            }
        });

        // With no extras at all, neither the report nor the empty state is shown; only the
        // analytics screen view below is sent.
        Bundle b = getIntent().getExtras();

        if (null != b) {
            offender = (SexOffender) b.getSerializable("PARAM_SEX_OFFENDER");

            // A non-null offender logs a content view keyed by its offender id, shows progress and
            // builds the report; a null one shows the empty state instead.
            if (null != offender) {
                Answers.getInstance().logContentView(new ContentViewEvent()
                                .putContentName(getString(R.string.ga_screen_name_search_results_sex_offender_detail))
                                .putContentId(offender.getOffenderId())
                );

                showProgress(getString(R.string.creating_report));
                fetchFullReport(permalink);
            } else {
                AppUtils.logError(TAG, "Permalink is null");
                showEmptyState();
            }
        }

        Tracker t = ((BVApplication) getApplication()).getTracker();
        // The tracker is used only when present here.
        if (null != t) {
            t.setScreenName(getString(R.string.ga_screen_name_search_results_sex_offender_detail));
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Tracker t = ((BVApplication) getApplication()).getTracker();

        // The home item sends a back-to-home event and closes the screen; item id 5 sends a help
        // event and opens the help dialog; all other ids go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_home))
                        .build());

                finish();
                return true;
            case 5:
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_help))
                        .build());

                showHelpDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Calls onReportLoaded right after the superclass call, so the report is built synchronously
     * inside onCreate.
     */
    @Override
    protected void fetchFullReport(String fullReportPermalink) {
        super.fetchFullReport(fullReportPermalink);

        onReportLoaded();
    }

    @Override
    protected void onReportLoaded() {
        super.onReportLoaded();

        // Each entry pairs a section title with the index of its header in items, taken by indexOf
        // right after that header is added.
        List<TocEntry> tocEntries = new LinkedList<>();

        title = offender.getName().getFullName();
        // A PersonRecord serves as the report's top row: the first name carries the report type
        // string, the last name the full name and the nickname the image URL, with both flags
        // false.
        PersonRecord pr = new PersonRecord();
        pr.setFirstName("sex_offender_report");
        pr.setLastName(title);
        pr.setNickname(offender.getImageURL());
        pr.setActive(false);
        pr.setVerified(false);
        items.add(pr);
        tocEntries.add(new TocEntry(getString(R.string.report_toc_item_back_to_top), items.indexOf(pr)));

        // Aliases.
        if (offender.getAliases() != null && offender.getAliases().size() > 0) {
            SectionHeaderItem h = new SectionHeaderItem(getString(R.string.report_title_aliases));
            items.add(h);

            for (Name n : offender.getAliases()) {
                Alias alias = new Alias(n.getFullName());
                items.add(alias);
            }

            tocEntries.add(new TocEntry(getString(R.string.report_title_aliases), items.indexOf(h)));
        }

        // Addresses.
        if (offender.getHomeAddresses() != null && offender.getHomeAddresses().size() > 0) {
            SectionHeaderItem h = new SectionHeaderItem(getString(R.string.report_title_home_addresses));
            items.add(h);

            // Address model objects are added to items as they are.
            for (com.elmetia.android.model.report.data.Address a : offender.getHomeAddresses()) {
                items.add(a);
            }

            tocEntries.add(new TocEntry(getString(R.string.report_title_home_addresses), items.indexOf(h)));
        }

        if (offender.getWorkAddresses() != null && offender.getWorkAddresses().size() > 0) {
            SectionHeaderItem h = new SectionHeaderItem(getString(R.string.report_title_work_addresses));
            items.add(h);

            for (com.elmetia.android.model.report.data.Address a : offender.getWorkAddresses()) {
                items.add(a);
            }

            tocEntries.add(new TocEntry(getString(R.string.report_title_work_addresses), items.indexOf(h)));
        }

        if (offender.getSchoolAddresses() != null && offender.getSchoolAddresses().size() > 0) {
            SectionHeaderItem h = new SectionHeaderItem(getString(R.string.report_title_school_addresses));
            items.add(h);

            for (com.elmetia.android.model.report.data.Address a : offender.getSchoolAddresses()) {
                items.add(a);
            }

            tocEntries.add(new TocEntry(getString(R.string.report_title_school_addresses), items.indexOf(h)));
        }

        // Personal information.
        SectionHeaderItem h = new SectionHeaderItem(getString(R.string.report_title_personal_information));
        items.add(h);

        // Only the first date of birth is shown, and only when it is non-empty.
        if (offender.getDatesOfBirth().size() > 0 && !TextUtils.isEmpty(offender.getDatesOfBirth().get(0))) {
            items.add(new DataPointItem(getString(R.string.report_data_point_date_of_birth), offender.getDatesOfBirth().get(0)));
        }

        if (!TextUtils.isEmpty(offender.getGender())) {
            items.add(new DataPointItem(getString(R.string.report_data_point_gender), offender.getGender()));
        }

        if (!TextUtils.isEmpty(offender.getRace())) {
            items.add(new DataPointItem(getString(R.string.report_data_point_race), offender.getRace()));
        }

        // Weight and height are strings that are parsed to floats; they are shown only when they
        // are positive, so "0" is hidden and "180" is shown as "180".
        if (!TextUtils.isEmpty(offender.getWeight()) && Float.valueOf(offender.getWeight()) > 0f) {
            items.add(new DataPointItem(getString(R.string.report_data_point_weight), String.valueOf(offender.getWeight())));
        }

        if (!TextUtils.isEmpty(offender.getHeight()) && Float.valueOf(offender.getHeight()) > 0f) {
            items.add(new DataPointItem(getString(R.string.report_data_point_height), String.valueOf(offender.getHeight())));
        }

        if (!TextUtils.isEmpty(offender.getEyeColor())) {
            items.add(new DataPointItem(getString(R.string.report_data_point_eye_color), offender.getEyeColor()));
        }

        tocEntries.add(new TocEntry(getString(R.string.report_title_personal_information), items.indexOf(h)));

        // Markings.
        if (offender.getMarkings() != null && offender.getMarkings().size() > 0) {
            SectionHeaderItem header = new SectionHeaderItem(getString(R.string.report_title_personal_markings));
            items.add(header);

            for (Marking m : offender.getMarkings()) {
                // The marking name, upper-cased, becomes the label and its details become the
                // value.
                items.add(new DataPointItem(m.getMarking().toUpperCase(), m.getDetails()));
            }

            tocEntries.add(new TocEntry(getString(R.string.report_title_personal_markings), items.indexOf(header)));
        }

        // Convictions.
        if (offender.getCharges() != null && offender.getCharges().size() > 0) {
            SectionHeaderItem header = new SectionHeaderItem(getString(R.string.report_title_sex_crime_convictions));
            items.add(header);

            // For each charge, the rows are an upper-cased charge key, then the offender id
            // (repeated for every charge), then the victim age when present, and always a
            // conviction date row.
            for (Charge charge : offender.getCharges()) {
                KeyHolder convictionHeader = new KeyHolder(charge.getCharge().toUpperCase());
                items.add(convictionHeader);

                if (!TextUtils.isEmpty(offender.getOffenderId())) {
                    items.add(new DataPointItem(getString(R.string.report_data_point_offender_id), offender.getOffenderId()));
                }

                if (!TextUtils.isEmpty(charge.getVictimAge())) {
                    items.add(new DataPointItem(getString(R.string.report_data_point_victim_age), charge.getVictimAge()));
                }

                // An empty conviction date is passed to formatDate as null, and the row is added
                // either way.
                items.add(new DataPointItem(getString(R.string.report_data_point_conviction_date), formatDate(TextUtils.isEmpty(charge.getConvictionDate()) ? null : charge.getConvictionDate())));
            }

            tocEntries.add(new TocEntry(getString(R.string.report_title_sex_crime_convictions), items.indexOf(header)));
        }

        // Add a spacer to add padding to the end of the list.
        items.add(new FloatValue(getResources().getDimension(R.dimen.view_report_spacer_height)));

        // The adapter is notified once, after all rows are appended; the list is then shown and
        // the table of contents built from the collected entries.
        adapter.notifyDataSetChanged();

        showList();

        populateToc(this, tocEntries);
    }

    @Override
    protected void onResume() {
        // Records the resume time for the app start trace before the superclass runs.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.report.SexOffenderDetailsActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Records the start time for the app start trace before the superclass runs.
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.report.SexOffenderDetailsActivity");
        super.onStart();
    }
}
