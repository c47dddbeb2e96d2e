/*
 * Feeds a RecyclerView with the rows of a report. mItems holds a mixed list of model objects,
 * getItemViewType maps each object's class to an integer code, onCreateViewHolder inflates the
 * layout and holder for that code, and onBindViewHolder casts holder and item back and fills the
 * views, so the three methods must agree on every code. Device traits (tablet flag, orientation,
 * link color) are cached from the first parent context and steer price text, photo grid columns,
 * comment shading and map URLs. A few rows act on their own: upgrade options start an in-app
 * purchase, the rating prompt records answers and removes itself from the shared list through
 * hide, and map rows without a stored image URL geocode their address on a background task that
 * writes the result back into the item.
 */
package com.elmetia.android.adapter;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elmetia.android.BVApplication;
import com.elmetia.android.item.FloatValue;
import com.elmetia.android.item.IntStringPair;
import com.elmetia.android.item.SectionTocItem;
import com.elmetia.android.item.TocPlaceholderItem;
import com.elmetia.android.item.ItemList;
import com.elmetia.android.item.UpgradeHeaderItem;
import com.elmetia.android.item.UpgradeFooterItem;
import com.elmetia.android.item.LevelHolder;
import com.elmetia.android.item.CreditRepairItem;
import com.elmetia.android.item.DataPointItem;
import com.elmetia.android.item.DividerItem;
import com.elmetia.android.item.EmptySectionItem;
import com.elmetia.android.item.TokenHolder;
import com.elmetia.android.item.LockedSectionItem;
import com.elmetia.android.item.CountedDescription;
import com.elmetia.android.item.CountHolder;
import com.elmetia.android.item.LocationRecord;
import com.elmetia.android.item.ReportNotesItem;
import com.elmetia.android.item.ImageList;
import com.elmetia.android.item.PropertyTaxItem;
import com.elmetia.android.item.PersonRecord;
import com.elmetia.android.item.ReportHeaderPlaceholderItem;
import com.elmetia.android.item.TicketHolder;
import com.elmetia.android.item.SectionHeaderItem;
import com.elmetia.android.item.PhoneOverviewItem;
import com.elmetia.android.item.SectionHeaderItem2;
import com.elmetia.android.item.KeyHolder;
import com.elmetia.android.item.StringPair;
import com.elmetia.android.AppConstants;
import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.view.InAppPurchaseActivity;
import com.elmetia.android.view.report.ReportActivity2;
import com.elmetia.android.model.account.Account;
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
import com.elmetia.android.model.report.person.Neighbor;
import com.elmetia.android.model.report.person.Person;
import com.elmetia.android.model.report.person.Relative;
import com.elmetia.android.model.report.sexoffender.SexOffender;
import com.elmetia.android.model.subscription.UpgradeOption;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elmetia.android.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come only from the objects the caller put in the list, in list order; this class never adds
 * rows and removes entries only in hide, which it calls from the rating prompt's buttons. mContext
 * and the date, money and phone helpers used below are inherited from BaseRecyclerViewAdapter and
 * are used as they are.
 */
public class ReportAdapter extends BaseRecyclerViewAdapter {
    /**
     * Tag for the Log calls and for every AppUtils.logErrorWithException call in the bind catches,
     * so all errors from this adapter share one tag.
     */
    private static final String LOG_TAG = ReportAdapter.class.getSimpleName();
    /**
     * The very list object the caller passed in, not a copy: changes the caller makes appear here,
     * and hide removes entries from the caller's list too. Any change must be followed by the
     * matching notify call, because each row's code is read again from this list when it is bound.
     */
    final List<Object> mItems;
    /**
     * Read from the is_tablet boolean resource when the first holder is created and false before
     * that. It picks the price string for upgrade options, switches comment shading on landscape
     * tablets and is passed to the static map URL builder.
     */
    private boolean mIsTablet;
    /**
     * Configuration orientation read together with mIsTablet. Code here only tests it against
     * landscape, so portrait, undefined or any other value all take the non-landscape paths for
     * photo columns and comment shading.
     */
    private int mOrientation;
    /**
     * A resolved color value rather than a resource id, so address rows can hand it straight to
     * setTextColor. Zero is the field's default and is read as not yet looked up.
     */
    private int mHyperlinkColor;
    /**
     * Set once when the adapter object is built, comparing AppConstants.LANGUAGE with es while
     * ignoring case. When true, the marriage, divorce and deceased texts use their built-in
     * Spanish wording; these texts are string literals in this class rather than resources, so
     * wording changes must be made in both languages here.
     */
    boolean mLanguageIsSpanish = AppConstants.LANGUAGE.equalsIgnoreCase("es");

    /**
     * Times in milliseconds, as YoYo's delay and duration take them. hide waits
     * HIDE_USER_REVIEW_PROMPT_DELAY and then flips the row out over this duration; the same
     * duration also delays opening the review page and the feedback email after a rating prompt
     * answer.
     */
    private static final int HIDE_USER_REVIEW_PROMPT_ANIM_DURATION = 500;
    private static final int HIDE_USER_REVIEW_PROMPT_DELAY = 100;
    /**
     * Light bulb bounce on the upgrade footer: starts 100 ms after the bind and lasts 500 ms.
     */
    private static final int LIGHT_BULB_ANIM_DELAY = 100;
    private static final int LIGHT_BULB_ANIM_DURATION = 500;
    /**
     * The curved arrow's tada uses the same 100 ms delay and 500 ms length as the light bulb, so
     * both footer animations start and end together.
     */
    private static final int ARROW_ANIM_DELAY = 100;
    private static final int ARROW_ANIM_DURATION = 500;

    /**
     * Stores only the list reference. mContext is not set here; onCreateViewHolder fills it, and
     * RecyclerView always creates a holder before it binds one.
     */
    public ReportAdapter(List<Object> items) {
        mItems = items;
    }

    /**
     * Tests the item against each class from top to bottom and returns the first match's code, so
     * an object that is an instance of two listed types gets the code of the earlier test. Codes
     * are not in test order: Neighbor is tested before Associate yet gets 124 against Associate's
     * 123. 109 and 138 share the spacer layout, and 122, 123 and 124 share the associate layout,
     * while each still binds differently.
     */
    @Override
    public int getItemViewType(int position) {
        Object o = mItems.get(position);
        if (o instanceof PersonRecord) {
            return 101;
        } else if (o instanceof DataPointItem) {
            return 102;
        } else if (o instanceof ItemList) {
            return 103;
        } else if (o instanceof UpgradeHeaderItem) {
            return 104;
        } else if (o instanceof UpgradeOption) {
            return 105;
        } else if (o instanceof UpgradeFooterItem) {
            return 106;
        } else if (o instanceof SectionHeaderItem) {
            return 100;
        } else if (o instanceof PhoneOverviewItem) {
            return 107;
        } else if (o instanceof KeyHolder) {
            return 119;
        } else if (o instanceof TicketHolder) {
            return 120;
        } else if (o instanceof IntStringPair) {
            return 108;
        } else if (o instanceof ReportNotesItem) {
            return 109;
        } else if (o instanceof Comment) {
            return 110;
        } else if (o instanceof EmptySectionItem) {
            return 111;
        } else if (o instanceof SocialNetwork) {
            return 112;
        } else if (o instanceof ImageList) {
            return 113;
        } else if (o instanceof Alias) {
            return 114;
        } else if (o instanceof Phone) {
            return 115;
        } else if (o instanceof Address) {
            return 116;
        } else if (o instanceof Person) {
            return 117;
        } else if (o instanceof Email) {
            return 118;
        } else if (o instanceof TokenHolder) {
            return 121;
        } else if (o instanceof Relative) {
            return 122;
        } else if (o instanceof Neighbor) {
            return 124;
        } else if (o instanceof Associate) {
            return 123;
        } else if (o instanceof ProfessionalExperience) {
            return 125;
        } else if (o instanceof Education) {
            return 126;
        } else if (o instanceof LocationRecord) {
            return 127;
        } else if (o instanceof PropertyTaxItem) {
            return 128;
        } else if (o instanceof LevelHolder) {
            return 129;
        } else if (o instanceof CountHolder) {
            return 130;
        } else if (o instanceof CountedDescription) {
            return 131;
        } else if (o instanceof DividerItem) {
            return 132;
        } else if (o instanceof SectionTocItem) {
            return 133;
        } else if (o instanceof SexOffender) {
            return 134;
        } else if (o instanceof SectionHeaderItem2) {
            return 135;
        } else if (o instanceof Marriage) {
            return 136;
        } else if (o instanceof Divorce) {
            return 137;
        } else if (o instanceof CreditRepairItem) {
            // Credit repair and the two placeholders use codes outside the 100 to 139 run, 5000,
            // 1000 and 1001, so a new type can take 140 without clashing with them.
            return 5000;
        } else if (o instanceof FloatValue) {
            return 138;
        } else if (o instanceof StringPair) {
            return 139;
        } else if (o instanceof ReportHeaderPlaceholderItem) {
            return 1000;
        } else if (o instanceof TocPlaceholderItem) {
            return 1001;
        }
        // An object of no listed type gets the section header code. Its bind then fails at the
        // cast to SectionHeaderItem, which the catch only logs, so the row shows the header layout
        // as inflated.
        return 100;
    }

