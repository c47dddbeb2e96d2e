/*
 * Runs the home screen. One fragment at a time fills the content area, and the floating button
 * submits whatever form that fragment holds. Drawer taps go to onNavigationItemSelected, which
 * either starts an account action or passes the item id to showSection to swap the fragment. A
 * search that needs sign-in stores its type and subject in two fields before the login screen
 * opens; onActivityResult reads them back to run the search. Picking a contact can take two round
 * trips, a permission request and then the picker, and both steps choose their data kind from the
 * fragment on screen.
 */
package com.elmetia.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.NotificationHelper;
import com.elmetia.android.view.BaseActivity;
import com.elmetia.android.view.account.ChangePasswordActivity;
import com.elmetia.android.view.account.UpdateEmailActivity;
import com.elmetia.android.view.monitored.MonitoredReportsFragment;
import com.elmetia.android.view.onboarding.OnboardingActivity;
import com.elmetia.android.view.reports.RecentReportsFragment;
import com.elmetia.android.view.search.EmailSearchFragment;
import com.elmetia.android.view.search.PersonSearchFragment;
import com.elmetia.android.view.search.PhoneSearchFragment;
import com.elmetia.android.view.search.PropertySearchFragment;
import com.elmetia.android.view.search.SearchFragment;
import com.elmetia.android.view.search.SexOffenderSearchFragment;
import com.elmetia.android.view.support.ContactUsFragment;
import com.elmetia.android.view.support.WebViewFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The home screen. A navigation drawer switches between the searches, recent and monitored
 * reports, contact us, the web pages, settings and the account actions. It also runs a search
 * that waited for sign-in, fills a search from a picked contact and opens notification links.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * A login result is matched to the waiting search only when it comes back under this code.
     */
    private static final int REQUEST_LOGIN_AFTER_SEARCH = 10000;
    private static final int REQUEST_PICK_CONTACT = 10001;
    /**
     * Permission replies are told apart from other requests by this code in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 10002;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * This is cast to TextView in showSection, so the fab_search view must be a TextView or a
     * subclass of it.
     */
    private View searchButton;

    /** The search that waits for sign-in. */
    private String pendingReportType;
    /**
     * Set together with pendingReportType in startLoginAfterSearch and read in onActivityResult
     * once sign-in returns. The pair always describes the most recent search that asked for
     * sign-in.
     */
    private String pendingSearchSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The field is inherited; getRootView and getSnackbarView return it, so it must be set
        // before either one is called.
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.nav_open, R.string.nav_close);
        drawerLayout.addDrawerListener(toggle);
        // Brings the toolbar's drawer icon in line with the drawer's current open or closed state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        searchButton = findViewById(R.id.fab_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        // Runs only on a fresh start. On recreation the fragment manager restores the shown
        // fragment, and calling showSection again would replace it; the launching link would also
        // be handled a second time.
        if (savedInstanceState == null) {
            showSection(R.id.nav_search_person);
            if (AppUtils.isFirstRun(this)) {
                // The flag is stored before onboarding starts, so onboarding shows only on the
                // first run even if the user leaves it early.
                AppUtils.setFirstRunCompleted(this);
                startActivity(new Intent(this, OnboardingActivity.class));
            }
            // The intent that started the activity may carry a notification link.
            handleLink(getIntent());
        }
        if (AccountPrefs.loadAccount(this) != null) {
            // The total report count is shown only when an account is stored; a signed-out user
            // has none.
            updateTotalReportCount(AccountPrefs.loadAccount(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newer intent so that later getIntent calls return it instead of the one that
        // first started the activity.
        setIntent(intent);
        handleLink(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored account is what counts as signed in; every menu item and check below depends on
        // it.
        boolean signedIn = AccountPrefs.loadAccount(this) != null;
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_sign_in).setVisible(!signedIn);
        // Upgrade shows only for signed-in accounts that are free or lapsed.
        menu.findItem(R.id.nav_upgrade).setVisible(signedIn && AccountPrefs.isFreeOrLapsedUser(this));
        menu.findItem(R.id.nav_change_password).setVisible(signedIn);
        menu.findItem(R.id.nav_update_email).setVisible(signedIn);
        menu.findItem(R.id.nav_log_out).setVisible(signedIn);
        if (signedIn) {
            refreshAccount();
        }
        // Runs on every resume for signed-in and signed-out users alike.
        showComplianceDialogIfBlocked(this);
        // Terms are checked first. At most one of the two pages opens per resume, and the privacy
        // policy opens only when the terms are not flagged.
        if (signedIn && AccountPrefs.areTermsOfServiceBad(this)) {
            openTermsOfService();
        } else if (signedIn && AccountPrefs.isPrivacyPolicyBad(this)) {
            openPrivacyPolicy();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every item, including the ones that start another screen.
        drawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_sign_in:
                // Passes tab 1 when a last login e-mail is stored and tab 0 otherwise.
                startSignInActivity(AccountPrefs.hasLastLoginEmail(this) ? 1 : 0);
                // Returning false keeps the tapped action item unchecked and leaves the current
                // screen in place.
                return false;
            case R.id.nav_upgrade:
                onUpgradeBannerClick();
                return false;
            case R.id.nav_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                return false;
            case R.id.nav_update_email:
                startActivity(new Intent(this, UpdateEmailActivity.class));
                return false;
            case R.id.nav_log_out:
                showLogoutConfirmation();
                return false;
            case R.id.nav_settings:
                openGeneralSettings();
                return false;
            case R.id.nav_monitored_reports:
                // Accounts that may not view monitored reports get the upgrade flow, and the
                // current screen stays.
                if (!AccountPrefs.canViewMonitoredReports(this)) {
                    onUpgradeBannerClick();
                    return false;
                }
                break;
        }
        // Every other item, including unknown ids, swaps the content. Returning true marks the
        // item as selected.
        showSection(item.getItemId());
        return true;
    }

    /**
     * Shows the screen of a drawer item in the content area.
     */
    private void showSection(int itemId) {
        Fragment fragment;
        // The search help is the default, so the search screens and the web pages all share it.
        int help = R.string.help_search;
        switch (itemId) {
            case R.id.nav_search_phone:
                fragment = PhoneSearchFragment.newInstance(null);
                break;
            case R.id.nav_search_email:
                fragment = EmailSearchFragment.newInstance(null);
                break;
            case R.id.nav_search_property:
                fragment = PropertySearchFragment.newInstance(null);
                break;
            case R.id.nav_search_sex_offender:
                fragment = SexOffenderSearchFragment.newInstance(null);
                break;
            case R.id.nav_recent_reports:
                fragment = RecentReportsFragment.newInstance("");
                help = R.string.help_recent_reports;
                break;
            case R.id.nav_monitored_reports:
                fragment = MonitoredReportsFragment.newInstance();
                help = R.string.help_monitored_reports;
                break;
            case R.id.nav_contact_us:
                fragment = ContactUsFragment.newInstance();
                help = R.string.help_contact_us;
                break;
            case R.id.nav_faq:
                fragment = WebViewFragment.newInstance(WebViewFragment.GET_FREQUENTLY_ASKED_QUESTIONS);
                break;
            case R.id.nav_terms:
                fragment = WebViewFragment.newInstance(WebViewFragment.GET_TERMS_OF_SERVICE);
                break;
            case R.id.nav_privacy:
                fragment = WebViewFragment.newInstance(WebViewFragment.GET_PRIVACY_POLICY);
                break;
            case R.id.nav_dos_and_donts:
                fragment = WebViewFragment.newInstance(WebViewFragment.GET_DOS_AND_DONTS);
                break;
            case R.id.nav_acknowledgements:
                fragment = WebViewFragment.newInstance(WebViewFragment.GET_ACKNOWLEDGEMENTS);
                break;
            default:
                // Any id not listed, including the person search id, shows the person search.
                // itemId is reset so that the person item is the one checked and used for the
                // title.
                itemId = R.id.nav_search_person;
                fragment = PersonSearchFragment.newInstance(null, null, null, null);
                break;
        }
        // The id must be an item of the drawer menu, because the checked state and the title are
        // read from that item.
        MenuItem item = navigationView.getMenu().findItem(itemId);
        item.setChecked(true);
        setTitle(item.getTitle());
        setHelpMessage(getString(help));
        // The button shows for the person, phone and e-mail searches, for any SearchFragment and
        // for contact us, and is hidden on every other screen.
        searchButton.setVisibility(fragment instanceof PersonSearchFragment
                || fragment instanceof PhoneSearchFragment || fragment instanceof EmailSearchFragment
                || fragment instanceof SearchFragment || fragment instanceof ContactUsFragment ? View.VISIBLE : View.GONE);
        ((TextView) searchButton).setText(fragment instanceof ContactUsFragment ? R.string.action_send : R.string.action_search);
        // replace drops whichever fragment was shown. The commit runs later, so getCurrentFragment
        // may still return the old fragment straight after this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Submits the search form on screen, as the keyboard's search key does, or sends the support
     * message.
     */
    private void submitSearch() {
        // The action follows whichever fragment is showing when the button is pressed. Any other
        // screen makes the tap do nothing.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PersonSearchFragment) {
            ((PersonSearchFragment) fragment).performSearch();
        } else if (fragment instanceof PhoneSearchFragment) {
            ((PhoneSearchFragment) fragment).onSearchSubmitted();
        } else if (fragment instanceof EmailSearchFragment) {
            ((EmailSearchFragment) fragment).onSearchSubmitted();
        } else if (fragment instanceof PropertySearchFragment) {
            ((PropertySearchFragment) fragment).onSearchSubmitted();
        } else if (fragment instanceof SexOffenderSearchFragment) {
            ((SexOffenderSearchFragment) fragment).onSearchSubmitted();
        } else if (fragment instanceof ContactUsFragment) {
            ((ContactUsFragment) fragment).sendMessage();
        }
    }

    /**
     * Opens a notification link: /f/monitored or /f/report/{type}?permalink=.
     */
    private void handleLink(Intent intent) {
        Uri uri = intent.getData();
        // Only VIEW intents that carry a URI are links; a plain launch ends here.
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null) {
            return;
        }
        // Clears the notification that opened the link. The id defaults to 0 when the extra is
        // missing.
        NotificationHelper.cancelNotification(this, intent.getIntExtra("NOTIFICATION_ID", 0));
        List<String> path = uri.getPathSegments();
        // "monitored" may appear anywhere in the path.
        if (path.contains("monitored")) {
            // The drawer item's own gate: accounts that can't view the list go to the upgrade.
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_monitored_reports));
        } else if (path.size() == 3 && path.get(1).equals("report")) {
            String reportType;
            switch (path.get(2)) {
                case "phone":
                    reportType = "reverse_phone_report";
                    break;
                case "email":
                    reportType = "social_network_report";
                    break;
                case "property":
                    reportType = "property_report";
                    break;
                default:
                    // An unknown type, or "person", opens the detailed person report.
                    reportType = "detailed_person_report";
                    break;
            }
            // getQueryParameter returns null when the link has no permalink, so the report is then
            // launched without one.
            AppUtils.launchUniversalReport(this, reportType, uri.getQueryParameter("permalink"), null, null);
        }
    }

    @Override
    public void startLoginAfterSearch(int selectedTab, String reportType, String searchSubject) {
        // The pending search is stored before the login screen starts, because onActivityResult
        // needs these values when the result comes back.
        pendingReportType = reportType;
        pendingSearchSubject = searchSubject;
        super.startLoginAfterSearch(selectedTab, reportType, searchSubject);
    }

    /**
     * Asks for sign-in before a search of the given report type runs.
     */
    public void launchReport(int selectedTab, String reportType, String searchSubject) {
        // Always goes through sign-in, even if an account is already stored.
        startLoginAfterSearch(selectedTab, reportType, searchSubject);
    }

    public void launchPhoneReport(Context context, String phone) {
        runTeaserPhoneSearch(context, phone);
    }

    public void launchPropertyReport(Context context, String address) {
        runTeaserPropertySearch(context, address);
    }

    public void launchSexOffenderReport(Context context, String address) {
        runSexOffenderSearch(context, address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or picker, or one with no data, starts nothing, and the pending search
        // is not run.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_LOGIN_AFTER_SEARCH) {
            String reportType = data.getStringExtra("type");
            if (TextUtils.isEmpty(reportType)) {
                // The type returned by the login screen wins over the stored one. For example, a
                // result with no "type" and pendingReportType "property_report" runs
                // launchPropertyReport with the stored subject.
                reportType = pendingReportType;
            }
            if ("reverse_phone_report".equals(reportType)) {
                launchPhoneReport(this, pendingSearchSubject);
            } else if ("social_network_report".equals(reportType)) {
                runTeaserEmailSearch(this, pendingSearchSubject);
            } else if ("property_report".equals(reportType)) {
                launchPropertyReport(this, pendingSearchSubject);
            } else if ("sex_offender_report".equals(reportType)) {
                // Any other type, such as detailed_person_report, starts nothing here.
                launchSexOffenderReport(this, pendingSearchSubject);
            }
        } else if (requestCode == REQUEST_PICK_CONTACT) {
            // getData is the URI of the picked row, whose kind was chosen in
            // checkContactPermission.
            fillSearchFromContact(data.getData());
        }
    }

    /**
     * Picks a contact for the search on screen, once the contacts permission is granted.
     */
    public void checkContactPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Fragment fragment = getCurrentFragment();
            // The picker's list follows the screen: phone rows for the phone search, e-mail rows
            // for the e-mail search, postal rows for any SearchFragment and whole contacts
            // otherwise. fillSearchFromContact tests the same types in the same order so that its
            // column matches this URI.
            Uri uri = fragment instanceof PhoneSearchFragment ? ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                    : fragment instanceof EmailSearchFragment ? ContactsContract.CommonDataKinds.Email.CONTENT_URI
                    : fragment instanceof SearchFragment ? ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI
                    : ContactsContract.Contacts.CONTENT_URI;
            startActivityForResult(new Intent(Intent.ACTION_PICK, uri), REQUEST_PICK_CONTACT);
        } else {
            // When the user answers, onRequestPermissionsResult retries the pick under
            // REQUEST_CONTACTS_PERMISSION.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so it is checked for length
        // before being read. A denial ends the flow silently.
        if (requestCode == REQUEST_CONTACTS_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkContactPermission(this);
        }
    }

    /**
     * Puts the picked contact's number, e-mail address, postal address or name in the search on
     * screen; the search shows it when it resumes.
     */
    private void fillSearchFromContact(Uri contact) {
        Fragment fragment = getCurrentFragment();
        // This column must belong to the URI that the picker used. It is chosen by the same
        // fragment tests as in checkContactPermission.
        String column = fragment instanceof PhoneSearchFragment ? ContactsContract.CommonDataKinds.Phone.NUMBER
                : fragment instanceof EmailSearchFragment ? ContactsContract.CommonDataKinds.Email.ADDRESS
                : fragment instanceof SearchFragment ? ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
                : ContactsContract.Contacts.DISPLAY_NAME;
        Cursor cursor = getContentResolver().query(contact, new String[]{column}, null, null, null);
        // A null cursor means the query could not be served, and the search is left unchanged.
        if (cursor == null) {
            return;
        }
        // An empty result fills nothing, but the cursor is still closed below.
        if (cursor.moveToFirst()) {
            String value = cursor.getString(0);
            if (fragment instanceof PhoneSearchFragment) {
                ((PhoneSearchFragment) fragment).setPhoneNumber(value);
            } else if (fragment instanceof EmailSearchFragment) {
                ((EmailSearchFragment) fragment).setEmail(value);
            } else if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).setAddressText(value);
            } else if (fragment instanceof PersonSearchFragment && AppUtils.isAdvancedPeopleSearchEnabled(this)) {
                // Splits on runs of spaces after trimming. "Mary Ann Lee" gives first "Mary",
                // middle "Ann" and last "Lee"; "John Smith" gives an empty middle; "Cher" gives a
                // null last name and an empty middle, because copyOfRange(1, 1) is empty.
                String[] name = value.trim().split(" +");
                ((PersonSearchFragment) fragment).setNameArgs(name[0], name.length > 1 ? name[name.length - 1] : null,
                        TextUtils.join(" ", Arrays.copyOfRange(name, 1, Math.max(1, name.length - 1))), null, null, null);
            } else if (fragment instanceof PersonSearchFragment) {
                ((PersonSearchFragment) fragment).setSearchArgs(value, null, null, null);
            }
        }
        cursor.close();
    }

    /**
     * Both openHelp and showHelp open the same help dialog.
     */
    public void openHelp() {
        showHelpDialog();
    }

    public void showHelp() {
        showHelpDialog();
    }

    /**
     * Both getRootView and getSnackbarView return the coordinator layout set in onCreate.
     */
    public View getRootView() {
        return coordinatorLayout;
    }

    public View getSnackbarView() {
        return coordinatorLayout;
    }

    /**
     * The context of the toolbar, for views that the screens put in it.
     */
    public Context getToolbarContext() {
        // Valid only after onCreate has set the toolbar as the action bar; before that there is no
        // support action bar.
        return getSupportActionBar().getThemedContext();
    }
}
