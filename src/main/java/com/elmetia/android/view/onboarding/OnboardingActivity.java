/*
 * Runs a two-page onboarding pager, keeps a row of page indicator views in step with the selected
 * page, and closes when the finish button is clicked. A main-thread Handler runs autoAdvanceTask
 * 6000 ms after onCreate to move to the second page. Any page selection, whether from a swipe or
 * from goToPage, updates currentPage and the indicators and cancels the pending task. onDestroy
 * cancels it as well. Startup times go to the app start trace, and onCreate sends one Google
 * Analytics screen view and one Answers content view.
 */
package com.elmetia.android.view.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elmetia.android.BVApplication;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link android.app.Activity} that shows the onboarding pages with page indicators,
 * auto advancing to the next page after a delay.
 */
public class OnboardingActivity extends AppCompatActivity implements View.OnClickListener, StepOneFragment.OnFragmentInteractionListener, WelcomeFragment.OnFragmentInteractionListener {
    private static final String TAG = OnboardingActivity.class.getSimpleName();

    private ViewPager viewPager;
    private Button finishButton;

    // Indicators, they are simple primitive views that visually indicates the currently selected page.
    private List<View> indicators = new ArrayList<>();

    /**
     * Mirrors the pager's selected index; both the page listener and goToPage write it.
     */
    private int currentPage = 0;

    /**
     * Bound to the main looper so autoAdvanceTask runs on the UI thread, where it may touch
     * viewPager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * First fires 6000 ms after onCreate, then reposts itself for 6000 ms later and moves to page
     * 1; the page listener, which that move calls, removes the repost.
     */
    private final Runnable autoAdvanceTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 6000L);
            goToPage(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the create time before super.onCreate so the trace includes the superclass
        // setup.
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.onboarding.OnboardingActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        // The orientation is locked only when the resource flag is true, so the flag's value per
        // device configuration decides it.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        OnboardingPagerAdapter onboardingPagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(onboardingPagerAdapter);
        // ViewPager takes this margin in pixels, not dp.
        viewPager.setPageMargin(16);
        finishButton = findViewById(R.id.button_finish);

        ImageView welcomeIndicator = findViewById(R.id.image_view_indicator_welcome);
        ImageView stepOneIndicator = findViewById(R.id.image_view_indicator_step_one);

        // The order matters: list index must equal pager position, so welcome is 0 and step one is
        // 1, matching OnboardingPagerAdapter.
        indicators.add(welcomeIndicator);
        indicators.add(stepOneIndicator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                return;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                return;
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for the programmatic move in goToPage alike, so both paths
                // leave the same state.
                currentPage = position;
                updateIndicators(position);

                // Stop auto advancing once the page changes.
                handler.removeCallbacks(autoAdvanceTask);
            }
        });

        finishButton.setOnClickListener(this);

        // Schedules the first auto advance; nothing runs if the user changes page within the 6000
        // ms.
        handler.postDelayed(autoAdvanceTask, 6000L);

        Tracker t = ((BVApplication) getApplication()).getTracker();
        t.setScreenName(getString(R.string.ga_screen_name_onboarding));
        t.send(new HitBuilders.ScreenViewBuilder().build());


        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getString(R.string.ga_screen_name_onboarding)));
    }

    @Override
    public void onClick(View v) {
        // Only the finish button is registered with this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.button_finish:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Gives the selected index the selected shape and every other indicator the unselected one;
     * for example, index 1 marks the welcome indicator unselected and the step one indicator
     * selected. An index outside 0..size-1 leaves all of them unselected.
     */
    private void updateIndicators(int selectedIndex) {
        for (int i = 0; i < indicators.size(); i++) {
            int indicatorImageResource = R.drawable.shape_indicator_unselected;
            if (i == selectedIndex) {
                indicatorImageResource = R.drawable.shape_indicator_selected;
            }
            indicators.get(i).setBackgroundResource(indicatorImageResource);
        }
    }

    /**
     * Smooth-scrolls the pager and updates the indicators directly; the resulting selection also
     * reaches the page listener, which repeats the update and cancels the auto-advance repost.
     */
    private void goToPage(int index) {
        currentPage = index;
        viewPager.setCurrentItem(currentPage, true);
        updateIndicators(currentPage);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.onboarding.OnboardingActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.onboarding.OnboardingActivity");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending auto advance so it cannot touch the pager after the activity is
        // destroyed.
        handler.removeCallbacks(autoAdvanceTask);
        super.onDestroy();
    }
}
