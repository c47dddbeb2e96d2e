/*
 * Backs a RecyclerView of monitored reports in which each row can be swiped open to reveal a
 * disable control. onBindViewHolder fills a row's title, and a subtitle and avatar chosen by
 * report type, and may load a full-size image over the type's default avatar. A tap on the disable
 * control passes the report's permalink to the registered listener, then removes the row from the
 * caller's list in place. The holder handles taps on the row itself, which log an analytics event
 * and open the report. It also handles taps on the avatar, which offer to dial or email for phone
 * and email reports.
 */
package com.elmetia.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.model.report.MonitoredReport;
import com.elmetia.android.util.AppUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The swipe library's base adapter provides mItemManger, which tracks each row's open or closed
 * state. getSwipeLayoutResourceId tells it where each row's SwipeLayout is.
 */
public class MonitoredReportsAdapter extends RecyclerSwipeAdapter<MonitoredReportsAdapter.ReportMonitorViewHolder> {

    private static final String LOG_TAG = MonitoredReportsAdapter.class.getSimpleName();

    /**
     * The reference is final, but removeItem deletes from this list, so the caller's list shrinks
     * as reports are disabled.
     */
    final List<MonitoredReport> mItems;
    private Context mContext;

    /**
     * Static, so the last listener set through any instance is the one every instance calls. It
     * must be set before any disable tap, because the click handler calls it directly.
     */
    private static OnItemClickListener mOnReportMonitoringDisabledListener;

    public void setOnReportMonitoringDisabledListener(OnItemClickListener mOnReportMonitoringDisabledListener) {
        MonitoredReportsAdapter.mOnReportMonitoringDisabledListener = mOnReportMonitoringDisabledListener;
    }

    public MonitoredReportsAdapter(List<MonitoredReport> mItems) {
        this.mItems = mItems;
    }

    @Override
    public ReportMonitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the first parent and reused for inflating and for Picasso. A holder is always
        // created before it is bound, so mContext is set by the time onBindViewHolder uses it.
        if (mContext == null) {
            mContext = parent.getContext();
        }

