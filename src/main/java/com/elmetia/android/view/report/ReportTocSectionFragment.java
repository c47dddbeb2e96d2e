/*
 * Shows one titled section of a report as a scrolling list of items, in a fragment built from a
 * serialized ReportData and the section's title. newInstance packs both into the argument bundle,
 * and onCreate reads them back and prepares a ReportBuilder. onViewCreated attaches a
 * ReportAdapter to the shared items list, picks a two-column grid or a single-column list, then
 * calls populateSection. populateSection matches the title against string resources, fills items
 * through the builder or a locked-section card, and refreshes the adapter.
 */
package com.elmetia.android.view.report;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.android.adapter.ReportAdapter;
import com.elmetia.android.item.CountedDescription;
import com.elmetia.android.item.FloatValue;
import com.elmetia.android.item.UpgradeOptionsFooter;
import com.elmetia.android.item.UpgradeOptionsHeader;
import com.elmetia.android.model.ReportData;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.elmetia.android.view.custom.SnappingLinearLayoutManager;
import com.elmetia.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment to show TOC sections
 */
public class ReportTocSectionFragment extends Fragment {

    /**
     * Log tag for the instantiation and orientation messages below.
     */
    private static final String TAG = ReportTocSectionFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARG_SECTION_TITLE = "ARG_SECTION_TITLE";
    private static final String ARG_REPORT_DATA = "ARG_REPORT_DATA";

    /**
     * Chooses which branch of populateSection runs; it is matched by text, not by position.
     */
    private String sectionTitle;
    private ReportData reportData;
    private String reportTitle;
    /**
     * Set only for the upgrade-options section and null otherwise; populateSection treats null or
     * empty as no options.
     */
    private List<UpgradeOption> upgradeOptions;
    /**
     * Stays null when no report data was passed; most branches of populateSection call it.
     */
    private ReportBuilder reportItemBuilder;

    /**
     * The same list instance is handed to the adapter, so populateSection must change it in place
     * and never replace it, or the adapter would keep showing the old list.
     */
    private List<Object> items = new LinkedList<>();
    private ReportAdapter adapter;

    public ReportTocSectionFragment() {
        // Required empty public constructor
    }

    /**
     * Convenience method for instantiating the class.
     *
     * @param sectionPosition Index of the section title in the report data.
     * @param reportData      The report data object used to populate the fragment.
     * @return A new instance of fragment ReportTocSectionFragment.
     */
    public static ReportTocSectionFragment newInstance(int sectionPosition, ReportData reportData) {
        // sectionPosition must be a valid index into reportData.getSectionTitles(); the whole
        // report is stored as a Serializable so the fragment can be rebuilt from its arguments
        // alone.
        ReportTocSectionFragment fragment = new ReportTocSectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_REPORT_DATA, reportData);
        // The resolved title is stored instead of the index, so later lookups don't depend on the
        // section list order.
        args.putString(ARG_SECTION_TITLE, reportData.getSectionTitles().get(sectionPosition));
        fragment.setArguments(args);
        Log.d(TAG, "Instantiated fragment for section " + reportData.getSectionTitles().get(sectionPosition));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu entries are contributed by this fragment.
        setHasOptionsMenu(false);

        // Without arguments, sectionTitle and reportData keep their null defaults.
        if (getArguments() != null) {
            sectionTitle = getArguments().getString(ARG_SECTION_TITLE);
            reportData = (ReportData) getArguments().getSerializable(ARG_REPORT_DATA);
        }
        if (reportData != null) {
            reportTitle = reportData.getTitle();
            // The builder needs the activity context and the report type, so it can only be made
            // once reportData is known.
            reportItemBuilder = new ReportBuilder(getActivity(), reportData.getReportType());
        }
        // The host must be a ReportActivity2 here, otherwise the cast throws. Options are read
        // once at creation and reused on every populate.
        if (sectionTitle.equalsIgnoreCase(getString(R.string.report_title_upgrade_options))) {
            upgradeOptions = ((ReportActivity2) getActivity()).getUpgradeOptions();
        }

        // The fragment is not retained across configuration changes, so onCreate runs again and
        // reloads everything from the arguments and the host.
        setRetainInstance(false);
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        return inflater.inflate(R.layout.fragment_report_toc_section, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter wraps items while it is still empty; rows appear only after populateSection
        // fills it.
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new ReportAdapter(items);
        // Tablet flag from resources, combined with orientation to choose the layout manager.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        int orientation = getResources().getConfiguration().orientation;
        // These branches only log; orientations other than portrait or landscape log nothing.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "Orientation is portrait");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "Orientation is landscape");
        }

