/*
 * Drives the upgrade screen's RecyclerView from one mixed List<Object>, where each element becomes
 * one row. getItemViewType maps each element's class to a view-type constant, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the element back and fills
 * in that holder's views. The Context and tablet flag are captured in the first onCreateViewHolder
 * call and then reused by binding and click handling. The constructor flag decides whether
 * UpgradeOption elements use the first or second option layout. Tapping an option row records the
 * click and starts a purchase through the hosting activity.
 */
package com.elmetia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.android.item.FloatValue;
import com.elmetia.android.item.UpgradeFooterItem;
import com.elmetia.android.item.UpgradeV2BottomArrowItem;
import com.elmetia.android.item.UpgradeV2FooterEndItem;
import com.elmetia.android.item.FooterFeatureItem;
import com.elmetia.android.item.UpgradeV2FooterTitleItem;
import com.elmetia.android.item.UpgradeV2HeaderItem;
import com.elmetia.android.item.UpgradeV2PlanComparisonTitleItem;
import com.elmetia.android.item.UpgradeV2PlanDisclaimerItem;
import com.elmetia.android.item.UpgradeV2PlanEndItem;
import com.elmetia.android.item.FlagRecord;
import com.elmetia.android.item.PriorityLabel;
import com.elmetia.android.item.NoUpgradeOptionsItem;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.elmetia.android.view.InAppPurchaseActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elmetia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UpgradeAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids for the first set of layouts. Each one is returned by getItemViewType and has
     * a case in both onCreateViewHolder and onBindViewHolder, so a new type needs all three.
     */
    public static final int VIEW_TYPE_UPGRADE_HEADER = 300;
    public static final int VIEW_TYPE_UPGRADE_OPTION = 301;
    public static final int VIEW_TYPE_UPGRADE_NO_OPTIONS = 302;
    public static final int VIEW_TYPE_UPGRADE_FOOTER = 303;
    public static final int VIEW_TYPE_SPACER = 304;

    private static final String LOG_TAG = UpgradeAccountAdapter.class.getSimpleName();
    /**
     * View-type ids for the second set of layouts, numbered 310 to 320 so they cannot collide with
     * the 300 to 304 block above.
     */
    public static final int VIEW_TYPE_UPGRADE_V2_HEADER = 310;
    public static final int VIEW_TYPE_UPGRADE_V2_OPTION = 311;
    public static final int VIEW_TYPE_UPGRADE_V2_OPTION_BOTTOM_ARROW = 312;
    public static final int VIEW_TYPE_UPGRADE_V2_PLAN_COMPARISON_TITLE = 313;
    public static final int VIEW_TYPE_UPGRADE_V2_PLAN_TITLE = 314;
    public static final int VIEW_TYPE_UPGRADE_V2_PLAN_FEATURE = 315;
    public static final int VIEW_TYPE_UPGRADE_V2_PLAN_DISCLAIMER = 316;
    public static final int VIEW_TYPE_UPGRADE_V2_PLAN_END = 317;
    public static final int VIEW_TYPE_UPGRADE_V2_FOOTER_TITLE = 318;
    public static final int VIEW_TYPE_UPGRADE_V2_FOOTER_FEATURE = 319;
    public static final int VIEW_TYPE_UPGRADE_V2_FOOTER_END = 320;

    private static int PRICE_TIER_HIGH = 9499;
    private static int PRICE_TIER_MEDIUM = 1999;
    private static int PRICE_TIER_LOW = 999;
    private static int TWELVE_MONTHS = 12;
    /**
     * Delay and duration in milliseconds for the two footer animations, passed straight to YoYo.
     */
    private static int ANIMATION_DELAY = 500;
    private static int ANIMATION_DURATION = 500;

    /**
     * Stays null until the first onCreateViewHolder call. Binding reads it, which works because
     * RecyclerView creates a holder before it binds one.
     */
    private Context mContext;
    /**
     * Read from the R.bool.is_tablet resource. It only changes the price text of first-layout
     * option rows.
     */
    private boolean mIsTablet;
    /**
     * Held by reference, not copied. Row order follows list order, and getItemCount is its size.
     */
    private List<Object> mItems;
    /**
     * Package-private; when true, UpgradeOption elements get VIEW_TYPE_UPGRADE_V2_OPTION instead
     * of VIEW_TYPE_UPGRADE_OPTION.
     */
    boolean mShowingUpgradeAccountV2;

    /**
     * The caller keeps ownership of items, so later edits to that list change the rows once the
     * adapter is notified.
     */
    public UpgradeAccountAdapter(List<Object> items, boolean showingUpgradeAccountV2) {

        mItems = items;
        mShowingUpgradeAccountV2 = showingUpgradeAccountV2;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Captures the Context from the first parent only. Later calls reuse it, and the tablet
        // lookup and log line run once per adapter.
        if (mContext == null) {

            mContext = viewGroup.getContext();
            mIsTablet = mContext.getResources().getBoolean(R.bool.is_tablet);

            if (mIsTablet) {
                Log.d(LOG_TAG, "The device is a tablet");
            } else {
                Log.d(LOG_TAG, "The device is a handset");
            }
        }

        // Stays null only for a type outside the constants. Every value getItemViewType can return
        // has a case below.
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {

            case VIEW_TYPE_UPGRADE_HEADER: {

                // attachToRoot is false so the parent's layout params apply while RecyclerView,
                // not the inflater, attaches the row.
                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_header, viewGroup, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_OPTION: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_option, viewGroup, false);
                viewHolder = new UpgradeOptionViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_NO_OPTIONS: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_no_options, viewGroup, false);
                viewHolder = new NoUpgradeOptionsViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_FOOTER: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_footer, viewGroup, false);
                // The footer and spacer holders are nested classes of BaseRecyclerViewAdapter. The
                // fields bound below, such as imageViewLightBulb and currentItem, are defined
                // there.
                viewHolder = new BaseRecyclerViewAdapter.UpgradeFooterViewHolder(view);
                break;
            }

            case VIEW_TYPE_SPACER: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_spacer, viewGroup, false);
                viewHolder = new BaseRecyclerViewAdapter.SpacerViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_HEADER: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_header, viewGroup, false);
                viewHolder = new UpgradeV2HeaderViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_OPTION: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_option, viewGroup, false);
                viewHolder = new UpgradeV2OptionViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_OPTION_BOTTOM_ARROW: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_option_bottom_arrow, viewGroup, false);
                viewHolder = new UpgradeV2BottomArrowViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_COMPARISON_TITLE: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_plan_comparison_title, viewGroup, false);
                viewHolder = new UpgradeV2PlanComparisonTitleViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_TITLE: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_plan_title, viewGroup, false);
                viewHolder = new UpgradeV2PlanTitleViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_FEATURE: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_plan_feature, viewGroup, false);
                viewHolder = new UpgradeV2PlanFeatureViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_DISCLAIMER: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_plan_disclaimer, viewGroup, false);
                viewHolder = new UpgradeV2PlanDisclaimerViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_END: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_plan_end, viewGroup, false);
                viewHolder = new UpgradeV2PlanEndViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_FOOTER_TITLE: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_footer_title, viewGroup, false);
                viewHolder = new UpgradeV2FooterTitleViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_FOOTER_FEATURE: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_footer_feature, viewGroup, false);
                viewHolder = new UpgradeV2FooterFeatureViewHolder(view);
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_FOOTER_END: {

                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_v2_footer_end, viewGroup, false);
                viewHolder = new UpgradeV2FooterEndViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The type is computed again from the position rather than read from the holder. The casts
        // below match the holder only while the list element at this position has the same class
        // as when the holder was created.
        switch (getItemViewType(position)) {

            // Header rows have fixed layout content, so nothing is bound.
            case VIEW_TYPE_UPGRADE_HEADER: {

                break;
            }

            case VIEW_TYPE_UPGRADE_V2_HEADER: {

                break;
            }

            case VIEW_TYPE_UPGRADE_FOOTER: {

                BaseRecyclerViewAdapter.UpgradeFooterViewHolder viewHolder1 = (BaseRecyclerViewAdapter.UpgradeFooterViewHolder) viewHolder;
                try {

                    // Both animations start together after a 500 ms delay and run 500 ms each.
                    // They replay every time the footer is bound, for example when it scrolls back
                    // into view. Any exception is logged instead of thrown, so a failed animation
                    // does not break the list.
                    YoYo.with(Techniques.Bounce)
                            .duration(ANIMATION_DURATION)
                            .delay(ANIMATION_DELAY)
                            .playOn(viewHolder1.imageViewLightBulb);
                    YoYo.with(Techniques.Tada)
                            .duration(ANIMATION_DURATION)
                            .delay(ANIMATION_DELAY)
                            .playOn(viewHolder1.imageViewCurvedArrow);
                } catch (Exception ex) {

                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + BaseRecyclerViewAdapter.UpgradeFooterViewHolder.class.getSimpleName() + " data ", ex);
                }
                break;
            }

            case VIEW_TYPE_SPACER: {

                BaseRecyclerViewAdapter.SpacerViewHolder viewHolder1 = (BaseRecyclerViewAdapter.SpacerViewHolder) viewHolder;
                try {

                    // Only stores the FloatValue on the holder; no view is changed here.
                    viewHolder1.currentItem = (FloatValue) mItems.get(position);
                } catch (Exception ex) {

                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + FloatValue.class.getSimpleName() + " data ", ex);
                }
                break;
            }

            case VIEW_TYPE_UPGRADE_OPTION: {

                UpgradeOptionViewHolder viewHolder1 = (UpgradeOptionViewHolder) viewHolder;
                // This cast runs outside the try. It holds because getItemViewType returned this
                // type only for an UpgradeOption.
                viewHolder1.currentItem = (UpgradeOption) mItems.get(position);

                try {

                    if (viewHolder1.currentItem != null) {

                        // Case-insensitive match against the localized app-only title. Any other
                        // title, including null (equalsIgnoreCase(null) is false), gets the
                        // app-plus-web icon.
                        if (!mContext.getString(R.string.upgrade_app_only).equalsIgnoreCase(viewHolder1.currentItem.getAlternativeTitle())) {

                            viewHolder1.imageView.setImageResource(R.drawable.ic_app_plus_web);
                        } else {

                            viewHolder1.imageView.setImageResource(R.drawable.ic_app_only);
                        }

                        // A null title or name leaves the view's current text untouched. On a
                        // recycled holder, that is the text from the row bound before.
                        if (viewHolder1.currentItem.getAlternativeTitle() != null) {

                            viewHolder1.textViewTitle.setText(viewHolder1.currentItem.getAlternativeTitle());
                        }

                        if (viewHolder1.currentItem.getName() != null) {

                            viewHolder1.textViewSubtitle.setText(viewHolder1.currentItem.getName());
                        }

                        // An amount of 0 skips the price update, so the price view keeps its
                        // layout or previously bound text.
                        if (viewHolder1.currentItem.getAmount() != 0) {

                            if (mIsTablet) {

                                // On tablets the price is the tablet suffix string, one space,
                                // then the dollar_amount text built from
                                // AppUtils.toFraction(amount); handsets get only the dollar_amount
                                // text.
                                String text = mContext.getString(R.string.upgrade_option_suffix_tablet) + " "
                                        + mContext.getString(R.string.dollar_amount, AppUtils.toFraction(viewHolder1.currentItem.getAmount()));
                                viewHolder1.textViewPrice.setText(text);
                            } else {

                                viewHolder1.textViewPrice.setText(mContext.getString(R.string.dollar_amount, AppUtils.toFraction(viewHolder1.currentItem.getAmount())));
                            }
                        }

                        // Captured at bind time for the listener. Each rebind installs a new
                        // listener with the new option, so a click always acts on the row's
                        // current item.
                        final UpgradeOption upgradeOption = viewHolder1.currentItem;
                        viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Requires the adapter's context to be an InAppPurchaseActivity;
                                // any other context throws ClassCastException on click. The click
                                // is tracked before the purchase call.
                                InAppPurchaseActivity activity = (InAppPurchaseActivity) mContext;
                                activity.trackUpgradeClick(upgradeOption, mContext);

                                if (activity != null) {

                                    activity.startPurchase(upgradeOption, "");
                                }
                            }
                        });
                    }
                } catch (Exception ex) {

                    // Errors from any of the view updates or the listener setup are logged, and
                    // the row stays partly bound instead of crashing the list.
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + UpgradeOptionViewHolder.class.getSimpleName() + " data ", ex);
                }
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_OPTION: {

                UpgradeV2OptionViewHolder viewHolder1 = (UpgradeV2OptionViewHolder) viewHolder;
                viewHolder1.currentItem = (UpgradeOption) mItems.get(position);

                try {

                    if (viewHolder1.currentItem != null) {

                        if (!mContext.getString(R.string.upgrade_app_only).equalsIgnoreCase(viewHolder1.currentItem.getAlternativeTitle())) {

                            viewHolder1.imageView.setImageResource(R.drawable.ic_app_plus_web);
                        } else {

                            viewHolder1.imageView.setImageResource(R.drawable.ic_app_only);
                        }

                        if (viewHolder1.currentItem.getAlternativeTitle() != null) {

                            viewHolder1.textViewTitle.setText(viewHolder1.currentItem.getAlternativeTitle());
                        }

                        if (viewHolder1.currentItem.getName() != null) {

                            viewHolder1.textViewSubtitle.setText(viewHolder1.currentItem.getName());
                        }

                        // The ribbon is hidden on every bind and no branch shows it, so a recycled
                        // holder never carries a ribbon into another row.
                        int amount = viewHolder1.currentItem.getAmount();
                        viewHolder1.textViewRibbon.setVisibility(View.GONE);

                        if (amount != 0) {

                            // The second layout uses a single upgrade_v2_price format with no
                            // tablet variant.
                            viewHolder1.textViewPrice.setText(mContext.getString(R.string.upgrade_v2_price,
                                    AppUtils.toFraction(amount)));
                        }

                        final UpgradeOption upgradeOption = viewHolder1.currentItem;
                        viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Same click flow as the first-layout option row: the cast to
                                // InAppPurchaseActivity happens on click, and the click is tracked
                                // before the purchase starts.
                                InAppPurchaseActivity activity = (InAppPurchaseActivity) mContext;
                                activity.trackUpgradeClick(upgradeOption, mContext);

                                if (activity != null) {

                                    activity.startPurchase(upgradeOption, "");
                                }
                            }
                        });
                    }
                } catch (Exception ex) {

                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + UpgradeOption.class.getSimpleName() + " data ", ex);
                }

                break;
            }

            // Arrow, comparison title, disclaimer, end and footer-title rows have static layouts
            // and bind nothing.
            case VIEW_TYPE_UPGRADE_V2_OPTION_BOTTOM_ARROW: {

                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_COMPARISON_TITLE: {

                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_TITLE: {

                UpgradeV2PlanTitleViewHolder viewHolder1 = (UpgradeV2PlanTitleViewHolder) viewHolder;
                try {

                    // The cast and every view update sit inside the try, so a mismatch is logged
                    // rather than thrown. getPriority is passed as a drawable resource id, so it
                    // must name a valid drawable.
                    viewHolder1.currentItem = (PriorityLabel) mItems.get(position);
                    viewHolder1.imageView.setImageResource(viewHolder1.currentItem.getPriority());

                    if (viewHolder1.currentItem.getTitle() != null) {

                        viewHolder1.textViewTitle.setText(viewHolder1.currentItem.getTitle());
                    }
                } catch (Exception ex) {

                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + PriorityLabel.class.getSimpleName() + " data ", ex);
                }
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_FEATURE: {

                UpgradeV2PlanFeatureViewHolder viewHolder1 = (UpgradeV2PlanFeatureViewHolder) viewHolder;
                try {

                    // getEnabled shows or removes the top divider line, and GONE also frees its
                    // space. getName fills the title, and getCount is used as the drawable
                    // resource id for the icon.
                    viewHolder1.currentItem = (FlagRecord) mItems.get(position);

                    if (viewHolder1.currentItem.getEnabled()) {

                        viewHolder1.topLineView.setVisibility(View.VISIBLE);
                    } else {

                        viewHolder1.topLineView.setVisibility(View.GONE);
                    }

                    if (viewHolder1.currentItem.getName() != null) {

                        viewHolder1.textViewTitle.setText(viewHolder1.currentItem.getName());
                    }

                    viewHolder1.imageView.setImageResource(viewHolder1.currentItem.getCount());
                } catch (Exception ex) {

                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + FlagRecord.class.getSimpleName() + " data ", ex);
                }
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_DISCLAIMER: {

                break;
            }

            case VIEW_TYPE_UPGRADE_V2_PLAN_END: {

                break;
            }

            case VIEW_TYPE_UPGRADE_V2_FOOTER_TITLE: {

                break;
            }

            case VIEW_TYPE_UPGRADE_V2_FOOTER_FEATURE: {

                UpgradeV2FooterFeatureViewHolder viewHolder1 = (UpgradeV2FooterFeatureViewHolder) viewHolder;
                try {

                    // getImageResource supplies the drawable id. The title and subtitle are only
                    // set when non-null, so otherwise they keep their previous text.
                    viewHolder1.currentItem = (FooterFeatureItem) mItems.get(position);
                    viewHolder1.imageView.setImageResource(viewHolder1.currentItem.getImageResource());

                    if (viewHolder1.currentItem.getTitle() != null) {

                        viewHolder1.textViewTitle.setText(viewHolder1.currentItem.getTitle());
                    }

                    if (viewHolder1.currentItem.getSubtitle() != null) {

                        viewHolder1.textViewSubtitle.setText(viewHolder1.currentItem.getSubtitle());
                    }
                } catch (Exception ex) {

                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + FooterFeatureItem.class.getSimpleName() + " data ", ex);
                }
                break;
            }

            case VIEW_TYPE_UPGRADE_V2_FOOTER_END: {

                break;
            }

            // The no-options holder looks up its title and description views, but nothing sets
            // them here, so the layout's own text is shown.
            case VIEW_TYPE_UPGRADE_NO_OPTIONS: {

                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Picks the first matching class test in order, so a class that extends two of these types
        // gets the earlier type. An element matching no test, including null (instanceof is false
        // for null), falls through to VIEW_TYPE_UPGRADE_HEADER. For example, an UpgradeOption with
        // the flag set gives 311, and a plain String gives 300.
        Object item = mItems.get(position);
        return (item instanceof UpgradeOption)? ((mShowingUpgradeAccountV2)? VIEW_TYPE_UPGRADE_V2_OPTION : VIEW_TYPE_UPGRADE_OPTION)
                : (item instanceof NoUpgradeOptionsItem)? VIEW_TYPE_UPGRADE_NO_OPTIONS
                : (item instanceof UpgradeFooterItem)? VIEW_TYPE_UPGRADE_FOOTER
                : (item instanceof FloatValue)? VIEW_TYPE_SPACER
                : (item instanceof UpgradeV2HeaderItem)? VIEW_TYPE_UPGRADE_V2_HEADER
                : (item instanceof UpgradeV2BottomArrowItem)? VIEW_TYPE_UPGRADE_V2_OPTION_BOTTOM_ARROW
                : (item instanceof UpgradeV2PlanComparisonTitleItem)? VIEW_TYPE_UPGRADE_V2_PLAN_COMPARISON_TITLE
                : (item instanceof PriorityLabel)? VIEW_TYPE_UPGRADE_V2_PLAN_TITLE
                : (item instanceof FlagRecord)? VIEW_TYPE_UPGRADE_V2_PLAN_FEATURE
                : (item instanceof UpgradeV2PlanEndItem)? VIEW_TYPE_UPGRADE_V2_PLAN_END
                : (item instanceof UpgradeV2PlanDisclaimerItem)? VIEW_TYPE_UPGRADE_V2_PLAN_DISCLAIMER
                : (item instanceof UpgradeV2FooterTitleItem)? VIEW_TYPE_UPGRADE_V2_FOOTER_TITLE
                : (item instanceof FooterFeatureItem)? VIEW_TYPE_UPGRADE_V2_FOOTER_FEATURE
                : (item instanceof UpgradeV2FooterEndItem)? VIEW_TYPE_UPGRADE_V2_FOOTER_END
                : VIEW_TYPE_UPGRADE_HEADER;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the first-layout option row's views, looked up once per inflated row so binding can
     * skip findViewById.
     */
    public static class UpgradeOptionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind; the click listener reads its own captured copy instead of this field.
         */
        public UpgradeOption currentItem;
        public ImageView imageView;
        public TextView textViewTitle;
        public TextView textViewSubtitle;
        public TextView textViewPrice;

        public UpgradeOptionViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewSubtitle = itemView.findViewById(R.id.text_view_subtitle);
            textViewPrice = itemView.findViewById(R.id.text_view_price);
        }
    }

    /**
     * Looks up the empty-state views; onBindViewHolder never writes to them.
     */
    public static class NoUpgradeOptionsViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle;
        public TextView textViewDescription;

        public NoUpgradeOptionsViewHolder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.text_view_empty_title);
            textViewDescription = itemView.findViewById(R.id.text_view_empty_description);
        }
    }

    public static class UpgradeV2HeaderViewHolder extends RecyclerView.ViewHolder {

        public UpgradeV2HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Like the first-layout option holder, plus a ribbon view that binding always hides.
     */
    public static class UpgradeV2OptionViewHolder extends RecyclerView.ViewHolder {

        public UpgradeOption currentItem;
        public ImageView imageView;
        public TextView textViewRibbon;
        public TextView textViewTitle;
        public TextView textViewSubtitle;
        public TextView textViewPrice;

        public UpgradeV2OptionViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
            textViewRibbon = itemView.findViewById(R.id.text_view_ribbon);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewSubtitle = itemView.findViewById(R.id.text_view_subtitle);
            textViewPrice = itemView.findViewById(R.id.text_view_price);
        }
    }

    public static class UpgradeV2BottomArrowViewHolder extends RecyclerView.ViewHolder {

        public UpgradeV2BottomArrowViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class UpgradeV2PlanComparisonTitleViewHolder extends RecyclerView.ViewHolder {

        public UpgradeV2PlanComparisonTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the plan-title row's icon and title; its image comes from PriorityLabel.getPriority.
     */
    public static class UpgradeV2PlanTitleViewHolder extends RecyclerView.ViewHolder {

        public PriorityLabel currentItem;
        public ImageView imageView;
        public TextView textViewTitle;

        public UpgradeV2PlanTitleViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
        }
    }

    /**
     * Holds the plan-feature row's divider, title and icon, filled in from a FlagRecord.
     */
    public static class UpgradeV2PlanFeatureViewHolder extends RecyclerView.ViewHolder {

        public FlagRecord currentItem;
        public View topLineView;
        public TextView textViewTitle;
        public ImageView imageView;

        public UpgradeV2PlanFeatureViewHolder(View itemView) {
            super(itemView);

            // The view_line_top view is made visible or GONE on each bind, based on the record's
            // enabled flag.
            topLineView = itemView.findViewById(R.id.view_line_top);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    public static class UpgradeV2PlanDisclaimerViewHolder extends RecyclerView.ViewHolder {

        public UpgradeV2PlanDisclaimerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class UpgradeV2PlanEndViewHolder extends RecyclerView.ViewHolder {

        public UpgradeV2PlanEndViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class UpgradeV2FooterTitleViewHolder extends RecyclerView.ViewHolder {

        public UpgradeV2FooterTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the footer-feature row's views, filled in from a FooterFeatureItem.
     */
    public static class UpgradeV2FooterFeatureViewHolder extends RecyclerView.ViewHolder {

        public FooterFeatureItem currentItem;
        /**
         * The assignment casts the found view, so R.id.image_view in this layout must be a
         * CircleImageView or construction throws ClassCastException.
         */
        public CircleImageView imageView;
        public TextView textViewTitle;
        public TextView textViewSubtitle;

        public UpgradeV2FooterFeatureViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewSubtitle = itemView.findViewById(R.id.text_view_subtitle);
        }
    }

    public static class UpgradeV2FooterEndViewHolder extends RecyclerView.ViewHolder {

        public UpgradeV2FooterEndViewHolder(View itemView) {
            super(itemView);
        }
    }
}
