/*
 * Shows a people-search results list in a RecyclerView, built from one mixed list of objects that
 * can hold person records, a header text item, a footer message and loading placeholders.
 * getItemViewType picks a row kind from each object's runtime class, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts the item back to that class and fills the row.
 * Tapping a person row passes its Record to the hosting PeopleSearchResultsActivity. Tapping the
 * footer changes the advanced people search setting through AppUtils and returns to MainActivity.
 * The adapter reads the caller's list directly, so any change to that list must be followed by a
 * RecyclerView notify call.
 */
package com.elmetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetia.android.MainActivity;
import com.elmetia.android.item.MessageHolder;
import com.elmetia.android.item.TextRecord;
import com.elmetia.android.item.PlaceholderMarker;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.teaser.person.Address;
import com.elmetia.android.model.teaser.person.DateDeceased;
import com.elmetia.android.model.teaser.person.Name;
import com.elmetia.android.model.teaser.person.Record;
import com.elmetia.android.model.teaser.person.Relative;
import com.elmetia.android.view.search.PeopleSearchResultsActivity;
import com.elmetia.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;

public class PeopleSearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = PeopleSearchResultsAdapter.class.getSimpleName();

    /**
     * Row kind codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the two switches must stay in step with it. The result and placeholder
     * codes are public so that other classes can compare against them.
     */
    private static final int VIEW_TYPE_SEARCH_RESULTS_HEADER = 200;
    public static final int VIEW_TYPE_SEARCH_RESULT = 201;
    private static final int VIEW_TYPE_SEARCH_RESULTS_FOOTER = 202;
    public static final int VIEW_TYPE_SEARCH_RESULT_PLACE_HOLDER = 1000;

    /**
     * The constructor stores the caller's list itself rather than a copy, so the adapter sees the
     * caller's later additions and removals (for example placeholders being swapped for records).
     */
    final List<Object> mItems;

    /**
     * Taken from the first parent passed to onCreateViewHolder and then reused for all inflation,
     * colours and strings. RecyclerView always creates a holder before it binds one, so this is
     * set before onBindViewHolder reads it.
     */
    private Context mContext;

    public PeopleSearchResultsAdapter(List<Object> items) {
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the first parent's context is kept; later parents are assumed to share it.
        if (mContext == null) {
            mContext = parent.getContext();
        }

        switch (viewType) {
            case VIEW_TYPE_SEARCH_RESULT_PLACE_HOLDER: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_people_search_result_placeholder, parent, false);
                return new SearchResultPlaceholderViewHolder(view);
            }
            case VIEW_TYPE_SEARCH_RESULT: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_people_search_result, parent, false);
                return new SearchResultViewHolder(view);
            }
            case VIEW_TYPE_SEARCH_RESULTS_HEADER: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_people_search_results_header, parent, false);
                return new SearchResultsHeaderViewHolder(view);
            }
            case VIEW_TYPE_SEARCH_RESULTS_FOOTER: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_people_search_results_footer, parent, false);
                return new SearchResultsFooterViewHolder(view);
            }
        }

        // getItemViewType returns only the four codes handled above, so this is reached only when
        // some other code passes a different view type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row kind is worked out again from the position and is not read from the holder. The
        // two agree as long as the list has not changed since the holder was created for this
        // position.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SEARCH_RESULT: {
                SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                try {
                    // Holders are recycled, so the alive look is restored first. Otherwise a row
                    // reused from a deceased record would keep the deceased background, avatar,
                    // badge and age colours.
                    viewHolder.layoutTop.setBackgroundColor(ContextCompat.getColor(mContext, R.color.people_search_results_top));
                    viewHolder.imageViewAvatar.setImageResource(R.drawable.ic_alive_avatar);
                    viewHolder.layoutDeceased.setVisibility(View.GONE);
                    viewHolder.textViewAgeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.search_results_age_text_color));
                    viewHolder.textViewAge.setTextColor(ContextCompat.getColor(mContext, R.color.search_results_age_text_color));
                    // getItemViewType chose this branch only because the item is a Record, so this
                    // cast holds. The click handler later reads currentItem.
                    viewHolder.currentItem = (Record) mItems.get(position);
                    // The first name is the primary one; any further names are shown as aliases
                    List<Name> aliases = null;
                    if (viewHolder.currentItem.getNames() != null && viewHolder.currentItem.getNames().size() > 0) {
                        aliases = viewHolder.currentItem.getNames().subList(1, viewHolder.currentItem.getNames().size());
                    }
                    viewHolder.textViewFullName.setText(viewHolder.currentItem.getFullName());
                    // The headline location uses only the first address. The city goes through
                    // AppUtils.capitalize, then ", " and the state are added when present. With
                    // the city missing and state "TX", the text is ", TX", which still passes the
                    // non-empty check below.
                    StringBuilder locationBuilder = new StringBuilder();
                    if (viewHolder.currentItem.getAddresses() != null && viewHolder.currentItem.getAddresses().size() > 0) {
                        Address address = viewHolder.currentItem.getAddresses().get(0);
                        if (address != null) {
                            if (address.getCity() != null && address.getCity().length() > 0) {
                                locationBuilder.append(AppUtils.capitalize(address.getCity()));
                            }
                            if (address.getState() != null && address.getState().length() > 0) {
                                locationBuilder.append(", ");
                                locationBuilder.append(address.getState());
                            }
                        }
                    }
                    // The trim check catches no addresses, a null first address, and a city and
                    // state that are both empty. In those cases the label reads as unknown.
                    if (!TextUtils.isEmpty(locationBuilder.toString().trim())) {
                        viewHolder.textViewLocation.setText(locationBuilder.toString());
                    } else {
                        viewHolder.textViewLocation.setText(mContext.getString(R.string.label_unknown));
                    }
                    // Any age of zero or less becomes 0, so a negative or missing age shows the
                    // not-available text and never a number.
                    int age = viewHolder.currentItem.getAge() <= 0 ? 0 : viewHolder.currentItem.getAge();
                    if (age > 0) {
                        viewHolder.textViewAge.setText(String.valueOf(age));
                    } else {
                        viewHolder.textViewAge.setText(mContext.getString(R.string.label_not_available));
                    }
                    // A record counts as deceased only when its first DateDeceased is non-null and
                    // has a non-zero dead age. A null list, an empty list, a null entry or a dead
                    // age of 0 keeps the alive look applied at the top of this method.
                    if (viewHolder.currentItem.getDatesOfDecease() != null && viewHolder.currentItem.getDatesOfDecease().size() > 0) {
                        DateDeceased date = viewHolder.currentItem.getDatesOfDecease().get(0);
                        if (date != null) {
                            if (date.getDeadAge() != 0) {
                                viewHolder.layoutTop.setBackgroundColor(ContextCompat.getColor(mContext, R.color.people_search_results_top_deceased));
                                viewHolder.imageViewAvatar.setImageResource(R.drawable.ic_deceased_avatar);
                                viewHolder.layoutDeceased.setVisibility(View.VISIBLE);
                                viewHolder.textViewAgeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.search_results_deceased_age_text_color));
                                viewHolder.textViewAge.setTextColor(ContextCompat.getColor(mContext, R.color.search_results_deceased_age_text_color));
                            } else {
                                viewHolder.layoutTop.setBackgroundColor(ContextCompat.getColor(mContext, R.color.people_search_results_top));
                                viewHolder.imageViewAvatar.setImageResource(R.drawable.ic_alive_avatar);
                                viewHolder.layoutDeceased.setVisibility(View.GONE);
                                viewHolder.textViewAgeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.search_results_age_text_color));
                                viewHolder.textViewAge.setTextColor(ContextCompat.getColor(mContext, R.color.search_results_age_text_color));
                            }
                        }
                    }
                    // Each alias is built as first, middle, last and suffix parts separated by
                    // spaces, and entries are joined with " | ". For example [John Doe, Jane Roe]
                    // builds "John Doe | Jane Roe | " before the trailing separator is cut. A null
                    // first name with a middle name present leaves a leading space in that entry.
                    if (aliases != null && aliases.size() > 0) {
                        StringBuilder aliasesBuilder = new StringBuilder();
                        for (Name alias : aliases) {
                            if (alias.getFirstName() != null) {
                                aliasesBuilder.append(AppUtils.capitalize(alias.getFirstName()));
                            }
                            if (alias.getMiddleName() != null) {
                                aliasesBuilder.append(" ");
                                aliasesBuilder.append(AppUtils.capitalize(alias.getMiddleName()));
                            }
                            if (alias.getLastName() != null) {
                                aliasesBuilder.append(" ");
                                aliasesBuilder.append(AppUtils.capitalize(alias.getLastName()));
                            }
                            if (alias.getSuffix() != null && alias.getSuffix().length() > 0) {
                                aliasesBuilder.append(" ");
                                aliasesBuilder.append(AppUtils.capitalize(alias.getSuffix()));
                            }
                            aliasesBuilder.append(" | ");
                        }
                        // The separator added after the last entry is removed only when it starts
                        // after index 0. If every alias part is null, the builder is just " | " at
                        // index 0, and that text is shown unchanged.
                        if (aliasesBuilder.lastIndexOf(" | ") > 0) {
                            aliasesBuilder.delete(aliasesBuilder.lastIndexOf(" | "), aliasesBuilder.length());
                        }
                        viewHolder.textViewAliases.setText(aliasesBuilder.toString());
                        viewHolder.textViewAliasesLabel.setVisibility(View.VISIBLE);
                        viewHolder.textViewAliases.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.textViewAliasesLabel.setVisibility(View.GONE);
                        viewHolder.textViewAliases.setVisibility(View.GONE);
                    }
                    // Unlike the headline location, every address is listed here, including the
                    // first. Only nulls are skipped here, not empty strings. Two addresses
                    // (Austin, TX) and (Reno, NV) give "Austin, TX | Reno, NV", with the cities
                    // passed through AppUtils.capitalize.
                    if (viewHolder.currentItem.getAddresses() != null && viewHolder.currentItem.getAddresses().size() > 0) {
                        StringBuilder cityBuilder = new StringBuilder();
                        for (Address address : viewHolder.currentItem.getAddresses()) {
                            if (address.getCity() != null) {
                                cityBuilder.append(AppUtils.capitalize(address.getCity()));
                            }
                            if (address.getState() != null) {
                                cityBuilder.append(", ");
                                cityBuilder.append(address.getState());
                            }
                            cityBuilder.append(" | ");
                        }
                        // This removes the separator added after the final address, with the same
                        // index-0 exception as the aliases builder.
                        if (cityBuilder.lastIndexOf(" | ") > 0) {
                            cityBuilder.delete(cityBuilder.lastIndexOf(" | "), cityBuilder.length());
                        }
                        viewHolder.textViewPreviousCities.setText(cityBuilder.toString());
                    } else {
                        viewHolder.textViewPreviousCities.setText(mContext.getString(R.string.label_not_available));
                    }
                    // The first and middle names each carry their own trailing space, so a
                    // relative with no last name ends in a space before the " | " join. A relative
                    // with every name null contributes an empty entry between separators.
                    if (viewHolder.currentItem.getRelatives() != null && viewHolder.currentItem.getRelatives().size() > 0) {
                        StringBuilder relativesBuilder = new StringBuilder();
                        for (Relative relative : viewHolder.currentItem.getRelatives()) {
                            if (relative.getFirstName() != null) {
                                relativesBuilder.append(AppUtils.capitalize(relative.getFirstName()));
                                relativesBuilder.append(" ");
                            }
                            if (relative.getMiddleName() != null) {
                                relativesBuilder.append(AppUtils.capitalize(relative.getMiddleName()));
                                relativesBuilder.append(" ");
                            }
                            if (relative.getLastName() != null) {
                                relativesBuilder.append(AppUtils.capitalize(relative.getLastName()));
                            }
                            relativesBuilder.append(" | ");
                        }
                        if (relativesBuilder.lastIndexOf(" | ") > 0) {
                            relativesBuilder.delete(relativesBuilder.lastIndexOf(" | "), relativesBuilder.length());
                        }
                        viewHolder.textViewRelatives.setText(relativesBuilder.toString());
                    } else {
                        viewHolder.textViewRelatives.setText(mContext.getString(R.string.label_not_available));
                    }
                    // The exact-match badge is set on every bind so that a recycled row never
                    // keeps the previous record's badge.
                    if (viewHolder.currentItem.isExactMatch()) {
                        viewHolder.textViewExactMatch.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.textViewExactMatch.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Record.class.getSimpleName() + " data ", e);
                }
                break;
            }
            case VIEW_TYPE_SEARCH_RESULTS_HEADER: {
                SearchResultsHeaderViewHolder viewHolder = (SearchResultsHeaderViewHolder) holder;
                try {
                    // Objects that are not a TextRecord also reach this header branch through
                    // getItemViewType's fallback. For those, this cast throws, and the catch below
                    // only logs it, leaving the header row empty.
                    viewHolder.currentItem = (TextRecord) mItems.get(position);
                    // The description is rendered as HTML markup through AppUtils.parseHtml, while
                    // the note is set as plain text.
                    viewHolder.textViewMessage.setText(AppUtils.parseHtml(viewHolder.currentItem.getDescription()));
                    viewHolder.textViewHint.setText(viewHolder.currentItem.getNote());
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + TextRecord.class.getSimpleName() + " data ", e);
                }
                break;
            }
            case VIEW_TYPE_SEARCH_RESULTS_FOOTER: {
                SearchResultsFooterViewHolder viewHolder = (SearchResultsFooterViewHolder) holder;
                try {
                    viewHolder.currentItem = (MessageHolder) mItems.get(position);
                    // The footer message is also rendered as HTML markup. Its tap behaviour is
                    // wired once in the holder's constructor, not here.
                    viewHolder.textViewMessage.setText(AppUtils.parseHtml(viewHolder.currentItem.getMessage()));
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + MessageHolder.class.getSimpleName() + " data ", e);
                }
                break;
            }
            // Placeholder rows need no data; the inflated shimmer layout is shown as it is.
            case VIEW_TYPE_SEARCH_RESULT_PLACE_HOLDER: {
                break;
            }
        }
    }

    /**
     * The checks run in a fixed order: Record becomes a result, MessageHolder a footer,
     * PlaceholderMarker a placeholder. TextRecord and any other unknown class both map to the
     * header, so a new item class needs its own check here and matching cases in both switches.
     */
    @Override
    public int getItemViewType(int position) {
        if (!(mItems.get(position) instanceof TextRecord)) {
            if (mItems.get(position) instanceof Record) {
                return VIEW_TYPE_SEARCH_RESULT;
            } else if (mItems.get(position) instanceof MessageHolder) {
                return VIEW_TYPE_SEARCH_RESULTS_FOOTER;
            } else if (mItems.get(position) instanceof PlaceholderMarker) {
                return VIEW_TYPE_SEARCH_RESULT_PLACE_HOLDER;
            } else {
                return VIEW_TYPE_SEARCH_RESULTS_HEADER;
            }
        } else {
            return VIEW_TYPE_SEARCH_RESULTS_HEADER;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * One person row. currentItem is replaced on every bind, so a click always reports the record
     * currently shown in this recycled view.
     */
    private static class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Record currentItem;

        RelativeLayout layoutTop;
        CircleImageView imageViewAvatar;
        TextView textViewFullName;
        TextView textViewLocation;

        RelativeLayout layoutDeceased;
        TextView textViewAgeLabel;
        TextView textViewAge;

        TextView textViewAliasesLabel;
        TextView textViewAliases;

        TextView textViewPreviousCities;
        TextView textViewRelatives;
        TextView textViewExactMatch;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            layoutTop = itemView.findViewById(R.id.layout_search_result_top);
            imageViewAvatar = itemView.findViewById(R.id.image_view);
            textViewFullName = itemView.findViewById(R.id.text_view_full_name);
            textViewLocation = itemView.findViewById(R.id.text_view_location);
            layoutDeceased = itemView.findViewById(R.id.layout_deceased);
            textViewAgeLabel = itemView.findViewById(R.id.text_view_age_label);
            textViewAge = itemView.findViewById(R.id.text_view_age);
            textViewAliasesLabel = itemView.findViewById(R.id.text_view_aliases_label);
            textViewAliases = itemView.findViewById(R.id.text_view_aliases);
            textViewPreviousCities = itemView.findViewById(R.id.text_view_previous_cities);
            textViewRelatives = itemView.findViewById(R.id.text_view_relatives);
            textViewExactMatch = itemView.findViewById(R.id.text_view_exact_match);
            // The holder itself handles clicks, so the listener is attached once per inflated view
            // and not on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row's context is cast to PeopleSearchResultsActivity, so this adapter works only
            // inside that activity. If it were hosted anywhere else, this cast would throw a
            // ClassCastException on click.
            PeopleSearchResultsActivity activity = (PeopleSearchResultsActivity) view.getContext();
            if (activity != null) {
                activity.onResultClicked(currentItem);
            }
        }
    }

    private static class SearchResultPlaceholderViewHolder extends RecyclerView.ViewHolder {

        ShimmerLayout container;

        SearchResultPlaceholderViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.shimmer_view_container);
        }
    }

    private static class SearchResultsHeaderViewHolder extends RecyclerView.ViewHolder {

        TextRecord currentItem;

        TextView textViewMessage;
        TextView textViewHint;

        /**
         * Binds the header's two text views: the HTML message and the plain hint.
         */
        SearchResultsHeaderViewHolder(View itemView) {
            super(itemView);
            textViewMessage = itemView.findViewById(R.id.text_view_search_results);
            textViewHint = itemView.findViewById(R.id.text_view_search_results_hint);
        }
    }

    private static class SearchResultsFooterViewHolder extends RecyclerView.ViewHolder {

        MessageHolder currentItem;

        TextView textViewMessage;

        SearchResultsFooterViewHolder(View itemView) {
            super(itemView);
            textViewMessage = itemView.findViewById(R.id.text_view_message);
            // The click listener is attached once, when the footer view is inflated, and reads
            // nothing from currentItem. It calls AppUtils to change the advanced people search
            // setting, shows a long toast, then opens MainActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.toggleAdvancedPeopleSearch(textViewMessage.getContext());
                    Toast.makeText(view.getContext(), view.getContext().getString(R.string.message_advanced_people_search_enabled),
                            Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(view.getContext(), MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                    // activities above it (including this results screen) are finished and that
                    // instance is brought forward instead of a new one being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
