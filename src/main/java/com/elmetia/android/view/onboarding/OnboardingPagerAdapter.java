package com.elmetia.android.view.onboarding;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

public class OnboardingPagerAdapter extends r {
    public OnboardingPagerAdapter(n fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the number of indicators in OnboardingActivity and the positions handled
        // below.
        return 2;
    }

    @Override
    public i a(int position) {
        switch (position) {
            case 0 : {
                return WelcomeFragment.newInstance();
            }
            case 1 : {
                return StepOneFragment.newInstance();
            }
            // Any other position falls back to the welcome page, never null.
            default : {
                return WelcomeFragment.newInstance();
            }
        }
    }
}
