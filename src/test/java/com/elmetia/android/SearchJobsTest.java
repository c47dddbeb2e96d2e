/*
 * Drives the home screen's search forms through the views a user touches and checks what each
 * search leads to: a validation error on a field, the people results screen, or a report intent.
 * Each test starts from a visible MainActivity built in openHome after marking the first run done.
 * Helpers type into TextInputLayout fields, press the search button and idle the main looper, then
 * read the next started intent from the activity's shadow. Robolectric records started activities
 * rather than launching them, so the results screen is built by hand from the intent the form
 * sent. Answers from the backend replacement are awaited through waitFor.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.login.SignInActivity;
import com.elmetia.android.view.report.SexOffenderReportActivity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.search.PeopleSearchResultsActivity;
import com.elmetia.android.view.settings.GeneralSettingsActivity;
import com.oscarsalguero.smartystreetsautocomplete.SmartyStreetsAutocompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The searches of the home screen, run through its drawer, forms and search button against the
 * backend replacement.
 */
public class SearchJobsTest extends AppTest {

    /**
     * The controller is kept alongside the activity so helpers can drive its lifecycle: pause,
     * resume and window focus.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void openHome() {
        // This is set before the activity is built, so MainActivity's setup already sees the first
        // run as completed.
        AppUtils.setFirstRunCompleted(app);
        // setup() runs create, start and resume; visible() then attaches and shows the window, so
        // views are laid out as on screen.
        home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = home.get();
    }

    @Test
    public void personSearchListsTheMatchingPeopleOrTheEmptyView() throws Exception {
        // A single word fails the full-name check. The field shows the error and nothing is
        // started, so the next started activity is null.
        type(R.id.full_name_wrapper, "John");
        search();
        assertEquals(app.getString(R.string.validation_invalid_full_name), error(R.id.full_name_wrapper));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Two words pass. The results must list exactly two people, each row's flattened text
        // checked for name, age and place, and the first row also for a relative.
        type(R.id.full_name_wrapper, "John Carter");
        search();
        PeopleSearchResultsActivity results = openResults();
        List<String> rows = resultRows(results);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("John Allen Carter") && rows.get(0).contains("45")
                && rows.get(0).contains("Springfield, IL") && rows.get(0).contains("Mary Beth Carter"));
        assertTrue(rows.get(1), rows.get(1).contains("John Robert Carter") && rows.get(1).contains("72")
                && rows.get(1).contains("Tucson, AZ"));

        // A name with no match still opens the results screen; the empty view then shows and the
        // list is hidden.
        type(R.id.full_name_wrapper, "Nobody Here");
        search();
        results = openResults();
        assertTrue(resultRows(results).isEmpty());
        assertEquals(View.VISIBLE, results.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void personSearchMarksADeceasedPersonsRow() throws Exception {
        type(R.id.full_name_wrapper, "Emma Carter");
        search();
        List<String> rows = resultRows(openResults());
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("Emma Rose Carter") && rows.get(0).contains("Deceased"));
    }

    @Test
    public void advancedSearchTipSettingsAndFooterSwitchTheFormAndTheQuery() throws Exception {
        type(R.id.full_name_wrapper, "John Carter");
        search();
        PeopleSearchResultsActivity results = openResults();
        // The result rows are not used here. The call only waits until the answer has arrived
        // before the tip is touched.
        resultRows(results);
        // Clicking this tip turns on advanced person search, shows a toast and finishes the
        // results screen, which the test then waits for.
        results.findViewById(R.id.layout_tip_5).performClick();
        assertEquals(app.getString(R.string.message_advanced_people_search_enabled), ShadowToast.getTextOfLatestToast());
        waitFor(Duration.ofMillis(100), results::isFinishing);

        // Back on the home screen, the form has switched: the full-name field is gone and separate
        // name fields take its place.
        comeBack();
        assertEquals(View.GONE, main.findViewById(R.id.full_name_wrapper).getVisibility());
        type(R.id.first_name_wrapper, "John");
        // An empty last name is rejected with the required-field error even when a first name is
        // given.
        type(R.id.last_name_wrapper, "");
        search();
        assertEquals(app.getString(R.string.validation_required_field), error(R.id.last_name_wrapper));
        // With first name, middle initial and last name the search narrows to one person. The tip
        // offering advanced search is hidden because it is already on.
        type(R.id.middle_name_wrapper, "R");
        type(R.id.last_name_wrapper, "Carter");
        search();
        results = openResults();
        List<String> rows = resultRows(results);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("John Robert Carter"));
        assertEquals(View.GONE, results.findViewById(R.id.layout_tip_5).getVisibility());

        // Turning the switch off in settings and submitting brings back the single full-name field
        // once the home screen resumes.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((CompoundButton) settings.findViewById(R.id.switch_advanced_people_search)).setChecked(false);
        settings.findViewById(R.id.button_submit).performClick();
        comeBack();
        assertEquals(View.VISIBLE, main.findViewById(R.id.full_name_wrapper).getVisibility());

        // No text is typed here; the search relies on what the full-name field already holds.
        search();
        results = openResults();
        resultRows(results);
        RecyclerView.Adapter adapter = ((RecyclerView) results.findViewById(R.id.recycler_view)).getAdapter();
        // The footer holder is made by hand with view type 202 and bound to the last position.
        // Clicking it must restart MainActivity with FLAG_ACTIVITY_CLEAR_TOP and turn advanced
        // search on again.
        RecyclerView.ViewHolder footer = adapter.createViewHolder(results.findViewById(R.id.recycler_view), 202);
        adapter.bindViewHolder(footer, adapter.getItemCount() - 1);
        footer.itemView.performClick();
        Intent home = shadowOf(results).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(AppUtils.isAdvancedPeopleSearchEnabled(app));
    }

    @Test
    public void openingAResultAsksForSignInThenOpensThatPersonsReport() throws Exception {
        type(R.id.full_name_wrapper, "John Carter");
        type(R.id.city_wrapper, "Springfield");
        Spinner state = main.findViewById(R.id.spinner_state);
        // The index of "Illinois" in the us_states array is used as the spinner position; indexOf
        // would give -1 if the name were absent.
        state.setSelection(Arrays.asList(app.getResources().getStringArray(R.array.us_states)).indexOf("Illinois"));
        type(R.id.age_wrapper, "45");
        search();
        PeopleSearchResultsActivity results = openResults();
        // City, state and age narrow the two earlier matches to one.
        assertEquals(1, resultRows(results).size());
        RecyclerView list = results.findViewById(R.id.recycler_view);
        // Child 0 is the item of view type 200 that resultRows waits for, so the single result row
        // is child 1.
        list.getChildAt(1).performClick();
        // With no account, the click starts sign-in for a result instead of the report, and passes
        // along the report type.
        Intent signIn = shadowOf(results).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("detailed_person_report", signIn.getStringExtra("PARAM_REPORT_TYPE"));

        signUp("searcher@example.com", "secret123");
        // Handing RESULT_OK back after signing up makes the results screen start the report for
        // the person clicked before sign-in, so that person's id survives the round trip.
        shadowOf(results).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        Intent report = shadowOf(results).getNextStartedActivity();
        assertEquals(UniversalReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("detailed_person_report", report.getStringExtra("PARAM_REPORT_TYPE"));
        assertEquals("P100001", report.getStringExtra("PARAM_PERSON_ID"));

        // Now signed in, a second click on the same row opens the report directly, with no sign-in
        // step.
        list.getChildAt(1).performClick();
        assertEquals("P100001", shadowOf(results).getNextStartedActivity().getStringExtra("PARAM_PERSON_ID"));
    }

    @Test
    public void phoneSearchOpensThePhoneReport() throws Exception {
        signUp("searcher@example.com", "secret123");
        show(R.id.nav_search_phone);
        // Three digits fail phone validation, so the field shows the invalid-number error.
        type(R.id.phone_wrapper, "123");
        search();
        assertEquals(app.getString(R.string.validation_invalid_phone_number), error(R.id.phone_wrapper));

        // The formatted number is sent as digits only: "(217) 555-0142" becomes "2175550142" in
        // the search criteria.
        type(R.id.phone_wrapper, "(217) 555-0142");
        search();
        // The report intent is polled for rather than read once.
        Intent report = nextStarted();
        assertEquals(UniversalReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("reverse_phone_report", report.getStringExtra("PARAM_REPORT_TYPE"));
        assertEquals("2175550142", report.getStringExtra("PARAM_SEARCH_CRITERIA"));
    }

    @Test
    public void emailSearchOpensTheEmailReport() throws Exception {
        signUp("searcher@example.com", "secret123");
        show(R.id.nav_search_email);
        // An address with nothing after the "@" fails email validation.
        type(R.id.email_wrapper, "bob@");
        search();
        assertEquals(app.getString(R.string.validation_invalid_email_address), error(R.id.email_wrapper));

        type(R.id.email_wrapper, "mary.carter@example.com");
        search();
        Intent report = nextStarted();
        assertEquals(UniversalReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("social_network_report", report.getStringExtra("PARAM_REPORT_TYPE"));
        assertEquals("mary.carter@example.com", report.getStringExtra("PARAM_SEARCH_CRITERIA"));
    }

    @Test
    public void propertySearchOpensThePropertyReportOfAPickedSuggestion() throws Exception {
        signUp("searcher@example.com", "secret123");
        show(R.id.nav_search_property);
        // Searching with an empty address reports the error through the field's hint, not through
        // a layout error.
        search();
        SmartyStreetsAutocompleteTextView address = main.findViewById(R.id.edit_text_street_address);
        assertEquals(app.getString(R.string.error_address_required), address.getHint().toString());

        // Typing a prefix fetches suggestions from the backend. The first suggestion picked fills
        // the field and is passed on unchanged as the search criteria.
        String picked = pickSuggestion(address, "742 Map");
        assertTrue(picked, picked.startsWith("742 Maple Ave, Springfield, IL"));
        search();
        Intent report = nextStarted();
        assertEquals(UniversalReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("property_report", report.getStringExtra("PARAM_REPORT_TYPE"));
        assertEquals(picked, report.getStringExtra("PARAM_SEARCH_CRITERIA"));
    }

    @Test
    public void sexOffenderSearchOpensTheOffenderListForTheAddress() throws Exception {
        signUp("searcher@example.com", "secret123");
        show(R.id.nav_search_sex_offender);
        // The picked address travels to the offender list screen as its full address.
        String picked = pickSuggestion(main.findViewById(R.id.edit_text_street_address), "55 Coral");
        search();
        Intent list = nextStarted();
        assertEquals(SexOffenderReportActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(picked, list.getStringExtra("PARAM_FULL_ADDRESS"));
    }

    @Test
    public void pickedContactFillsTheSearch() throws Exception {
        show(R.id.nav_search_email);
        // With the email form on screen, the picked contact's email address fills the email field.
        pickContact();
        assertEquals("d.nguyen@example.net", field(R.id.email_wrapper));
    }

    @Test
    public void pickedContactsNameFillsTheAdvancedPersonForm() throws Exception {
        // Advanced search is switched on through AppUtils directly. comeBack lets the home screen
        // pick up the change on resume, and the contact's display name is then split into first,
        // middle and last name.
        AppUtils.toggleAdvancedPeopleSearch(app);
        comeBack();
        pickContact();
        assertEquals(Arrays.asList("David", "Minh", "Nguyen"), Arrays.asList(field(R.id.first_name_wrapper),
                field(R.id.middle_name_wrapper), field(R.id.last_name_wrapper)));
    }

    /** Picks the device's contact for the search on screen, as the contact action does. */
    private void pickContact() {
        // The permission is granted and the provider registered under the contacts authority
        // first, so the app's query after the pick reaches Contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(main).clickMenuItem(R.id.action_pick_contact);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The activity is paused before the result arrives and resumed after it, the order in
        // which Android returns from another screen.
        home.pause();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
        comeBack();
    }

