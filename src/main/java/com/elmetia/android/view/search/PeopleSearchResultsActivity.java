/*
 * Shows people-search results. onCreate reads the name, city, state and age from the intent
 * extras, fills the list with placeholder rows and starts an asynchronous teaser search. The
 * search callback either sorts the records and replaces the placeholders with a header, the
 * records and an optional footer, or shows an empty state. Tapping a result opens a detailed
 * report when an account is stored and starts login otherwise, and onActivityResult reopens the
 * chosen record once login succeeds. Analytics events are sent on screen view, menu clicks, report
 * opens and searches with no results.
 */
package com.elmetia.android.view.search;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetia.android.BVApplication;
import com.elmetia.android.item.MarkerU;
import com.elmetia.android.item.MessageHolder;
import com.elmetia.android.item.TextRecord;
import com.elmetia.android.adapter.PeopleSearchResultsAdapter;
import com.elmetia.android.model.teaser.person.Record;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.teaser.people.PeopleResponse;
import com.elmetia.android.networking.response.teaser.people.PeopleSearchResponse;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.BaseActivity;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PeopleSearchResultsActivity extends BaseActivity implements View.OnClickListener {
    private static final String logTag = PeopleSearchResultsActivity.class.getSimpleName();

    /**
     * Set from a resource flag. It chooses a two-column grid instead of a single list and also
     * raises the placeholder count.
     */
    private boolean isTablet;

    /**
     * Search inputs copied from the intent extras and saved in instance state under the same keys.
     * Any of them is null when the extras leave it out.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    private String city;
    private String state;
    private String age;
    /**
     * Record last tapped in onResultClicked, kept so that a successful login can open its report
     * in onActivityResult.
     */
    private Record selectedRecord;

    /**
     * Tip row that offers advanced people search; it is visible only while that feature is off.
     */
    private LinearLayout tipLayout;

    private ScrollView emptyView;
    private TextView subtitleView;
    private RecyclerView recyclerView;
    private PeopleSearchResultsAdapter resultsAdapter;
    /**
     * Mutable list handed to the adapter. showResults rewrites it in place and then notifies the
     * adapter. It holds placeholders until results arrive, then a header TextRecord, the Record
     * rows and an optional MessageHolder footer.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(PeopleSearchResultsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_search_results);

        // coordinatorLayout is inherited from BaseActivity and must be set here, because the
        // search failure callback anchors its error snackbar on it.
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        isTablet = getResources().getBoolean(R.bool.is_tablet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppUtils.hideOnLegacyDevices(findViewById(
                R.id.status_bar
        ));

        setHelpMessage(getString(R.string.help_search_results_people));

        // The empty state starts hidden. showEmptyState reveals it and hides the list when a
        // search returns nothing or fails.
        emptyView = findViewById(android.R.id.empty);
        emptyView.setVisibility(View.GONE);
        subtitleView = findViewById(R.id.text_view_subtitle);

        tipLayout = findViewById(R.id.layout_tip_5);
        tipLayout.setVisibility(View.GONE);
        TextView tipTextView = findViewById(R.id.text_view_tip_5);
        // Underlines the tip text by adding the paint flag to the existing flags rather than
        // replacing them.
        tipTextView.setPaintFlags(tipTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tipLayout.setOnClickListener(this);
        // The tip is shown only when advanced search is off, which is the same condition
        // showResults uses to add its footer.
        if (!AppUtils.isAdvancedPeopleSearchEnabled(this)) {
            tipLayout.setVisibility(View.VISIBLE);
        }

        resultsAdapter = new PeopleSearchResultsAdapter(items);

        recyclerView = findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutManager;
        if (isTablet) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(
                    this,
                    2
            );
            // On tablets, a result or placeholder takes one of the two columns and every other
            // view type spans both. For example, if position 0 has another type and five results
            // follow, the grid shows one full-width row, then rows of two, two and one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    ArrayList<Integer> singleSpanViewTypes = new ArrayList<>();
                    singleSpanViewTypes.add(PeopleSearchResultsAdapter.VIEW_TYPE_SEARCH_RESULT);
                    singleSpanViewTypes.add(PeopleSearchResultsAdapter.VIEW_TYPE_SEARCH_RESULT_PLACE_HOLDER);
                    int viewType = resultsAdapter.getItemViewType(position);
                    if (singleSpanViewTypes.contains(viewType)) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            layoutManager = gridLayoutManager;
        } else {
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager = llm;
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(resultsAdapter);

        // The search runs only when the intent carries extras; without them no request is made and
        // the placeholders stay. Saved instance state is not read here, so a recreated activity
        // searches again from the intent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            firstName = bundle.getString("SEARCH_PARAM_FIRST_NAME");
            middleName = bundle.getString("SEARCH_PARAM_MIDDLE_NAME");
            lastName = bundle.getString("SEARCH_PARAM_LAST_NAME");
            state = bundle.getString("SEARCH_PARAM_STATE");
            city = bundle.getString("SEARCH_PARAM_CITY");
            age = bundle.getString("SEARCH_PARAM_AGE");
            searchPeople(firstName, middleName, lastName, state, city, age);
        }

        // Get tracker
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        // The screen view is sent only when the application provides a tracker.
        if (tracker != null) {
            tracker.setScreenName(getString(R.string.ga_screen_name_search_results_people));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // Placeholders are added after the request is enqueued. Retrofit delivers the callback on
        // the main thread after onCreate returns, so they are in the list before the first layout
        // and stay until showResults clears it.
        addPlaceholders();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(PeopleSearchResultsActivity.class.getName());
        super.onStart();
        // Report activity start to Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Report activity stop to Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Android calls this after onStart, so the restored fields do not change the search already
     * started in onCreate. They only keep the values available for the next save.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            firstName = savedInstanceState.getString("SEARCH_PARAM_FIRST_NAME");
            middleName = savedInstanceState.getString("SEARCH_PARAM_MIDDLE_NAME");
            lastName = savedInstanceState.getString("SEARCH_PARAM_LAST_NAME");
            city = savedInstanceState.getString("SEARCH_PARAM_CITY");
            state = savedInstanceState.getString("SEARCH_PARAM_STATE");
            age = savedInstanceState.getString("SEARCH_PARAM_AGE");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("SEARCH_PARAM_FIRST_NAME", firstName);
            outState.putString("SEARCH_PARAM_MIDDLE_NAME", middleName);
            outState.putString("SEARCH_PARAM_LAST_NAME", lastName);
            outState.putString("SEARCH_PARAM_CITY", city);
            outState.putString("SEARCH_PARAM_STATE", state);
            outState.putString("SEARCH_PARAM_AGE", age);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.people_search_results, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items send a menu click event before acting, fetching the tracker from the
        // application each time.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Get tracker
                Tracker tracker1 = ((BVApplication) getApplication()).getTracker();
                // Build and send events
                Map<String, String> homeEvent = new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_home))
                        .build();
                tracker1.send(homeEvent);

                // Up navigation only finishes, returning to whichever screen launched this one.
                finish();

                return true;

            case R.id.action_help:
                // Get tracker
                Tracker tracker2 = ((BVApplication) getApplication()).getTracker();
                // Build and send events
                Map<String, String> helpEvent = new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_help))
                        .build();
                tracker2.send(helpEvent);

                showHelpDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back also only finishes, like the Up button but without the analytics event.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10000 is handled. On RESULT_OK the report for selectedRecord opens; a
        // cancelled login or a missing selection leaves the list unchanged.
        int requestCodeUniversal = 10000;
        if (requestCode == requestCodeUniversal) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(logTag, "Returning from successful login");
                if (selectedRecord != null) {
                    showReport(selectedRecord.getElmeTiaId());
                }
            } else {
                Log.d(logTag, "Returning from cancelled login attempt");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the tip row is handled. Advanced search is toggled, a toast confirms it, and the
        // tip fades out for 500 ms after a 100 ms delay. The activity finishes when the fade ends,
        // about 600 ms after the tap.
        int id = view.getId();
        if (id == R.id.layout_tip_5) {
            AppUtils.toggleAdvancedPeopleSearch(this);
            Toast.makeText(
                    this,
                    getString(R.string.message_advanced_people_search_enabled),
                    Toast.LENGTH_LONG
            ).show();
            YoYo.with(Techniques.FadeOut)
                    .delay(100)
                    .duration(500)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            PeopleSearchResultsActivity.this.finish();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .playOn(tipLayout);
        }
    }

    /**
     * Builds the query map, logs the query to Answers and enqueues the request. All result
     * handling happens in the callback, which reads this method's parameters rather than the
     * fields.
     */
    private void searchPeople(String firstName,
                              String middleName,
                              String lastName,
                              String state,
                              String city,
                              String age) {
        final Map<String, String> props = new HashMap<>();
        props.put("exporttype", "jsonv");
        props.put("fn", firstName);
        props.put("ln", lastName);
        // Middle name, state and city fall back to an empty string when null or empty, so those
        // keys are always present. First name, last name and age are put as given and may be null.
        if (TextUtils.isEmpty(middleName)) {
            props.put("mn", "");
        } else {
            props.put("mn", middleName);
        }
        if (TextUtils.isEmpty(state)) {
            props.put("state", "");
        } else {
            props.put("state", state);
        }
        if (TextUtils.isEmpty(city)) {
            props.put("city", "");
        } else {
            props.put("city", city);
        }
        props.put("age", age);

        // The breadcrumb uses the raw parameters, so a null middle name appears as the text null
        // rather than as an empty value.
        String breadcrumb = "fn="  + firstName + "&ln=" + lastName + "&mn=" + middleName + "&city=" +
                city + "&state=" + state + "&age=" + age;
        Answers.getInstance().logSearch(new SearchEvent().putQuery(breadcrumb));

        // Perform People Search request
        Call<PeopleSearchResponse> peopleSearchResponseCall = RetroFitSingleton.getInstance(getApplicationContext())
                .getJsonWebService()
                .teaserPeopleSearch("https://www.search-service.example/hk/teaser", props);
        peopleSearchResponseCall.enqueue(new Callback<PeopleSearchResponse>() {
            @Override
            public void onResponse(Call<PeopleSearchResponse> call, Response<PeopleSearchResponse> response) {
                if (response.isSuccessful()) {
                    PeopleSearchResponse peopleSearchResponse = response.body();
                    if (peopleSearchResponse != null) {
                        PeopleResponse peopleResponse = peopleSearchResponse.getResponse();
                        // A header status of 0 counts as success. Any other status, or a missing
                        // response or header, only logs an error and leaves the placeholders
                        // showing.
                        if (peopleResponse != null && peopleResponse.getHeader() != null && peopleResponse.getHeader().getStatus(logTag) == 0) {
                            int numRecords = peopleResponse.getRecordCount();
                            Log.d(logTag, numRecords + " records found!");
                            // The display name joins the three name parts with spaces. It titles
                            // both the empty state and the results header.
                            String searchName = AppUtils.joinWithSpaces(
                                    firstName,
                                    middleName,
                                    lastName
                            );
                            // The count comes from the response itself, not from the size of the
                            // list. Zero shows the empty state and reports the empty search to
                            // both analytics services.
                            if (numRecords == 0) {
                                showEmptyState(searchName);
                                trackNoResults(
                                        firstName,
                                        middleName,
                                        lastName,
                                        state,
                                        city,
                                        age
                                );
                            } else {
                                List<Record> records = peopleResponse.getRecords();
                                // A null record list with a nonzero count does nothing further, so
                                // the placeholders stay.
                                if (records != null) {
                                    // Sorts the response's list in place. Exact matches come
                                    // first. Within each group, records order by getAgeToCompare
                                    // as numbers, so 9 sorts before 10. Collections.sort is
                                    // stable, so ties keep the server's order.
                                    Collections.sort(records, new Comparator<Record>() {
                                        @Override
                                        public int compare(Record r1, Record r2) {
                                            boolean isExactMatch1 = r1.isExactMatch();
                                            boolean isExactMatch2 = r2.isExactMatch();
                                            if (isExactMatch1 != isExactMatch2) {
                                                if (isExactMatch1) return -1;
                                                else if (!isExactMatch1) {
                                                    return 1;
                                                }
                                            }

                                            BigInteger age1 = r1.getAgeToCompare();
                                            BigInteger age2 = r2.getAgeToCompare();
                                            return age1.compareTo(age2);
                                        }
                                    });
                                    showResults(searchName, records);
                                }
                            }
                        } else {
                            AppUtils.logError(logTag, "Error performing teaser People Search, response or header is null");
                        }
                    } else {
                        AppUtils.logError(logTag, "Error performing teaser People Search, people search is null");
                    }
                } else {
                    AppUtils.logError(logTag, "Error performing teaser People Search");
                }
            }

            @Override
            public void onFailure(Call<PeopleSearchResponse> call, Throwable t) {
                // A network failure passes null, which hides the subtitle. The empty view is shown
                // and an error snackbar appears on coordinatorLayout.
                showEmptyState(null);
                AppUtils.logNetworkFailure(call.request(), t);
                AppUtils.logErrorWithException(logTag, "Error performing teaser people search", t);
                AppUtils.showErrorSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }

    /**
     * A null record only logs an error. Otherwise the record is remembered. A stored account
     * counts as logged in and opens the report at once. Without one, login starts with 1 when a
     * previous login email exists and 0 when not, plus the report type and the person's full name.
     */
    public void onResultClicked(Record record) {
        if (record != null) {
            selectedRecord = record;
            String elmeTiaId = record.getElmeTiaId();
            if (AccountPrefs.loadAccount(this) != null) {
                Log.d(logTag, "User is logged in, will show report");
                showReport(elmeTiaId);
            } else {
                Log.d(logTag, "User is not logged in, will ask to create account or login");
                boolean hasLastLoginEmail = AccountPrefs.hasLastLoginEmail(PeopleSearchResultsActivity.this);
                startLoginAfterSearch(
                        hasLastLoginEmail ? 1 : 0,
                        "detailed_person_report",
                        record.getFullName()
                );
            }
        } else {
            AppUtils.logError(logTag, "Clicked people search result with null record ID!");
        }
    }

    /**
     * Sends a report click event labelled with the record ID, then launches the detailed person
     * report for that ID. It is reached from a tap by a logged-in user and after a successful
     * login.
     */
    private void showReport(String elmeTiaId) {
        Log.d(logTag, "Will attempt to show the report for people search result with record ID: " + elmeTiaId);
        // Get tracker
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        // Build and send events
        Map<String, String> event = new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.ga_category_report))
                .setAction(getString(R.string.ga_action_clicked_people_search_result))
                .setLabel(elmeTiaId)
                .build();
        tracker.send(event);
        AppUtils.launchUniversalReport(
                this,
                "detailed_person_report",
                null,
                elmeTiaId,
                null
        );
    }

    /**
     * Reports an empty search twice, as an Answers custom event and as a Google Analytics event.
     * Both carry the same six inputs under the keys the request uses.
     */
    private void trackNoResults(String firstName,
                                String middleName,
                                String lastName,
                                String state,
                                String city,
                                String age) {
        CustomEvent event = new CustomEvent(getString(R.string.ga_event_people_search_no_results_found));
        event.putCustomAttribute("fn", firstName);
        event.putCustomAttribute("ln", lastName);
        event.putCustomAttribute("mn", middleName);
        event.putCustomAttribute("state", state);
        event.putCustomAttribute("city", city);
        event.putCustomAttribute("age", age);
        Answers.getInstance().logCustom(event);

        // Get tracker
        Tracker tracker = ((BVApplication) getApplication()).getTracker();
        // Build and send events
        Map<String, String> analyticsEvent = new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.ga_category_search))
                .setAction(getString(R.string.ga_action_people_search))
                .setLabel(getString(R.string.ga_event_people_search_no_results_found))
                .set("fn", firstName)
                .set("ln", lastName)
                .set("mn", middleName)
                .set("state", state)
                .set("city", city)
                .set("age", age)
                .build();
        tracker.send(analyticsEvent);
    }

    /**
     * The count chooses the bold number text. 1 keeps the found-one string, 2 to 99 shows the
     * number itself (for example 42), and 100 or more uses the 100-plus string. The query follows
     * in bold quotes, and the whole title is wrapped as an HTML string.
     */
    private String buildResultsTitle(int numResults, String searchName) {
        StringBuilder title = new StringBuilder();
        String numResultsTextResource = getString(R.string.search_result_we_found_one);
        String reportsForTextResource = getString(R.string.search_result_reports_for);
        if (numResults == 0) {
            title.append("<html>");
            title.append("<body>");
            title.append(getString(R.string.people_search_results_no_results));
            title.append("</body>");
            title.append("</html>");
        } else if (numResults > 1 && numResults < 100) {
            numResultsTextResource = String.valueOf(numResults);
            reportsForTextResource = getString(R.string.search_result_reports_for);
        } else if (numResults >= 100) {
            numResultsTextResource = getString(R.string.search_result_we_found_100_plus);
            reportsForTextResource = getString(R.string.search_result_reports_for);
        }
        title.append("<html>");
        title.append("<body>");
        title.append(getString(R.string.search_result_we_found));
        title.append(" ");
        title.append("<b>");
        title.append(numResultsTextResource);
        title.append("</b>");
        title.append(" ");
        title.append(reportsForTextResource);
        title.append(" ");
        title.append("<b>");
        title.append("\"");
        title.append(searchName);
        title.append("\"");
        title.append("</b>");
        title.append("</body>");
        title.append("</html>");
        return title.toString();
    }

    /**
     * An empty or null query hides the subtitle instead of formatting it. In both cases the list
     * is hidden and the empty view is shown.
     */
    private void showEmptyState(String query) {
        if (TextUtils.isEmpty(query)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(getString(
                    R.string.no_results_subtitle,
                    query
            ));
        }
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces everything, placeholders included. The new list starts with a header TextRecord
     * carrying the count as its rank, the query, a hint and the HTML title. The sorted records
     * follow, then a footer message while advanced search is off.
     */
    private void showResults(String query, List<Record> results) {
        int count = results.size();
        items.clear();
        TextRecord textRecord = new TextRecord();
        textRecord.setRank(count);
        textRecord.setTitle(query);
        textRecord.setNote(getString(R.string.search_results_hint));
        textRecord.setDescription(buildResultsTitle(
                count,
                query
        ));
        items.add(textRecord);
        items.addAll(results);
        if (!AppUtils.isAdvancedPeopleSearchEnabled(this)) {
            MessageHolder messageHolder = new MessageHolder(getString(R.string.search_results_footer_message, "#"));
            items.add(messageHolder);
        }
        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * The loop runs from 0 through placeholderCount inclusive, so it adds nine MarkerU rows on
     * tablets and five on phones.
     */
    private void addPlaceholders() {
        int placeholderCount;
        if (isTablet) {
            placeholderCount = 8;
        } else {
            placeholderCount = 4;
        }
        for (int i = 0; i <= placeholderCount; i++) {
            items.add(new MarkerU());
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(PeopleSearchResultsActivity.class.getName());
        super.onResume();
    }
}
