/*
 * Gives the report adapters the formatters they share and one view holder class per row layout, so
 * a subclass only has to inflate a row and bind it. Each holder's constructor looks up its views
 * once; the bind code then fills them and stores the row's item in currentItem. The click
 * listeners set in constructors read currentItem at the moment of the tap, so they act on whatever
 * item is bound then and ignore taps made before the first bind. The date formats come in pairs:
 * the api formats parse backend strings and the display formats write them out for the screen.
 */
package com.elmetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.android.R;
import com.elmetia.android.item.CountHolder;
import com.elmetia.android.item.CountedDescription;
import com.elmetia.android.item.CreditRepairItem;
import com.elmetia.android.item.DataPointItem;
import com.elmetia.android.item.DividerItem;
import com.elmetia.android.item.EmptySectionItem;
import com.elmetia.android.item.FloatValue;
import com.elmetia.android.item.ImageList;
import com.elmetia.android.item.IntStringPair;
import com.elmetia.android.item.ItemList;
import com.elmetia.android.item.KeyHolder;
import com.elmetia.android.item.LevelHolder;
import com.elmetia.android.item.LocationRecord;
import com.elmetia.android.item.PersonRecord;
import com.elmetia.android.item.PhoneOverviewItem;
import com.elmetia.android.item.PropertyTaxItem;
import com.elmetia.android.item.SectionHeaderItem;
import com.elmetia.android.item.SectionHeaderItem2;
import com.elmetia.android.item.SectionTocItem;
import com.elmetia.android.item.StringPair;
import com.elmetia.android.item.TicketHolder;
import com.elmetia.android.item.TokenHolder;
import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Comment;
import com.elmetia.android.model.report.data.Education;
import com.elmetia.android.model.report.data.Email;
import com.elmetia.android.model.report.data.Phone;
import com.elmetia.android.model.report.data.ProfessionalExperience;
import com.elmetia.android.model.report.data.SocialNetwork;
import com.elmetia.android.model.report.data.court.marriage.Divorce;
import com.elmetia.android.model.report.data.court.marriage.Marriage;
import com.elmetia.android.model.report.person.Alias;
import com.elmetia.android.model.report.person.Associate;
import com.elmetia.android.model.report.person.Person;
import com.elmetia.android.model.report.sexoffender.SexOffender;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.WebViewerActivity;
import com.elmetia.android.view.custom.TriangularView;
import com.elmetia.android.view.report.SexOffenderDetailsActivity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of the report list adapters: the formatters the bind code shares and one view holder per
 * row layout. Each holder finds its views by id once and keeps the bound item in currentItem.
 * Holders of rows that act on a tap register their click listener here and read currentItem when
 * the tap happens.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by the subclass from the first parent it inflates into.
     */
    protected Context mContext;
    /**
     * Comment dates as the backend sends them, for example "2017-03-21 14:05:00 UTC", shown as
     * "03/21/2017".
     */
    protected SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
    /**
     * Locale.US keeps the digits and separators the same whatever the device language. Each
     * adapter has its own SimpleDateFormat instances, which hold state between calls, so they
     * belong on the thread that binds rows.
     */
    protected SimpleDateFormat commentDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    /**
     * Report record dates (first and last seen, births, deaths, marriages, schooling), for example
     * "1975-06-30". Marriages and divorces show the full date, the other records month and year.
     */
    protected SimpleDateFormat apiAltDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Writes dates parsed with apiAltDateFormat, so "1975-06-30" is shown as "06/30/1975".
     */
    protected SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    /**
     * The same date, "1975-06-30", is shown as "06/1975"; the day is dropped.
     */
    protected SimpleDateFormat altDisplayDateFormat = new SimpleDateFormat("MM/yyyy", Locale.US);
    /**
     * Groups by thousands and keeps up to two decimals, with trailing zeros left off: 1250.50 is
     * shown as "$1,250.5" and 1250 as "$1,250".
     */
    protected DecimalFormat moneyFormatter = new DecimalFormat("$#,###,###.##");
    /**
     * The process-wide libphonenumber instance is used to parse and format the phone numbers in a
     * report.
     */
    protected PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stays null until the first bind, which is why the tap handler checks it first.
         */
        public Address currentItem;
        public TextView textViewFullAddress;
        public TextView textViewFirstSeen;
        public TextView textViewLastSeen;

        /**
         * An address with a property record is drawn as a link; a tap opens its property report.
         */
        public AddressViewHolder(View itemView) {
            super(itemView);
            textViewFullAddress = itemView.findViewById(R.id.text_view_full_address);
            textViewFirstSeen = itemView.findViewById(R.id.text_view_first_seen);
            textViewLastSeen = itemView.findViewById(R.id.text_view_last_seen);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Addresses without a property record ignore taps. A property report is opened
                    // by full address alone, with no permalink and no id.
                    if (currentItem != null && currentItem.isPropertyRecordAvailable()) {
                        AppUtils.launchUniversalReport(v.getContext(), "property_report", null, null, currentItem.getFullAddress());
                    }
                }
            });
        }
    }

    public static class AliasViewHolder extends RecyclerView.ViewHolder {

        public Alias currentItem;
        public TextView textViewFullName;

        public AliasViewHolder(View itemView) {
            super(itemView);
            // Alias rows have no tap action; the bind code fills only the name.
            textViewFullName = itemView.findViewById(R.id.text_view_full_name);
        }
    }

    /**
     * Shared by relatives, associates and neighbors.
     */
    public static class AssociateViewHolder extends RecyclerView.ViewHolder {

        /**
         * The same holder serves three lists, so the bind code decides which of these fields to
         * show for each.
         */
        public Associate currentItem;
        public TextView textViewFullName;
        public TextView textViewAgeLabel;
        public TextView textViewAge;
        public TextView textViewDeceased;
        public TextView textViewAddress;
        public TextView textViewFirstSeen;
        public TextView textViewLastSeen;

        public AssociateViewHolder(View itemView) {
            super(itemView);
            textViewFullName = itemView.findViewById(R.id.text_view_full_name);
            textViewAgeLabel = itemView.findViewById(R.id.text_view_age_label);
            textViewAge = itemView.findViewById(R.id.text_view_age);
            textViewDeceased = itemView.findViewById(R.id.text_view_deceased);
            textViewAddress = itemView.findViewById(R.id.text_view_address);
            textViewFirstSeen = itemView.findViewById(R.id.text_view_first_seen);
            textViewLastSeen = itemView.findViewById(R.id.text_view_last_seen);
        }
    }

    /**
     * A tap on the row shows or hides the answer.
     */
    public static class CollapsibleFaqViewHolder extends RecyclerView.ViewHolder {

        public StringPair currentItem;
        public TextView textViewTitle;
        public TextView textViewContent;

        public CollapsibleFaqViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewContent = itemView.findViewById(R.id.text_view_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open or closed state lives only in the view, not in currentItem, so a
                    // recycled row keeps whatever state it last had.
                    textViewContent.setVisibility(textViewContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public Comment currentItem;
        public TextView textViewBody;
        public TextView textViewName;
        public TextView textViewDate;
        /**
         * Part of each comment row alongside the body, name and date.
         */
        public TriangularView triangularView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            textViewBody = itemView.findViewById(R.id.text_view_body);
            textViewName = itemView.findViewById(R.id.text_view_name);
            textViewDate = itemView.findViewById(R.id.text_view_date);
            triangularView = itemView.findViewById(R.id.triangular_view);
        }
    }

    public static class CreditRepairViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row has no views of its own to look up; only the bound item is kept.
         */
        public CreditRepairItem currentItem;

        public CreditRepairViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DataPointViewHolder extends RecyclerView.ViewHolder {

        public DataPointItem currentItem;
        public TextView textViewTitle;
        public TextView textViewDescription;

        public DataPointViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The divider row has no views to fill.
         */
        public DividerItem currentItem;

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DivorceViewHolder extends RecyclerView.ViewHolder {

        public Divorce currentItem;
        public TextView textViewDescription;

        public DivorceViewHolder(View itemView) {
            super(itemView);
            // Divorce and marriage rows each show a single description line.
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }

    public static class EducationViewHolder extends RecyclerView.ViewHolder {

        public Education currentItem;
        public TextView textViewSchool;
        public TextView textViewDegree;
        public TextView textViewAttended;

        public EducationViewHolder(View itemView) {
            super(itemView);
            textViewSchool = itemView.findViewById(R.id.text_view_school);
            textViewDegree = itemView.findViewById(R.id.text_view_degree);
            textViewAttended = itemView.findViewById(R.id.text_view_attended);
        }
    }

    public static class EmailViewHolder extends RecyclerView.ViewHolder {

        public Email currentItem;
        public TextView textViewEmail;

        public EmailViewHolder(View itemView) {
            super(itemView);
            textViewEmail = itemView.findViewById(R.id.text_view_email);
        }
    }

    public static class EmptySectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row tells the user that a section has no records, using a title and a description.
         */
        public EmptySectionItem currentItem;
        public TextView textViewTitle;
        public TextView textViewDescription;

        public EmptySectionViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }

    public static class HintViewHolder extends RecyclerView.ViewHolder {

        /**
         * The hint row keeps a TokenHolder and shows one title.
         */
        public TokenHolder currentItem;
        public TextView textViewTitle;

        public HintViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
        }
    }

    public static class JobViewHolder extends RecyclerView.ViewHolder {

        public ProfessionalExperience currentItem;
        public TextView textViewCompany;
        public TextView textViewTitle;
        public TextView textViewIndustry;

        public JobViewHolder(View itemView) {
            super(itemView);
            textViewCompany = itemView.findViewById(R.id.text_view_company);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewIndustry = itemView.findViewById(R.id.text_view_industry);
        }
    }

    public static class LockedSectionTOCUpSellViewHolder extends RecyclerView.ViewHolder {

        /**
         * The locked rows in the table of contents use a CountedDescription, while the locked
         * sections use the CountHolder below.
         */
        public CountedDescription currentItem;
        public ImageView imageView;
        public TextView textViewTitle;
        public TextView textViewSubtitle;
        public TextView textViewDescription;

        public LockedSectionTOCUpSellViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewSubtitle = itemView.findViewById(R.id.text_view_subtitle);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }

    public static class LockedSectionUpSellViewHolder extends RecyclerView.ViewHolder {

        public CountHolder currentItem;
        public ImageView imageView;
        public TextView textViewTitle;
        public TextView textViewDescription;

        public LockedSectionUpSellViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }

    public static class MapImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * The location record behind the map image and its attribution line.
         */
        public LocationRecord currentItem;
        public TextView textViewTitle;
        public ImageView imageViewMap;
        public TextView textViewAttribution;

        public MapImageViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageViewMap = itemView.findViewById(R.id.image_view_map);
            textViewAttribution = itemView.findViewById(R.id.text_view_attribution);
        }
    }

    public static class MarriageViewHolder extends RecyclerView.ViewHolder {

        public Marriage currentItem;
        public TextView textViewDescription;

        public MarriageViewHolder(View itemView) {
            super(itemView);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }

    /**
     * populated is set once the child rows have been added, so a rebind does not add them again.
     */
    public static class MoreInformationViewHolder extends RecyclerView.ViewHolder {

        public ItemList currentItem;
        public ViewGroup layoutMoreInformation;
        /**
         * This flag belongs to the holder, not to the bound item.
         */
        public boolean populated;

        public MoreInformationViewHolder(View itemView) {
            super(itemView);
            layoutMoreInformation = itemView.findViewById(R.id.layout_more_information);
        }
    }

    /**
     * A person with an id is drawn as a link; a tap opens that person's report.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        public Person currentItem;
        public TextView textViewFullName;
        public TextView textViewAgeLabel;
        public TextView textViewAge;

        public PersonViewHolder(View itemView) {
            super(itemView);
            textViewFullName = itemView.findViewById(R.id.text_view_full_name);
            textViewAgeLabel = itemView.findViewById(R.id.text_view_age_label);
            textViewAge = itemView.findViewById(R.id.text_view_age);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // People without an id ignore taps. The report is opened by id, with no
                    // permalink and no address.
                    if (currentItem != null && currentItem.getId() != null) {
                        AppUtils.launchUniversalReport(v.getContext(), "detailed_person_report", null, currentItem.getId(), null);
                    }
                }
            });
        }
    }

    public static class PhoneNumberViewHolder extends RecyclerView.ViewHolder {

        public Phone currentItem;
        public TextView textViewPhoneNumber;

        public PhoneNumberViewHolder(View itemView) {
            super(itemView);
            textViewPhoneNumber = itemView.findViewById(R.id.text_view_phone_number);
        }
    }

    /**
     * populated is set once the grid has its adapter and height, so a rebind does not redo them.
     */
    public static class PhotosViewHolder extends RecyclerView.ViewHolder {

        /**
         * The grid shows the photos of the bound ImageList.
         */
        public ImageList currentItem;
        public GridView gridView;
        public boolean populated;

        public PhotosViewHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.grid_view);
        }

        /**
         * Gives the bind code a context for building the grid's adapter.
         */
        public Context getContext() {
            return itemView.getContext();
        }
    }

    public static class PropertyTaxViewHolder extends RecyclerView.ViewHolder {

        public PropertyTaxItem currentItem;
        public TextView textViewTitle;
        public TextView textViewAssessedYear;
        public TextView textViewAssessedLand;
        public TextView textViewAssessedImprovements;
        public TextView textViewAssessedTotal;
        public TextView textViewAssessedTax;
        public TextView textViewMarketYear;
        public TextView textViewMarketLand;
        public TextView textViewMarketImprovements;
        public TextView textViewMarketTotal;
        public TextView textViewMarketTax;

        public PropertyTaxViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewAssessedYear = itemView.findViewById(R.id.text_view_assessed_year);
            textViewAssessedLand = itemView.findViewById(R.id.text_view_assessed_land);
            textViewAssessedImprovements = itemView.findViewById(R.id.text_view_assessed_improvements);
            textViewAssessedTotal = itemView.findViewById(R.id.text_view_assessed_total);
            textViewAssessedTax = itemView.findViewById(R.id.text_view_assessed_tax);
            textViewMarketYear = itemView.findViewById(R.id.text_view_market_year);
            textViewMarketLand = itemView.findViewById(R.id.text_view_market_land);
            textViewMarketImprovements = itemView.findViewById(R.id.text_view_market_improvements);
            textViewMarketTotal = itemView.findViewById(R.id.text_view_market_total);
            textViewMarketTax = itemView.findViewById(R.id.text_view_market_tax);
        }
    }

    public static class ReportHeaderPlaceholderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Has no views and no item; it only takes up the header's place in the list.
         */
        public ReportHeaderPlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The header's title is the searched value: a phone number, an email address or a property
     * address, by the report type held in the record's first name. The action buttons, shown per
     * report type by the bind code, act on that value; the underlined phone and email titles dial
     * or write to it.
     */
    public static class ReportHeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * The record is used as a carrier here: firstName holds the report type and lastName holds
         * the searched value.
         */
        public PersonRecord currentItem;
        public TextView textViewTitle;
        public ImageButton imageButtonMessage;
        public ImageButton imageButtonCreateContact;
        public ImageButton imageButtonCopy;
        public ImageButton imageButtonDirections;
        public ImageView imageViewAvatar;
        public ImageView imageViewAvatarLock;
        public TextView textViewSubtitle;
        public TextView textViewAge;
        public View layoutTOCCallToAction;

        public ReportHeaderViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageButtonMessage = itemView.findViewById(R.id.image_button_message);
            imageButtonCreateContact = itemView.findViewById(R.id.image_button_create_contact);
            imageButtonCopy = itemView.findViewById(R.id.image_button_copy);
            imageButtonDirections = itemView.findViewById(R.id.image_button_directions);
            imageViewAvatar = itemView.findViewById(R.id.image_view_avatar);
            imageViewAvatarLock = itemView.findViewById(R.id.image_view_avatar_lock);
            textViewSubtitle = itemView.findViewById(R.id.text_view_subtitle);
            textViewAge = itemView.findViewById(R.id.text_view_age);
            layoutTOCCallToAction = itemView.findViewById(R.id.layout_toc_call_to_action);

            View.OnClickListener actionListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before bind, or on a record without a type, are ignored.
                    if (currentItem == null || currentItem.getFirstName() == null) {
                        return;
                    }
                    Context context = v.getContext();
                    String reportType = currentItem.getFirstName();
                    String value = currentItem.getLastName();
                    // The buttons are matched by identity against the tapped view. Only the title
                    // reaches the type checks, so a property title, for example, does nothing when
                    // tapped.
                    if (v == imageButtonMessage) {
                        AppUtils.confirmComposeSms(context, value);
                    } else if (v == imageButtonCreateContact) {
                        AppUtils.createContact(context, reportType, value);
                    } else if (v == imageButtonCopy) {
                        AppUtils.copyToClipboard(context, value);
                    } else if (v == imageButtonDirections) {
                        AppUtils.openDirections(context, value);
                    } else if (reportType.equalsIgnoreCase("reverse_phone_report")) {
                        AppUtils.confirmDialPhone(context, value);
                    } else if (reportType.equalsIgnoreCase("social_network_report")) {
                        AppUtils.confirmComposeEmail(context, value);
                    }
                }
            };
            // One listener serves all five views, and each tap is told apart by the view it came
            // from.
            imageButtonMessage.setOnClickListener(actionListener);
            imageButtonCreateContact.setOnClickListener(actionListener);
            imageButtonCopy.setOnClickListener(actionListener);
            imageButtonDirections.setOnClickListener(actionListener);
            textViewTitle.setOnClickListener(actionListener);
        }
    }

    public static class SectionDetailsHeaderViewHolder extends RecyclerView.ViewHolder {

        public TicketHolder currentItem;
        /**
         * The details header shows the title of the bound TicketHolder.
         */
        public TextView textViewTitle;

        public SectionDetailsHeaderViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
        }
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        public SectionHeaderItem currentItem;
        public TextView textViewTitle;
        public ImageView imageView;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    public static class SectionHeaderWithHelpViewHolder extends RecyclerView.ViewHolder {

        /**
         * The title carries a separate help text line next to it.
         */
        public PhoneOverviewItem currentItem;
        public TextView textViewTitle;
        public TextView textViewHelp;

        public SectionHeaderWithHelpViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewHelp = itemView.findViewById(R.id.text_view_help);
        }
    }

    public static class SectionHeaderWithImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Unlike SectionHeaderViewHolder, this one adds a description under the title.
         */
        public SectionHeaderItem2 currentItem;
        public ImageView imageView;
        public TextView textViewTitle;
        public TextView textViewDescription;

        public SectionHeaderWithImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
        }
    }

    public static class SectionSubHeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * The sub-header shows the title of the bound KeyHolder.
         */
        public KeyHolder currentItem;
        public TextView textViewTitle;

        public SectionSubHeaderViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
        }
    }

    /**
     * A tap opens the offender's details, which receive the offender under "PARAM_SEX_OFFENDER".
     */
    public static class SexOffenderViewHolder extends RecyclerView.ViewHolder {

        public SexOffender currentItem;
        public TextView textViewName;
        public TextView textViewDistance;
        public ImageView imageViewAvatar;

        public SexOffenderViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.text_view_name);
            textViewDistance = itemView.findViewById(R.id.text_view_distance);
            imageViewAvatar = itemView.findViewById(R.id.image_view_avatar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentItem != null) {
                        Intent intent = new Intent(v.getContext(), SexOffenderDetailsActivity.class);
                        // putExtra accepts the offender only because SexOffender is Serializable
                        // or Parcelable; the details screen reads it back under the same key.
                        intent.putExtra("PARAM_SEX_OFFENDER", currentItem);
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * A tap opens the profile's URL in the app's web viewer, titled with the network's name.
     */
    public static class SocialNetworkViewHolder extends RecyclerView.ViewHolder {

        public SocialNetwork currentItem;
        public ImageView imageView;
        public TextView textViewName;
        public TextView textViewHyperlink;

        public SocialNetworkViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textViewName = itemView.findViewById(R.id.text_view_name);
            textViewHyperlink = itemView.findViewById(R.id.text_view_hyperlink);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentItem != null && currentItem.getUrl() != null) {
                        Bundle params = new Bundle();
                        // The title is taken from the name view's current text, that is, whatever
                        // the bind code last put there.
                        params.putString("title", textViewName.getText().toString());
                        params.putString("url", currentItem.getUrl());
                        Intent intent = new Intent(v.getContext(), WebViewerActivity.class);
                        intent.putExtras(params);
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    public static class SpacerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The spacer keeps a FloatValue and has no views.
         */
        public FloatValue currentItem;

        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SpamScoreViewHolder extends RecyclerView.ViewHolder {

        public IntStringPair currentItem;
        public TextView textViewSpamScore;
        public TextView textViewSpamComplaint;
        /**
         * The score and complaint texts sit in this layout, which the bind code can show or hide
         * as a whole.
         */
        public View layoutSpamScore;

        public SpamScoreViewHolder(View itemView) {
            super(itemView);
            textViewSpamScore = itemView.findViewById(R.id.text_view_spam_score);
            textViewSpamComplaint = itemView.findViewById(R.id.text_view_spam_complaint);
            layoutSpamScore = itemView.findViewById(R.id.layout_spam_score);
        }
    }

    public static class TOCSectionPlaceholderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Has no views and no item; it holds a place in the table of contents.
         */
        public TOCSectionPlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A tap hands the row's table-of-contents position to the report screen, which opens that
     * section.
     */
    public static class TOCSectionViewHolder extends RecyclerView.ViewHolder {

        public SectionTocItem currentItem;
        public ImageView imageView;
        public TextView textViewTitle;
        /**
         * The count layout and the lock image let one row show either a record count or a locked
         * state.
         */
        public View layoutCount;
        public ImageView imageViewLock;
        public TextView textViewCount;

        public TOCSectionViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            layoutCount = itemView.findViewById(R.id.layout_count);
            imageViewLock = itemView.findViewById(R.id.image_view_lock);
            textViewCount = itemView.findViewById(R.id.text_view_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position counts every row above this one, headers included, so
                    // the report screen must index its sections the same way. NO_POSITION, for
                    // example for a row that is being removed, is ignored.
                    int position = getAdapterPosition();
                    // Taps do nothing when the row's context is not the report activity itself.
                    if (position != RecyclerView.NO_POSITION && v.getContext() instanceof UniversalReportActivity) {
                        ((UniversalReportActivity) v.getContext()).onSectionSelected(position);
                    }
                }
            });
        }
    }

    public static class UpgradeFooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * The footer has two images and no bound item.
         */
        public ImageView imageViewLightBulb;
        public ImageView imageViewCurvedArrow;

        public UpgradeFooterViewHolder(View itemView) {
            super(itemView);
            imageViewLightBulb = itemView.findViewById(R.id.image_view_light_bulb);
            imageViewCurvedArrow = itemView.findViewById(R.id.image_view_curved_arrow);
        }
    }

    public static class UpgradeHeaderViewHolder extends RecyclerView.ViewHolder {

        public UpgradeHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The upgrade option row of the upgrade screens, shown inside a report.
     */
    public static class UpgradeOptionViewHolder extends UpgradeAccountAdapter.UpgradeOptionViewHolder {

        public UpgradeOptionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The rating prompt steps through three questions; the bind code's buttons read the level of
     * currentItem on every tap, so setState moves both the item and the question text on.
     */
    public static class UserRatingPromptViewHolder extends RecyclerView.ViewHolder {

        public LevelHolder currentItem;
        public TextView textViewTitle;
        public Button buttonNo;
        public Button buttonYes;
        public TextView textViewDontAskAgain;

        public UserRatingPromptViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            buttonNo = itemView.findViewById(R.id.button_no);
            buttonYes = itemView.findViewById(R.id.button_yes);
            textViewDontAskAgain = itemView.findViewById(R.id.text_view_dont_ask_again);
        }

        /**
         * @param state 0 asks whether the user enjoys the app, 1 asks for a store review, 2 asks
         *              for feedback
         */
        public void setState(int state) {
            // currentItem must already be bound, because the level is written to it before the
            // text changes. Any state other than 1 or 2 shows the first question while still
            // storing that state; setState(5), for example, stores level 5.
            currentItem.setLevel(state);
            if (state == 1) {
                textViewTitle.setText(R.string.rating_prompt_play_store);
            } else if (state == 2) {
                textViewTitle.setText(R.string.rating_prompt_feedback);
            } else {
                textViewTitle.setText(R.string.rating_prompt_enjoying_app);
            }
        }
    }
}
