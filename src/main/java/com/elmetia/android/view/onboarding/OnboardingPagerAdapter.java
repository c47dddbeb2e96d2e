/*
 * Supplies the onboarding pager with exactly two pages: position 0 is the welcome page and
 * position 1 is step one. Any other position falls back to a welcome page.
 */
package com.elmetia.android.view.onboarding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {
    public OnboardingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the two indicators that OnboardingActivity adds.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0 : {
                return WelcomeFragment.newInstance();
            }
            case 1 : {
                return StepOneFragment.newInstance();
            }
            default : {
                return WelcomeFragment.newInstance();
            }
        }
    }
}
