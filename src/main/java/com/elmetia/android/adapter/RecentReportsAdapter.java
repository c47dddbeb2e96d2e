/*
 * Feeds a RecyclerView from a mixed list of RecentReport rows, loading markers and placeholder
 * markers, choosing each element's view type by its class. Report rows sit inside swipe layouts.
 * Swiping a row reveals a delete area; tapping it records an analytics event, asks for
 * confirmation and then sends a delete request, and the row is dropped only when the server's body
 * reports status 200. The constructor installs a scroll listener that asks the Refreshable for
 * more rows near the end of the list, and setLoaded must be called after each load before another
 * is requested. The adapter keeps the caller's list object, so later changes to it show through
 * once the adapter is notified.
 */
package com.elmetia.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.callbacks.Refreshable;
import com.elmetia.android.item.LoadingMarker;
import com.elmetia.android.item.PlaceholderMarker;
import com.elmetia.android.model.report.RecentReport;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.BaseResponse;
import com.elmetia.android.util.AppUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elmetia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends the swipe library's adapter, whose inherited mItemManger tracks which rows are swiped
 * open. getSwipeLayoutResourceId tells the manager which child of each row is the swipe layout.
 */
public class RecentReportsAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "RecentReportsAdapter";
    /**
     * The three view-type values are returned by getItemViewType and switched on in
     * onCreateViewHolder and onBindViewHolder, so they must stay distinct.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_ITEM_PLACEHOLDER = 1000;
    /**
     * Output pattern for the list: two-digit month, two-digit day, four-digit year, separated by
     * slashes. No locale is given, so the device default is used.
     */
    private SimpleDateFormat mDisplayDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * The createdAt text must match this pattern, including the trailing time-zone name. Text in
     * any other shape throws ParseException, and the row's date is then hidden.
     */
    private SimpleDateFormat mReportDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
    private PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * How close the last visible row may get to the end before a load is requested: 5 rows on
     * phones, raised to 10 on tablets by the constructor.
     */
    private int visibleThreshold = 5;
    /**
     * Both values are refreshed from the layout manager on every scroll event and are only read by
     * the check that follows.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Holds RecentReport, LoadingMarker and PlaceholderMarker elements side by side. Positions in
     * this list are adapter positions.
     */
    private List<Object> mItems;
    /**
     * Taken from the first parent in onCreateViewHolder, so it stays null until a holder has been
     * created. confirmDelete and deleteReport cast it to MainActivity.
     */
    private Context mContext;
    /**
     * Set when a load is requested and cleared only by setLoaded, so it keeps one request
     * outstanding at a time.
     */
    private boolean isLoading;
    private Refreshable mOnLoadMoreListener;

    /**
     * On tablets the RecyclerView must already use a GridLayoutManager, or the cast in onScrolled
     * throws on the first scroll. On phones it must use a LinearLayoutManager.
     */
    public RecentReportsAdapter(List<Object> myItems, final RecyclerView recyclerView) {
        mItems = myItems;
        // Read once from a boolean resource. The same value picks both the threshold and the
        // layout manager cast below.
        boolean isTablet = recyclerView.getContext().getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            visibleThreshold = 10;
        }
        // Ask for more items once the last visible item gets close to the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isTablet) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                } else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                }

                // Worked example with the phone threshold: with 20 items and last visible position
                // 15, 20 <= 15 + 5, so a load is requested; at position 14 nothing happens.
                // isLoading is set in either case, so later scroll events ask nothing until
                // setLoaded.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.refresh();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Inflates one of three layouts by view type, without attaching it to the parent.
     * getItemViewType only ever returns the three constants, so the null branch is not reached for
     * this adapter's own types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // The first parent's context is reused for every later inflation, string lookup, dialog
        // and image load.
        if (mContext == null) {
            mContext = parent.getContext();
        }

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_recent_report, parent, false);

            vh = new RecentReportViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_loading_item, parent, false);

            vh = new LoadingViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM_PLACEHOLDER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_recent_report_placeholder, parent, false);

            vh = new RecentReportPlaceholderViewHolder(view);
        } else {
            vh = null;
        }

        return vh;
    }

    /**
     * Chooses the type from the element's class. Any other class falls back to VIEW_TYPE_ITEM;
     * binding then casts that element to RecentReport, and the resulting ClassCastException is
     * caught and logged in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int view_type;
        Object item = mItems.get(position);
        if (item instanceof RecentReport) {
            view_type = VIEW_TYPE_ITEM;
        } else if (item instanceof LoadingMarker) {
            view_type = VIEW_TYPE_LOADING;
        } else if (item instanceof PlaceholderMarker) {
            view_type = VIEW_TYPE_ITEM_PLACEHOLDER;
        } else {
            view_type = VIEW_TYPE_ITEM;
        }
        return view_type;
    }

    /**
     * Works out the type again from the position rather than trusting the holder. The whole report
     * binding sits inside one try, so a record that throws is logged instead of ending the binding
     * pass for the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                final RecentReportViewHolder recentReportViewHolder = (RecentReportViewHolder) holder;

                try {
                    // The holder keeps the report it was last bound to, and its own click handler
                    // reads that field.
                    recentReportViewHolder.currentItem = (RecentReport) mItems.get(position);
                    recentReportViewHolder.imageViewAlertMe.setVisibility(View.GONE);
                    if (recentReportViewHolder.currentItem.isAlertMe()) {
                        recentReportViewHolder.imageViewAlertMe.setVisibility(View.VISIBLE);
                    } else {
                        recentReportViewHolder.imageViewAlertMe.setVisibility(View.GONE);
                    }

                    // In LayDown mode the delete area lies beneath the row and is uncovered as the
                    // surface slides away.
                    recentReportViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                    // Holders are rebound as the list scrolls, so each row gets its listener once.
                    if (!recentReportViewHolder.swipeListenerAdded) {
                        recentReportViewHolder.swipeListenerAdded = true;
                        recentReportViewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                            @Override
                            public void onOpen(SwipeLayout layout) {
                                // Each time the row opens, the delete icon shakes for 500 ms after
                                // a 100 ms delay.
                                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.image_view_delete));
                            }
                        });
                    }

                    // setOnClickListener replaces the previous listener, so rebinding leaves
                    // exactly one listener per holder.
                    recentReportViewHolder.layoutDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Drops this row's layout from the set the item manager treats as
                            // open, before the confirmation dialog appears.
                            mItemManger.removeShownLayouts(recentReportViewHolder.swipeLayout);
                            // The position is read at click time rather than captured at bind
                            // time, so it reflects moves made since the row was bound. A row that
                            // is being removed has no position and nothing left to delete.
                            if (recentReportViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                confirmDelete(recentReportViewHolder.getAdapterPosition());
                            }
                        }
                    });

                    // Each type below sets a title only when it has one to show.
                    recentReportViewHolder.textViewTitle.setText(null);
                    if (recentReportViewHolder.currentItem.getReportType() != null) {
                        // Report types are matched case-insensitively. A type matching none of the
                        // four branches sets nothing in this block, and a null type skips the
                        // block entirely.
                        if (recentReportViewHolder.currentItem.getReportType().equalsIgnoreCase("detailed_person_report")) {
                            recentReportViewHolder.imageViewAvatar.setImageDrawable(ContextCompat.getDrawable(recentReportViewHolder.getContext(), R.drawable.ic_default_avatar_person));

                            if (!TextUtils.isEmpty(recentReportViewHolder.currentItem.getFullName())) {
                                recentReportViewHolder.textViewTitle.setText(recentReportViewHolder.currentItem.getFullName().toUpperCase());
                            }

                            if (TextUtils.isEmpty(recentReportViewHolder.currentItem.getLocation())) {
                                recentReportViewHolder.textViewLocation.setVisibility(View.GONE);
                            } else {
                                recentReportViewHolder.textViewLocation.setVisibility(View.VISIBLE);
                                recentReportViewHolder.textViewLocation.setText(recentReportViewHolder.currentItem.getLocation().toUpperCase());
                            }
                        } else if (recentReportViewHolder.currentItem.getReportType().equalsIgnoreCase("social_network_report")) {
                            recentReportViewHolder.imageViewAvatar.setImageDrawable(ContextCompat.getDrawable(recentReportViewHolder.getContext(), R.drawable.ic_default_avatar_email));
                            // For email reports the lowercased address is the title, and the full
                            // name, if any, takes the location line.
                            recentReportViewHolder.textViewTitle.setText(recentReportViewHolder.currentItem.getEmail().toLowerCase());

                            if (TextUtils.isEmpty(recentReportViewHolder.currentItem.getFullName())) {
                                recentReportViewHolder.textViewLocation.setVisibility(View.GONE);
                            } else {
                                recentReportViewHolder.textViewLocation.setVisibility(View.VISIBLE);
                                recentReportViewHolder.textViewLocation.setText(recentReportViewHolder.currentItem.getFullName().toUpperCase());
                            }
                        } else if (recentReportViewHolder.currentItem.getReportType().equalsIgnoreCase("reverse_phone_report")) {
                            recentReportViewHolder.imageViewAvatar.setImageDrawable(ContextCompat.getDrawable(recentReportViewHolder.getContext(), R.drawable.ic_default_avatar_phone));

                            try {
                                if (!TextUtils.isEmpty(recentReportViewHolder.currentItem.getPhoneNumber())) {
                                    // Numbers with no country prefix are read as US numbers. The
                                    // output keeps the layout in which the number was entered.
                                    Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(recentReportViewHolder.currentItem.getPhoneNumber(), "US");
                                    recentReportViewHolder.textViewTitle.setText(phoneUtil.formatInOriginalFormat(phoneNumber, "US"));
                                }
                            } catch (NumberParseException e) {
                                // When parsing fails, the raw stored string is shown unchanged and
                                // the error is logged.
                                recentReportViewHolder.textViewTitle.setText(recentReportViewHolder.currentItem.getPhoneNumber());

                                AppUtils.logErrorWithException(LOG_TAG, e.getMessage(), e);
                            }

                            // The second line falls back in order: full name, then business name,
                            // then location, otherwise hidden. The name and the business name are
                            // trimmed; the location is not.
                            if (!TextUtils.isEmpty(recentReportViewHolder.currentItem.getFullName())) {
                                recentReportViewHolder.textViewLocation.setVisibility(View.VISIBLE);
                                recentReportViewHolder.textViewLocation.setText(recentReportViewHolder.currentItem.getFullName().trim().toUpperCase());
                            } else if (!TextUtils.isEmpty(recentReportViewHolder.currentItem.getBusinessName())) {
                                recentReportViewHolder.textViewLocation.setVisibility(View.VISIBLE);
                                recentReportViewHolder.textViewLocation.setText(recentReportViewHolder.currentItem.getBusinessName().trim().toUpperCase());
                            } else if (TextUtils.isEmpty(recentReportViewHolder.currentItem.getLocation())) {
                                recentReportViewHolder.textViewLocation.setVisibility(View.GONE);
                            } else {
                                recentReportViewHolder.textViewLocation.setVisibility(View.VISIBLE);
                                recentReportViewHolder.textViewLocation.setText(recentReportViewHolder.currentItem.getLocation().toUpperCase());
                            }
                        } else if (recentReportViewHolder.currentItem.getReportType().equalsIgnoreCase("property_report")) {
                            recentReportViewHolder.imageViewAvatar.setImageDrawable(ContextCompat.getDrawable(recentReportViewHolder.getContext(), R.drawable.ic_default_avatar_property));
                            if (!TextUtils.isEmpty(recentReportViewHolder.currentItem.getAddress())) {
                                recentReportViewHolder.textViewTitle.setText(recentReportViewHolder.currentItem.getAddress().toUpperCase());
                            }

                            if (TextUtils.isEmpty(recentReportViewHolder.currentItem.getLocation())) {
                                recentReportViewHolder.textViewLocation.setVisibility(View.GONE);
                            } else {
                                recentReportViewHolder.textViewLocation.setVisibility(View.VISIBLE);
                                recentReportViewHolder.textViewLocation.setText(recentReportViewHolder.currentItem.getLocation().toUpperCase());
                            }
                        }
                    }

                    // INVISIBLE rather than GONE keeps the row's layout the same whether or not an
                    // age is known. The age is inserted into a formatted string resource.
                    if (!TextUtils.isEmpty(recentReportViewHolder.currentItem.getAge())) {
                        recentReportViewHolder.textViewAge.setVisibility(View.VISIBLE);
                        recentReportViewHolder.textViewAge.setText(mContext.getString(R.string.recent_reports_age, recentReportViewHolder.currentItem.getAge()));
                    } else {
                        recentReportViewHolder.textViewAge.setVisibility(View.INVISIBLE);
                    }

                    if (!TextUtils.isEmpty(recentReportViewHolder.currentItem.getCreatedAt())) {
                        try {
                            // The text is parsed with the report pattern and then reformatted with
                            // the display pattern before being placed into its own string
                            // resource.
                            Date createDate = mReportDateFormat.parse(recentReportViewHolder.currentItem.getCreatedAt());
                            String createdOn = mDisplayDateFormat.format(createDate);
                            recentReportViewHolder.textViewDate.setText(mContext.getString(R.string.recent_reports_created_on, createdOn));
                            recentReportViewHolder.textViewDate.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            recentReportViewHolder.textViewDate.setVisibility(View.INVISIBLE);

                            AppUtils.logErrorWithException(LOG_TAG, "Error formatting recent report created date", e);
                        }
                    } else {
                        recentReportViewHolder.textViewDate.setVisibility(View.INVISIBLE);
                    }

                    int placeholder;
                    // Comparing from the literal side means a null report type reaches the final
                    // branch instead of throwing. Phone and email reports get the tappable
                    // artwork; these are the only types whose avatar responds to a tap in onClick.
                    if ("reverse_phone_report".equalsIgnoreCase(recentReportViewHolder.currentItem.getReportType())) {
                        placeholder = R.drawable.ic_default_avatar_phone_tappable;
                    } else if ("social_network_report".equalsIgnoreCase(recentReportViewHolder.currentItem.getReportType())) {
                        placeholder = R.drawable.ic_default_avatar_email_tappable;
                    } else if ("property_report".equalsIgnoreCase(recentReportViewHolder.currentItem.getReportType())) {
                        placeholder = R.drawable.ic_default_avatar_property;
                    } else {
                        placeholder = R.drawable.ic_default_avatar_person;
                    }

                    if (!TextUtils.isEmpty(recentReportViewHolder.currentItem.getFullSizeImage())) {
                        // Picasso shows the placeholder while the image loads and again if loading
                        // fails. Without a URL, the placeholder is set directly.
                        Picasso.with(mContext).load(recentReportViewHolder.currentItem.getFullSizeImage()).placeholder(placeholder).error(placeholder).into(recentReportViewHolder.imageViewAvatar);
                    } else {
                        recentReportViewHolder.imageViewAvatar.setImageResource(placeholder);
                    }

                    // Lets the item manager apply this position's open or closed state to the
                    // reused row view.
                    mItemManger.bindView(recentReportViewHolder.itemView, position);
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + RecentReport.class.getSimpleName(), e);
                }

                break;

            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

                try {
                    // A loading row shows only an endless spinner; its marker carries no data.
                    loadingViewHolder.progressBar.setIndeterminate(true);
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + LoadingViewHolder.class.getSimpleName(), e);
                }

                break;

            case VIEW_TYPE_ITEM_PLACEHOLDER:
                // Placeholder rows take all their content from the inflated layout, so there is
                // nothing to bind.
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Closes the row's swipe state, removes the element and notifies the removal. It then marks
     * the rows from that position on as changed, so they are rebound with their new positions. A
     * NO_POSITION from positionOf makes the removal throw; this is caught and logged, and the list
     * is left as it was.
     */
    private void removeItem(int position) {
        try {
            Log.d(LOG_TAG, "Will attempt to remove item at position: " + position);

            mItemManger.closeItem(position);

            mItems.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mItems.size());
        } catch (Exception e) {
            AppUtils.logErrorWithException(LOG_TAG, "An error occurred while trying to remove an item from the recent reports", e);
        }
    }

    /**
     * The owner calls this when its load is done; until then, the scroll listener requests nothing
     * more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * With a null listener, reaching the end of the list requests nothing.
     */
    public void setOnLoadMoreListener(Refreshable onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Looks up its views once at creation and handles taps on the row body and the avatar itself,
     * using the report stored in currentItem by the last binding.
     */
    public static class RecentReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The item view's context. onClick casts it to MainActivity, so rows must be shown inside
         * that activity.
         */
        private final Context context;
        public RecentReport currentItem;
        public SwipeLayout swipeLayout;
        public RelativeLayout layoutDelete;
        public ImageView imageViewDelete;
        public RelativeLayout layoutRecentReport;
        public CircleImageView imageViewAvatar;
        public ImageView imageViewAlertMe;
        public TextView textViewTitle;
        public TextView textViewLocation;
        public TextView textViewAge;
        public TextView textViewDate;
        public boolean swipeListenerAdded;

        public RecentReportViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            swipeLayout = itemView.findViewById(R.id.swipe);
            layoutDelete = itemView.findViewById(R.id.layout_delete);
            imageViewDelete = itemView.findViewById(R.id.image_view_delete);
            layoutRecentReport = itemView.findViewById(R.id.layout_recent_report);
            imageViewAvatar = itemView.findViewById(R.id.image_view);
            imageViewAlertMe = itemView.findViewById(R.id.image_view_monitored_report);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewLocation = itemView.findViewById(R.id.text_view_location);
            textViewAge = itemView.findViewById(R.id.text_view_age);
            textViewDate = itemView.findViewById(R.id.text_view_date);

            // Both views route to onClick below, which tells them apart by view id. The delete
            // area is not registered here; its listener is set on every binding.
            layoutRecentReport.setOnClickListener(this);
            imageViewAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.image_view:
                    // Only phone and email reports react to an avatar tap. Other types, or none,
                    // ignore it.
                    if ("reverse_phone_report".equalsIgnoreCase(currentItem.getReportType())) {
                        AppUtils.confirmDialPhone(v.getContext(), currentItem.getPhoneNumber());
                    } else if ("social_network_report".equalsIgnoreCase(currentItem.getReportType())) {
                        AppUtils.confirmComposeEmail(v.getContext(), currentItem.getEmail());
                    }
                    break;

                case R.id.layout_recent_report:
                    // A row tap sends an analytics open event labelled with the permalink, then
                    // opens the report through AppUtils using the report type and permalink.
                    String permalink = currentItem.getPermalink();
                    Log.d(LOG_TAG, ("Clicked on recent " + currentItem.getReportType() + " report with permalink: " + permalink));

                    BVApplication application = (BVApplication) ((MainActivity) getContext()).getApplication();

                    application.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory(context.getString(R.string.ga_category_report))
                            .setAction(context.getString(R.string.ga_action_report_open))
                            .setLabel(permalink)
                            .build());

                    AppUtils.launchUniversalReport(v.getContext(), currentItem.getReportType(), currentItem.getPermalink(), null, null);
                    break;

                default:
                    break;
            }
        }

        /**
         * Returns the context captured at creation; the adapter uses it for the default avatar
         * drawables.
         */
        public Context getContext() {
            return context;
        }
    }

    /**
     * Holds the shimmer container from the placeholder layout; nothing is bound to it.
     */
    static class RecentReportPlaceholderViewHolder extends RecyclerView.ViewHolder {
        ShimmerLayout container;

        public RecentReportPlaceholderViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.shimmer_view_container);
        }
    }

    /**
     * Keeps the progress bar so a binding can switch it to indeterminate mode.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * The position is used only to look up the report here, and the report object is held from
     * then on. One delete event is sent when the dialog opens and another, labelled confirmed or
     * cancelled, when a button is pressed. Dismissing by back press or an outside touch runs
     * neither button handler.
     */
    private void confirmDelete(final int position) {
        final MainActivity mainActivity = (MainActivity) mContext;
        // The position comes from a delete tap on a report row, so the element there is a
        // RecentReport.
        final RecentReport report = (RecentReport) mItems.get(position);
        String permalink = report.getPermalink();
        BVApplication application = (BVApplication) mainActivity.getApplication();

        application.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(mContext.getString(R.string.ga_category_report))
                .setAction(mContext.getString(R.string.ga_action_report_delete))
                .setLabel(permalink)
                .build());

        new AlertDialog.Builder(mContext, R.style.AppTheme_DialogOverlay)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(mContext.getString(R.string.dialog_title_confirm))
                .setMessage(mContext.getString(R.string.dialog_message_confirm_delete))
                .setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BVApplication application = (BVApplication) mainActivity.getApplication();

                        application.getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(mContext.getString(R.string.ga_category_report))
                                .setAction(mContext.getString(R.string.ga_action_report_delete))
                                .setLabel(mContext.getString(R.string.ga_label_report_delete_confirmed))
                                .build());

                        // The report itself is passed on, not its position: the list may change
                        // while the dialog or the request is pending.
                        deleteReport(report);

                        // deleteReport only queues the request, so the dialog closes before the
                        // server answers.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BVApplication application = (BVApplication) mainActivity.getApplication();

                        application.getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(mContext.getString(R.string.ga_category_report))
                                .setAction(mContext.getString(R.string.ga_action_report_delete))
                                .setLabel(mContext.getString(R.string.ga_label_report_delete_cancelled))
                                .build());

                        // The row is looked up again by permalink, since the list may have changed
                        // while the dialog was open.
                        mItemManger.closeItem(positionOf(report));

                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Builds the delete URL from the permalink, shows a progress dialog and queues the request
     * through the shared Retrofit service. Results: HTTP success with meta status 200 removes the
     * row. Any other meta status, or an HTTP error, closes the row and shows an error snackbar. A
     * network failure closes the row and shows a network-error snackbar.
     */
    private void deleteReport(final RecentReport report) {
        // The permalink is inserted into the path as is.
        String reportDeleteUrl = "https://www.reports-service.example/api/v4/reports/" + report.getPermalink() + ".json";

        Log.d(LOG_TAG, "Will attempt to delete report with URL: " + reportDeleteUrl);

        // The null check only matters when mContext itself is null; any other non-activity context
        // makes this cast throw.
        final MainActivity mainActivity = (MainActivity) mContext;

        if (mainActivity != null) {
            mainActivity.showProgressDialog(mContext.getString(R.string.please_wait), mContext.getString(R.string.deleting_report));
        }

        Call<BaseResponse> call = RetroFitSingleton
                .getInstance(mContext)
                .getJsonWebService().deleteReport(reportDeleteUrl);

        // The request runs off the main thread. On Android, Retrofit delivers these callbacks on
        // the main thread, so they can touch views and the list.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The progress dialog is hidden before the response is examined.
                if (mainActivity != null) {
                    mainActivity.hideProgressDialog();
                }

                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();

                    // With an empty body the handler stops here, leaving the row and its swipe
                    // state untouched and showing no message.
                    if (baseResponse == null) {
                        return;
                    }

                    // This is the status reported inside the response body, checked in addition to
                    // the HTTP code; only 200 counts as deleted.
                    int status = baseResponse.getMeta().getStatus(LOG_TAG);

                    if (status == 200) {
                        Log.d(LOG_TAG, "Report deleted!");

                        // The position is looked up again at response time, because rows may have
                        // been added or removed while the request was in flight.
                        removeItem(positionOf(report));
                    } else {
                        Log.d(LOG_TAG, "Error deleting report - status code: " + status);

                        mItemManger.closeItem(positionOf(report));

                        AppUtils.showErrorSnackbar(mainActivity.getCoordinatorLayout(), mContext.getString(R.string.error_deleting_report));
                    }
                } else {
                    AppUtils.logError(LOG_TAG, "Error deleting report");

                    mItemManger.closeItem(positionOf(report));

                    AppUtils.showErrorSnackbar(mainActivity.getCoordinatorLayout(), mContext.getString(R.string.error_deleting_report));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                AppUtils.logNetworkFailure(call.request(), t);

                if (mainActivity != null) {
                    mainActivity.hideProgressDialog();
                }

                // With no response at all, the row is closed so it can be swiped again. The
                // message shown is the generic network error, not the delete error.
                mItemManger.closeItem(positionOf(report));

                AppUtils.logErrorWithException(LOG_TAG, "Error deleting report", t);
                if (mainActivity != null) {
                    AppUtils.showErrorSnackbar(mainActivity.getCoordinatorLayout(), mContext.getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * The report's position in the list now, or NO_POSITION once it is no longer listed. A refresh
     * replaces the list's reports with new ones, so they are matched by permalink.
     */
    private int positionOf(RecentReport report) {
        // Linear scan that skips marker elements. TextUtils.equals treats two null permalinks as
        // equal, so a report without a permalink matches the first such report in the list.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof RecentReport
                    && TextUtils.equals(((RecentReport) mItems.get(i)).getPermalink(), report.getPermalink())) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The same view id serves every position; the item manager uses it to find the SwipeLayout
        // inside each row.
        return R.id.swipe;
    }
}