    /**
     * Inflates the layout for one code and wraps it in its holder. Each layout is inflated with
     * parent as root and attachToRoot false, so the root's layout attributes are applied with the
     * RecyclerView's params while RecyclerView itself attaches the view later.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // This block runs only while mContext is null, so the first holder supplies the context
        // and the tablet flag, orientation and link color read here. Later calls skip it, which
        // means a rotation that keeps this adapter instance keeps the first orientation for
        // comment shading and photo columns.
        if (mContext == null) {
            mContext = parent.getContext();
            mIsTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
            Log.v(LOG_TAG, (mIsTablet) ? "The device is a tablet" : "The device is a handset");
            // The orientation is only logged here; later binds compare the stored value against
            // landscape.
            mOrientation = mContext.getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.d(LOG_TAG, "Orientation is portrait");
            } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.d(LOG_TAG, "Orientation is landscape");
            }

            // Looked up once from the hyperlink color resource; a non-zero value is kept as it is.
            if (mHyperlinkColor == 0) {
                mHyperlinkColor = ContextCompat.getColor(mContext, R.color.hyperlink);
            }
        }

        // Every code getItemViewType returns has a case here, checked one by one. A code added
        // there without a case here makes this method fall through to the null return at the end.
        switch (viewType) {
            case 101:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_header, parent, false);
                return new ReportHeaderViewHolder(view);
            case 102:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_data_point, parent, false);
                return new DataPointViewHolder(view);
            case 100:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_section_header, parent, false);
                return new SectionHeaderViewHolder(view);
            case 135:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_section_header_with_image, parent, false);
                return new SectionHeaderWithImageViewHolder(view);
            case 103:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_teaser_more_information, parent, false);
                return new MoreInformationViewHolder(view);
            case 104:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_teaser_upgrade_header, parent, false);
                return new UpgradeHeaderViewHolder(view);
            case 105:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_option, parent, false);
                return new UpgradeOptionViewHolder(view);
            case 106:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_upgrade_footer, parent, false);
                return new UpgradeFooterViewHolder(view);
            case 107:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_section_header_with_help, parent, false);
                return new SectionHeaderWithHelpViewHolder(view);
            case 108:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_phone_spam_score, parent, false);
                return new SpamScoreViewHolder(view);
            case 110:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_comment, parent, false);
                return new CommentViewHolder(view);
            case 111:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_section_empty, parent, false);
                return new EmptySectionViewHolder(view);
            case 112:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_social_network, parent, false);
                return new SocialNetworkViewHolder(view);
            case 113:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_photos, parent, false);
                return new PhotosViewHolder(view);
            case 114:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_alias, parent, false);
                return new AliasViewHolder(view);
            case 115:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_phone_number, parent, false);
                return new PhoneNumberViewHolder(view);
            case 116:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_address, parent, false);
                return new AddressViewHolder(view);
            case 117:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_person, parent, false);
                return new PersonViewHolder(view);
            case 118:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_email, parent, false);
                return new EmailViewHolder(view);
            case 119:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_section_sub_header, parent, false);
                return new SectionSubHeaderViewHolder(view);
            case 120:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_section_details_header, parent, false);
                return new SectionDetailsHeaderViewHolder(view);
            case 121:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_hint, parent, false);
                return new HintViewHolder(view);
            // Relatives, associates and neighbors share one layout and one holder class;
            // onBindViewHolder still separates them by code and casts each to its own model class.
            case 122:
            case 123:
            case 124:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_associate, parent, false);
                return new AssociateViewHolder(view);
            case 125:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_professional, parent, false);
                return new JobViewHolder(view);
            case 126:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_education, parent, false);
                return new EducationViewHolder(view);
            case 127:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_map_image, parent, false);
                return new MapImageViewHolder(view);
            case 128:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_property_tax, parent, false);
                return new PropertyTaxViewHolder(view);
            case 129:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_user_rating_prompt, parent, false);
                return new UserRatingPromptViewHolder(view);
            case 130:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_section_locked_up_sell, parent, false);
                return new LockedSectionUpSellViewHolder(view);
            case 131:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_section_toc_locked_up_sell, parent, false);
                return new LockedSectionTOCUpSellViewHolder(view);
            case 132:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_divider, parent, false);
                return new DividerViewHolder(view);
            case 133:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_toc_list_item, parent, false);
                return new TOCSectionViewHolder(view);
            // The table-of-contents placeholder, like the report header placeholder at 1000, gets
            // its own layout, and onBindViewHolder has nothing to fill for either.
            case 1001:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_toc_list_item_placeholder, parent, false);
                return new TOCSectionPlaceholderViewHolder(view);
            case 134:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_sex_offender, parent, false);
                return new SexOffenderViewHolder(view);
            case 136:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_marriage, parent, false);
                return new MarriageViewHolder(view);
            case 137:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_divorce, parent, false);
                return new DivorceViewHolder(view);
            // A notes item carries nothing to bind, so its row is a plain spacer.
            case 109:
            // FloatValue items share the spacer layout with notes items; their bind only stores
            // the item, so the spacer's look comes from the layout alone.
            case 138:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_spacer, parent, false);
                return new SpacerViewHolder(view);
            case 139:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_collapsible_faq, parent, false);
                return new CollapsibleFaqViewHolder(view);
            // The credit repair row's bind only stores the item, so everything shown comes from
            // this layout.
            case 5000:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_section_credit_repair, parent, false);
                return new CreditRepairViewHolder(view);
            case 1000:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_report_header_placeholder, parent, false);
                return new ReportHeaderPlaceholderViewHolder(view);
        }
        // Reached only for a code with no case above.
        return null;
    }

    /**
     * Recomputes the code from the item at this position, then casts holder and item for that
     * code, so the list must not change between creation and binding. In each case the holder cast
     * sits before the try and the item cast inside it; any exception after that is logged through
     * AppUtils and leaves the row partly filled. Where a case skips setText on null or empty data,
     * a recycled holder keeps the text of the item it showed before.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);
        // Used only by the more-information case, as the current header entry of its loop.
        SectionHeaderItem currentSectionHeaderItem;

        switch (viewType) {
            case 101:
                final ReportHeaderViewHolder reportHeaderViewHolder = (ReportHeaderViewHolder) viewHolder;
                try {
                    reportHeaderViewHolder.currentItem = (PersonRecord) mItems.get(position);

                    // getLastName supplies the title text for every report kind; social network
                    // reports lowercase it and property reports uppercase it before it is set
                    // below.
                    String fullName = reportHeaderViewHolder.currentItem.getLastName();
                    // The kind icon is set right away and reused below as Picasso's placeholder
                    // and error image while the avatar URL loads.
                    int resourceId;
                    // getFirstName carries the report kind key here, compared ignoring case:
                    // reverse_phone_report, social_network_report and property_report each pick an
                    // icon and switch on their action buttons, and any other value is treated as a
                    // person report with the person icon.
                    if (reportHeaderViewHolder.currentItem.getFirstName().equalsIgnoreCase("reverse_phone_report")) {
                        resourceId = R.drawable.ic_report_header_phone;
                        // The underline is OR-ed into the current paint flags, so flags the layout
                        // already set are kept; only phone and social network titles get it.
                        reportHeaderViewHolder.textViewTitle.setPaintFlags(reportHeaderViewHolder.textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // This code only ever turns these buttons on: a phone report shows
                        // message, create-contact and copy; a social network report create-contact
                        // and copy; a property report directions, create-contact and copy.
                        reportHeaderViewHolder.imageButtonMessage.setVisibility(View.VISIBLE);
                        reportHeaderViewHolder.imageButtonCreateContact.setVisibility(View.VISIBLE);
                        reportHeaderViewHolder.imageButtonCopy.setVisibility(View.VISIBLE);
                    } else if (reportHeaderViewHolder.currentItem.getFirstName().equalsIgnoreCase("social_network_report")) {
                        resourceId = R.drawable.ic_report_header_email;
                        fullName = fullName.toLowerCase();
                        reportHeaderViewHolder.textViewTitle.setText(fullName);
                        reportHeaderViewHolder.textViewTitle.setPaintFlags(reportHeaderViewHolder.textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        reportHeaderViewHolder.imageButtonCreateContact.setVisibility(View.VISIBLE);
                        reportHeaderViewHolder.imageButtonCopy.setVisibility(View.VISIBLE);
                    } else if (reportHeaderViewHolder.currentItem.getFirstName().equalsIgnoreCase("property_report")) {
                        resourceId = R.drawable.ic_report_header_property;
                        fullName = fullName.toUpperCase();
                        reportHeaderViewHolder.imageButtonDirections.setVisibility(View.VISIBLE);
                        reportHeaderViewHolder.imageButtonCreateContact.setVisibility(View.VISIBLE);
                        reportHeaderViewHolder.imageButtonCopy.setVisibility(View.VISIBLE);
                    } else {
                        resourceId = R.drawable.ic_report_header_person;
                    }
                    reportHeaderViewHolder.imageViewAvatar.setImageResource(resourceId);

                    // A true getVerified replaces the kind icon with the blurred avatar and shows
                    // the lock badge, and no image URL is loaded for that record.
                    if (reportHeaderViewHolder.currentItem.getVerified()) {
                        reportHeaderViewHolder.imageViewAvatar.setImageResource(R.drawable.ic_report_header_blurred_avatar);
                        reportHeaderViewHolder.imageViewAvatarLock.setVisibility(View.VISIBLE);
                    } else {
                        // The image URL is taken from the record's nickname. An empty or null
                        // nickname keeps the kind icon set above.
                        String imageUrl = reportHeaderViewHolder.currentItem.getNickname();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            Picasso.with(mContext)
                            .load(imageUrl)
                            .placeholder(resourceId)
                            .error(resourceId)
                            .into(reportHeaderViewHolder.imageViewAvatar);
                            reportHeaderViewHolder.imageViewAvatarLock.setVisibility(View.GONE);
                        }
                        // Whether or not a URL was present, the lock badge stays hidden for a
                        // record whose getVerified is false.
                        reportHeaderViewHolder.imageViewAvatarLock.setVisibility(View.GONE);
                    }

                    reportHeaderViewHolder.textViewTitle.setText(fullName);

                    // The middle name is the subtitle. Only null hides it, so an empty string
                    // shows an empty subtitle line.
                    if (reportHeaderViewHolder.currentItem.getMiddleName() != null) {
                        reportHeaderViewHolder.textViewSubtitle.setText(reportHeaderViewHolder.currentItem.getMiddleName());
                        reportHeaderViewHolder.textViewSubtitle.setVisibility(View.VISIBLE);
                    } else {
                        reportHeaderViewHolder.textViewSubtitle.setVisibility(View.GONE);
                    }

                    // The suffix (age label) is shown in the age view. Only null hides it.
                    if (reportHeaderViewHolder.currentItem.getSuffix() != null) {
                        reportHeaderViewHolder.textViewAge.setText(reportHeaderViewHolder.currentItem.getSuffix());
                        reportHeaderViewHolder.textViewAge.setVisibility(View.VISIBLE);
                    } else {
                        reportHeaderViewHolder.textViewAge.setVisibility(View.GONE);
                    }

                    // getActive alone decides whether the table-of-contents call-to-action block
                    // is shown, and it is set on every bind.
                    if (reportHeaderViewHolder.currentItem.getActive()) {
                        reportHeaderViewHolder.layoutTOCCallToAction.setVisibility(View.VISIBLE);
                    } else {
                        reportHeaderViewHolder.layoutTOCCallToAction.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + PersonRecord.class.getSimpleName() + " data ", e);
                }
                break;
            case 102:
                final DataPointViewHolder dataPointViewHolder = (DataPointViewHolder) viewHolder;
                try {
                    dataPointViewHolder.currentItem = (DataPointItem) mItems.get(position);

                    // TextUtils.isEmpty treats null and an empty string alike, so either one hides
                    // the title. The description follows the same rule, and when isHtml is true
                    // its text passes through AppUtils.parseHtml before being set.
                    if (!TextUtils.isEmpty(dataPointViewHolder.currentItem.getTitle())) {
                        dataPointViewHolder.textViewTitle.setText(dataPointViewHolder.currentItem.getTitle());
                        dataPointViewHolder.textViewTitle.setVisibility(View.VISIBLE);
                    } else {
                        dataPointViewHolder.textViewTitle.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(dataPointViewHolder.currentItem.getDescription())) {
                        if (dataPointViewHolder.currentItem.isHtml()) {
                            dataPointViewHolder.textViewDescription.setText(AppUtils.parseHtml(dataPointViewHolder.currentItem.getDescription()));
                        } else {
                            dataPointViewHolder.textViewDescription.setText(dataPointViewHolder.currentItem.getDescription());
                        }
                        dataPointViewHolder.textViewDescription.setVisibility(View.VISIBLE);
                    } else {
                        dataPointViewHolder.textViewDescription.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + DataPointViewHolder.class.getSimpleName() + " data ", e);
                }
                break;
            case 100:
                final SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) viewHolder;
                try {
                    sectionHeaderViewHolder.currentItem = (SectionHeaderItem) mItems.get(position);

                    // A null title keeps the text the holder already had. The icon is toggled on
                    // every bind, showing the drawable resource id the item holds when hasIcon is
                    // true.
                    if (sectionHeaderViewHolder.currentItem.getTitle() != null) {
                        sectionHeaderViewHolder.textViewTitle.setText(sectionHeaderViewHolder.currentItem.getTitle());
                    }

                    if (sectionHeaderViewHolder.currentItem.hasIcon()) {
                        sectionHeaderViewHolder.imageView.setImageResource(sectionHeaderViewHolder.currentItem.getIconResource());
                        sectionHeaderViewHolder.imageView.setVisibility(View.VISIBLE);
                    } else {
                        sectionHeaderViewHolder.imageView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + SectionHeaderItem.class.getSimpleName() + " data ", e);
                }
                break;
            case 135:
                final SectionHeaderWithImageViewHolder sectionHeaderWithImageViewHolder = (SectionHeaderWithImageViewHolder) viewHolder;
                try {
                    // No null checks here: the icon id, title and description are set as they
                    // come, and TextView shows a null text as empty.
                    sectionHeaderWithImageViewHolder.currentItem = (SectionHeaderItem2) mItems.get(position);

                    sectionHeaderWithImageViewHolder.imageView.setImageResource(sectionHeaderWithImageViewHolder.currentItem.getIconResource());
                    sectionHeaderWithImageViewHolder.textViewTitle.setText(sectionHeaderWithImageViewHolder.currentItem.getTitle());
                    sectionHeaderWithImageViewHolder.textViewDescription.setText(sectionHeaderWithImageViewHolder.currentItem.getDescription());
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + SectionHeaderItem2.class.getSimpleName() + " data ", e);
                }
                break;
            case 103:
                final MoreInformationViewHolder moreInformationViewHolder = (MoreInformationViewHolder) viewHolder;
                try {
                    moreInformationViewHolder.currentItem = (ItemList) mItems.get(position);

                    // Only bind the items once
                    if (!moreInformationViewHolder.populated) {
                        // Walks the entries in order, adding one inflated child per
                        // SectionHeaderItem or LockedSectionItem; entries of any other class add
                        // nothing.
                        for (Object o : moreInformationViewHolder.currentItem.getItems()) {
                            if (o instanceof SectionHeaderItem) {
                                currentSectionHeaderItem = (SectionHeaderItem) o;
                                // Inflating with a null root drops the root's layout attributes,
                                // so each child takes layoutMoreInformation's default params when
                                // it is added.
                                View view = LayoutInflater.from(mContext).inflate(R.layout.view_section_header, null);
                                TextView textViewTitle = view.findViewById(R.id.text_view_title);
                                ImageView imageView = view.findViewById(R.id.image_view);

                                if (currentSectionHeaderItem.getTitle() != null) {
                                    textViewTitle.setText(currentSectionHeaderItem.getTitle());
                                }

                                if (currentSectionHeaderItem.hasIcon()) {
                                    imageView.setImageResource(currentSectionHeaderItem.getIconResource());
                                    imageView.setVisibility(View.VISIBLE);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }

                                moreInformationViewHolder.layoutMoreInformation.addView(view);
                            } else if (o instanceof LockedSectionItem) {
                                LockedSectionItem currentLockedSectionItem = (LockedSectionItem) o;
                                View view = LayoutInflater.from(mContext).inflate(R.layout.view_report_section_locked, null);
                                TextView textViewTitle = view.findViewById(R.id.text_view_title);
                                TextView textViewDescription = view.findViewById(R.id.text_view_description);

                                if (currentLockedSectionItem.getTitle() != null) {
                                    textViewTitle.setText(currentLockedSectionItem.getTitle());
                                }

                                // Only null hides the locked section's description; an empty
                                // string still shows the line, empty.
                                if (currentLockedSectionItem.getDescription() != null) {
                                    textViewDescription.setText(currentLockedSectionItem.getDescription());
                                    textViewDescription.setVisibility(View.VISIBLE);
                                } else {
                                    textViewDescription.setVisibility(View.GONE);
                                }

                                moreInformationViewHolder.layoutMoreInformation.addView(view);
                            }
                        }
                        // The flag lives on the holder, not on the item, and nothing in this class
                        // clears it.
                        moreInformationViewHolder.populated = true;
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + MoreInformationViewHolder.class.getSimpleName() + " data ", e);
                }
                break;
            case 104:
                // The upgrade header layout has nothing to fill.
                break;
            case 105:
                final UpgradeOptionViewHolder upgradeOptionViewHolder = (UpgradeOptionViewHolder) viewHolder;
                try {
                    upgradeOptionViewHolder.currentItem = (UpgradeOption) mItems.get(position);

                    if (upgradeOptionViewHolder.currentItem != null) {
                        // The alternative title is compared, ignoring case, with the
                        // upgrade_app_only string: equal gives the app-only icon, any other title
                        // the app-plus-web icon.
                        if (!upgradeOptionViewHolder.currentItem.getAlternativeTitle().equalsIgnoreCase(mContext.getString(R.string.upgrade_app_only))) {
                            // This is an app plus web upgrade
                            upgradeOptionViewHolder.imageView.setImageResource(R.drawable.ic_app_plus_web);
                        } else {
                            // This is an app only upgrade
                            upgradeOptionViewHolder.imageView.setImageResource(R.drawable.ic_app_only);
                        }

                        if (upgradeOptionViewHolder.currentItem.getAlternativeTitle() != null) {
                            upgradeOptionViewHolder.textViewTitle.setText(upgradeOptionViewHolder.currentItem.getAlternativeTitle());
                        }

                        if (upgradeOptionViewHolder.currentItem.getName() != null) {
                            upgradeOptionViewHolder.textViewSubtitle.setText(upgradeOptionViewHolder.currentItem.getName());
                        }

                        // An amount of 0 leaves the price text as the layout or an earlier bind
                        // set it. Tablets use the upgrade_price string and handsets dollar_amount,
                        // both filled with the amount as formatted by AppUtils.toFraction.
                        if (upgradeOptionViewHolder.currentItem.getAmount() != 0) {
                            if (mIsTablet) {
                                upgradeOptionViewHolder.textViewPrice.setText(mContext.getString(R.string.upgrade_price, AppUtils.toFraction(upgradeOptionViewHolder.currentItem.getAmount())));
                            } else {
                                upgradeOptionViewHolder.textViewPrice.setText(mContext.getString(R.string.dollar_amount, AppUtils.toFraction(upgradeOptionViewHolder.currentItem.getAmount())));
                            }
                        }

                        // Captured so the listener uses the option bound now; binding the holder
                        // again replaces both the option and the listener.
                        final UpgradeOption upgradeOption = upgradeOptionViewHolder.currentItem;
                        upgradeOptionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The hosting context must be an InAppPurchaseActivity. This cast
                                // runs at tap time, outside the bind's try block, so an exception
                                // from it is not handled by the bind catch.
                                InAppPurchaseActivity inAppPurchaseActivity = (InAppPurchaseActivity) mContext;
                                inAppPurchaseActivity.trackUpgradeClick(upgradeOption, mContext);
                                // Build the developer payload from the stored account
                                String developerPayload = "";
                                try {
                                    Account account = AccountPrefs.loadAccount(mContext);
                                    if (account != null && account.getUserInfo() != null) {
                                        String memberId = account.getUserInfo().getUserCode();
                                        if (!TextUtils.isEmpty(memberId)) {
                                            JSONObject extraData = new JSONObject();
                                            extraData.put("member_id", memberId);
                                            developerPayload = extraData.toString();
                                        }
                                    }
                                } catch (JSONException e) {
                                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred while building in-app purchase developer payload", e);
                                }

                                if (inAppPurchaseActivity != null) {
                                    inAppPurchaseActivity.startPurchase(upgradeOption, developerPayload);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + UpgradeOption.class.getSimpleName() + " data ", e);
                }
                break;
            case 106:
                UpgradeFooterViewHolder upgradeFooterViewHolder = (UpgradeFooterViewHolder) viewHolder;
                try {
                    // Both animations replay on every bind of the footer, including each time it
                    // scrolls back into view.
                    YoYo.with(Techniques.Bounce)
                            .delay(LIGHT_BULB_ANIM_DELAY)
                            .duration(LIGHT_BULB_ANIM_DURATION)
                            .playOn(upgradeFooterViewHolder.imageViewLightBulb);
                    YoYo.with(Techniques.Tada)
                            .delay(ARROW_ANIM_DELAY)
                            .duration(ARROW_ANIM_DURATION)
                            .playOn(upgradeFooterViewHolder.imageViewCurvedArrow);
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + UpgradeFooterViewHolder.class.getSimpleName() + " data ", e);
                }
                break;
            case 107:
                SectionHeaderWithHelpViewHolder sectionHeaderWithHelpViewHolder = (SectionHeaderWithHelpViewHolder) viewHolder;
                try {
                    sectionHeaderWithHelpViewHolder.currentItem = (PhoneOverviewItem) mItems.get(position);

                    // The title and the help text come from the item's title and description; a
                    // null value keeps the text the holder already had.
                    if (sectionHeaderWithHelpViewHolder.currentItem != null) {
                        if (sectionHeaderWithHelpViewHolder.currentItem.getTitle() != null) {
                            sectionHeaderWithHelpViewHolder.textViewTitle.setText(sectionHeaderWithHelpViewHolder.currentItem.getTitle());
                        }

                        if (sectionHeaderWithHelpViewHolder.currentItem.getDescription() != null) {
                            sectionHeaderWithHelpViewHolder.textViewHelp.setText(sectionHeaderWithHelpViewHolder.currentItem.getDescription());
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + PhoneOverviewItem.class.getSimpleName() + " data ", e);
                }
                break;
            case 108:
                SpamScoreViewHolder spamScoreViewHolder = (SpamScoreViewHolder) viewHolder;
                try {
                    spamScoreViewHolder.currentItem = (IntStringPair) mItems.get(position);

                    if (spamScoreViewHolder.currentItem != null) {
                        // The score line fills the spam_score string with the numeric code, and
                        // the complaint line shows the item's label.
                        spamScoreViewHolder.textViewSpamScore.setText(mContext.getString(R.string.spam_score, String.valueOf(spamScoreViewHolder.currentItem.getCode())));
                        spamScoreViewHolder.textViewSpamComplaint.setText(spamScoreViewHolder.currentItem.getLabel());

                        // Colors by range: 0 is green, 1 to 50 orange, above 50 red, each setting
                        // both texts and the border; for example a code of 37 gives orange. A
                        // negative code matches no range and keeps the colors from the previous
                        // bind.
                        if (spamScoreViewHolder.currentItem.getCode() == 0) {
                            int color = ContextCompat.getColor(mContext, R.color.spam_score_green);
                            spamScoreViewHolder.textViewSpamScore.setTextColor(color);
                            spamScoreViewHolder.textViewSpamComplaint.setTextColor(color);
                            spamScoreViewHolder.layoutSpamScore.setBackgroundResource(R.drawable.shape_background_border_green);
                        } else if (spamScoreViewHolder.currentItem.getCode() > 0 && spamScoreViewHolder.currentItem.getCode() <= 50) {
                            int color = ContextCompat.getColor(mContext, R.color.spam_score_orange);
                            spamScoreViewHolder.textViewSpamScore.setTextColor(color);
                            spamScoreViewHolder.textViewSpamComplaint.setTextColor(color);
                            spamScoreViewHolder.layoutSpamScore.setBackgroundResource(R.drawable.shape_background_border_orange);
                        } else if (spamScoreViewHolder.currentItem.getCode() > 50) {
                            int color = ContextCompat.getColor(mContext, R.color.spam_score_red);
                            spamScoreViewHolder.textViewSpamScore.setTextColor(color);
                            spamScoreViewHolder.textViewSpamComplaint.setTextColor(color);
                            spamScoreViewHolder.layoutSpamScore.setBackgroundResource(R.drawable.shape_background_border_red);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + IntStringPair.class.getSimpleName() + " data ", e);
                }
                break;
            case 110:
                CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
                try {
                    commentViewHolder.currentItem = (Comment) mItems.get(position);

                    if (commentViewHolder.currentItem != null) {

                        if (commentViewHolder.currentItem.getComment() != null) {
                            // The body is trimmed of leading and trailing whitespace before
                            // display; a null comment keeps the old body text.
                            commentViewHolder.textViewBody.setText(commentViewHolder.currentItem.getComment().trim());
                        }

                        // Only an empty author string becomes the anonymous label; any other value
                        // is shown as it is.
                        if (commentViewHolder.currentItem.getAuthor().equalsIgnoreCase("")) {
                            commentViewHolder.textViewName.setText(mContext.getString(R.string.comment_author_anonymous));
                        } else {
                            commentViewHolder.textViewName.setText(commentViewHolder.currentItem.getAuthor());
                        }

                        // Dates arrive in apiDateFormat and are shown in commentDateFormat. A date
                        // that fails to parse throws ParseException into the catch, which also
                        // skips the shading step below.
                        if (commentViewHolder.currentItem.getDate() != null) {
                            commentViewHolder.textViewDate.setText(commentDateFormat.format(apiDateFormat.parse(commentViewHolder.currentItem.getDate())));
                        }

                        // && binds before ||, so the even background is used for every comment on
                        // a landscape tablet and, elsewhere, for positions AppUtils.isOdd reports
                        // as not odd; on a handset positions 4 and 5 get even and odd shading. The
                        // body gets the resolved color and the triangle the resource id.
                        int backgroundColorId = (mIsTablet && (mOrientation == Configuration.ORIENTATION_LANDSCAPE) || !AppUtils.isOdd(position)) ? R.color.background_comment_even : R.color.background_comment_odd;
                        commentViewHolder.textViewBody.setBackgroundColor(ContextCompat.getColor(mContext, backgroundColorId));
                        commentViewHolder.triangularView.setPaintColor(backgroundColorId);
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Comment.class.getSimpleName() + " data ", e);
                }
                break;
            case 111:
                final EmptySectionViewHolder emptySectionViewHolder = (EmptySectionViewHolder) viewHolder;
                try {
                    emptySectionViewHolder.currentItem = (EmptySectionItem) mItems.get(position);

                    if (emptySectionViewHolder.currentItem != null) {
                        // Null or empty title and description each hide their own view, so the row
                        // can show either, both or neither.
                        if (!TextUtils.isEmpty(emptySectionViewHolder.currentItem.getTitle())) {
                            emptySectionViewHolder.textViewTitle.setText(emptySectionViewHolder.currentItem.getTitle());
                            emptySectionViewHolder.textViewTitle.setVisibility(View.VISIBLE);
                        } else {
                            emptySectionViewHolder.textViewTitle.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(emptySectionViewHolder.currentItem.getDescription())) {
                            emptySectionViewHolder.textViewDescription.setText(emptySectionViewHolder.currentItem.getDescription());
                            emptySectionViewHolder.textViewDescription.setVisibility(View.VISIBLE);
                        } else {
                            emptySectionViewHolder.textViewDescription.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + EmptySectionItem.class.getSimpleName() + " data ", e);
                }
                break;
            case 133:
                final TOCSectionViewHolder tocSectionViewHolder = (TOCSectionViewHolder) viewHolder;
                try {
                    tocSectionViewHolder.currentItem = (SectionTocItem) mItems.get(position);

                    // The row background comes from AppUtils.getTocSectionBackground for this
                    // adapter position, so it changes when rows before it are removed and this row
                    // is rebound.
                    int resourceId = AppUtils.getTocSectionBackground(position);
                    tocSectionViewHolder.itemView.setBackgroundResource(resourceId);

                    if (tocSectionViewHolder.currentItem != null) {
                        // The icon is a drawable resource id held by the item.
                        tocSectionViewHolder.imageView.setImageResource(tocSectionViewHolder.currentItem.getIconResource());
                        tocSectionViewHolder.textViewTitle.setText(tocSectionViewHolder.currentItem.getTitle());

                        boolean isLocked = tocSectionViewHolder.currentItem.isLocked();
                        // A count of -1 means no count and hides both the number and the lock. An
                        // unlocked row with 0 or more shows the number, for example 12 shows 12; a
                        // locked row with 0 shows only the lock.
                        int count = tocSectionViewHolder.currentItem.getCount();

                        if (isLocked != tocSectionViewHolder.currentItem.isLocked() || count == -1) {
                            // No count available
                            tocSectionViewHolder.layoutCount.setVisibility(View.GONE);
                            tocSectionViewHolder.imageViewLock.setVisibility(View.GONE);
                        } else if (!tocSectionViewHolder.currentItem.isLocked() && count > -1) {
                            // Unlocked with count
                            tocSectionViewHolder.textViewCount.setText(String.valueOf(count));
                            tocSectionViewHolder.layoutCount.setVisibility(View.VISIBLE);
                            tocSectionViewHolder.imageViewLock.setVisibility(View.GONE);
                        } else if (tocSectionViewHolder.currentItem.isLocked() && count == 0) {
                            // Locked without count
                            tocSectionViewHolder.layoutCount.setVisibility(View.GONE);
                            tocSectionViewHolder.imageViewLock.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + SectionTocItem.class.getSimpleName() + " data ", e);
                }
                break;
            case 134:
                SexOffenderViewHolder sexOffenderViewHolder = (SexOffenderViewHolder) viewHolder;
                try {
                    sexOffenderViewHolder.currentItem = (SexOffender) mItems.get(position);

                    // The name is set only when the name object exists and its full name is
                    // non-empty; otherwise the previous text stays.
                    if (sexOffenderViewHolder.currentItem.getName() != null && !TextUtils.isEmpty(sexOffenderViewHolder.currentItem.getName().getFullName())) {
                        sexOffenderViewHolder.textViewName.setText(sexOffenderViewHolder.currentItem.getName().getFullName());
                    }

                    // The first home address's distance string is parsed as a float; above 0 it
                    // fills distance_miles_away, while 0, a negative value or no address list
                    // shows the not-available label. A string that does not parse throws
                    // NumberFormatException into the catch, which also skips the avatar step
                    // below.
                    if (sexOffenderViewHolder.currentItem.getHomeAddresses() != null && sexOffenderViewHolder.currentItem.getHomeAddresses().get(0) != null && Float.valueOf(sexOffenderViewHolder.currentItem.getHomeAddresses().get(0).getDistance()) > 0) {
                        float distance = Float.valueOf(sexOffenderViewHolder.currentItem.getHomeAddresses().get(0).getDistance());

                        sexOffenderViewHolder.textViewDistance.setText(mContext.getString(R.string.distance_miles_away, distance));
                    } else {
                        sexOffenderViewHolder.textViewDistance.setText(mContext.getString(R.string.label_not_available));
                    }

                    // The default avatar serves as Picasso's placeholder and error image and is
                    // set directly when there is no URL, so a recycled holder does not keep the
                    // previous person's photo when this item has none.
                    if (!TextUtils.isEmpty(sexOffenderViewHolder.currentItem.getImageURL())) {
                        Picasso.with(mContext)
                            .load(sexOffenderViewHolder.currentItem.getImageURL())
                            .placeholder(R.drawable.ic_default_avatar_person)
                            .error(R.drawable.ic_default_avatar_person)
                            .into(sexOffenderViewHolder.imageViewAvatar);
                    } else {
                        sexOffenderViewHolder.imageViewAvatar.setImageResource(R.drawable.ic_default_avatar_person);
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + SexOffender.class.getSimpleName() + " data ", e);
                }
                break;
            case 112:
                SocialNetworkViewHolder socialNetworkViewHolder = (SocialNetworkViewHolder) viewHolder;
                try {
                    socialNetworkViewHolder.currentItem = (SocialNetwork) mItems.get(position);

                    if (socialNetworkViewHolder.currentItem != null) {
                        // The type is compared, ignoring case, with each known network's string
                        // resource in turn, and the first match sets that network's drawable and
                        // display name. Some branches match against the display-name resource and
                        // others against a separate type resource; the Google, yellow pages and
                        // Yahoo branches accept more than one string.
                        if (!TextUtils.isEmpty(socialNetworkViewHolder.currentItem.getType())) {
                            if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_about_me))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_about_me)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_about_me));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_amazon))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_amazon)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_amazon));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_angellist))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_angelist)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_angellist));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_facebook))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_facebook)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_facebook));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_flickr))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_flickr)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_flickr));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_fourquare))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_foursquare)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_fourquare));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_gravatar))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_gravatar)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_gravatar));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_googleprofile)) || socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_googleprofiles)) || socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_google))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_google)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_google));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_github))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_github)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_github));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_linkedin))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_linkedin)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_linkedin));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_klout))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_klout)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_klout));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_myspace))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_myspace)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_myspace));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_twitter))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_twitter)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_twitter));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_stackoverflow))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_so)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_stackoverflow));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_slideshare))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_slideshare)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_slideshare));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_vimeo))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_vimeo)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_vimeo));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_yellow_pages)) || socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_yellow_pages))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_yellow_pages)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_yellow_pages));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_yahoo)) || socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_yahoo))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_yahoo)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_yahoo));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_tumblr))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_tumblr)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_tumblr));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_instagram))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_instagram)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_instagram));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_pinterest))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_pinterest)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_pinterest));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_soundcloud))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_soundcloud)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_soundcloud));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_vk))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_vk)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_vk));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_hi5))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_hi5)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_hi5));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_last_fm))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_last_fm)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_last_fm));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_scribd))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_scribd)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_scribd));
                            } else if (socialNetworkViewHolder.currentItem.getType().equalsIgnoreCase(mContext.getString(R.string.social_network_type_youtube))) {
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_youtube)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_youtube));
                            } else {
                                // A non-empty type that matches no resource gets the generic
                                // external icon and shows the raw type string as its name.
                                Picasso.with(mContext)
                                    .load(R.drawable.ic_social_network_external)
                                    .into(socialNetworkViewHolder.imageView);
                                socialNetworkViewHolder.textViewName.setText(socialNetworkViewHolder.currentItem.getType());
                            }
                        } else {
                            // A null or empty type shows the external icon with the external-link
                            // label.
                            Picasso.with(mContext)
                                .load(R.drawable.ic_social_network_external)
                                .into(socialNetworkViewHolder.imageView);
                            socialNetworkViewHolder.textViewName.setText(mContext.getString(R.string.social_network_external_link));
                        }

                        // A null URL keeps the hyperlink text from the previous bind.
                        if (socialNetworkViewHolder.currentItem.getUrl() != null) {
                            socialNetworkViewHolder.textViewHyperlink.setText(socialNetworkViewHolder.currentItem.getUrl());
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + SocialNetwork.class.getSimpleName() + " data ", e);
                }
                break;
            case 113:
                final PhotosViewHolder photosViewHolder  = (PhotosViewHolder) viewHolder;
                try {
                    photosViewHolder.currentItem = (ImageList) mItems.get(position);

                    // Only bind the photos once
                    if (!photosViewHolder.populated) {
                        // The grid's adapter gets the holder's own context and the item's image
                        // list; it is set once per holder because of the populated check above.
                        photosViewHolder.gridView.setAdapter(new ImageAdapter(photosViewHolder.getContext(), photosViewHolder.currentItem.getImages()));

                        int count = photosViewHolder.currentItem.getImages().size();
                        int columns = 4;
                        float photoWidth = photosViewHolder.getContext().getResources().getDimension(R.dimen.photo_size);
                        // Dimension resources come back in pixels. The layout-params cast below
                        // requires the grid's parent to be a FrameLayout.
                        float padding = photosViewHolder.getContext().getResources().getDimension(R.dimen.photo_padding);

                        // Tablet and handset take the same rule: any orientation except landscape
                        // uses 2 columns, landscape keeps 4. The row count below is count divided
                        // by columns, rounded up with integer math: 5 photos in 2 columns with a
                        // 100 px photo and 8 px padding give (5 + 1) / 2 = 3 rows and (100 + 2 ×
                        // 8) × 3 = 348 px. No photos give a height of 0.
                        if (mIsTablet) {
                            if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                                columns = 2;
                            }
                        } else {
                            if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                                columns = 2;
                            }
                        }

                        // Set height of GridView based on number of rows (rounded up) and the height of each photo
                        float gridHeight = (photoWidth + (columns * padding)) * ((count + columns - 1) / columns);

                        // Get the layout params to resize the grid
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photosViewHolder.gridView.getLayoutParams();

                        // Resize the GridView
                        layoutParams.height = Math.round(gridHeight);

                        // Apply the updated layout params
                        photosViewHolder.gridView.setLayoutParams(layoutParams);

                        // Later binds of this holder skip both the adapter setup and the resize,
                        // even for another ImageList.
                        photosViewHolder.populated = true;
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + ImageList.class.getSimpleName() + " data ", e);
                }
                break;
            case 114:
                AliasViewHolder aliasViewHolder = (AliasViewHolder) viewHolder;
                try {
                    aliasViewHolder.currentItem = (Alias) mItems.get(position);

                    if (aliasViewHolder.currentItem != null) {
                        // A null or empty full name keeps the text from the previous bind.
                        if (!TextUtils.isEmpty(aliasViewHolder.currentItem.getFullName())) {
                            aliasViewHolder.textViewFullName.setText(aliasViewHolder.currentItem.getFullName());
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Alias.class.getSimpleName() + " data ", e);
                }
                break;
            case 115:
                PhoneNumberViewHolder phoneNumberViewHolder = (PhoneNumberViewHolder) viewHolder;
                try {
                    phoneNumberViewHolder.currentItem = (Phone) mItems.get(position);

                    // Runs only for a non-empty number; otherwise the previous phone text stays.
                    if (phoneNumberViewHolder.currentItem != null && !TextUtils.isEmpty(phoneNumberViewHolder.currentItem.getNumber())) {
                        // The phone-number library parses with US as the default region, which it
                        // uses for numbers without a leading + and country code, then formats in
                        // the style the number was given. A number it cannot parse throws into the
                        // catch and the text is left as it was.
                        Phonenumber.PhoneNumber e164PhoneNumber = phoneUtil.parse(phoneNumberViewHolder.currentItem.getNumber(), "US");
                        phoneNumberViewHolder.textViewPhoneNumber.setText(phoneUtil.formatInOriginalFormat(e164PhoneNumber, "US"));
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Phone.class.getSimpleName() + " data ", e);
                }
                break;
            case 116:
                AddressViewHolder addressViewHolder = (AddressViewHolder) viewHolder;
                try {
                    addressViewHolder.currentItem = (Address) mItems.get(position);

                    if (addressViewHolder.currentItem != null) {
                        // The address is shown upper-cased; a null or empty address keeps the
                        // previous text.
                        if (!TextUtils.isEmpty(addressViewHolder.currentItem.getFullAddress())) {
                            addressViewHolder.textViewFullAddress.setText(addressViewHolder.currentItem.getFullAddress().toUpperCase());
                        }

                        // The color is set on every bind, the cached link color when
                        // isPropertyRecordAvailable is true and black otherwise, so a recycled row
                        // switches back correctly.
                        if (addressViewHolder.currentItem.isPropertyRecordAvailable()) {
                            addressViewHolder.textViewFullAddress.setTextColor(mHyperlinkColor);
                        } else {
                            addressViewHolder.textViewFullAddress.setTextColor(Color.BLACK);
                        }

                        // First and last seen go from apiAltDateFormat to altDisplayDateFormat,
                        // with the not-available label for empty values. A first-seen date that
                        // fails to parse throws into the catch, and the last-seen line is then not
                        // updated.
                        if (!TextUtils.isEmpty(addressViewHolder.currentItem.getFirstSeen())) {
                            Date date = apiAltDateFormat.parse(addressViewHolder.currentItem.getFirstSeen());
                            addressViewHolder.textViewFirstSeen.setText(altDisplayDateFormat.format(date));
                        } else {
                            addressViewHolder.textViewFirstSeen.setText(mContext.getString(R.string.label_not_available));
                        }

                        if (!TextUtils.isEmpty(addressViewHolder.currentItem.getLastSeen())) {
                            Date date = apiAltDateFormat.parse(addressViewHolder.currentItem.getLastSeen());
                            addressViewHolder.textViewLastSeen.setText(altDisplayDateFormat.format(date));
                        } else {
                            addressViewHolder.textViewLastSeen.setText(mContext.getString(R.string.label_not_available));
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Address.class.getSimpleName() + " data ", e);
                }
                break;
            case 117:
                PersonViewHolder personViewHolder = (PersonViewHolder) viewHolder;
                try {
                    personViewHolder.currentItem = (Person) mItems.get(position);

                    if (personViewHolder.currentItem != null) {
                        // Only the first name entry is used, upper-cased. With no names, the age
                        // and name color steps are skipped too, since both sit inside this check.
                        if (personViewHolder.currentItem.getNames() != null && personViewHolder.currentItem.getNames().size() > 0) {
                            String fullName = personViewHolder.currentItem.getNames().get(0).getFullName();
                            if (!TextUtils.isEmpty(fullName)) {
                                personViewHolder.textViewFullName.setText(fullName.toUpperCase());
                            }

                            // hideAge hides the label and the value outright. Otherwise the value
                            // starts as the not-available label and is replaced by the first age
                            // when that one is non-empty.
                            if (personViewHolder.currentItem.hideAge()) {
                                personViewHolder.textViewAgeLabel.setVisibility(View.GONE);
                                personViewHolder.textViewAge.setVisibility(View.GONE);
                            } else {
                                personViewHolder.textViewAge.setText(mContext.getString(R.string.label_not_available));
                                if (personViewHolder.currentItem.getAges() != null && personViewHolder.currentItem.getAges().size() > 0) {
                                    String age = personViewHolder.currentItem.getAges().get(0);
                                    if (!TextUtils.isEmpty(age)) {
                                        personViewHolder.textViewAge.setText(age);
                                    }
                                }
                            }

                            int resourceId;
                            // A person with an id is shown in the hyperlink color and one without
                            // in black, resolved from the color resource on each bind.
                            if (personViewHolder.currentItem != null && personViewHolder.currentItem.getId() != null) {
                                resourceId = R.color.hyperlink;
                            } else {
                                resourceId = R.color.company_color_black;
                            }
                            personViewHolder.textViewFullName.setTextColor(ContextCompat.getColor(mContext, resourceId));
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Person.class.getSimpleName() + " data ", e);
                }
                break;
            case 118:
                EmailViewHolder emailViewHolder = (EmailViewHolder) viewHolder;
                try {
                    emailViewHolder.currentItem = (Email) mItems.get(position);

                    if (emailViewHolder.currentItem != null) {
                        String emailAddress = emailViewHolder.currentItem.getEmailAddress();
                        if (!TextUtils.isEmpty(emailAddress)) {
                            // Email addresses are shown lower-cased; a null or empty one keeps the
                            // previous text.
                            emailViewHolder.textViewEmail.setText(emailAddress.toLowerCase());
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Email.class.getSimpleName() + " data ", e);
                }
                break;
            case 119:
                final SectionSubHeaderViewHolder sectionSubHeaderViewHolder = (SectionSubHeaderViewHolder) viewHolder;
                try {
                    sectionSubHeaderViewHolder.currentItem =  (KeyHolder) mItems.get(position);

                    // The KeyHolder's key is the sub-header text; null keeps the old text.
                    if (sectionSubHeaderViewHolder.currentItem.getKey() != null) {
                        sectionSubHeaderViewHolder.textViewTitle.setText(sectionSubHeaderViewHolder.currentItem.getKey());
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + KeyHolder.class.getSimpleName() + " data ", e);
                }
                break;
            case 120:
                final SectionDetailsHeaderViewHolder sectionDetailsHeaderViewHolder = (SectionDetailsHeaderViewHolder) viewHolder;
                try {
                    sectionDetailsHeaderViewHolder.currentItem =  (TicketHolder) mItems.get(position);

                    // The TicketHolder's ticket is the details header text; null keeps the old
                    // text.
                    if (sectionDetailsHeaderViewHolder.currentItem.getTicket() != null) {
                        sectionDetailsHeaderViewHolder.textViewTitle.setText(sectionDetailsHeaderViewHolder.currentItem.getTicket());
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + TicketHolder.class.getSimpleName() + " data ", e);
                }
                break;
            // Both placeholder rows have static layouts and nothing to bind.
            case 1001:
                break;
            case 1000:
                break;
            case 121:
                HintViewHolder hintViewHolder = (HintViewHolder) viewHolder;
                try {
                    hintViewHolder.currentItem = (TokenHolder) mItems.get(position);

                    if (hintViewHolder.currentItem != null) {
                        // The token is set even when null, which TextView shows as empty text.
                        hintViewHolder.textViewTitle.setText(hintViewHolder.currentItem.getToken());
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + TokenHolder.class.getSimpleName() + " data ", e);
                }
                break;
            case 122:
                AssociateViewHolder associateViewHolder = (AssociateViewHolder) viewHolder;
                try {
                    // Relatives here, and associates and neighbors in the next two cases, go
                    // through the same steps on their own model classes: the first name entry as
                    // full name, then a deceased line or an age, then the first address with its
                    // seen dates.
                    associateViewHolder.currentItem = (Relative) mItems.get(position);

                    if (associateViewHolder.currentItem != null) {
                        if (associateViewHolder.currentItem.getNames() != null && associateViewHolder.currentItem.getNames().size() > 0) {
                            String fullName = associateViewHolder.currentItem.getNames().get(0).getFullName();
                            if (!TextUtils.isEmpty(fullName)) {
                                associateViewHolder.textViewFullName.setText(fullName);
                            }

                            // Any entry in getDatesDeceased switches to the deceased line: label
                            // and age become INVISIBLE, keeping their space in the layout, and the
                            // text comes from getDeceasedAge through AppUtils.parseHtml. That text
                            // is empty when either date is missing or unparsable, giving a visible
                            // but blank line.
                            if (associateViewHolder.currentItem.getDatesDeceased() != null && associateViewHolder.currentItem.getDatesDeceased().size() > 0) {
                                associateViewHolder.textViewAgeLabel.setVisibility(View.INVISIBLE);
                                associateViewHolder.textViewAge.setVisibility(View.INVISIBLE);
                                associateViewHolder.textViewDeceased.setVisibility(View.VISIBLE);
                                associateViewHolder.textViewDeceased.setText(AppUtils.parseHtml(getDeceasedAge(associateViewHolder.currentItem.getDatesOfBirth(), associateViewHolder.currentItem.getDatesDeceased())));
                            } else {
                                associateViewHolder.textViewAgeLabel.setVisibility(View.VISIBLE);
                                associateViewHolder.textViewAge.setVisibility(View.VISIBLE);
                                associateViewHolder.textViewDeceased.setVisibility(View.INVISIBLE);
                                associateViewHolder.textViewAge.setText(mContext.getString(R.string.label_not_available));
                                if (associateViewHolder.currentItem.getAges() != null && associateViewHolder.currentItem.getAges().size() > 0) {
                                    String age = associateViewHolder.currentItem.getAges().get(0);
                                    // An age of "0" counts as unknown, like an empty one, and only
                                    // the first entry is read: ages ["0", "45"] still show the
                                    // not-available label.
                                    if (!TextUtils.isEmpty(age) && !age.equalsIgnoreCase("0")) {
                                        associateViewHolder.textViewAge.setText(age);
                                    }
                                }
                            }

                            // Only the first address is shown, and its full address is set as it
                            // is, not upper-cased as on address rows. A first-seen date that fails
                            // to parse throws into the catch and leaves the last-seen line
                            // untouched.
                            if (associateViewHolder.currentItem.getAddresses() != null && associateViewHolder.currentItem.getAddresses().size() > 0) {
                                Address address = associateViewHolder.currentItem.getAddresses().get(0);

                                associateViewHolder.textViewAddress.setText(address.getFullAddress());

                                if (!TextUtils.isEmpty(address.getFirstSeen())) {
                                    Date date = apiAltDateFormat.parse(address.getFirstSeen());
                                    associateViewHolder.textViewFirstSeen.setText(altDisplayDateFormat.format(date));
                                } else {
                                    associateViewHolder.textViewFirstSeen.setText(mContext.getString(R.string.label_not_available));
                                }

                                if (!TextUtils.isEmpty(address.getLastSeen())) {
                                    Date date = apiAltDateFormat.parse(address.getLastSeen());
                                    associateViewHolder.textViewLastSeen.setText(altDisplayDateFormat.format(date));
                                } else {
                                    associateViewHolder.textViewLastSeen.setText(mContext.getString(R.string.label_not_available));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Relative.class.getSimpleName() + " data ", e);
                }
                break;
            case 123:
                AssociateViewHolder associatePersonViewHolder = (AssociateViewHolder) viewHolder;
                try {
                    // Same steps as the relative case, on the Associate model and with the same
                    // first-entry rules.
                    associatePersonViewHolder.currentItem = (Associate) mItems.get(position);

                    if (associatePersonViewHolder.currentItem != null) {
                        if (associatePersonViewHolder.currentItem.getNames() != null && associatePersonViewHolder.currentItem.getNames().size() > 0) {
                            String fullName = associatePersonViewHolder.currentItem.getNames().get(0).getFullName();
                            if (!TextUtils.isEmpty(fullName)) {
                                associatePersonViewHolder.textViewFullName.setText(fullName);
                            }

                            if (associatePersonViewHolder.currentItem.getDatesDeceased() != null && associatePersonViewHolder.currentItem.getDatesDeceased().size() > 0) {
                                associatePersonViewHolder.textViewAgeLabel.setVisibility(View.INVISIBLE);
                                associatePersonViewHolder.textViewAge.setVisibility(View.INVISIBLE);
                                associatePersonViewHolder.textViewDeceased.setVisibility(View.VISIBLE);
                                associatePersonViewHolder.textViewDeceased.setText(AppUtils.parseHtml(getDeceasedAge(associatePersonViewHolder.currentItem.getDatesOfBirth(), associatePersonViewHolder.currentItem.getDatesDeceased())));
                            } else {
                                associatePersonViewHolder.textViewAgeLabel.setVisibility(View.VISIBLE);
                                associatePersonViewHolder.textViewAge.setVisibility(View.VISIBLE);
                                associatePersonViewHolder.textViewDeceased.setVisibility(View.INVISIBLE);
                                associatePersonViewHolder.textViewAge.setText(mContext.getString(R.string.label_not_available));
                                if (associatePersonViewHolder.currentItem.getAges() != null && associatePersonViewHolder.currentItem.getAges().size() > 0) {
                                    String age = associatePersonViewHolder.currentItem.getAges().get(0);
                                    if (!TextUtils.isEmpty(age) && !age.equalsIgnoreCase("0")) {
                                        associatePersonViewHolder.textViewAge.setText(age);
                                    }
                                }
                            }

                            if (associatePersonViewHolder.currentItem.getAddresses() != null && associatePersonViewHolder.currentItem.getAddresses().size() > 0) {
                                Address address = associatePersonViewHolder.currentItem.getAddresses().get(0);

                                associatePersonViewHolder.textViewAddress.setText(address.getFullAddress());

                                if (!TextUtils.isEmpty(address.getFirstSeen())) {
                                    Date date = apiAltDateFormat.parse(address.getFirstSeen());
                                    associatePersonViewHolder.textViewFirstSeen.setText(altDisplayDateFormat.format(date));
                                } else {
                                    associatePersonViewHolder.textViewFirstSeen.setText(mContext.getString(R.string.label_not_available));
                                }

                                if (!TextUtils.isEmpty(address.getLastSeen())) {
                                    Date date = apiAltDateFormat.parse(address.getLastSeen());
                                    associatePersonViewHolder.textViewLastSeen.setText(altDisplayDateFormat.format(date));
                                } else {
                                    associatePersonViewHolder.textViewLastSeen.setText(mContext.getString(R.string.label_not_available));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Associate.class.getSimpleName() + " data ", e);
                }
                break;
            case 124:
                AssociateViewHolder neighborViewHolder = (AssociateViewHolder) viewHolder;
                try {
                    // Same steps again, on the Neighbor model.
                    neighborViewHolder.currentItem = (Neighbor) mItems.get(position);

                    if (neighborViewHolder.currentItem != null) {
                        if (neighborViewHolder.currentItem.getNames() != null && neighborViewHolder.currentItem.getNames().size() > 0) {
                            String fullName = neighborViewHolder.currentItem.getNames().get(0).getFullName();
                            if (!TextUtils.isEmpty(fullName)) {
                                neighborViewHolder.textViewFullName.setText(fullName);
                            }

                            if (neighborViewHolder.currentItem.getDatesDeceased() != null && neighborViewHolder.currentItem.getDatesDeceased().size() > 0) {
                                neighborViewHolder.textViewAgeLabel.setVisibility(View.INVISIBLE);
                                neighborViewHolder.textViewAge.setVisibility(View.INVISIBLE);
                                neighborViewHolder.textViewDeceased.setVisibility(View.VISIBLE);
                                neighborViewHolder.textViewDeceased.setText(AppUtils.parseHtml(getDeceasedAge(neighborViewHolder.currentItem.getDatesOfBirth(), neighborViewHolder.currentItem.getDatesDeceased())));
                            } else {
                                neighborViewHolder.textViewAgeLabel.setVisibility(View.VISIBLE);
                                neighborViewHolder.textViewAge.setVisibility(View.VISIBLE);
                                neighborViewHolder.textViewDeceased.setVisibility(View.INVISIBLE);
                                neighborViewHolder.textViewAge.setText(mContext.getString(R.string.label_not_available));
                                if (neighborViewHolder.currentItem.getAges() != null && neighborViewHolder.currentItem.getAges().size() > 0) {
                                    String age = neighborViewHolder.currentItem.getAges().get(0);
                                    if (!TextUtils.isEmpty(age) && !age.equalsIgnoreCase("0")) {
                                        neighborViewHolder.textViewAge.setText(age);
                                    }
                                }
                            }

                            if (neighborViewHolder.currentItem.getAddresses() != null && neighborViewHolder.currentItem.getAddresses().size() > 0) {
                                Address address = neighborViewHolder.currentItem.getAddresses().get(0);

                                neighborViewHolder.textViewAddress.setText(address.getFullAddress());

                                if (!TextUtils.isEmpty(address.getFirstSeen())) {
                                    Date date = apiAltDateFormat.parse(address.getFirstSeen());
                                    neighborViewHolder.textViewFirstSeen.setText(altDisplayDateFormat.format(date));
                                } else {
                                    neighborViewHolder.textViewFirstSeen.setText(mContext.getString(R.string.label_not_available));
                                }

                                if (!TextUtils.isEmpty(address.getLastSeen())) {
                                    Date date = apiAltDateFormat.parse(address.getLastSeen());
                                    neighborViewHolder.textViewLastSeen.setText(altDisplayDateFormat.format(date));
                                } else {
                                    neighborViewHolder.textViewLastSeen.setText(mContext.getString(R.string.label_not_available));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Neighbor.class.getSimpleName() + " data ", e);
                }
                break;
            case 125:
                JobViewHolder jobViewHolder = (JobViewHolder) viewHolder;
                try {
                    jobViewHolder.currentItem = (ProfessionalExperience) mItems.get(position);

                    if (jobViewHolder.currentItem != null) {
                        // Company is upper-cased; company, title and industry each fall back to
                        // the not-available label when null or empty, so every field is rewritten
                        // on each bind.
                        if (!TextUtils.isEmpty(jobViewHolder.currentItem.getCompany())) {
                            jobViewHolder.textViewCompany.setText(jobViewHolder.currentItem.getCompany().toUpperCase());
                        } else {
                            jobViewHolder.textViewCompany.setText(mContext.getString(R.string.label_not_available));
                        }

                        if (!TextUtils.isEmpty(jobViewHolder.currentItem.getTitle())) {
                            jobViewHolder.textViewTitle.setText(jobViewHolder.currentItem.getTitle());
                        } else {
                            jobViewHolder.textViewTitle.setText(mContext.getString(R.string.label_not_available));
                        }

                        if (!TextUtils.isEmpty(jobViewHolder.currentItem.getIndustry())) {
                            jobViewHolder.textViewIndustry.setText(jobViewHolder.currentItem.getIndustry());
                        } else {
                            jobViewHolder.textViewIndustry.setText(mContext.getString(R.string.label_not_available));
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + ProfessionalExperience.class.getSimpleName() + " data ", e);
                }
                break;
            case 126:
                EducationViewHolder educationViewHolder = (EducationViewHolder) viewHolder;
                try {

                    educationViewHolder.currentItem = (Education) mItems.get(position);

                    if (educationViewHolder.currentItem != null) {
                        // School is upper-cased; school and degree fall back to the not-available
                        // label when null or empty.
                        if (!TextUtils.isEmpty(educationViewHolder.currentItem.getSchool())) {
                            educationViewHolder.textViewSchool.setText(educationViewHolder.currentItem.getSchool().toUpperCase());
                        } else {
                            educationViewHolder.textViewSchool.setText(mContext.getString(R.string.label_not_available));
                        }

                        if (!TextUtils.isEmpty(educationViewHolder.currentItem.getDegree())) {
                            educationViewHolder.textViewDegree.setText(educationViewHolder.currentItem.getDegree());
                        } else {
                            educationViewHolder.textViewDegree.setText(mContext.getString(R.string.label_not_available));
                        }

                        // attended stays null unless both start and end are present. Each date is
                        // then parsed on its own, and one that fails is logged and replaced by the
                        // not-available label without affecting the other.
                        String attended = null;
                        if (educationViewHolder.currentItem.getAttended() != null &&
                                !TextUtils.isEmpty(educationViewHolder.currentItem.getAttended().getStart()) &&
                                !TextUtils.isEmpty(educationViewHolder.currentItem.getAttended().getEnd())) {

                            String formattedStartDate;
                            try {
                                Date date = apiAltDateFormat.parse(educationViewHolder.currentItem.getAttended().getStart());
                                formattedStartDate = altDisplayDateFormat.format(date);
                            } catch (ParseException e) {
                                AppUtils.logErrorWithException(LOG_TAG, "An error has occurred formatting start date (" + educationViewHolder.currentItem.getAttended().getStart() + ") from " + Education.class.getSimpleName() + " data ", e);
                                formattedStartDate = mContext.getString(R.string.label_not_available);
                            }

                            String formattedEndDate;
                            try {
                                Date date = apiAltDateFormat.parse(educationViewHolder.currentItem.getAttended().getEnd());
                                formattedEndDate = altDisplayDateFormat.format(date);
                            } catch (ParseException e) {
                                AppUtils.logErrorWithException(LOG_TAG, "An error has occurred formatting end date (" + educationViewHolder.currentItem.getAttended().getEnd() + ") from " + Education.class.getSimpleName() + " data ", e);
                                formattedEndDate = mContext.getString(R.string.label_not_available);
                            }

                            // label_attended is filled with the start and end texts; a good start
                            // with a bad end gives the formatted start followed by the
                            // not-available label.
                            attended = mContext.getString(R.string.label_attended, formattedStartDate, formattedEndDate);
                        }

                        // A null attended, meaning a missing start or end, shows the not-available
                        // label.
                        if (!TextUtils.isEmpty(attended)) {
                            educationViewHolder.textViewAttended.setText(attended);
                        } else {
                            educationViewHolder.textViewAttended.setText(mContext.getString(R.string.label_not_available));
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Education.class.getSimpleName() + " data ", e);
                }
                break;
            case 127:
                MapImageViewHolder mapImageViewHolder = (MapImageViewHolder) viewHolder;
                try {
                    mapImageViewHolder.currentItem = (LocationRecord) mItems.get(position);

                    if (mapImageViewHolder.currentItem != null) {
                        // A null name hides the title line.
                        if (mapImageViewHolder.currentItem.getName() != null) {
                            mapImageViewHolder.textViewTitle.setText(mapImageViewHolder.currentItem.getName());
                            mapImageViewHolder.textViewTitle.setVisibility(View.VISIBLE);
                        } else {
                            mapImageViewHolder.textViewTitle.setVisibility(View.GONE);
                        }

                        // A non-null tag is the static map URL stored by an earlier geocode, so
                        // the map loads at once and the map and attribution are shown.
                        if (mapImageViewHolder.currentItem.getTag() != null) {
                            Picasso.with(mContext)
                            .load(mapImageViewHolder.currentItem.getTag())
                            .into(mapImageViewHolder.imageViewMap);
                            mapImageViewHolder.imageViewMap.setVisibility(View.VISIBLE);
                            mapImageViewHolder.textViewAttribution.setVisibility(View.VISIBLE);
                        } else {
                            // With no tag, a background geocode starts for this holder and the
                            // map's visibility stays as it was until the task finishes. Every bind
                            // of an untagged item starts its own task.
                            new GeocodeMapAddress().execute(mapImageViewHolder);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + LocationRecord.class.getSimpleName() + " data ", e);
                }
                break;
            case 128:
                PropertyTaxViewHolder propertyTaxViewHolder = (PropertyTaxViewHolder) viewHolder;
                try {
                    propertyTaxViewHolder.currentItem = (PropertyTaxItem) mItems.get(position);

                    if (propertyTaxViewHolder.currentItem != null) {
                        // Years are strings and are set when non-null. Each amount is formatted by
                        // moneyFormatter only when it is not exactly 0.0, so a zero amount keeps
                        // whatever text the view already had.
                        if (propertyTaxViewHolder.currentItem.getTitle() != null) {
                            propertyTaxViewHolder.textViewTitle.setText(propertyTaxViewHolder.currentItem.getTitle());
                        }

                        if (propertyTaxViewHolder.currentItem.getAssessedYear() != null) {
                            propertyTaxViewHolder.textViewAssessedYear.setText(propertyTaxViewHolder.currentItem.getAssessedYear());
                        }

                        // The same zero test applies to all eight amounts, assessed and market
                        // alike.
                        if (propertyTaxViewHolder.currentItem.getAssessedLand() != 0.0) {
                            propertyTaxViewHolder.textViewAssessedLand.setText(moneyFormatter.format(propertyTaxViewHolder.currentItem.getAssessedLand()));
                        }

                        if (propertyTaxViewHolder.currentItem.getAssessedImprovements() != 0.0) {
                            propertyTaxViewHolder.textViewAssessedImprovements.setText(moneyFormatter.format(propertyTaxViewHolder.currentItem.getAssessedImprovements()));
                        }

                        if (propertyTaxViewHolder.currentItem.getAssessedTotal() != 0.0) {
                            propertyTaxViewHolder.textViewAssessedTotal.setText(moneyFormatter.format(propertyTaxViewHolder.currentItem.getAssessedTotal()));
                        }

                        if (propertyTaxViewHolder.currentItem.getAssessedTax() != 0.0) {
                            propertyTaxViewHolder.textViewAssessedTax.setText(moneyFormatter.format(propertyTaxViewHolder.currentItem.getAssessedTax()));
                        }

                        if (propertyTaxViewHolder.currentItem.getMarketYear() != null) {
                            propertyTaxViewHolder.textViewMarketYear.setText(propertyTaxViewHolder.currentItem.getMarketYear());
                        }

                        if (propertyTaxViewHolder.currentItem.getMarketLand() != 0.0) {
                            propertyTaxViewHolder.textViewMarketLand.setText(moneyFormatter.format(propertyTaxViewHolder.currentItem.getMarketLand()));
                        }

                        if (propertyTaxViewHolder.currentItem.getMarketImprovements() != 0.0) {
                            propertyTaxViewHolder.textViewMarketImprovements.setText(moneyFormatter.format(propertyTaxViewHolder.currentItem.getMarketImprovements()));
                        }

                        if (propertyTaxViewHolder.currentItem.getMarketTotal() != 0.0) {
                            propertyTaxViewHolder.textViewMarketTotal.setText(moneyFormatter.format(propertyTaxViewHolder.currentItem.getMarketTotal()));
                        }

                        if (propertyTaxViewHolder.currentItem.getMarketTax() != 0.0) {
                            propertyTaxViewHolder.textViewMarketTax.setText(moneyFormatter.format(propertyTaxViewHolder.currentItem.getMarketTax()));
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + PropertyTaxItem.class.getSimpleName() + " data ", e);
                }
                break;
            case 129:
                final UserRatingPromptViewHolder userRatingPromptViewHolder = (UserRatingPromptViewHolder) viewHolder;
                try {
                    userRatingPromptViewHolder.currentItem = (LevelHolder) mItems.get(position);

                    // Listeners are set on every bind and read currentItem.getLevel() when tapped,
                    // so the stage at tap time picks the branch. Levels 0, 1 and 2 send analytics
                    // events labeled enjoying-app, store and feedback, each with the row's adapter
                    // position.
                    if (userRatingPromptViewHolder.currentItem != null) {
                        userRatingPromptViewHolder.buttonNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No at level 0 moves the holder to state 2 and keeps the row. No
                                // at level 1 records that no review was left; no at level 2
                                // records that no feedback was left and calls
                                // setRatingPromptThreshold. Both of those then remove the row
                                // through hide.
                                if (userRatingPromptViewHolder.currentItem.getLevel() == 0) {
                                    // Send a Google Analytics Event
                                    ((BVApplication) mContext.getApplicationContext()).getTracker()
                                            .send(new HitBuilders.EventBuilder()
                                                    .setCategory(mContext.getString(R.string.ga_category_prompt_for_user_review))
                                                    .setAction(mContext.getString(R.string.ga_action_negative))
                                                    .setLabel(mContext.getString(R.string.ga_label_enjoying_app))
                                                    .set(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()))
                                                    .build());

                                    userRatingPromptViewHolder.setState(2);
                                } else if (userRatingPromptViewHolder.currentItem.getLevel() == 1) {
                                    // Send a Google Analytics Event
                                    ((BVApplication) mContext.getApplicationContext()).getTracker()
                                            .send(new HitBuilders.EventBuilder()
                                                    .setCategory(mContext.getString(R.string.ga_category_prompt_for_user_review))
                                                    .setAction(mContext.getString(R.string.ga_action_negative))
                                                    .setLabel(mContext.getString(R.string.ga_label_play_store))
                                                    .set(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()))
                                                    .build());

                                    AppUtils.setUserLeftReview(mContext, false);

                                    hide(userRatingPromptViewHolder.itemView, userRatingPromptViewHolder.getAdapterPosition());
                                } else if (userRatingPromptViewHolder.currentItem.getLevel() == 2) {
                                    // Send a Google Analytics Event
                                    ((BVApplication) mContext.getApplicationContext()).getTracker()
                                            .send(new HitBuilders.EventBuilder()
                                                    .setCategory(mContext.getString(R.string.ga_category_prompt_for_user_review))
                                                    .setAction(mContext.getString(R.string.ga_action_negative))
                                                    .setLabel(mContext.getString(R.string.ga_label_feedback))
                                                    .set(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()))
                                                    .build());

                                    AppUtils.setUserLeftFeedback(mContext, false);
                                    AppUtils.setRatingPromptThreshold(mContext);

                                    hide(userRatingPromptViewHolder.itemView, userRatingPromptViewHolder.getAdapterPosition());
                                }
                            }
                        });

                        userRatingPromptViewHolder.buttonYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Yes at level 0 moves the holder to state 1. Yes at level 1 logs
                                // a rating event, records a review, disables the prompt, removes
                                // the row and opens the review page. Yes at level 2 records
                                // feedback, disables the prompt, removes the row and opens a
                                // feedback email.
                                if (userRatingPromptViewHolder.currentItem.getLevel() == 0) {
                                    // Send a Google Analytics Event
                                    ((BVApplication) mContext.getApplicationContext()).getTracker()
                                            .send(new HitBuilders.EventBuilder()
                                                    .setCategory(mContext.getString(R.string.ga_category_prompt_for_user_review))
                                                    .setAction(mContext.getString(R.string.ga_action_positive))
                                                    .setLabel(mContext.getString(R.string.ga_label_enjoying_app))
                                                    .set(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()))
                                                    .build());

                                    userRatingPromptViewHolder.setState(1);
                                } else if (userRatingPromptViewHolder.currentItem.getLevel() == 1) {
                                    // Send a Google Analytics Event
                                    ((BVApplication) mContext.getApplicationContext()).getTracker()
                                            .send(new HitBuilders.EventBuilder()
                                                    .setCategory(mContext.getString(R.string.ga_category_prompt_for_user_review))
                                                    .setAction(mContext.getString(R.string.ga_action_positive))
                                                    .setLabel(mContext.getString(R.string.ga_label_play_store))
                                                    .set(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()))
                                                    .build());

                                    // Log a Crashlytics event
                                    Answers.getInstance().logRating(new RatingEvent());

                                    AppUtils.setUserLeftReview(mContext, true);
                                    AppUtils.setRatingPromptEnabled(mContext, false);

                                    hide(userRatingPromptViewHolder.itemView, userRatingPromptViewHolder.getAdapterPosition());

                                    // onClick runs on the main thread, so this Handler posts to
                                    // the main looper; the review page opens 500 ms after the tap,
                                    // while the row is still flipping out.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.openPlayStoreReview(mContext);
                                        }
                                    }, HIDE_USER_REVIEW_PROMPT_ANIM_DURATION);
                                } else if (userRatingPromptViewHolder.currentItem.getLevel() == 2) {
                                    // Send a Google Analytics Event
                                    ((BVApplication) mContext.getApplicationContext()).getTracker()
                                            .send(new HitBuilders.EventBuilder()
                                                    .setCategory(mContext.getString(R.string.ga_category_prompt_for_user_review))
                                                    .setAction(mContext.getString(R.string.ga_action_positive))
                                                    .setLabel(mContext.getString(R.string.ga_label_feedback))
                                                    .set(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()))
                                                    .build());

                                    // Log a Crashlytics event with the prompt position
                                    CustomEvent feedbackEvent = new CustomEvent(mContext.getString(R.string.ga_label_feedback));
                                    // The position is sent as a string custom attribute, the same
                                    // value the analytics event carries.
                                    feedbackEvent.putCustomAttribute(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()));
                                    Answers.getInstance().logCustom(feedbackEvent);

                                    AppUtils.setUserLeftFeedback(mContext, true);
                                    AppUtils.setRatingPromptEnabled(mContext, false);

                                    hide(userRatingPromptViewHolder.itemView, userRatingPromptViewHolder.getAdapterPosition());

                                    // The hosting context must be a ReportActivity2: the email
                                    // chooser is started from it, and its coordinator layout shows
                                    // the error snackbar.
                                    final ReportActivity2 reportActivity = (ReportActivity2) mContext;

                                    // Send the feedback email after a short delay
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ReportActivity2 reportActivity = (ReportActivity2) mContext;

                                                // ACTION_SENDTO with a mailto: URI limits handlers
                                                // to apps that take mailto links. The support
                                                // address also goes into EXTRA_EMAIL, the body comes
                                                // from AppUtils.buildSupportMessage with no extra
                                                // text, and the chooser is started for a result with
                                                // request code 30001.
                                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                                intent.setType("text/plain");
                                                intent.setData(Uri.parse("mailto:" + mContext.getString(R.string.app_support_email)));
                                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ mContext.getString(R.string.app_support_email) });
                                                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.feedback_email_subject));
                                                intent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildSupportMessage(reportActivity, null));
                                                reportActivity.startActivityForResult(Intent.createChooser(intent, mContext.getString(R.string.support_create_chooser_title)), 30001);
                                            } catch (Exception e) {
                                                // Any exception while building or starting the
                                                // chooser is logged and shown as the no-email-client
                                                // snackbar in the activity's coordinator layout.
                                                AppUtils.logErrorWithException(LOG_TAG, "An error has occurred while trying to send feedback email", e);
                                                ReportActivity2 reportActivity = (ReportActivity2) mContext;
                                                if (reportActivity != null) {
                                                    AppUtils.showErrorSnackbar(reportActivity.getCoordinatorLayout(), mContext.getString(R.string.error_no_default_email_client));
                                                }
                                            }
                                        }
                                    }, HIDE_USER_REVIEW_PROMPT_ANIM_DURATION);
                                }
                            }
                        });

                        // Works at any level: logs the tap with no action set, disables the prompt
                        // and removes the row.
                        userRatingPromptViewHolder.textViewDontAskAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Send a Google Analytics Event
                                ((BVApplication) mContext.getApplicationContext()).getTracker()
                                        .send(new HitBuilders.EventBuilder()
                                                .setCategory(mContext.getString(R.string.ga_category_prompt_for_user_review))
                                                .setLabel(mContext.getString(R.string.ga_label_dont_prompt_for_review_again))
                                                .set(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()))
                                                .build());

                                // Log a Crashlytics event with the prompt position
                                CustomEvent dontAskAgainEvent = new CustomEvent(mContext.getString(R.string.ga_label_dont_prompt_for_review_again));
                                dontAskAgainEvent.putCustomAttribute(mContext.getString(R.string.ga_custom_variable_position), String.valueOf(userRatingPromptViewHolder.getAdapterPosition()));
                                Answers.getInstance().logCustom(dontAskAgainEvent);

                                AppUtils.setRatingPromptEnabled(mContext, false);

                                hide(userRatingPromptViewHolder.itemView, userRatingPromptViewHolder.getAdapterPosition());
                            }
                        });
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + LevelHolder.class.getSimpleName() + " data ", e);
                }
                break;
            case 130:
                LockedSectionUpSellViewHolder lockedSectionUpSellViewHolder = (LockedSectionUpSellViewHolder) viewHolder;
                try {
                    lockedSectionUpSellViewHolder.currentItem = (CountHolder) mItems.get(position);

                    if (lockedSectionUpSellViewHolder.currentItem != null) {
                        // getCount holds a drawable resource id here; 0 leaves the image as it
                        // was. Empty title or description keep their old text.
                        if (lockedSectionUpSellViewHolder.currentItem.getCount() != 0) {
                            lockedSectionUpSellViewHolder.imageView.setImageResource(lockedSectionUpSellViewHolder.currentItem.getCount());
                        }

                        if (!TextUtils.isEmpty(lockedSectionUpSellViewHolder.currentItem.getTitle())) {
                            lockedSectionUpSellViewHolder.textViewTitle.setText(lockedSectionUpSellViewHolder.currentItem.getTitle());
                        }

                        if (!TextUtils.isEmpty(lockedSectionUpSellViewHolder.currentItem.getDescription())) {
                            lockedSectionUpSellViewHolder.textViewDescription.setText(lockedSectionUpSellViewHolder.currentItem.getDescription());
                        }

                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + CountHolder.class.getSimpleName() + " data ", e);
                }
                break;
            case 131:
                LockedSectionTOCUpSellViewHolder lockedSectionTOCUpSellViewHolder = (LockedSectionTOCUpSellViewHolder) viewHolder;
                try {
                    lockedSectionTOCUpSellViewHolder.currentItem = (CountedDescription) mItems.get(position);

                    if (lockedSectionTOCUpSellViewHolder.currentItem != null) {
                        // As in the locked section row, the count is used as a drawable resource
                        // id. The description fills the subtitle and getSummary the description
                        // view.
                        if (lockedSectionTOCUpSellViewHolder.currentItem.getCount() != 0) {
                            lockedSectionTOCUpSellViewHolder.imageView.setImageResource(lockedSectionTOCUpSellViewHolder.currentItem.getCount());
                        }

                        if (!TextUtils.isEmpty(lockedSectionTOCUpSellViewHolder.currentItem.getTitle())) {
                            lockedSectionTOCUpSellViewHolder.textViewTitle.setText(lockedSectionTOCUpSellViewHolder.currentItem.getTitle());
                        }

                        if (!TextUtils.isEmpty(lockedSectionTOCUpSellViewHolder.currentItem.getDescription())) {
                            lockedSectionTOCUpSellViewHolder.textViewSubtitle.setText(lockedSectionTOCUpSellViewHolder.currentItem.getDescription());
                        }

                        if (!TextUtils.isEmpty(lockedSectionTOCUpSellViewHolder.currentItem.getSummary())) {
                            lockedSectionTOCUpSellViewHolder.textViewDescription.setText(lockedSectionTOCUpSellViewHolder.currentItem.getSummary());
                        }

                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + CountedDescription.class.getSimpleName() + " data ", e);
                }
                break;
            case 132:
                DividerViewHolder dividerViewHolder = (DividerViewHolder) viewHolder;
                try {
                    // Dividers, like credit repair and spacer rows below, only keep a reference to
                    // their item; their look comes from the layout.
                    dividerViewHolder.currentItem = (DividerItem) mItems.get(position);
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + DividerItem.class.getSimpleName() + " data ", e);
                }
                break;
            case 136:
                MarriageViewHolder marriageViewHolder = (MarriageViewHolder) viewHolder;
                try {
                    marriageViewHolder.currentItem = (Marriage) mItems.get(position);

                    // The text depends on which fields exist: date and state give "Marriage on
                    // date recorded in State", a date alone gives "Marriage on date", and anything
                    // else the bare bold word, so a state without a date is not shown. Each form
                    // has a Spanish counterpart picked by mLanguageIsSpanish.
                    String descriptionHtml = "<b>Marriage</b>";
                    if (mLanguageIsSpanish) {
                        descriptionHtml = "<b>Matrimonio</b>";
                    }
                    if (!TextUtils.isEmpty(marriageViewHolder.currentItem.getDate()) && !TextUtils.isEmpty(marriageViewHolder.currentItem.getState())) {
                        // The date goes from apiAltDateFormat to displayDateFormat, and the state
                        // passes through AppUtils.capitalize. A date that fails to parse throws
                        // into the catch, so no text is set on this bind.
                        String date = displayDateFormat.format(apiAltDateFormat.parse(marriageViewHolder.currentItem.getDate()));
                        descriptionHtml = "<b>Marriage</b> on <b>" + date + "</b> recorded in <b>" + AppUtils.capitalize(marriageViewHolder.currentItem.getState()) + "</b>";
                        if (mLanguageIsSpanish) {
                            descriptionHtml = "<b>Matrimonio</b> en <b>" + date + "</b> registrado en <b>" + AppUtils.capitalize(marriageViewHolder.currentItem.getState()) + "</b>";
                        }
                        marriageViewHolder.textViewDescription.setText(AppUtils.parseHtml(descriptionHtml));
                    } else if (!TextUtils.isEmpty(marriageViewHolder.currentItem.getDate())) {
                        String date = displayDateFormat.format(apiAltDateFormat.parse(marriageViewHolder.currentItem.getDate()));
                        descriptionHtml = "<b>Marriage</b> on <b>" + date + "</b>";
                        if (mLanguageIsSpanish) {
                            descriptionHtml = "<b>Matrimonio</b> en <b>" + date + "</b>";
                        }
                    }

                    // Sets the final text on every path; the earlier setText in the date-and-state
                    // branch writes the same value.
                    marriageViewHolder.textViewDescription.setText(AppUtils.parseHtml(descriptionHtml));
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Marriage.class.getSimpleName() + " data ", e);
                }
                break;
            case 137:
                DivorceViewHolder divorceViewHolder = (DivorceViewHolder) viewHolder;
                try {
                    divorceViewHolder.currentItem = (Divorce) mItems.get(position);

                    // Mirrors the marriage case with divorce wording and the same date and state
                    // rules, including the no-text outcome when the date fails to parse.
                    String descriptionHtml = "<b>Divorce</b>";
                    if (mLanguageIsSpanish) {
                        descriptionHtml = "<b>Divorcio</b>";
                    }
                    if (!TextUtils.isEmpty(divorceViewHolder.currentItem.getDate()) && !TextUtils.isEmpty(divorceViewHolder.currentItem.getState())) {
                        String date = displayDateFormat.format(apiAltDateFormat.parse(divorceViewHolder.currentItem.getDate()));
                        descriptionHtml = "<b>Divorce</b> on <b>" + date + "</b> recorded in <b>" + AppUtils.capitalize(divorceViewHolder.currentItem.getState()) + "</b>";
                        if (mLanguageIsSpanish) {
                            descriptionHtml = "<b>Divorcio</b> en <b>" + date + "</b> registrado en <b>" + AppUtils.capitalize(divorceViewHolder.currentItem.getState()) + "</b>";
                        }
                        divorceViewHolder.textViewDescription.setText(AppUtils.parseHtml(descriptionHtml));
                    } else if (!TextUtils.isEmpty(divorceViewHolder.currentItem.getDate())) {
                        String date = displayDateFormat.format(apiAltDateFormat.parse(divorceViewHolder.currentItem.getDate()));
                        descriptionHtml = "<b>Divorce</b> on <b>" + date + "</b>";
                        if (mLanguageIsSpanish) {
                            descriptionHtml = "<b>Divorcio</b> en <b>" + date + "</b>";
                        }
                        divorceViewHolder.textViewDescription.setText(AppUtils.parseHtml(descriptionHtml));
                    }

                    divorceViewHolder.textViewDescription.setText(AppUtils.parseHtml(descriptionHtml));
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + Divorce.class.getSimpleName() + " data ", e);
                }
                break;
            case 5000:
                CreditRepairViewHolder creditRepairViewHolder = (CreditRepairViewHolder) viewHolder;
                try {
                    creditRepairViewHolder.currentItem = (CreditRepairItem) mItems.get(position);
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + CreditRepairItem.class.getSimpleName() + " data ", e);
                }
                break;
            case 138:
                SpacerViewHolder spacerViewHolder = (SpacerViewHolder) viewHolder;
                try {
                    spacerViewHolder.currentItem = (FloatValue) mItems.get(position);
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + FloatValue.class.getSimpleName() + " data ", e);
                }
                break;
            case 139:
                CollapsibleFaqViewHolder collapsibleFaqViewHolder = (CollapsibleFaqViewHolder) viewHolder;
                try {
                    collapsibleFaqViewHolder.currentItem = (StringPair) mItems.get(position);

                    if (collapsibleFaqViewHolder.currentItem != null) {
                        if (collapsibleFaqViewHolder.currentItem.getFirst() != null) {
                            collapsibleFaqViewHolder.textViewTitle.setText(collapsibleFaqViewHolder.currentItem.getFirst());
                        }

                        if (collapsibleFaqViewHolder.currentItem.getSecond() != null) {
                            collapsibleFaqViewHolder.textViewContent.setText(collapsibleFaqViewHolder.currentItem.getSecond());
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(LOG_TAG, "An error has occurred binding " + StringPair.class.getSimpleName() + " data ", e);
                }
                break;
        }
    }

    /**
     * Counts every list entry, including placeholders and rows whose bind fills nothing.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Flips the view out over HIDE_USER_REVIEW_PROMPT_ANIM_DURATION after
     * HIDE_USER_REVIEW_PROMPT_DELAY, then removes the entry at the given position and tells
     * RecyclerView. The position is the one passed when hide is called, not one looked up when the
     * animation ends, and the removal changes the caller's list, since mItems is shared.
     */
    public void hide(final View view, final int position) {
        YoYo.with(Techniques.FlipOutX)
                .delay(HIDE_USER_REVIEW_PROMPT_DELAY)
                .duration(HIDE_USER_REVIEW_PROMPT_ANIM_DURATION)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        mItems.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds from the removed position onward so rows whose look depends on
                        // position, such as comment shading and table-of-contents backgrounds, are
                        // refreshed; removing position 3 from 10 items notifies from 3 with a
                        // count of 9.
                        notifyItemRangeChanged(position, mItems.size());
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(view);
    }