        View v = LayoutInflater.from(mContext).inflate(R.layout.view_monitored_report, parent, false);
        return new ReportMonitorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ReportMonitorViewHolder reportMonitorViewHolder, final int i) {
        // The holder keeps the bound report so its own click handler acts on the current item, not
        // on the item the holder was created for.
        reportMonitorViewHolder.currentItem = mItems.get(i);

        reportMonitorViewHolder.textViewTitle.setText(
                reportMonitorViewHolder.currentItem.getName());

        // The default avatar. It is kept for a null type and for any type not matched below.
        int resourceId = R.drawable.ic_default_avatar_person;

        String reportType = reportMonitorViewHolder.currentItem.getReportType();
        // Only some types have a subtitle, so a recycled row drops the one it showed before.
        reportMonitorViewHolder.textViewSubtitle.setText(null);
        if (reportType != null) {
            // Types are matched ignoring case. For example, "Property_Report" with metadata sets
            // the location subtitle and the property avatar, while "detailed_person_report" keeps
            // the person avatar.
            if (reportMonitorViewHolder.currentItem.getReportType().equalsIgnoreCase("detailed_person_report")) {
                if (reportMonitorViewHolder.currentItem.getReportMetaData() != null) {
                    String location = reportMonitorViewHolder.currentItem.getReportMetaData().getLocation();
                    reportMonitorViewHolder.textViewSubtitle.setText(location);
                }
            } else if (reportMonitorViewHolder.currentItem.getReportType().equalsIgnoreCase("social_network_report")) {
                if (reportMonitorViewHolder.currentItem.getReportMetaData() != null) {
                    String email = reportMonitorViewHolder.currentItem.getReportMetaData().getEmail();
                    // Lower-cased for display only. The avatar tap passes the email as stored.
                    reportMonitorViewHolder.textViewSubtitle.setText(email.toLowerCase());
                }

                resourceId = R.drawable.ic_default_avatar_email_tappable;
            } else if (reportMonitorViewHolder.currentItem.getReportType().equalsIgnoreCase("reverse_phone_report")) {
                resourceId = R.drawable.ic_default_avatar_phone_tappable;
            } else if (reportMonitorViewHolder.currentItem.getReportType().equalsIgnoreCase("property_report")) {
                if (reportMonitorViewHolder.currentItem.getReportMetaData() != null) {
                    String location = reportMonitorViewHolder.currentItem.getReportMetaData().getLocation();
                    reportMonitorViewHolder.textViewSubtitle.setText(location);
                }
                resourceId = R.drawable.ic_default_avatar_property;
            }

            // Shows the type's default avatar at once. The block below sets the final picture
            // whether or not the type was known.
            reportMonitorViewHolder.imageViewAvatar.setImageDrawable(
                    ContextCompat.getDrawable(reportMonitorViewHolder.getContext(), resourceId));
        }

        // A non-empty full-size image is loaded with the type default as both the placeholder and
        // the error image, so a failed load still shows the right avatar.
        if ((reportMonitorViewHolder.currentItem.getReportMetaData() != null)
                && !TextUtils.isEmpty(reportMonitorViewHolder.currentItem.getReportMetaData().getFullSizeImage())) {
            Picasso.with(mContext)
                    .load(reportMonitorViewHolder.currentItem.getReportMetaData().getFullSizeImage())
                    .placeholder(resourceId).error(resourceId)
                    .into(reportMonitorViewHolder.imageViewAvatar);
        } else {
            // Without an image URL, the type default alone is shown.
            reportMonitorViewHolder.imageViewAvatar.setImageResource(resourceId);
        }

        // Set on each bind, so every row, new or recycled, uses LayDown mode.
        reportMonitorViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // Animate the disable icon once the item is swiped open. Holders are rebound as the list
        // scrolls, so each row gets this listener once.
        if (!reportMonitorViewHolder.swipeListenerAdded) {
            reportMonitorViewHolder.swipeListenerAdded = true;
            reportMonitorViewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .delay(100)
                            .playOn(layout.findViewById(R.id.image_view_disable));
                }
            });
        }

        // Replaced on each bind, so the handler uses the holder and position from the latest bind.
        reportMonitorViewHolder.layoutDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters. The open layout is dropped from the item manager first, then
                // the listener gets the permalink while currentItem is still this report, and only
                // then is the row removed.
                mItemManger.removeShownLayouts(reportMonitorViewHolder.swipeLayout);
                mOnReportMonitoringDisabledListener.onReportMonitoringDisabledListener(
                        reportMonitorViewHolder.currentItem.getPermalink());
                // i is the position at bind time. removeItem rebinds the rows after it, which
                // refreshes the positions their handlers capture.
                removeItem(i);
            }
        });

        // Registers this row with the item manager for position i, so a recycled view that was
        // open for another row shows the swipe state of this position.
        mItemManger.bindView(reportMonitorViewHolder.itemView, i);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Closes the swipe record for the position, drops the report, then notifies the RecyclerView.
     * For example, with five reports, removing position 1 leaves four. notifyItemRemoved(1)
     * animates the gap, and notifyItemRangeChanged(1, 4) rebinds the rows from position 1 onward
     * so their disable taps capture their new positions.
     */
    private void removeItem(int position) {
        Log.d(LOG_TAG, "Will attempt to remove item at position: " + position);
        mItemManger.closeItem(position);
        mItems.remove(position);
        /**
         * Note: first argument reflects where the item
         * was in the array to begin with.
         */
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mItems.size());
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id from view_monitored_report.
        return R.id.swipe;
    }

    /**
     * Acts as the click listener for its own row and avatar. It reads currentItem, which
     * onBindViewHolder sets before either can be tapped.
     */
    public static class ReportMonitorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Context context;

        public SwipeLayout swipeLayout;
        public ImageView imageViewDisable;

        public RelativeLayout layoutDisable;
        public RelativeLayout layoutReportMonitor;

        public CircleImageView imageViewAvatar;

        public TextView textViewTitle;
        public TextView textViewSubtitle;

        public MonitoredReport currentItem;
        /**
         * Set once the animation listener is attached, so rebinding the holder never stacks
         * listeners that would replay the animation.
         */
        public boolean swipeListenerAdded;

        public ReportMonitorViewHolder(View v) {
            super(v);

            // The inflated view's context. The row tap casts it to MainActivity, so this list must
            // be shown inside that activity.
            this.context = v.getContext();

            this.swipeLayout = itemView.findViewById(R.id.swipe);
            this.imageViewDisable = itemView.findViewById(R.id.image_view_disable);

            this.layoutDisable = itemView.findViewById(R.id.layout_disable);
            this.layoutReportMonitor = itemView.findViewById(R.id.layout_report_monitor);
            this.imageViewAvatar = v.findViewById(R.id.image_view);

            this.textViewTitle = v.findViewById(R.id.text_view_title);
            this.textViewSubtitle = v.findViewById(R.id.text_view_subtitle);

            // universal report onClick
            this.layoutReportMonitor.setOnClickListener(this);

            // phone/email click listeners
            this.imageViewAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both click targets share this one listener, so the handler dispatches on the clicked
            // view's id.
            switch (view.getId()) {
                case R.id.layout_report_monitor:
                    String permalink = currentItem.getPermalink();
                    Log.d(LOG_TAG, "Clicked on monitored report " + currentItem.getReportType()
                            + " report with permalink: " + permalink);

                    // The tracker comes from the application object, which must be a
                    // BVApplication. The event, labelled with the permalink, is sent before the
                    // report is launched.
                    BVApplication application = (BVApplication) ((MainActivity) context).getApplication();
                    // Get tracker.
                    Tracker tracker = application.getTracker();
                    // send with google analytics
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(context.getString(R.string.ga_category_report))
                            .setAction(context.getString(R.string.ga_action_report_open))
                            .setLabel(permalink)
                            .build());

                    AppUtils.launchUniversalReport(
                            view.getContext(),
                            currentItem.getReportType(),
                            currentItem.getPermalink(),
                            null,
                            null);
                    break;
                case R.id.image_view:
                    // Avatar taps act only for phone and email reports; a report without a type
                    // ignores them. For phone reports, the item's name is what gets passed to
                    // confirmDialPhone.
                    if ("reverse_phone_report".equalsIgnoreCase(currentItem.getReportType())) {
                        AppUtils.confirmDialPhone(
                                view.getContext(), currentItem.getName());
                    } else if ("social_network_report".equalsIgnoreCase(currentItem.getReportType())) {
                        AppUtils.confirmComposeEmail(
                                view.getContext(), currentItem.getReportMetaData().getEmail());
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Lets the adapter resolve avatar drawables with the holder's own context.
         */
        public Context getContext() {
            return this.context;
        }
    }

    /**
     * Implemented by whoever registers through setOnReportMonitoringDisabledListener. It receives
     * the permalink of the report whose disable control was tapped, before that report is removed
     * from the list.
     */
    public interface OnItemClickListener {
        void onReportMonitoringDisabledListener(String permalink);
    }
}
