/*
 * Runs the sign-in screen: two tabs switch a content frame between a create-account fragment and a
 * login fragment, and a header plays staggered avatar animations. When the activity is opened
 * after a search, a second header describing the search replaces it. The starting tab is settled
 * in order: the intent extras set it, a stored user email moves it to login, and saved instance
 * state overrides both. Each change goes through the tab listener, which shows the fragment and
 * sends a screen view. It also exposes the search flag, report type and scroll view through
 * getters.
 */
package com.elmetia.android.view.login;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.android.AppConstants;
import com.elmetia.android.BVApplication;
import com.elmetia.android.util.DebugUrlToast;
import com.elmetia.android.view.BaseActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SignInActivity extends BaseActivity {

    private final static String TAG = SignInActivity.class.getSimpleName();

    /**
     * Both fragments are created once per onCreate and reused by every tab switch.
     */
    private CreateAccountFragment createAccountFragment;
    private LoginFragment loginFragment;
    private TabLayout tabLayout;
    private NestedScrollView scrollView;

    private LinearLayout signInHeader;
    private LinearLayout loginAfterSearchHeader;
    private TextView searchSubjectView;
    private CircleImageView avatarImage;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * 0 is create account and 1 is login, matching the order the tabs are added; it is saved in
     * onSaveInstanceState so recreation restores it.
     */
    private int selectedTab = 0;
    private boolean loginAfterSearch;
    /**
     * Stays empty unless the extras mark a login after a search.
     */
    private String reportType = AppConstants.EMPTY;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Records the launcher activity's onCreate time for Firebase Performance's app-start
        // trace; onStart and onResume record theirs the same way.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.login.SignInActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        createAccountFragment = CreateAccountFragment.newInstance();
        loginFragment = LoginFragment.newInstance();
        // An inherited field, assigned before any fragment is shown.
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        scrollView = findViewById(R.id.nested_scroll_view);
        // Header
        CircleImageView avatarNameImage = findViewById(R.id.image_view_person);
        CircleImageView avatarEmailImage = findViewById(R.id.image_view_email);
        CircleImageView avatarPhoneImage = findViewById(R.id.image_view_phone);
        CircleImageView avatarPropertyImage = findViewById(R.id.image_view_property);
        // Tabs
        tabLayout = findViewById(R.id.tab_layout);
        // Tabs carry string tags, and the listener maps them to indices, so a tag change must
        // match the checks in onTabSelected.
        TabLayout.Tab createAccountTab = tabLayout.newTab();
        createAccountTab.setTag("create_account");
        createAccountTab.setText(getString(R.string.action_create_account));
        TabLayout.Tab loginTab = tabLayout.newTab();
        loginTab.setTag("login");
        loginTab.setText(getString(R.string.action_login));
        // TabLayout selects the first tab added to an empty layout; the listener is registered
        // afterwards, so that selection shows no fragment.
        tabLayout.addTab (createAccountTab);
        tabLayout.addTab (loginTab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Collapse keyboard
                hideKeyboard();
                // Show fragment
                String tabTag = (String) tab.getTag();
                // A tag that matches neither case keeps the previous selectedTab, which is shown
                // again.
                if (tabTag != null) {
                    if (tabTag.equalsIgnoreCase("create_account")) {
                        selectedTab = 0;
                    } else if (tabTag.equalsIgnoreCase("login")) {
                        selectedTab = 1;
                    }
                    // onTabSelected fires only when the selection changes; choosing the current
                    // tab goes to onTabReselected, which does nothing.
                    showFragment(selectedTab);
                    // Each tab switch reports its own screen view, named after the tab, when a
                    // tracker is available.
                    Tracker tracker = ((BVApplication)getApplication()).getTracker();
                    if (tracker != null) {
                        if (selectedTab == 0) {
                            tracker.setScreenName (getString(R.string.action_create_account));
                            tracker.send (new HitBuilders.ScreenViewBuilder().build());
                        } else if (selectedTab == 1) {
                            tracker.setScreenName (getString(R.string.action_login));
                            tracker.send(new HitBuilders.ScreenViewBuilder().build());
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        signInHeader = findViewById(R.id.layout_sign_in_header);
        loginAfterSearchHeader = findViewById(R.id.layout_login_after_search_header);
        searchSubjectView = findViewById(R.id.text_view_search_subject);
        avatarImage = findViewById(R.id.image_view);
        titleView = findViewById(R.id.text_view_title);
        subtitleView = findViewById(R.id.text_view_subtitle);
        // Determine what to show based on report type
        Bundle activityData = getIntent().getExtras();
        if (activityData != null) {
            // A missing key reads as 0, the create-account tab.
            selectedTab = activityData.getInt("PARAM_SELECTED_TAB");
            // Selecting tab 1 here fires the listener, which already commits the login fragment.
            selectTab(selectedTab);
            loginAfterSearch = activityData.getBoolean("PARAM_LOGIN_AFTER_SEARCH");
            if (loginAfterSearch) {
                reportType = activityData.getString("PARAM_REPORT_TYPE");
                String subject = activityData.getString("PARAM_SEARCH_SUBJECT");
                // reportType must be non-null here, since showSearchHeader and the title lookup
                // call equalsIgnoreCase on it.
                showSearchHeader (reportType, subject);
            }
        } else {
            reportType = AppConstants.EMPTY;
            selectTab(selectedTab);
        }
        String userEmail = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getString("preference_user_email", null);
        if (TextUtils.isEmpty(userEmail)) {
            // Tab 0 by default
        } else {
            // A non-empty stored email overrides the tab chosen from the extras.
            selectedTab = 1;
            selectTab(selectedTab);
        }
        // The tab the user was on before the activity was recreated wins over the extras and the
        // saved email.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("PARAM_SELECTED_TAB");
            selectTab(selectedTab);
        }
        // Needed because selecting tab 0, which is already selected, fires no listener, so without
        // this call the frame would stay empty.
        showFragment(selectedTab);
        // Animate
        YoYo.with(Techniques.Tada)
                .duration(1000)
                .delay(1000)
                .playOn(avatarNameImage);
        YoYo.with(Techniques.Tada)
                .duration(1000)
                .delay(2000)
                .playOn(avatarEmailImage);
        YoYo.with(Techniques.Tada)
                .duration(1000)
                .delay(3000)
                .playOn(avatarPhoneImage);
        YoYo.with(Techniques.Tada)
                .duration(1000)
                .delay(4000)
                .playOn(avatarPropertyImage);
        // Analytics
        Tracker tracker = ((BVApplication)getApplication()).getTracker();
        tracker.setScreenName (getString(R.string.ga_screen_name_sign_in));
        tracker.send (new HitBuilders.ScreenViewBuilder().build());
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(getString(R.string.ga_screen_name_sign_in)));
        showComplianceDialogIfBlocked(this);
        DebugUrlToast.showApiUrlToast(this);
    }

    /**
     * Replaces whatever is in the content frame; indices other than 0 and 1 change nothing.
     */
    private void showFragment(int index) {
        Log.d (TAG, "Selected fragment index " + index);
        if (index == 0) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, createAccountFragment);
            // Each switch is pushed on the back stack, but onBackPressed finishes the activity
            // rather than popping it.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else if (index == 1) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, loginFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PARAM_SELECTED_TAB", selectedTab);
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen as cancelled, whatever fragments are stacked.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * An out-of-range position gives a null tab and is ignored; selecting a tab that differs from
     * the current one runs the listener, which shows its fragment.
     */
    public void selectTab(int tabPosition) {
        Log.d (TAG, "Selected tab index: " + tabPosition);
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Known report types set a matching avatar and subtitle; an unknown type keeps the layout's
     * defaults, but the search header still replaces the sign-in header.
     */
    private void showSearchHeader(String reportType, String subject) {
        searchSubjectView.setText(subject);
        titleView.setText(getLoginAfterSearchTitle(reportType));
        if (reportType.equalsIgnoreCase("detailed_person_report")) {
            avatarImage.setImageResource(R.drawable.ic_person_alt);
            subtitleView.setText(getString(R.string.login_after_search_subtitle_person));
        } else if (reportType.equalsIgnoreCase("reverse_phone_report")) {
            avatarImage.setImageResource(R.drawable.ic_phone_alt);
            subtitleView.setText(getString(R.string.login_after_search_subtitle_phone));
        } else if (reportType.equalsIgnoreCase("social_network_report")) {
            avatarImage.setImageResource(R.drawable.ic_email_alt);
            subtitleView.setText(getString(R.string.login_after_search_subtitle_email));
        } else if (reportType.equalsIgnoreCase("property_report")) {
            avatarImage.setImageResource(R.drawable.ic_property_alt);
            subtitleView.setText(getString(R.string.login_after_search_subtitle_property));
        } else if (reportType.equalsIgnoreCase("sex_offender_report")) {
            avatarImage.setImageResource(R.drawable.ic_sex_offender_alt);
            subtitleView.setText(getString(R.string.login_after_search_subtitle_sex_offender));
        }
        loginAfterSearchHeader.setVisibility(View.VISIBLE);
        signInHeader.setVisibility(View.GONE);
    }

    /**
     * Chooses among four titles: a stored email picks a login title, otherwise a create-account
     * title, each with a sex-offender variant. For example, sex_offender_report with a stored
     * email gives the sex-offender login title, and property_report without one gives the plain
     * create-account title.
     */
    private String getLoginAfterSearchTitle(String reportType) {
        String userEmail = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getString("preference_user_email", null);
        String title = getString(R.string.login_after_search_title_create_account);
        if (reportType.equalsIgnoreCase("sex_offender_report")) {
            title = getString(R.string.login_after_search_title_sex_offender_create_account);
        }
        if (!TextUtils.isEmpty(userEmail)) {
            title = getString(R.string.login_after_search_title_login);
            if (reportType.equalsIgnoreCase("sex_offender_report")) {
                title = getString(R.string.login_after_search_title_sex_offender_login);
            }
        }
        return title;
    }

    /**
     * True only when the intent extras flagged this screen as opened after a search.
     */
    public boolean isLoginAfterSearch() {
        return loginAfterSearch;
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public String getReportType() {
        return reportType;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.login.SignInActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.login.SignInActivity");
        super.onStart();
    }
}
