/*
 * Shows a report's sections as swipeable fragment pages. The page count and titles both come from
 * the section title list read from ReportData in the constructor. Each page is built by
 * ReportTocSectionFragment.newInstance from its index and the whole report. getItemPosition and
 * saveState keep the pager from reusing or restoring old page fragments.
 */
package com.elmetia.android.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elmetia.android.model.ReportData;
import com.elmetia.android.view.report.ReportTocSectionFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportSectionPagerAdapter extends FragmentStatePagerAdapter {

    private ReportData mReportData;
    private List<String> mSectionTitles = new ArrayList<>();

    public ReportSectionPagerAdapter(FragmentManager fragmentManager, ReportData reportData) {
        super(fragmentManager);
        mReportData = reportData;
        // Replaces the empty initial list with the report's titles; getCount and getPageTitle both
        // read this one list, so three titles give pages 0, 1 and 2.
        mSectionTitles = mReportData.getSectionTitles();
    }

    @Override
    public Fragment getItem(int position) {
        return ReportTocSectionFragment.newInstance(position, mReportData);
    }

    @Override
    public int getCount() {
        return mSectionTitles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // rebuilds all pages instead of keeping the current fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSectionTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Parcelable saveState() {
        // The base state may be null, which is passed through unchanged; only a non-null Bundle is
        // edited.
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            // Never maintain any states from the base class, just null it out
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }

}