    private String field(int wrapperId) {
        return ((TextInputLayout) main.findViewById(wrapperId)).getEditText().getText().toString();
    }

    /** The device's contacts: one contact whose every kind of data is that of David Nguyen. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Builds one row whose single value depends on the first projected column. An email
            // column yields the email, a phone column the number, and anything else the display
            // name. The query must project at least one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            String column = projection[0];
            cursor.addRow(new Object[]{column.equals(ContactsContract.CommonDataKinds.Email.ADDRESS) ? "d.nguyen@example.net"
                    : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "512-555-0166" : "David Minh Nguyen"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The home screen comes back to the front after another screen. */
    private void comeBack() {
        // Pausing and resuming runs the home screen's resume logic as after returning from another
        // screen; idle then runs the work it posts.
        home.pause().resume();
        idle();
    }

    private void show(int navItem) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the drawer handler directly with the menu item, as a tap in the drawer would, then
        // idles so the new form is in place.
        main.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        idle();
    }

    private void type(int wrapperId, String text) {
        ((TextInputLayout) main.findViewById(wrapperId)).getEditText().setText(text);
    }

    private void search() {
        // The floating button is the search button; idling afterwards runs whatever the click
        // posts on the main looper.
        main.findViewById(R.id.fab_search).performClick();
        idle();
    }

    private String error(int wrapperId) {
        CharSequence error = ((TextInputLayout) main.findViewById(wrapperId)).getError();
        // Returns null when the field shows no error, so an assertEquals against a message fails
        // with a plain mismatch.
        return error == null ? null : error.toString();
    }

    private Intent nextStarted() throws Exception {
        // A one-element array lets the lambda keep what it found. Each poll removes one intent
        // from the shadow's queue, and the first non-null intent is returned.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the results screen with the intent the search form sent. */
    private PeopleSearchResultsActivity openResults() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The test fails if the form started anything other than the results screen. The screen is
        // built from that very intent, so it sees the same extras.
        assertEquals(PeopleSearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PeopleSearchResultsActivity.class, intent).setup().visible().get();
    }

    /** Waits for the answer and returns the text of each result row, or nothing for the empty view. */
    private List<String> resultRows(PeopleSearchResultsActivity results) throws Exception {
        RecyclerView list = results.findViewById(R.id.recycler_view);
        View empty = results.findViewById(android.R.id.empty);
        // The wait ends once the empty view shows or the first adapter item has view type 200.
        // Only items of type 201 become rows: each is bound into a fresh holder and flattened to
        // text, and all other types are skipped.
        waitFor(() -> empty.getVisibility() == View.VISIBLE || list.getAdapter().getItemViewType(0) == 200);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 201) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, 201);
                adapter.bindViewHolder(row, i);
                rows.add(text(row.itemView));
            }
        }
        return rows;
    }

    /** Types into the address field and picks the first suggestion the backend offers. */
    private String pickSuggestion(SmartyStreetsAutocompleteTextView field, String typed) throws Exception {
        // The field gets window focus and view focus before typing, as it would when tapped.
        home.windowFocusChanged(true);
        field.requestFocus();
        field.setText(typed);
        // Waits until the backend's suggestions have filled the adapter.
        waitFor(() -> field.getAdapter().getCount() > 0);
        // Robolectric's window stays invisible to the field, so it opens the shown list itself.
        field.showDropDown();
        idle();
        // The first suggestion's text is read from the adapter's own row view. performCompletion
        // then copies that suggestion into the field, and the assertion checks that the two texts
        // match.
        String text = ((TextView) field.getAdapter().getView(0, null, (ViewGroup) field.getParent())).getText().toString();
        field.setListSelection(0);
        field.performCompletion();
        idle();
        assertEquals(text, field.getText().toString());
        return text;
    }

    /**
     * Joins the text of every visible TextView under the view, each followed by a space, so
     * visible texts "A" and "45" give "A 45 ". Hidden views add nothing, along with everything
     * under them.
     */
    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(text(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
