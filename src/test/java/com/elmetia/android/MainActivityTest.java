/*
 * Checks the home screen's first start: it opens on people search and starts onboarding, while a
 * second home screen in the same test starts nothing because the first run is now recorded.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elmetia.android.view.onboarding.OnboardingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnPeopleSearchAndShowsOnboardingOnFirstRunOnly() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.title_fragment_search_people), first.getTitle().toString());
        Intent onboarding = shadowOf(first).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());

        // Each test has a fresh app, so only this second screen sees the first run as done.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