        // Only a tablet in landscape gets the two-column grid; phones in any orientation, and
        // tablets in portrait, get the single-column snapping list.
        if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Set the recyclerview layout in Landscape Orientation
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
            // Each row has 2 spans. An item whose view type is in the list below takes 1 span, so
            // two such items sit side by side. Any other type takes both and fills its own row.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View types that take a single column; all others span both
                    List<Integer> singleSpanTypes = new ArrayList<>();
                    singleSpanTypes.add(116);
                    singleSpanTypes.add(114);
                    singleSpanTypes.add(123);
                    singleSpanTypes.add(110);
                    singleSpanTypes.add(118);
                    singleSpanTypes.add(126);
                    singleSpanTypes.add(124);
                    singleSpanTypes.add(117);
                    singleSpanTypes.add(115);
                    singleSpanTypes.add(125);
                    singleSpanTypes.add(112);
                    singleSpanTypes.add(122);
                    singleSpanTypes.add(134);
                    // The list is rebuilt on every call, and contains compares the boxed view type
                    // by value.
                    if (singleSpanTypes.contains(adapter.getItemViewType(position))) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
            // The grid scrolls vertically, the same as the single-column case.
            glm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(glm);
        } else {
            // Single column list otherwise
            SnappingLinearLayoutManager llm = new SnappingLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
        }

        // Tells the RecyclerView that its own size may change as the adapter contents change.
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached before populateSection, so its notifyDataSetChanged reaches a
        // bound view.
        recyclerView.setAdapter(adapter);

        populateSection(sectionTitle);
    }

    /**
     * Convenience method for initializing the recyclerview with the desired data.
     *
     * @param title Title of the section to be shown.
     */
    private void populateSection(String title) {
        // Clear any existing data
        items.clear();

        // Get data from model, if it exists...
        if (title.equalsIgnoreCase(getString(R.string.report_title_upgrade_options))) {
            // Upgrade section layout: a header, each option in order, a footer, then a spacer.
            // With two options the list holds five items; with null or no options it still holds
            // header, footer and spacer.
            items.add(new UpgradeOptionsHeader());
            if (upgradeOptions != null && upgradeOptions.size() > 0) {
                items.addAll(upgradeOptions);
            }
            items.add(new UpgradeOptionsFooter());
            // getDimension returns the spacer height in pixels as a float, wrapped so the adapter
            // can render it as a gap.
            items.add(new FloatValue(getResources().getDimension(R.dimen.view_report_spacer_height)));
        }

        // These are separate ifs rather than else-ifs, each a case-insensitive compare with a
        // localized string. A title that matches none leaves items empty, and an empty list is
        // shown.
        if (title.equalsIgnoreCase(getString(R.string.report_title_possible_owner_info))) {
            reportItemBuilder.addPossibleOwnerSection(items, reportData.getPerson());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_overview_person))) {
            reportItemBuilder.addPersonOverview(items, reportData.getPerson());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_contact_information))) {
            reportItemBuilder.addContactInformation(items, reportData.getPerson());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_address_history))) {
            // The returned index tells the builder where the review prompt may be inserted, so
            // this call must come before promptForReviewIfEligible.
            int lastAddressIndex = reportItemBuilder.addAddressHistory(items, reportData.getPerson());

            reportItemBuilder.promptForReviewIfEligible(items, lastAddressIndex, reportData.getReportCompleteness());

            // Runs each time this section is populated, which is every time its view is created.
            reportItemBuilder.incrementReportCount();
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_relatives))) {
            reportItemBuilder.addRelatives(items, reportData.getRelatives());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_associates))) {
            reportItemBuilder.addAssociates(items, reportData.getAssociates());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_neighbors))) {
            reportItemBuilder.addNeighbors(items, reportData.getNeighbors());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_marriage_and_divorce))) {
            reportItemBuilder.addMarriageAndDivorce(items, reportData.getMarriages(), reportData.getDivorces());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_criminal_and_traffic))) {
            // Status 402 marks this section as locked: a CountedDescription card replaces the
            // records. Any other code falls through to the builder with the section's data.
            int statusCode = reportData.getCriminalStatusCode();
            if (statusCode == 402) {
                // Add CountedDescription item for locked section
                items.add(new CountedDescription(
                        getString(R.string.report_title_criminal_and_traffic),
                        getString(R.string.locked_section_description_criminal_and_traffic, reportTitle),
                        R.drawable.ic_locked_section_criminal_traffic,
                        getString(R.string.locked_section_subtitle, 0)
                ));
            } else {
                reportItemBuilder.addCriminalRecords(items, reportData.getCriminal());
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_bankruptcies))) {
            // Same locked-or-build choice as the criminal section, keyed on the bankruptcy status
            // code.
            int statusCode = reportData.getBankruptcyStatusCode();
            if (statusCode == 402) {
                // Add CountedDescription item for locked section
                items.add(new CountedDescription(
                        getString(R.string.report_title_bankruptcies),
                        getString(R.string.locked_section_description_bankruptcies, reportTitle),
                        R.drawable.ic_locked_section_bankruptcy,
                        getString(R.string.locked_section_subtitle, 0)
                ));
            } else {
                reportItemBuilder.addBankruptcies(items, reportData.getBankruptcies());
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_property))) {
            // Same pattern for property, using the property status code and lock icon.
            int statusCode = reportData.getPropertyStatusCode();
            if (statusCode == 402) {
                // Add CountedDescription item for locked section
                items.add(new CountedDescription(
                        getString(R.string.report_title_property),
                        getString(R.string.locked_section_description_property, reportTitle),
                        R.drawable.ic_locked_section_property,
                        getString(R.string.locked_section_subtitle, 0)
                ));
            } else {
                reportItemBuilder.addPropertyDetails(items, reportData.getProperty());
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_photos))) {
            // Same pattern for photos, reading images from the report.
            int statusCode = reportData.getImagesStatusCode();
            if (statusCode == 402) {
                // Add CountedDescription item for locked section
                items.add(new CountedDescription(
                        getString(R.string.report_title_photos),
                        getString(R.string.locked_section_description_photos, reportTitle),
                        R.drawable.ic_locked_section_photos,
                        getString(R.string.locked_section_subtitle, 0)
                ));
            } else {
                reportItemBuilder.addPhotos(items, reportData.getImages());
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_imposters))) {
            // Same pattern for imposters.
            int statusCode = reportData.getImpostersStatusCode();
            if (statusCode == 402) {
                // Add CountedDescription item for locked section
                items.add(new CountedDescription(
                        getString(R.string.report_title_imposters),
                        getString(R.string.locked_section_description_imposters, reportTitle),
                        R.drawable.ic_locked_section_imposters,
                        getString(R.string.locked_section_subtitle, 0)
                ));
            } else {
                reportItemBuilder.addImposters(items, reportData.getImposters());
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_professional))) {
            // Same pattern for professional experience.
            int statusCode = reportData.getProfessionalExperienceStatusCode();
            if (statusCode == 402) {
                // Add CountedDescription item for locked section
                items.add(new CountedDescription(
                        getString(R.string.report_title_professional),
                        getString(R.string.locked_section_description_professional, reportTitle),
                        R.drawable.ic_locked_section_professional,
                        getString(R.string.locked_section_subtitle, 0)
                ));
            } else {
                reportItemBuilder.addProfessionalExperience(items, reportData.getProfessionalExperience());
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_education))) {
            // Same pattern for education.
            int statusCode = reportData.getEducationStatusCode();
            if (statusCode == 402) {
                // Add CountedDescription item for locked section
                items.add(new CountedDescription(
                        getString(R.string.report_title_education),
                        getString(R.string.locked_section_description_education, reportTitle),
                        R.drawable.ic_locked_section_education,
                        getString(R.string.locked_section_subtitle, 0)
                ));
            } else {
                reportItemBuilder.addEducation(items, reportData.getEducation());
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_social_and_websites))) {
            // This branch matches the social-and-websites title, but its locked card uses the
            // social media title string as its heading.
            int statusCode = reportData.getSocialNetworksStatusCode();
            if (statusCode == 402) {
                // Add CountedDescription item for locked section
                items.add(new CountedDescription(
                        getString(R.string.report_title_social_media),
                        getString(R.string.locked_section_description_social, reportTitle),
                        R.drawable.ic_locked_section_social,
                        getString(R.string.locked_section_subtitle, 0)
                ));
            } else {
                reportItemBuilder.addSocialMedia(items, reportData.getSocialNetworks());
            }
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_comments))) {
            // Comments have no status check and always go through the builder.
            reportItemBuilder.addComments(items, reportData.getComments());
        }

        if (title.equalsIgnoreCase(getString(R.string.report_title_overview_property))) {
            // The next four sections all read from reportData.getProperty(); deeds and sex
            // offenders use its nested lists.
            reportItemBuilder.addPropertyDescription(items, reportData.getProperty());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_county_assessor_records))) {
            reportItemBuilder.addAssessorRecords(items, reportData.getProperty());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_deeds))) {
            reportItemBuilder.addDeeds(items, reportData.getProperty().getDeeds());
        }
        if (title.equalsIgnoreCase(getString(R.string.report_title_sex_offenders))) {
            // The report title is passed along with the sex offender list.
            reportItemBuilder.addSexOffenders(items, reportData.getProperty().getSexOffenders(), reportTitle);
        }
        // A full data-set refresh is used because the list was cleared and rebuilt, so no per-item
        // change positions are known.
        adapter.notifyDataSetChanged();
    }
}