    /**
     * Geocodes a map row's address off the main thread, then builds and loads a static map image.
     * One task instance serves one holder, kept in mMapImageViewHolder between the two phases,
     * and one item, kept in mLocationRecord: the holder may be bound to another item by the end.
     */
    private class GeocodeMapAddress extends AsyncTask<MapImageViewHolder, Void, Void> {

        /**
         * Set from the execute argument on the worker thread and kept so onPostExecute, on the
         * main thread, can update the holder and check which item it now shows.
         */
        private MapImageViewHolder mMapImageViewHolder;
        /**
         * The item the holder showed when the task started; compared by reference with the
         * holder's current item after the geocode.
         */
        private LocationRecord mLocationRecord;
        /**
         * Stay 0.0 unless a geocoder returns an address; onPostExecute reads a zero value as no
         * result.
         */
        private double mLatitude, mLongitude;

        /**
         * Runs on a worker thread. With the remote config flag use_in_house_geocoding on,
         * AppUtils.geocodeInHouse is tried first with street, city and state; when the flag is off
         * or that returns null, AppUtils.geocodeAddress tries the full address string. Any
         * exception is logged and leaves both coordinates at 0.
         */
        @Override
        protected Void doInBackground(MapImageViewHolder... params) {
            mMapImageViewHolder = params[0];
            mLocationRecord = mMapImageViewHolder.currentItem;
            Log.d(LOG_TAG, "Will try to geocode address for static map image: " + mLocationRecord.getAddress().getFullAddress());
            try {
                Address address = mLocationRecord.getAddress();

                android.location.Address resolvedAddress = null;
                if (FirebaseRemoteConfig.getInstance().getBoolean("use_in_house_geocoding")) {
                    // Try the in-house geocoder first
                    resolvedAddress = AppUtils.geocodeInHouse(mContext, address.getStreetAddress(), address.getParts().getCity(), address.getParts().getState());

                    if (resolvedAddress != null) {
                        mLatitude = resolvedAddress.getLatitude();
                        mLongitude = resolvedAddress.getLongitude();
                    }
                }

                if (resolvedAddress == null) {
                    // Geocode the full address string
                    resolvedAddress = AppUtils.geocodeAddress(mContext, address.getFullAddress());
                    if (resolvedAddress != null) {
                        mLatitude = resolvedAddress.getLatitude();
                        mLongitude = resolvedAddress.getLongitude();
                    }
                }
            } catch (Exception e) {
                AppUtils.logErrorWithException(LOG_TAG, "Error geocoding address for static map image", e);
            }
            // Results reach onPostExecute through the fields, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A zero latitude or zero longitude counts as no result. The map and attribution are
            // then hidden, while the holder still shows this item.
            if (mLatitude != 0 && mLongitude != 0) {
                // Besides the coordinates, the URL builder gets the style from
                // AppUtils.getMapStyle, the literals 16 and "267ECA", the access token string
                // resource and the tablet flag.
                String staticMapUrl = AppUtils.buildMapboxStaticUrl(AppUtils.getMapStyle(mContext), mLatitude, mLongitude, 16, "267ECA", mContext.getString(R.string.map_box_access_token), mIsTablet);
                // A null URL leaves the item untagged, so its next bind starts another geocode;
                // the holder's map visibility is left as it was.
                if (staticMapUrl == null) {
                    // Cannot create the image URL
                    return;
                }
                // The URL and coordinates are written back to the geocoded item, so the bind
                // code's tag check skips geocoding for this item from now on.
                mLocationRecord.setTag(staticMapUrl);
                mLocationRecord.setLatitude(mLatitude);
                mLocationRecord.setLongitude(mLongitude);
                // A holder rebound to another item meanwhile shows that item's map, not this one.
                if (mMapImageViewHolder.currentItem != mLocationRecord) {
                    return;
                }
                // Loads the URL just stored on the item, now that the holder is known to still
                // show that item.
                Picasso.with(mContext)
                .load(mMapImageViewHolder.currentItem.getTag())
                .into(mMapImageViewHolder.imageViewMap);
                mMapImageViewHolder.imageViewMap.setVisibility(View.VISIBLE);
                mMapImageViewHolder.textViewAttribution.setVisibility(View.VISIBLE);
            } else if (mMapImageViewHolder.currentItem == mLocationRecord) {
                mMapImageViewHolder.imageViewMap.setVisibility(View.GONE);
                mMapImageViewHolder.textViewAttribution.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the HTML deceased line from the first entry of each list; both dates must be present
     * and parse with apiAltDateFormat, otherwise the result is empty. The age is
     * AppUtils.yearsBetween(dob, dod): if it gives 59, the English line is a red DECEASED followed
     * by " at 59", and the Spanish variant carries the same number. Callers render the font tag
     * through AppUtils.parseHtml.
     */
    private String getDeceasedAge(List<String> datesOfBirth, List<String> datesOfDecease) {
        String result = "";

        Date dob = null;
        if (datesOfBirth != null && datesOfBirth.size() > 0) {
            String dateOfBirth = datesOfBirth.get(0);
            if (!TextUtils.isEmpty(dateOfBirth)) {
                try {
                    // A date that fails to parse is logged and treated as missing, so the other
                    // date alone yields no text.
                    dob = apiAltDateFormat.parse(dateOfBirth);
                } catch (ParseException e) {
                    AppUtils.logErrorWithException(LOG_TAG, "Error parsing date of birth", e);
                }
            }
        }

        Date dod = null;
        if (datesOfDecease != null && datesOfDecease.size() > 0) {
            String dateOfDeath = datesOfDecease.get(0);
            if (!TextUtils.isEmpty(dateOfDeath)) {
                try {
                    dod = apiAltDateFormat.parse(dateOfDeath);
                } catch (ParseException e) {
                    AppUtils.logErrorWithException(LOG_TAG, "Error parsing date of decease", e);
                }
            }
        }

        // Both dates are required; with either one missing the empty string is returned and the
        // caller shows a blank deceased line.
        if (dob != null && dod != null) {
            result = "<font color=\"red\">DECEASED</font> at " + AppUtils.yearsBetween(dob, dod);
            if (mLanguageIsSpanish) {
                result = "<font color=\"red\">FALLECI\u00d3</font> a los " + AppUtils.yearsBetween(dob, dod) + " a\u00f1os de edad";
            }
        }

        return result;
    }
}
