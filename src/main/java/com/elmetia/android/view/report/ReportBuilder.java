/*
 * Turns parsed report models into one flat, ordered List<Object> of display rows, appended to a
 * list the caller owns. Most add methods append a header object first. They then append either the
 * model objects themselves or DataPointItem label and value pairs. On null or empty data they
 * append an EmptySectionItem instead, often followed by addFaq. The section methods share the
 * formatters and the not-available label set up in the constructor, so section order is simply the
 * order of calls on the shared list. Three methods keep a SharedPreferences report counter that
 * decides whether a rate and review row is inserted.
 */
package com.elmetia.android.view.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elmetia.android.AppConstants;
import com.elmetia.android.item.DataPointItem;
import com.elmetia.android.item.EmptySectionItem;
import com.elmetia.android.item.ImageList;
import com.elmetia.android.item.KeyHolder;
import com.elmetia.android.item.LevelHolder;
import com.elmetia.android.item.LocationRecord;
import com.elmetia.android.item.PhoneOverviewItem;
import com.elmetia.android.item.PropertyTaxItem;
import com.elmetia.android.item.SectionHeaderItem;
import com.elmetia.android.item.StringPair;
import com.elmetia.android.item.TicketHolder;
import com.elmetia.android.item.TokenHolder;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.util.ReportParser;
import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Comment;
import com.elmetia.android.model.report.data.Education;
import com.elmetia.android.model.report.data.Email;
import com.elmetia.android.model.report.data.Image;
import com.elmetia.android.model.report.data.Name;
import com.elmetia.android.model.report.data.Phone;
import com.elmetia.android.model.report.data.ProfessionalExperience;
import com.elmetia.android.model.report.data.SocialNetwork;
import com.elmetia.android.model.report.data.court.BankruptcyCourt;
import com.elmetia.android.model.report.data.court.CourtContact;
import com.elmetia.android.model.report.data.court.CriminalCourt;
import com.elmetia.android.model.report.data.court.criminal.Offense;
import com.elmetia.android.model.report.data.court.criminal.Parole;
import com.elmetia.android.model.report.data.court.criminal.Prison;
import com.elmetia.android.model.report.data.court.criminal.Sentence;
import com.elmetia.android.model.report.data.court.marriage.Divorce;
import com.elmetia.android.model.report.data.court.marriage.Marriage;
import com.elmetia.android.model.report.data.court.marriage.Partner;
import com.elmetia.android.model.report.person.Alias;
import com.elmetia.android.model.report.person.Associate;
import com.elmetia.android.model.report.person.Neighbor;
import com.elmetia.android.model.report.person.Person;
import com.elmetia.android.model.report.person.Relative;
import com.elmetia.android.model.report.property.Deed;
import com.elmetia.android.model.report.property.Property;
import com.elmetia.android.model.report.sexoffender.SexOffender;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elmetia.android.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds SimpleDateFormat and DecimalFormat instances as fields and reuses them on every call.
 * SimpleDateFormat keeps parsing state inside the object, so one builder should be driven from one
 * thread at a time. The builder keeps no list of its own: every add method writes into the list it
 * is handed, and only the counter methods persist anything.
 */
public final class ReportBuilder {

    /**
     * getSimpleName yields "ReportBuilder", so every Log call and every AppUtils error call in
     * this class is filed under that tag.
     */
    private static final String LOG_TAG = ReportBuilder.class.getSimpleName();

    /**
     * Source of every visible label through getString, of the shared preferences file, of the
     * tablet flag and of the map style. Nothing in this class replaces it after construction.
     */
    private Context context;

    /**
     * Parses incoming report dates written year first with dashes. Used by formatDate, by the
     * parole end date and by the birth and decease parsing in addPersonOverview.
     * DateFormat.parse(String) reads from the start of the text and may ignore trailing
     * characters, so a value with a time part after the date still parses.
     */
    private SimpleDateFormat isoDateFormat;
    /**
     * The only output pattern for dates in this class: month, day, then a four-digit year,
     * separated by slashes. Both date parsers feed into it.
     */
    private SimpleDateFormat usDateFormat;
    /**
     * Parses deed recorder dates, which arrive as eight digits with no separators. Only
     * formatDeedDate uses it, and the result is then re-printed through usDateFormat.
     */
    private SimpleDateFormat deedDateFormat;

    /**
     * The "$" is a literal prefix and "#" after the decimal point allows up to two optional
     * fraction digits. So 1234567.5 prints as "$1,234,567.5", 250000 as "$250,000", and 99.999
     * rounds to "$100". Grouping and decimal symbols come from the device's default locale,
     * because no locale is passed.
     */
    private DecimalFormat currencyFormat;
    /**
     * Rounds to an integer with thousands grouping, so a building area of 2150.0 prints "2,150"
     * and 0 prints "0". It feeds the building area and lot size strings.
     */
    private DecimalFormat wholeNumberFormat;
    /**
     * Prints at most one fraction digit with no trailing zero. Thus 3.0 becomes "3" and 2.5 stays
     * "2.5", which suits half bathrooms in the room counts.
     */
    private DecimalFormat decimalFormat;

    /**
     * The shared libphonenumber instance. It is only used by formatPhoneNumber, which parses with
     * "US" as the default region.
     */
    private PhoneNumberUtil phoneUtil;

    /**
     * Resolved once in the constructor and used as the fallback text of nearly every row. A
     * maintainer changing the fallback for one section must introduce a separate string, since all
     * sections share this value.
     */
    private String notAvailableLabel;

    /**
     * Read only by addFaq, which compares it ignoring case against "detailed_person_report" to
     * decide whether FAQ rows may appear at all.
     */
    private String reportType;

    /**
     * Creates every formatter up front so the section methods never allocate their own. Locale.US
     * on the three date formats keeps digit handling fixed whatever the device locale is, while
     * the DecimalFormats follow the default locale. The label lookup needs the context to be
     * usable at construction time.
     */
    public ReportBuilder(Context context, String reportType) {
        this.context = context;
        this.reportType = reportType;
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        usDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        deedDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        currencyFormat = new DecimalFormat("$#,###,###.##");
        wholeNumberFormat = new DecimalFormat("#,###,###");
        decimalFormat = new DecimalFormat("#.#");
        phoneUtil = PhoneNumberUtil.getInstance();
        notAvailableLabel = context.getString(R.string.label_not_available);
    }


    /**
     * Emits the possible owner header, then the Person object itself as one row, then a full
     * address history section from addAddressHistory. That section adds its own header and empty
     * or FAQ handling. The index addAddressHistory returns is discarded here, so callers needing
     * it must call addAddressHistory themselves.
     */
    public void addPossibleOwnerSection(List<Object> items, Person possibleOwner) {
        // Possible Owner Info
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_possible_owner_info),
                                        context.getString(R.string.report_title_help_possible_owner_info)));
        items.add(possibleOwner);
        addAddressHistory(items, possibleOwner);
    }

    /**
     * Appends a KeyHolder heading and then one Alias row per extra name, returning the list index
     * of the last row it added. The first entry of getNames is treated as the primary name, the
     * same entry addPersonOverview shows as the Name row, so only the second and later entries
     * become aliases. The result stays -1 only if no branch records an index.
     */
    public int addAliases(List<Object> items, Person person) {
        int indexOfAliases = -1;
        items.add(new KeyHolder(context.getString(R.string.section_title_aliases)));
        // A null person, a null name list, an empty list and a single-name list all mean there is
        // nothing beyond the primary name, so all four take the empty branch.
        if (person == null || person.getNames() == null || person.getNames().size() <= 1) {
            // Empty aliases
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_aliases),
                    context.getString(R.string.empty_aliases_description));
            items.add(empty);
            // The index is captured before addFaq runs. The returned value therefore points at the
            // empty row, not at the last FAQ row appended after it.
            indexOfAliases = items.indexOf(empty);
            addFaq(items, false);
        } else {
            // Counter used to skip the first name. With names [primary, second, third] and ten
            // items already present, the heading lands at 10, the Alias for the second name at 11
            // and the one for the third at 12, and 12 is returned.
            int i = 0;
            for (Name name : person.getNames()) {
                // The first name is skipped; the names after it are aliases
                if (i > 0) {
                    Alias alias = new Alias(name.getFullName());
                    items.add(alias);
                    // indexOf searches from the front for an equal element, so the recorded value
                    // is the position of the first row that equals this alias.
                    indexOfAliases = items.indexOf(alias);
                }
                i++;
            }
        }
        return indexOfAliases;
    }

    /**
     * Appends a social media header, then each SocialNetwork object as its own row. It returns the
     * index of the last such row, or of the empty row when there are none, so the caller can place
     * content right after this section.
     */
    public int addSocialMedia(List<Object> items, List<SocialNetwork> socialNetworks) {
        int indexOfLastSocialMediaItem = -1;
        // Social Networks Media
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_social_media),
                context.getString(R.string.report_title_help_social_media)));
        // A null list and an empty list are handled alike. With three networks the returned index
        // is that of the third, not of the header.
        if (socialNetworks != null && socialNetworks.size() > 0) {
            for (SocialNetwork socialNetwork : socialNetworks) {
                items.add(socialNetwork);
                indexOfLastSocialMediaItem = items.indexOf(socialNetwork);
            }
        } else {
            // Empty social networks
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_social_media),
                                                            context.getString(R.string.empty_social_media_description));
            items.add(empty);
            indexOfLastSocialMediaItem = items.indexOf(empty);
            addFaq(items, false);
        }
        return indexOfLastSocialMediaItem;
    }

    /**
     * Unlike the list sections, all photos go into a single ImageList row that carries the whole
     * list, so the section is always the header plus exactly one content row.
     */
    public void addPhotos(List<Object> items, List<Image> photos) {
        // Photos
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_photos),
                context.getString(R.string.report_title_help_photos)));
        // No index is returned here. Callers that need the photo row's position must compute it
        // from the list themselves.
        if (photos != null && photos.size() > 0) {
            // List of photos
            ImageList imageList = new ImageList();
            imageList.setImages(photos);
            items.add(imageList);
        } else {
            // Empty photos
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_photos),
                    context.getString(R.string.empty_photos_description));
            items.add(empty);
            addFaq(items, false);
        }
    }

    /**
     * Appends the education header and then each Education model as its own row, in the order the
     * list gives. A null or empty list yields one empty row plus the FAQ rows that addFaq allows.
     */
    public void addEducation(List<Object> items, List<Education> schools) {
        // Education Box
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_education),
                context.getString(R.string.report_title_help_education)));
        if (schools != null && schools.size() > 0) {
            for (Education education : schools) {
                items.add(education);
            }
        } else {
            // Empty education
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_education),
                    context.getString(R.string.empty_education_description));
            items.add(empty);
            addFaq(items, false);
        }
    }

    /**
     * Same shape as addEducation: a header, each ProfessionalExperience as its own row, or the
     * empty row followed by addFaq(items, false) when the list is null or empty.
     */
    public void addProfessionalExperience(List<Object> items, List<ProfessionalExperience> professionalExperiences) {
        // Professional
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_professional),
                context.getString(R.string.report_title_help_professional)));
        if (professionalExperiences != null && professionalExperiences.size() > 0) {
            for (ProfessionalExperience professionalExperience : professionalExperiences) {
                items.add(professionalExperience);
            }
        } else {
            // Empty professional experiences
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_professional),
                    context.getString(R.string.empty_professional_description));
            items.add(empty);
            addFaq(items, false);
        }
    }

    /**
     * Appends the criminal and traffic header, then for every court record a heading, ten person
     * rows, and, when offenses exist, a detail block per offense followed by one prison and one
     * parole row. Missing values show notAvailableLabel, so the number of rows per record depends
     * only on how many offenses there are. Any exception replaces the whole body of the section
     * with a single error row.
     */
    public void addCriminalRecords(List<Object> items, List<CriminalCourt> criminalCourts) {
        // Criminal & Traffic Records
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_criminal_and_traffic),
                context.getString(R.string.report_title_help_criminal_and_traffic)));
        // Records are built in this side list and copied into items only after the try block. When
        // something throws partway through, the half-built rows can be dropped, leaving the header
        // followed by one error row.
        List<Object> criminalItems = new ArrayList<>();
        try {
            // The empty branch writes straight into items and calls addFaq with true. This is the
            // only call in the class that asks for the criminal record coverage question.
            if (criminalCourts != null && criminalCourts.size() > 0) {
                for (CriminalCourt criminal : criminalCourts) {
                    // Each court record opens with its own KeyHolder, so two records produce two
                    // headed blocks in sequence.
                    criminalItems.add(new KeyHolder(context.getString(R.string.section_title_criminal_traffic_record)));

                    // Name on Record
                    if (criminal.getNames() != null && criminal.getNames().size() > 0 && criminal.getNames().get(0) != null
                            && !TextUtils.isEmpty(criminal.getNames().get(0).getFullName())) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_name_on_record),
                                criminal.getNames().get(0).getFullName()));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_name_on_record),
                                notAvailableLabel));
                    }

                    // Offender Id
                    if (!TextUtils.isEmpty(criminal.getOffenderId())) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_offender_id),
                                criminal.getOffenderId()));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_offender_id),
                                notAvailableLabel));
                    }

                    // Sex
                    if (criminal.getDetails() != null && !TextUtils.isEmpty(criminal.getDetails().getSex())) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_sex),
                                criminal.getDetails().getSex()));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_sex),
                                notAvailableLabel));
                    }

                    // Date of Birth
                    String dateOfBirth = criminal.getDobs().size() > 0 ? criminal.getDobs().get(0) : null;
                    criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_date_of_birth),
                            formatDate(dateOfBirth)));

                    // Eye Color
                    if (criminal.getDetails() != null && !TextUtils.isEmpty(criminal.getDetails().getEyes())) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_eye_color),
                                criminal.getDetails().getEyes()));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_eye_color),
                                notAvailableLabel));
                    }

                    // Hair Color
                    if (criminal.getDetails() != null && !TextUtils.isEmpty(criminal.getDetails().getHair())) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_hair_color),
                                criminal.getDetails().getHair()));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_hair_color),
                                notAvailableLabel));
                    }

                    // Height
                    if (criminal.getDetails() != null && criminal.getDetails().getHeight() > 0) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_height),
                                context.getString(R.string.label_height, String.valueOf(criminal.getDetails().getHeight()))));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_height), notAvailableLabel));
                    }

                    // Weight
                    if (criminal.getDetails() != null && criminal.getDetails().getWeight() > 0) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_weight),
                                context.getString(R.string.label_weight, String.valueOf(criminal.getDetails().getWeight()))));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_weight),
                                notAvailableLabel));
                    }

                    // Race
                    if (criminal.getDetails() != null && !TextUtils.isEmpty(criminal.getDetails().getRace())) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_race),
                                criminal.getDetails().getRace()));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_race),
                                notAvailableLabel));
                    }

                    // Skin Tone
                    if (criminal.getDetails() != null && !TextUtils.isEmpty(criminal.getDetails().getSkin())) {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_skin_tone),
                                criminal.getDetails().getSkin()));
                    } else {
                        criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_skin_tone),
                                notAvailableLabel));
                    }


                    // Offenses
                    if (criminal.getOffenses() != null && criminal.getOffenses().size() > 0) {
                        for (Offense offense : criminal.getOffenses()) {

                            // Every offense gets its own details heading followed by seventeen
                            // rows: three offense rows, seven arrest rows, six court rows and the
                            // sentence date.
                            criminalItems.add(new KeyHolder(context.getString(R.string.report_criminal_record_details)));

                            // Offense Date
                            String offenseDate = offense.getOffenseDate();
                            criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_offense_date),
                                    formatDate(offenseDate)));

                            // Offense Description
                            if (!TextUtils.isEmpty(offense.getDescription())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_offense_description),
                                        offense.getDescription()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_offense_description),
                                        notAvailableLabel));
                            }

                            // Offense Type
                            if (!TextUtils.isEmpty(offense.getType())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_offense_type),
                                        offense.getType()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_offense_type),
                                        notAvailableLabel));
                            }

                            // Arrest Case Number
                            if (offense.getArrest() != null && !TextUtils.isEmpty(offense.getArrest().getCaseNumber())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_case_number),
                                        offense.getArrest().getCaseNumber()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_case_number),
                                        notAvailableLabel));
                            }

                            // Arrest Agency
                            if (offense.getArrest() != null && !TextUtils.isEmpty(offense.getArrest().getAgency())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_agency),
                                        offense.getArrest().getAgency()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_agency),
                                        notAvailableLabel));
                            }

                            // Arrest Date
                            String arrestDate = offense.getArrest() != null ? offense.getArrest().getDate() : null;
                            criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_date),
                                    formatDate(arrestDate)));

                            // Arrest Offense
                            if (offense.getArrest() != null && !TextUtils.isEmpty(offense.getArrest().getOffense())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_offense_details),
                                        offense.getArrest().getOffense()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_offense_details),
                                        notAvailableLabel));
                            }

                            // Arrest Disposition
                            if (offense.getArrest() != null && !TextUtils.isEmpty(offense.getArrest().getDisposition())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_disposition),
                                        offense.getArrest().getDisposition()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_disposition),
                                        notAvailableLabel));
                            }

                            // Arrest Level
                            if (offense.getArrest() != null && !TextUtils.isEmpty(offense.getArrest().getLevel())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_level),
                                        offense.getArrest().getLevel()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_level),
                                        notAvailableLabel));
                            }

                            // Arrest Statute
                            if (offense.getArrest() != null && !TextUtils.isEmpty(offense.getArrest().getStatute())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_statute),
                                        offense.getArrest().getStatute()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_arrest_statute),
                                        notAvailableLabel));
                            }


                            // Court Case Number
                            if (offense.getCourt() != null && !TextUtils.isEmpty(offense.getCourt().getCaseNumber())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_case_number),
                                        offense.getCourt().getCaseNumber()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_case_number),
                                        notAvailableLabel));
                            }

                            // Court Date
                            String courtDate = offense.getCourt() != null ? offense.getCourt().getDate() : null;
                            criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_date),
                                    formatDate(courtDate)));

                            // Court Description
                            if (offense.getCourt() != null && !TextUtils.isEmpty(offense.getCourt().getDescription())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_description),
                                        offense.getCourt().getDescription()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_description),
                                        notAvailableLabel));
                            }

                            // Court Disposition
                            if (offense.getCourt() != null && !TextUtils.isEmpty(offense.getCourt().getDisposition())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_disposition),
                                        offense.getCourt().getDisposition()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_disposition),
                                        notAvailableLabel));
                            }

                            // Court Level
                            if (offense.getCourt() != null && !TextUtils.isEmpty(offense.getCourt().getLevel())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_level),
                                        offense.getCourt().getLevel()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_level),
                                        notAvailableLabel));
                            }

                            // Court Offense
                            if (offense.getCourt() != null && !TextUtils.isEmpty(offense.getCourt().getOffense())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_offense),
                                        offense.getCourt().getOffense()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_court_offense),
                                        notAvailableLabel));
                            }


                            // Sentence Date
                            if (offense.getCourt() != null && !TextUtils.isEmpty(offense.getSentenceDate())) {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_sentence_date),
                                        offense.getSentenceDate()));
                            } else {
                                criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_sentence_date),
                                        notAvailableLabel));
                            }
                        }

                        // Both builders collect text across every sentence of this court record.
                        // After the loops, an empty builder means no prison or parole entries and
                        // leads to a row with the label.
                        StringBuilder prisonDetails = new StringBuilder();
                        StringBuilder paroleDetails = new StringBuilder();

                        // Sentences
                        if (criminal.getSentences() != null && criminal.getSentences().size() > 0) {
                            for (Sentence sentence : criminal.getSentences()) {

                                // For each prison entry the builder gets the admitted label, a
                                // space, the formatted admitted date or the label, a NEW_LINE,
                                // then the scheduled release label with its date or the label.
                                for (Prison prison : sentence.getPrison()) {
                                    // Debug log of the raw, unformatted prison dates as they came
                                    // in the record.
                                    Log.d(LOG_TAG, "Prison: " + prison.getAdmittedDate() + " - " + prison.getScheduledReleaseDate());
                                    // Admitted Date
                                    prisonDetails.append(context.getString(R.string.report_data_point_criminal_admitted))
                                                            .append(" ")
                                                            .append(!TextUtils.isEmpty(prison.getAdmittedDate())
                                                                    ? formatDate(prison.getAdmittedDate()) : notAvailableLabel)
                                                            .append(AppConstants.NEW_LINE);


                                    // Scheduled Release Date
                                    prisonDetails.append(context.getString(R.string.report_data_point_criminal_scheduled_release))
                                                            .append(" ")
                                                            .append(!TextUtils.isEmpty(prison.getScheduledReleaseDate())
                                                                    ? formatDate(prison.getScheduledReleaseDate()) : notAvailableLabel);
                                }

                                // Parole entries are written like prison entries: the start label
                                // and date end with a NEW_LINE, and the end label is followed by
                                // the end date.
                                for (Parole parole : sentence.getParole()) {
                                    Log.d(LOG_TAG, "Parole: " + parole.getStartDate() + " - " + parole.getEndDate());
                                    // Start Date
                                    paroleDetails.append(context.getString(R.string.report_data_point_criminal_start_date))
                                                  .append(" ")
                                                  .append(!TextUtils.isEmpty(parole.getStartDate())
                                                        ? formatDate(parole.getStartDate()) : notAvailableLabel)
                                                  .append(AppConstants.NEW_LINE);

                                    // End Date
                                    paroleDetails.append(context.getString(R.string.report_data_point_criminal_end_date))
                                                    .append(" ");
                                    // The parole end date is parsed here directly instead of
                                    // through formatDate. A parse failure is logged and shows the
                                    // not-available label, and the loop goes on to the next parole.
                                    try {
                                        if (!TextUtils.isEmpty(parole.getEndDate())) {
                                            // The ISO parse result is re-printed in US form. A
                                            // non-empty but malformed value throws ParseException
                                            // into the catch below instead of escaping to the
                                            // outer handler.
                                            paroleDetails.append(usDateFormat.format(isoDateFormat.parse(parole.getEndDate())));
                                        } else {
                                            paroleDetails.append(notAvailableLabel);
                                        }
                                    } catch (ParseException e) {
                                        // A bad end date is logged and replaced by the label. Only
                                        // this parole's end date is affected; the section keeps
                                        // building.
                                        AppUtils.logErrorWithException(LOG_TAG, "An error has occurred formatting parole end date", e);
                                        paroleDetails.append(notAvailableLabel);
                                    }
                                }
                            }
                        }


                        // Prison
                        if (!TextUtils.isEmpty(prisonDetails.toString())) {
                            criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_sentences_prison),
                                    prisonDetails.toString()));
                        } else {
                            criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_sentences_prison),
                                    notAvailableLabel));
                        }


                        // Parole
                        if (!TextUtils.isEmpty(paroleDetails.toString())) {
                            criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_sentences_parole),
                                    paroleDetails.toString()));
                        } else {
                            criminalItems.add(new DataPointItem(context.getString(R.string.report_data_point_sentences_parole),
                                    notAvailableLabel));
                        }
                    }

                }
            } else {
                // Empty Criminal and Traffic Info
                EmptySectionItem emptyCriminal = new EmptySectionItem(context.getString(R.string.empty_criminal),
                        context.getString(R.string.empty_criminal_description));
                items.add(emptyCriminal);
                addFaq(items, true);
            }
        } catch (Exception e) {
            criminalItems.clear();
            items.add(new EmptySectionItem(context.getString(R.string.empty_error_title),
                    context.getString(R.string.empty_error_description)));
            AppUtils.logErrorWithException(LOG_TAG, "An error has occurred adding Criminal and Traffic Records", e);
        }
        // On success this copies every record row after the header. After the empty branch or a
        // failure the side list is empty and nothing is added.
        items.addAll(criminalItems);
    }

    /**
     * Appends FAQ rows only when the remote config flag show_in_report_faq is true and reportType
     * matches "detailed_person_report" ignoring case. Otherwise it returns without touching the
     * list. When rows are added they are a section header, the optional criminal coverage pair,
     * and then three fixed question pairs in a set order.
     */
    public void addFaq(List<Object> items, boolean includeCriminalRecordCoverage) {
        // FAQ, shown only when enabled remotely and for detailed person reports
        boolean showInReportFaq = FirebaseRemoteConfig.getInstance().getBoolean("show_in_report_faq");
        if (!showInReportFaq || !reportType.equalsIgnoreCase("detailed_person_report")) {
            return;
        }
        items.add(new SectionHeaderItem(context.getString(R.string.faq_title)));
        // Only the empty criminal section passes true, so this question appears under that section
        // alone. Every other empty section gets the three general questions.
        if (includeCriminalRecordCoverage) {
            items.add(new StringPair(context.getString(R.string.faq_criminal_record_coverage_title),
                    context.getString(R.string.faq_criminal_record_coverage_description)));
        }
        items.add(new StringPair(context.getString(R.string.faq_what_are_public_records_title),
                context.getString(R.string.faq_what_are_public_records_description)));
        items.add(new StringPair(context.getString(R.string.faq_data_how_back_does_info_go_title),
                context.getString(R.string.faq_data_how_back_does_info_go_description)));
        items.add(new StringPair(context.getString(R.string.faq_data_how_is_updated_title),
                context.getString(R.string.faq_data_how_is_updated_description)));
    }

    /**
     * Appends the bankruptcies header. Each filing then gets a docket heading with ten rows,
     * followed by up to four party groups: debtors, creditors, trustees and attorneys. A group's
     * heading appears only when its list is non-empty, and each contact in it adds a name row and
     * an address row.
     */
    public void addBankruptcies(List<Object> items, List<BankruptcyCourt> bankruptcies) {
        // Bankruptcies
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_bankruptcies),
                context.getString(R.string.report_title_help_bankruptcies)));
        if (bankruptcies != null && bankruptcies.size() > 0) {
            for (BankruptcyCourt bankruptcy : bankruptcies) {
                // One docket heading per filing keeps several filings visually apart. The ten rows
                // under it always appear, with the label for any missing value.
                items.add(new KeyHolder(context.getString(R.string.section_title_bankruptcy_docket_information)));
                // Court
                if (!TextUtils.isEmpty(bankruptcy.getCourt())) {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_court),
                            bankruptcy.getCourt()));
                } else {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_court),
                            notAvailableLabel));
                }
                // Filing Date
                items.add(new DataPointItem(context.getString(R.string.report_data_point_filing_date),
                        formatDate(bankruptcy.getFilingDate())));
                // Chapter
                if (!TextUtils.isEmpty(bankruptcy.getChapter())) {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_chapter),
                    bankruptcy.getChapter()));
                } else {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_chapter),
                            notAvailableLabel));
                }
                // Filing Type
                if (!TextUtils.isEmpty(bankruptcy.getFilingType())) {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_filing_type),
                            bankruptcy.getFilingType()));
                } else {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_filing_type),
                            notAvailableLabel));
                }
                // Discharge Date
                items.add(new DataPointItem(context.getString(R.string.report_data_point_discharged_date),
                        formatDate(bankruptcy.getDischargedDate())));
                // Disposition
                if (!TextUtils.isEmpty(bankruptcy.getDisposition())) {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_disposition),
                            bankruptcy.getDisposition()));
                } else {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_disposition),
                            notAvailableLabel));
                }
                // Case Number
                if (!TextUtils.isEmpty(bankruptcy.getCaseNumber())) {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_case_number),
                            bankruptcy.getCaseNumber()));
                } else {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_case_number),
                            notAvailableLabel));
                }
                // Location
                if (!TextUtils.isEmpty(bankruptcy.getLocation())) {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_court_location),
                            bankruptcy.getLocation()));
                } else {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_court_location),
                            notAvailableLabel));
                }
                // State
                items.add(!TextUtils.isEmpty(bankruptcy.getState())
                        ? new DataPointItem(context.getString(R.string.report_data_point_state), bankruptcy.getState())
                        : new DataPointItem(context.getString(R.string.report_data_point_state), notAvailableLabel));
                // Status
                if (!TextUtils.isEmpty(bankruptcy.getStatus())) {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_status),
                            bankruptcy.getStatus()));
                } else {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_status),
                            notAvailableLabel));
                }
                // A null or empty debtor list skips this group entirely, heading included, rather
                // than showing an empty row.
                if (bankruptcy.getDebtors() != null && bankruptcy.getDebtors().size() > 0) {
                    items.add(new KeyHolder(context.getString(R.string.section_title_bankruptcy_debtor)));
                    for (CourtContact courtContact : bankruptcy.getDebtors()) {
                        // Name
                        if (courtContact.getNames().size() > 0 && !TextUtils.isEmpty(courtContact.getNames().get(0).getFullName())) {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_names),
                                    courtContact.getNames().get(0).getFullName()));
                        } else {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_names),
                                    notAvailableLabel));
                        }
                        // Address
                        if (courtContact.getAddress().size() > 0
                                && !TextUtils.isEmpty(courtContact.getAddress().get(0).getFullAddress())) {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_address),
                                    courtContact.getAddress().get(0).getFullAddress()));
                        } else {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_address),
                                    notAvailableLabel));
                        }
                    }
                }
                // Creditors
                if (bankruptcy.getCreditors() != null && bankruptcy.getCreditors().size() > 0) {
                    items.add(new KeyHolder(context.getString(R.string.section_title_bankruptcy_creditors)));
                    for (CourtContact courtContact : bankruptcy.getCreditors()) {
                        // Name
                        if (courtContact.getNames().size() > 0 && !TextUtils.isEmpty(courtContact.getNames().get(0).getFullName())) {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_names),
                                    courtContact.getNames().get(0).getFullName()));
                        } else {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_names),
                                    notAvailableLabel));
                        }
                        // Address
                        if (courtContact.getAddress().size() > 0
                                && !TextUtils.isEmpty(courtContact.getAddress().get(0).getFullAddress())) {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_address),
                                    courtContact.getAddress().get(0).getFullAddress()));
                        } else {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_address),
                                    notAvailableLabel));
                        }
                    }
                }
                // Trustees
                if (bankruptcy.getTrustees() != null && bankruptcy.getTrustees().size() > 0) {
                    items.add(new KeyHolder(context.getString(R.string.section_title_bankruptcy_trustees)));
                    for (CourtContact courtContact : bankruptcy.getTrustees()) {
                        // Name
                        if (courtContact.getNames().size() > 0 && !TextUtils.isEmpty(courtContact.getNames().get(0).getFullName())) {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_names),
                                    courtContact.getNames().get(0).getFullName()));
                        } else {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_names),
                                    notAvailableLabel));
                        }
                        // Address
                        if (courtContact.getAddress().size() > 0
                                && !TextUtils.isEmpty(courtContact.getAddress().get(0).getFullAddress())) {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_address),
                                    courtContact.getAddress().get(0).getFullAddress()));
                        } else {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_address),
                                    notAvailableLabel));
                        }
                    }
                }
                // Attorneys
                if (bankruptcy.getAttorneys() != null && bankruptcy.getAttorneys().size() > 0) {
                    items.add(new KeyHolder(context.getString(R.string.section_title_bankruptcy_attorneys)));
                    for (CourtContact courtContact : bankruptcy.getAttorneys()) {
                        // Name
                        if (courtContact.getNames().size() > 0 && !TextUtils.isEmpty(courtContact.getNames().get(0).getFullName())) {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_names),
                                    courtContact.getNames().get(0).getFullName()));
                        } else {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_names),
                                    notAvailableLabel));
                        }
                        // Address
                        if (courtContact.getAddress().size() > 0
                                && !TextUtils.isEmpty(courtContact.getAddress().get(0).getFullAddress())) {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_address),
                                    courtContact.getAddress().get(0).getFullAddress()));
                        } else {
                            items.add(new DataPointItem(context.getString(R.string.report_data_point_address),
                                    notAvailableLabel));
                        }
                    }
                }
            }
        } else {
            // Empty bankruptcies
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_bankruptcies),
                    context.getString(R.string.empty_bankruptcies_description));
            items.add(empty);
            addFaq(items, false);
        }
    }


    /**
     * In one call, emits the rows that addPropertyDescription, addAssessorRecords and addDeeds
     * would emit for this property in sequence: summary with map, assessor records, then deeds.
     * The difference is that a null property gives an empty row and FAQ here instead of a bare
     * header. A non-null property is expected to have a parcel address, since it is read without a
     * null check.
     */
    public void addPropertyDetails(List<Object> items, Property property) {
        // Property Box
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_property),
                context.getString(R.string.report_title_help_property)));
        if (property != null) {
            // An empty coordinate becomes 0. A non-empty coordinate must be numeric, because
            // Double.valueOf throws NumberFormatException on other text and nothing in this method
            // catches it.
            double latitude = !TextUtils.isEmpty(property.getLatitude()) ? Double.valueOf(property.getLatitude()) : 0;
            double longitude = !TextUtils.isEmpty(property.getLongitude()) ? Double.valueOf(property.getLongitude()) : 0;

            // Builds the static map URL through AppUtils from the map style, the coordinates, zoom
            // 16, the given style argument, the access token string and the tablet flag. A null
            // result means no map row is added.
            final String mapUrl = AppUtils.buildMapboxStaticUrl(AppUtils.getMapStyle(context), latitude,
                    longitude, 16, "267ECA",
                    context.getString(R.string.map_box_access_token),
                    context.getResources().getBoolean(R.bool.is_tablet));

            if (mapUrl != null) {
                // Location/Map
                items.add(new LocationRecord(
                        property.getParcelAddress().getFullAddress(),
                        mapUrl,
                        property.getParcelAddress(),
                        latitude,
                        longitude
                ));
            }

            // Computed once and reused by the summary row, the description sentence and both sale
            // price rows. A price of 250000 becomes "$250,000", and zero or a negative price gives
            // the label.
            String salesPrice = property.getSalePrice() > 0 ? currencyFormat.format(property.getSalePrice()) : notAvailableLabel;


            items.add(new DataPointItem(context.getString(R.string.report_data_property_sales_price),
                    salesPrice));


            // Bedrooms
            if (property.getBedRooms() == 0) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bedrooms),
                        notAvailableLabel));
            } else if (property.getBedRooms() == 1) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bedrooms),
                        context.getString(R.string.report_data_property_bedroom)));
            } else {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bedrooms),
                        context.getString(R.string.report_data_property_bedrooms,
                                decimalFormat.format(property.getBedRooms()))));
            }

            // Bathrooms
            if (property.getBathRooms() == 0) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bathrooms),
                        notAvailableLabel));
            } else if (property.getBathRooms() == 1) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bathrooms),
                        context.getString(R.string.report_data_property_bathroom)));
            } else {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bathrooms),
                        context.getString(R.string.report_data_property_bathrooms,
                                decimalFormat.format(property.getBathRooms()))));
            }

            // Building area
            String buildingAreaDisplay = wholeNumberFormat.format(property.getBuildingArea());
            String buildingAreaSquareFeetValueDisplay = context.getString(R.string.report_data_property_building_area, buildingAreaDisplay);

            if (property.getBuildingArea() > 0) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_building_area),
                        buildingAreaSquareFeetValueDisplay));
            } else {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_building_area), notAvailableLabel));
            }


            // Purchased by:
            String purchasedBy = null;
            if (property.getDeeds() != null && property.getDeeds().size() > 0) {
                Deed deed = property.getDeeds().get(0);
                if (deed != null && deed.getBuyer1FirstAndMiddleName() != null) {
                    purchasedBy = deed.getBuyer1FirstAndMiddleName();
                }
            }


            // Property last recorded
            String propertyLastRecordedIn = property.getAssessedYear();

            // Chooses Spanish sentence fragments when AppConstants.LANGUAGE is "es" in any letter
            // case. Any other value gives the English fragments.
            boolean _es = AppConstants.LANGUAGE.equalsIgnoreCase("es");

            // Property Description
            StringBuilder descriptionBuilder = new StringBuilder();
            // The description is an HTML string: the parcel's street address in bold, then city
            // and state in bold. Further sentences are appended with a leading space and the body
            // and html tags are closed at the end.
            descriptionBuilder.append("<html>")
                    .append("<body>")
                    .append("<b>")
                    .append(property.getParcelAddress().getStreetAddress())
                    .append("</b>")
                    .append(_es ? " es una propiedad ubicada en " : " is a property located in ")
                    .append("<b>")
                    .append(property.getParcelAddress().getParts().getCity())
                    .append(", ")
                    .append(property.getParcelAddress().getParts().getState())
                    .append("</b>")
                    .append(".");

            // The ownership sentence needs a non-empty first buyer name. A deed whose buyer field
            // is empty adds nothing here.
            if (!TextUtils.isEmpty(purchasedBy)) {
                descriptionBuilder.append(" ")
                        .append("<b>")
                        .append(property.getParcelAddress().getStreetAddress())
                        .append(_es ? " y su propietario es " : " is owned by ")
                        .append("</b>")
                        .append(purchasedBy)
                        .append(".");
            }


            // Three tiers, tested from the richest down. Area 2150 with 3 bedrooms and 2 bathrooms
            // gives the full sentence. Area with bedrooms but zero bathrooms drops the bathroom
            // clause. Bathrooms without bedrooms fall to the area-only sentence. A zero area adds
            // no size sentence whatever the room counts.
            if (property.getBuildingArea() > 0 && property.getBedRooms() > 0
                    && property.getBathRooms() > 0) {
                // whole building area, bedroom, and bathroom data exists
                // "It has approximately foo and has bar rooms and baz bathrooms."
                descriptionBuilder.append(" ")
                        .append(_es ? "Tiene aproximadamente " : "It has approximately ")
                        .append("<b>")
                        .append(buildingAreaSquareFeetValueDisplay)
                        .append("</b>")
                        .append(_es ? " y tiene " : " and has ")
                        .append("<b>")
                        .append(decimalFormat.format(property.getBedRooms()))
                        .append("</b>")
                        .append(_es ? " habitaciones y " : " rooms and ")
                        .append("<b>")
                        .append(decimalFormat.format(property.getBathRooms()))
                        .append("</b>")
                        .append(_es ? " baños." : " bathrooms.");
            } else if (property.getBuildingArea() > 0 && property.getBedRooms() > 0) {
                // whole building area and bedroom data exists
                // "It has approximately foo and has bar rooms."
                descriptionBuilder.append(" ")
                        .append(_es ? "Tiene aproximadamente " : "It has approximately ")
                        .append("<b>")
                        .append(buildingAreaSquareFeetValueDisplay)
                        .append("</b>")
                        .append(_es ? " y tiene " : " and has ")
                        .append("<b>")
                        .append(decimalFormat.format(property.getBedRooms()))
                        .append("</b>")
                        .append(_es ? " habitaciones" : " rooms")
                        .append(".");
            } else if (property.getBuildingArea() > 0) {
                // only whole building area exists
                // "It has approximately foo."
                descriptionBuilder.append(" ")
                        .append(_es ? "Tiene aproximadamente " : "It has approximately ")
                        .append("<b>")
                        .append(buildingAreaSquareFeetValueDisplay)
                        .append("</b>")
                        .append(".");
            }

            // salesPrice already holds the label when there is no sale price, so in that case the
            // sentence quotes the label instead of a price. The assessed year must be non-empty
            // for the sentence to appear.
            if (!TextUtils.isEmpty(propertyLastRecordedIn) && !TextUtils.isEmpty(salesPrice)) {
                descriptionBuilder.append(" ")
                        .append(_es ? "Fue registrada por última vez en " : "It was last recorded in ")
                        .append("<b>")
                        .append(propertyLastRecordedIn)
                        .append("</b>")
                        .append(", ")
                        .append(_es ? "y su precio de venta fue de " : "where the sales price was ")
                        .append("<b>")
                        .append(salesPrice)
                        .append("</b>")
                        .append(".");

            }


            descriptionBuilder.append("</body>")
                    .append("</html>");


            // The finished HTML becomes one row under the property description label, with true
            // passed as the extra argument.
            items.add(new DataPointItem(context.getString(R.string.report_data_point_property_description),
                    descriptionBuilder.toString(), true));



            // Assessor Records
            items.add(new PhoneOverviewItem(context.getString(R.string.report_title_assessor_records),
                                            context.getString(R.string.report_title_help_assessor_records)));
            items.add(new KeyHolder(context.getString(R.string.section_title_county_assessor_information)));
            // Under the county assessor heading, a TicketHolder adds the lot and building
            // sub-heading before the individual rows.
            items.add(new TicketHolder(context.getString(R.string.report_data_point_lot_and_building_information)));
            // Year Built
            items.add(property.getYearBuilt() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_year_built),
                                        String.valueOf(property.getYearBuilt()))
                    : new DataPointItem(context.getString(R.string.report_data_point_year_built),
                                        notAvailableLabel));
            // Style
            DataPointItem styleItem;
            // A style of "-" is handled like an empty style and shows the label. Any other value
            // must parse as an integer, or Integer.valueOf throws NumberFormatException out of
            // this method.
            if (!TextUtils.isEmpty(property.getStyle()) && !property.getStyle().equalsIgnoreCase("-")) {
                int style = Integer.valueOf(property.getStyle());
                String styleText = context.getString(R.string.property_style_residential);
                if (style == 0) {
                    styleText = context.getString(R.string.property_style_residential);
                }
                styleItem = new DataPointItem(context.getString(R.string.report_data_point_style), styleText);
            } else {
                styleItem = new DataPointItem(context.getString(R.string.report_data_point_style), notAvailableLabel);
            }
            items.add(styleItem);
            // Building Area
            if (!TextUtils.isEmpty(buildingAreaSquareFeetValueDisplay)) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_building_area),
                        buildingAreaSquareFeetValueDisplay));
            } else {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_building_area),
                        notAvailableLabel));
            }
            // Lot Size
            if (property.getLotSize() > 0) {
                String lotSizeDisplay = wholeNumberFormat.format(property.getLotSize());
                String lotSizeValueDisplay = context.getString(R.string.report_data_property_building_area,
                        lotSizeDisplay);
                items.add(new DataPointItem(context.getString(R.string.report_data_point_lot_size),
                        lotSizeValueDisplay));
                items.add(new DataPointItem(context.getString(R.string.report_data_point_improved_square_footage),
                        lotSizeValueDisplay));
            } else {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_lot_size),
                        notAvailableLabel));
                items.add(new DataPointItem(context.getString(R.string.report_data_point_improved_square_footage),
                        notAvailableLabel));
            }
            items.add(!TextUtils.isEmpty(property.getBuildingClass())
                    ? new DataPointItem(context.getString(R.string.report_data_point_building_class),
                                        property.getBuildingClass())
                    : new DataPointItem(context.getString(R.string.report_data_point_building_class),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getConstructionType())
                    ? new DataPointItem(context.getString(R.string.report_data_point_construction_type),
                                        property.getConstructionType())
                    : new DataPointItem(context.getString(R.string.report_data_point_construction_type),
                                        notAvailableLabel));
            // Raw numbers, not formatted strings, go into PropertyTaxItem. The assessed year is
            // passed as both the assessed year and the market year, and the literal 0 is passed
            // through unchanged between the two groups.
            items.add(new PropertyTaxItem(context.getString(R.string.report_data_point_property_tax),
                                        /* Assessed */
                                          // Assessed year
                                            propertyLastRecordedIn,
                                          // Land Value
                                          property.getAssessedLandValue(),
                                          // Improved Value
                                          property.getAssessedImprovementValue(),
                                          // Total Value
                                          property.getAssessedTotalValue(),
                                          0,
                                          // Market/Appraised
                                          // Market year
                                          propertyLastRecordedIn,
                                          // Land Value (Market)
                                          property.getMarketLandValue(),
                                          // Improved Value (Market)
                                          property.getMarketImprovementValue(),
                                          // Total Value (Market)
                                          property.getMarketTotalValue(),
                                          // Tax Amount
                                            property.getTaxAmount()));
            // The property information group starts here: site address, county, state, parcel
            // number, latitude and longitude, each falling back to the label.
            items.add(new KeyHolder(context.getString(R.string.section_title_property_information)));
            items.add(!TextUtils.isEmpty(property.getParcelAddress().getFullAddress())
                    ? new DataPointItem(context.getString(R.string.report_data_point_site_address),
                                        property.getParcelAddress().getFullAddress())
                    : new DataPointItem(context.getString(R.string.report_data_point_site_address),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getCountyName())
                    ? new DataPointItem(context.getString(R.string.report_data_point_county),
                                        property.getCountyName())
                    : new DataPointItem(context.getString(R.string.report_data_point_county),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getState())
                    ? new DataPointItem(context.getString(R.string.report_data_point_state),
                                        property.getState())
                    : new DataPointItem(context.getString(R.string.report_data_point_state),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getLegalLotNumber())
                    ? new DataPointItem(context.getString(R.string.report_data_point_parcel_number),
                                        property.getLegalLotNumber())
                    : new DataPointItem(context.getString(R.string.report_data_point_parcel_number),
                                        notAvailableLabel));

            // The coordinates are shown as the stored strings rather than the parsed doubles, so
            // their precision and formatting stay exactly as received.
            items.add(!TextUtils.isEmpty(property.getLatitude())
                    ? new DataPointItem(context.getString(R.string.report_data_point_latitude),
                    String.valueOf(property.getLatitude()))
                    : new DataPointItem(context.getString(R.string.report_data_point_latitude),
                    notAvailableLabel));

            items.add(!TextUtils.isEmpty(property.getLongitude())
                    ? new DataPointItem(context.getString(R.string.report_data_point_longitude),
                    String.valueOf(property.getLongitude()))
                    : new DataPointItem(context.getString(R.string.report_data_point_longitude),
                    notAvailableLabel));

            // Every valuation amount is shown through currencyFormat only when above zero. Zero or
            // negative amounts show the label.
            items.add(new KeyHolder(context.getString(R.string.section_title_valuation)));
            items.add(property.getAssessedLandValue() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_assessed_land_value),
                                        currencyFormat.format(property.getAssessedLandValue()))
                    : new DataPointItem(context.getString(R.string.report_data_point_assessed_land_value),
                                        notAvailableLabel));
            items.add(property.getAssessedImprovementValue() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_assessed_improvements),
                                        currencyFormat.format(property.getAssessedImprovementValue()))
                    : new DataPointItem(context.getString(R.string.report_data_point_assessed_improvements),
                                        notAvailableLabel));
            items.add(property.getAssessedTotalValue() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_total_assessed_value),
                                        currencyFormat.format(property.getAssessedTotalValue()))
                    : new DataPointItem(context.getString(R.string.report_data_point_total_assessed_value),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getAssessedYear())
                    ? new DataPointItem(context.getString(R.string.report_data_point_assessment_year),
                                        property.getAssessedYear())
                    : new DataPointItem(context.getString(R.string.report_data_point_assessment_year),
                                        notAvailableLabel));
            // Both sale price rows reuse salesPrice. The positive-price test is repeated so the
            // label case matches the summary row.
            items.add(property.getSalePrice() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_sale_price),
                                        salesPrice)
                    : new DataPointItem(context.getString(R.string.report_data_point_sale_price),
                                        notAvailableLabel));
            items.add(property.getSalePrice() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_sale_price_description),
                                        salesPrice)
                    : new DataPointItem(context.getString(R.string.report_data_point_sale_price_description),
                                        notAvailableLabel));
            // The market value group follows the valuation rules, and its year row repeats the
            // assessed year.
            items.add(new KeyHolder(context.getString(R.string.section_title_market_value)));
            items.add(property.getMarketLandValue() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_land_value),
                                        currencyFormat.format(property.getMarketLandValue()))
                    : new DataPointItem(context.getString(R.string.report_data_point_land_value),
                                        notAvailableLabel));
            items.add(property.getMarketImprovementValue() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_improvement_value),
                                        currencyFormat.format(property.getMarketImprovementValue()))
                    : new DataPointItem(context.getString(R.string.report_data_point_improvement_value),
                                        notAvailableLabel));
            items.add(property.getMarketTotalValue() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_total_value),
                                        currencyFormat.format(property.getMarketTotalValue()))
                    : new DataPointItem(context.getString(R.string.report_data_point_total_value),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getAssessedYear())
                    ? new DataPointItem(context.getString(R.string.report_data_point_year),
                                        property.getAssessedYear())
                    : new DataPointItem(context.getString(R.string.report_data_point_year),
                                        notAvailableLabel));

            // The tax amount is formatted as currency. The delinquent year is shown as a plain
            // number only when it is above zero.
            items.add(new KeyHolder(context.getString(R.string.section_title_tax_information)));
            items.add(property.getTaxAmount() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_tax_amount),
                                        currencyFormat.format(property.getTaxAmount()))
                    : new DataPointItem(context.getString(R.string.report_data_point_tax_amount),
                                        notAvailableLabel));
            items.add(property.getTaxDelinquentYear() > 0
                    ? new DataPointItem(context.getString(R.string.report_data_point_tax_delinquent),
                                        String.valueOf(property.getTaxDelinquentYear()))
                    : new DataPointItem(context.getString(R.string.report_data_point_tax_delinquent),
                                        notAvailableLabel));
            // The legal description group mixes stored fields with rows that always carry the
            // label.
            items.add(new KeyHolder(context.getString(R.string.section_title_legal_description)));
            items.add(!TextUtils.isEmpty(property.getLegalLotNumber())
                    ? new DataPointItem(context.getString(R.string.report_data_point_lot_number),
                                        property.getLegalLotNumber())
                    : new DataPointItem(context.getString(R.string.report_data_point_lot_number),
                                        notAvailableLabel));

            // This row is added with the label whatever the property holds.
            items.add(new DataPointItem(context.getString(R.string.report_data_point_lot_code),
                    notAvailableLabel));


            items.add(!TextUtils.isEmpty(property.getLegalBlock())
                    ? new DataPointItem(context.getString(R.string.report_data_point_block),
                                        property.getLegalBlock())
                    : new DataPointItem(context.getString(R.string.report_data_point_block),
                                        notAvailableLabel));
            items.add(new DataPointItem(context.getString(R.string.report_data_point_district),
                    notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getLegalSection())
                    ? new DataPointItem(context.getString(R.string.report_data_point_section),
                                        property.getLegalSection())
                    : new DataPointItem(context.getString(R.string.report_data_point_section),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getMunicipality())
                    ? new DataPointItem(context.getString(R.string.report_data_point_municipality),
                                        property.getMunicipality())
                    : new DataPointItem(context.getString(R.string.report_data_point_municipality),
                                        notAvailableLabel));

             // The map reference needs both coordinates. Stored values "40.1" and "-75.2" give
             // "(40.1, -75.2)", and a single missing coordinate gives the label.
             items.add((!TextUtils.isEmpty(property.getLatitude()) && !TextUtils.isEmpty(property.getLongitude()))
                    ? new DataPointItem(context.getString(R.string.report_data_point_map_reference),
                                        "(" + property.getLatitude() + ", " + property.getLongitude() + ")")
                    : new DataPointItem(context.getString(R.string.report_data_point_map_reference),
                                        notAvailableLabel));

            items.add(!TextUtils.isEmpty(property.getLegalUnit())
                    ? new DataPointItem(context.getString(R.string.report_data_point_unit),
                                        property.getLegalUnit())
                    : new DataPointItem(context.getString(R.string.report_data_point_unit),
                                        notAvailableLabel));

            // The city row needs a parcel address with a non-null full address and a non-empty
            // city in its parts. Otherwise it shows the label.
            items.add(property.getParcelAddress() != null && property.getParcelAddress().getFullAddress() != null
                    && !TextUtils.isEmpty(property.getParcelAddress().getParts().getCity())
                    ? new DataPointItem(context.getString(R.string.report_data_point_city),
                                        property.getParcelAddress().getParts().getCity())
                    : new DataPointItem(context.getString(R.string.report_data_point_city),
                                        notAvailableLabel));

            items.add(!TextUtils.isEmpty(property.getLegalSubdivision())
                    ? new DataPointItem(context.getString(R.string.report_data_point_subdivision),
                                        property.getLegalSubdivision())
                    : new DataPointItem(context.getString(R.string.report_data_point_subdivision),
                                        notAvailableLabel));
            items.add(new DataPointItem(context.getString(R.string.report_data_point_phase_number),
                    notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getLegalTractNumber())
                    ? new DataPointItem(context.getString(R.string.report_data_point_tract_number),
                                        String.valueOf(property.getLegalTractNumber()))
                    : new DataPointItem(context.getString(R.string.report_data_point_tract_number),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getLegalBriefDescription())
                    ? new DataPointItem(context.getString(R.string.report_data_point_brief_description),
                                        property.getLegalBriefDescription())
                    : new DataPointItem(context.getString(R.string.report_data_point_brief_description),
                                        notAvailableLabel));

            // The county information group: land use description, land use codes, block, zoning
            // and time share code, with several rows that always show the label.
            items.add(new KeyHolder(context.getString(R.string.section_title_county_information)));
            items.add(new DataPointItem(context.getString(R.string.report_data_point_county_land_use_description),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getCountyLandUseCode())
                    ? new DataPointItem(context.getString(R.string.report_data_point_county_land_use_code),
                                        property.getCountyLandUseCode())
                    : new DataPointItem(context.getString(R.string.report_data_point_county_land_use_code),
                                        notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getStandardizedLandUseCode())
                    ? new DataPointItem(context.getString(R.string.report_data_point_standardized_land_use_code),
                                        property.getStandardizedLandUseCode())
                    : new DataPointItem(context.getString(R.string.report_data_point_standardized_land_use_code),
                                        notAvailableLabel));
            items.add(new DataPointItem(context.getString(R.string.report_data_point_block),
                    notAvailableLabel));
            items.add(!TextUtils.isEmpty(property.getZoning())
                    ? new DataPointItem(context.getString(R.string.report_data_point_zoning),
                                        property.getZoning())
                    : new DataPointItem(context.getString(R.string.report_data_point_zoning),
                                        notAvailableLabel));

            items.add(new DataPointItem(context.getString(R.string.report_data_point_time_share_code),
                    notAvailableLabel));

            // Deeds
            items.add(new PhoneOverviewItem(context.getString(R.string.report_title_deeds),
                    context.getString(R.string.report_title_help_deeds)));
            if (property.getDeeds() != null && property.getDeeds().size() > 0) {
                // Each deed gets a heading and thirty rows. There are seven first-loan rows, four
                // second-loan rows, nine record rows and ten closing rows, of which all but the
                // total transfer tax always show the label.
                for (Deed deed : property.getDeeds()) {
                    items.add(new KeyHolder(context.getString(R.string.section_title_deed)));


                    items.add(!TextUtils.isEmpty(deed.getBuyer1FirstAndMiddleName())
                            ? new DataPointItem(context.getString(R.string.report_data_point_buyer_name),
                                    deed.getBuyer1FirstAndMiddleName())
                            : new DataPointItem(context.getString(R.string.report_data_point_buyer_name),
                                    notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getSeller1FirstAndMiddleName())
                            ? new DataPointItem(context.getString(R.string.report_data_point_seller_name),
                                    deed.getSeller1FirstAndMiddleName())
                            : new DataPointItem(context.getString(R.string.report_data_point_seller_name),
                                    notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getLenderId1stTd())
                            ? new DataPointItem(context.getString(R.string.report_data_point_primary_lender_name),
                            deed.getLenderId1stTd())
                            : new DataPointItem(context.getString(R.string.report_data_point_primary_lender_name),
                            notAvailableLabel));

                    // The lender type rows use AppUtils.isNonEmptyAndNotZero as their test instead
                    // of the plain emptiness test used by the neighbouring rows.
                    items.add(AppUtils.isNonEmptyAndNotZero(deed.getLenderType1stTd())
                            ? new DataPointItem(context.getString(R.string.report_data_point_primary_lender_type),
                                    deed.getLenderType1stTd())
                            : new DataPointItem(context.getString(R.string.report_data_point_primary_lender_type),
                            notAvailableLabel));

                    // Loan amounts appear as currency only when above zero. An amount of 150000
                    // becomes "$150,000".
                    items.add(deed.getLoanAmount1stTd() > 0
                            ? new DataPointItem(context.getString(R.string.report_data_point_primary_loan_amount),
                            currencyFormat.format(deed.getLoanAmount1stTd()))
                            : new DataPointItem(context.getString(R.string.report_data_point_primary_loan_amount),
                            notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getLoanType1stTd())
                            ? new DataPointItem(context.getString(R.string.report_data_point_primary_loan_type),
                                                deed.getLoanType1stTd())
                            : new DataPointItem(context.getString(R.string.report_data_point_primary_loan_type),
                                                notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getFinancingType1stTd())
                            ? new DataPointItem(context.getString(R.string.report_data_point_primary_financing_type),
                            deed.getFinancingType1stTd())
                            : new DataPointItem(context.getString(R.string.report_data_point_primary_financing_type),
                            notAvailableLabel));

                    items.add(AppUtils.isNonEmptyAndNotZero(deed.getLenderType2ndTd())
                            ? new DataPointItem(context.getString(R.string.report_data_point_secondary_lender_type),
                                                deed.getLenderType2ndTd())
                            : new DataPointItem(context.getString(R.string.report_data_point_secondary_lender_type),
                                                notAvailableLabel));

                    items.add(deed.getLoanAmount2ndTd() > 0
                            ? new DataPointItem(context.getString(R.string.report_data_point_secondary_loan_amount),
                                                currencyFormat.format(deed.getLoanAmount2ndTd()))
                            : new DataPointItem(context.getString(R.string.report_data_point_secondary_loan_amount),
                                                notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getLoanType2ndTd())
                            ? new DataPointItem(context.getString(R.string.report_data_point_secondary_loan_type),
                                                deed.getLoanType2ndTd())
                            : new DataPointItem(context.getString(R.string.report_data_point_secondary_loan_type),
                                                notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getFinancingType2ndTd())
                            ? new DataPointItem(context.getString(R.string.report_data_point_secondary_financing_type),
                            deed.getFinancingType2ndTd())
                            : new DataPointItem(context.getString(R.string.report_data_point_secondary_financing_type),
                            notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getRecordType())
                            ? new DataPointItem(context.getString(R.string.report_data_point_record_type), deed.getRecordType())
                            : new DataPointItem(context.getString(R.string.report_data_point_record_type), notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getFiller1())
                            ? new DataPointItem(context.getString(R.string.report_data_point_filler), deed.getFiller1())
                            : new DataPointItem(context.getString(R.string.report_data_point_filler), notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getCountyName())
                            ? new DataPointItem(context.getString(R.string.report_data_point_county), deed.getCountyName())
                            : new DataPointItem(context.getString(R.string.report_data_point_county), notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getState())
                            ? new DataPointItem(context.getString(R.string.report_data_point_state), deed.getState())
                            : new DataPointItem(context.getString(R.string.report_data_point_state), notAvailableLabel));

                    // A recorder date of "0" is turned into null up front, so it shows the label
                    // just like an empty date. Other values must be eight digits for
                    // formatDeedDate to parse them.
                    String dateRecorded = !TextUtils.isEmpty(deed.getRecorderDate()) && !deed.getRecorderDate().equalsIgnoreCase("0")
                            ? deed.getRecorderDate() : null;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_date_recorded),
                                                formatDeedDate(dateRecorded)));

                    items.add(!TextUtils.isEmpty(deed.getDocumentNumber())
                            ? new DataPointItem(context.getString(R.string.report_data_point_document_number),
                                                deed.getDocumentNumber())
                            : new DataPointItem(context.getString(R.string.report_data_point_document_number),
                                                notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getRecorderBookNumber())
                            ? new DataPointItem(context.getString(R.string.report_data_point_book_number),
                                                deed.getRecorderBookNumber())
                            : new DataPointItem(context.getString(R.string.report_data_point_book_number),
                                                notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getRecorderPageNumber())
                            ? new DataPointItem(context.getString(R.string.report_data_point_page_number),
                                                deed.getRecorderPageNumber())
                            : new DataPointItem(context.getString(R.string.report_data_point_page_number),
                                                notAvailableLabel));

                    items.add(!TextUtils.isEmpty(deed.getDocumentType())
                            ? new DataPointItem(context.getString(R.string.report_data_point_document_type),
                                                deed.getDocumentType())
                            : new DataPointItem(context.getString(R.string.report_data_point_document_type),
                                                notAvailableLabel));

                    items.add(new DataPointItem(context.getString(R.string.report_data_point_property_use_code),
                            notAvailableLabel));

                    items.add(new DataPointItem(context.getString(R.string.report_data_point_time_share_flag),
                                                notAvailableLabel));
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_lot_size),
                            notAvailableLabel));
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_pud_rider),
                                                notAvailableLabel));
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_sale_price),
                                                notAvailableLabel));
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_city_transfer_tax),
                                                notAvailableLabel));
                    // Of the ten closing rows, only the total transfer tax can hold a value:
                    // currency when above zero, the label otherwise.
                    if (deed.getTotalTransferTax() > 0) {
                        items.add(new DataPointItem(context.getString(R.string.report_data_point_total_transfer_tax),
                                                    currencyFormat.format(deed.getTotalTransferTax())));
                    } else {
                        items.add(new DataPointItem(context.getString(R.string.report_data_point_total_transfer_tax),
                                                    notAvailableLabel));
                    }
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_data_entry_date),
                                                notAvailableLabel));
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_data_entry_operator_code),
                            notAvailableLabel));
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_property_address_code),
                            notAvailableLabel));
                }
            } else {
                // Empty deeds
               items.add(new EmptySectionItem(context.getString(R.string.empty_deeds),
                       context.getString(R.string.empty_deeds_description)));
            }
        } else {
            // Empty property description
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_property),
                    context.getString(R.string.empty_property_description));
            items.add(empty);
            addFaq(items, false);
        }
    }

    /**
     * Inserts a LevelHolder(0) row right after firstCommentIndex when the stored report counter,
     * the user's opt-in and the completeness score all qualify. The counter is then reset so the
     * prompt needs a fresh run of reports. The preferences file name and keys match
     * incrementReportCount and resetReportCount.
     */
    public void promptForReviewIfEligible(List<Object> items, int firstCommentIndex, int reportCompletenessScore) {
        // Rate & review prompt eligibility
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults apply until something writes these keys: prompts are enabled, the counter
        // starts at 0 and the threshold is 5 reports.
        boolean promptForUserRatingEnabled = sharedPreferences.getBoolean("preference_prompt_for_user_rating_enabled", true);
        int reportCountSinceLastUserReview = sharedPreferences.getInt("preference_report_count_since_last_user_review", 0);
        int promptAfterCount = sharedPreferences.getInt("preference_prompt_for_user_rating_after", 5);


        Log.d(LOG_TAG, "Report completeness score is: " + reportCompletenessScore);
        Log.d(LOG_TAG, "User allows review prompts: " + promptForUserRatingEnabled);
        Log.d(LOG_TAG, "Report count since last review: " + reportCountSinceLastUserReview);

        // All four checks must hold. Counter 5 with the default threshold 5, prompts enabled and
        // score 8 qualifies. Score 5 or 13 does not, and neither does counter 4.
        boolean userIsEligibleForReviewPrompt = (reportCountSinceLastUserReview >= promptAfterCount)
                && promptForUserRatingEnabled
                && (reportCompletenessScore >= 6)
                && (reportCompletenessScore <= 12);

        if (userIsEligibleForReviewPrompt) {
            // Insert the rate/review prompt right after the given index
            items.add(firstCommentIndex + 1, new LevelHolder(0));
            Log.d(LOG_TAG, "Will prompt the user to rate/review the app");
            // Resetting right after inserting means the counter must climb back to the threshold
            // through incrementReportCount before the next prompt.
            resetReportCount();
        } else {
            Log.d(LOG_TAG, "Won't prompt the user to rate/review the app");
        }
    }


    /**
     * Appends the overview header, an optional location row, the HTML summary from
     * buildOverviewText, then name, age and address rows, and finally the aliases section. It
     * returns the index that addAliases returns. Birth and decease dates are parsed here so that a
     * deceased person's age can be derived from the two dates instead of the ages list.
     */
    public int addPersonOverview(List<Object> items, Person person) {
        Name name = null;
        Address address = null;
        String age = null;
        Date dateOfBirth = null;

        if (person != null) {
            // Only the first name, first address and first age are used. The first name is the one
            // addAliases skips.
            name = person.getNames() != null && person.getNames().size() > 0 ? person.getNames().get(0) : null;
            address = person.getAddresses() != null && person.getAddresses().size() > 0 ? person.getAddresses().get(0) : null;
            age = person.getAges() != null && person.getAges().size() > 0 ? person.getAges().get(0) : null;
        }

        // Determine if the person date of birth is valid
        if (ReportParser.parseStatusCode(person.getDateOfBirth()) == 200) {
            List<String> dateOfBirthList = ReportParser.toStringList(person.getDateOfBirth());
            if (dateOfBirthList != null) {
                try {
                    for (String dateOfBirthStr : dateOfBirthList) {
                        if (!TextUtils.isEmpty(dateOfBirthStr)) {
                            dateOfBirth = isoDateFormat.parse(dateOfBirthStr);
                        }
                    }
                } catch (ParseException e) {
                    Log.e(LOG_TAG, "Error parsing birth dates", e);
                }
            }
        }

        // Determine if the person date of decease is valid
        boolean isDeceased = false;
        // The decease list is scanned the same way. isDeceased turns true only after a date has
        // parsed, so a failing first entry leaves the person marked as living.
        List<String> dateOfDeceaseList = person.getDateOfDecease();
        Date dateOfDecease = null;
        String dateOfDeceaseText = null;
        try {
            for (String dateOfDeceaseStr : dateOfDeceaseList) {
                if (!TextUtils.isEmpty(dateOfDeceaseStr)) {
                    dateOfDecease = isoDateFormat.parse(dateOfDeceaseStr);
                    dateOfDeceaseText = usDateFormat.format(dateOfDecease);
                    isDeceased = true;
                }
            }
        } catch (ParseException e) {
            Log.e(LOG_TAG, "Error parsing deceased dates", e);
        }

        // Derive age of decease using the date of birth and decease
        if (dateOfBirth != null && dateOfDecease != null) {
            age = String.valueOf(AppUtils.yearsBetween(dateOfBirth, dateOfDecease));
        }

        // Person Overview
        items.add(new SectionHeaderItem(context.getString(R.string.report_title_overview_person), 0, false));

        // Email(s) exist(s)
        boolean hasEmails = person.getEmails() != null && person.getEmails().size() > 0;

        // The summary's contact sentence uses only the first email and the first phone.
        Email primaryEmail = hasEmails ? person.getEmails().get(0) : null;

        // Phone(s) exist(s)
        boolean hasPhones = person.getPhones() != null && person.getPhones().size() > 0;

        Phone primaryPhone = hasPhones ? person.getPhones().get(0) : null;

        // The person's location row carries no title, no map URL and zero coordinates, and it is
        // added only when an address exists.
        if (address != null) {
            // Location item for the person's current address
            double latitude = 0;
            double longitude = 0;
            items.add(new LocationRecord(null, null, address, latitude, longitude));
        }

        String overviewText = buildOverviewText(isDeceased, dateOfBirth, dateOfDeceaseText, age, name, address, primaryPhone, primaryEmail);


        // Detailed Description
        items.add(new DataPointItem(null, overviewText, true));

        // Name
        items.add(new DataPointItem(context.getString(R.string.report_data_point_name), name != null ? name.getFullName() : notAvailableLabel));

        // Age
        if (!TextUtils.isEmpty(age)) {
            items.add(isDeceased
                    ? new DataPointItem(context.getString(R.string.report_data_point_age),
                            context.getString(R.string.label_deceased))
                    : new DataPointItem(context.getString(R.string.report_data_point_age), age));
        } else {
            items.add(new DataPointItem(context.getString(R.string.report_data_point_age), notAvailableLabel));
        }

        // Address
        items.add(address != null && !TextUtils.isEmpty(address.getFullAddress())
                ? new DataPointItem(context.getString(R.string.report_data_point_address), address.getFullAddress())
                : new DataPointItem(context.getString(R.string.report_data_point_address), notAvailableLabel));

        // The aliases section follows the overview directly, and its returned index becomes this
        // method's result.
        return addAliases(items, person);
    }

    /**
     * Builds the HTML summary sentence by sentence. name's parts supply the first name used in the
     * contact sentences; a null name shows the not-available label in its place.
     */
    public String buildOverviewText(boolean isDeceased, Date dateOfBirth, String dateOfDeceaseText, String age, Name name, Address address, Phone primaryPhone, Email primaryEmail) {
        // Same language switch as the property description: "es" in any letter case selects
        // Spanish fragments, anything else English.
        boolean _es = AppConstants.LANGUAGE.equalsIgnoreCase("es");
        StringBuilder descriptionBuilder = new StringBuilder();

        descriptionBuilder.append("<html>")
                .append("<body>")
                .append("<b>")
                .append(name != null ? name.getFullName() : notAvailableLabel)
                .append("</b>");

        // Inside addPersonOverview, isDeceased implies a parsed decease date, so with a birth date
        // the age here is the derived one. The result reads like "<b>full name</b> was DECEASED at
        // 67 on" followed by the US-format date and a period.
        if (isDeceased && dateOfBirth != null) {
            descriptionBuilder.append(_es ? " <font color=\"red\">FALLECIÓ</font> a la edad de " : " was <font color=\"red\">DECEASED</font> at ")
                    .append(age)
                    .append(_es ? " años en " : " on ")
                    .append(dateOfDeceaseText)
                    .append(".");
        } else if (isDeceased && dateOfBirth == null) {
            descriptionBuilder.append(_es ? " <font color=\"red\">FALLECIÓ</font> en " : " was <font color=\"red\">DECEASED</font> at ")
                    .append(dateOfDeceaseText)
                    .append(".");
        } else {
            // For a living person the age and the address form one sentence when both exist,
            // otherwise whichever one exists. With neither, the bold name stands alone before any
            // contact sentence.
            if (!TextUtils.isEmpty(age) && address != null && !TextUtils.isEmpty(address.getFullAddress())) {
                descriptionBuilder.append(_es ? " tiene " : " is ")
                        .append("<b>")
                        .append(age)
                        .append("</b>")
                        .append(_es ? " años de edad y actualmente vive en " : " years old and currently lives in ")
                        .append("<b>")
                        .append(address.getFullAddress())
                        .append("</b>")
                        .append(".");
            } else if (!TextUtils.isEmpty(age)) {
                descriptionBuilder.append(_es ? " tiene " : " is ")
                        .append("<b>")
                        .append(age)
                        .append("</b>")
                        .append(".");
            } else if (address != null && !TextUtils.isEmpty(address.getFullAddress())) {
                descriptionBuilder.append(_es ? " vive actualmente en " : " currently lives in ")
                        .append("<b>")
                        .append(address.getFullAddress())
                        .append("</b>")
                        .append(".");
            }

            // formatPhoneNumber returns null when parsing fails, and such a phone counts as
            // missing. So a bad number with a valid email falls through to the email-only
            // sentence.
            if (primaryPhone != null && primaryEmail != null
                    && !TextUtils.isEmpty(formatPhoneNumber(primaryPhone.getNumber()))
                    && !TextUtils.isEmpty(primaryEmail.getEmailAddress())) {
                // The contact sentence addresses the person by the first name from the name parts.
                // A null name puts the label there instead.
                descriptionBuilder.append(" ")
                        .append("<b>")
                        .append(name != null ? name.getParts().getFirstName() : notAvailableLabel)
                        .append("</b>")
                        .append(_es ? " puede ser contactado llamando al " : " can be contacted by calling ")
                        .append("<b>")
                        .append(formatPhoneNumber(primaryPhone.getNumber()))
                        .append("</b>")
                        .append(" ")
                        .append(_es ? " o escribiendo a " : " or emailing to ")
                        .append("<b>")
                        .append(primaryEmail.getEmailAddress())
                        .append("</b>")
                        .append(".");
            } else if (primaryPhone != null && !TextUtils.isEmpty(formatPhoneNumber(primaryPhone.getNumber()))) {
                descriptionBuilder.append(" ")
                        .append("<b>")
                        .append(name != null ? name.getParts().getFirstName() : notAvailableLabel)
                        .append("</b>")
                        .append(_es ? " puede ser contactado llamando al " : " can be contacted by calling ")
                        .append("<b>")
                        .append(formatPhoneNumber(primaryPhone.getNumber()))
                        .append("</b>")
                        .append(".");
            } else if (primaryEmail != null && !TextUtils.isEmpty(primaryEmail.getEmailAddress())) {
                descriptionBuilder.append(" ")
                        .append("<b>")
                        .append(name != null ? name.getParts().getFirstName() : notAvailableLabel)
                        .append("</b>")
                        .append(_es ? " puede ser contactado escribiendo a " : " can be contacted by emailing ")
                        .append("<b>")
                        .append(primaryEmail.getEmailAddress())
                        .append("</b>")
                        .append(".");
            }
        }

        // The closing tags are appended in every branch, so the result is always a complete html
        // and body pair.
        descriptionBuilder.append("</body>")
                .append("</html>");

        return descriptionBuilder.toString();
    }

    /**
     * Appends a contact header, then a phone sub-section and an email sub-section, each with its
     * own KeyHolder and either the model objects as rows or an empty row. Finally addFaq runs when
     * either sub-section had nothing.
     */
    public void addContactInformation(List<Object> items, Person person) {
        // Phones and Email Addresses
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_contact_information),
                                        context.getString(R.string.report_title_help_contact_information)));
        // Phones
        items.add(new KeyHolder(context.getString(R.string.section_title_phone_numbers)));
        if (person != null && person.getPhones() != null && person.getPhones().size() > 0) {
            for (Phone phone : person.getPhones()) {
                items.add(phone);
            }
        } else {
            // Empty phones
            EmptySectionItem emptySectionItem = new EmptySectionItem(context.getString(R.string.empty_phone_numbers),
                    context.getString(R.string.empty_phone_numbers_description));
            items.add(emptySectionItem);
        }

        // Emails
        items.add(new KeyHolder(context.getString(R.string.section_title_email_addresses)));
        if (person != null && person.getEmails() != null && person.getEmails().size() > 0) {
            for (Email email : person.getEmails()) {
                items.add(email);
            }
        } else {
            // Empty emails
            EmptySectionItem emptySectionItem = new EmptySectionItem(context.getString(R.string.empty_email_addresses),
                    context.getString(R.string.empty_email_addresses_description));
            items.add(emptySectionItem);
        }

        // FAQ rows follow when the person is null or when either list is present but empty. A list
        // that is null on a non-null person does not trigger them on its own.
        if (person == null || (person.getPhones() != null && person.getPhones().size() == 0)
                || (person.getEmails() != null && person.getEmails().size() == 0)) {
            // Empty Phone(s) and/or Email(s) found
            addFaq(items, false);
        }
    }

    /**
     * Appends the address history header and each Address as a row. It returns the index of the
     * last address, or of the empty row when there are none, so callers can place content right
     * after the section.
     */
    public int addAddressHistory(List<Object> items, Person person) {
        int indexOfLastAddressHistoryItem = -1;
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_address_history),
                context.getString(R.string.report_title_help_address_history)));

        if (person != null && person.getAddresses() != null && person.getAddresses().size() > 0) {
            for (Address address : person.getAddresses()) {
                items.add(address);
                // The index is recorded after each add, so after the loop it belongs to the final
                // address. Three addresses after a header at 4 return 7.
                indexOfLastAddressHistoryItem = items.indexOf(address);
            }
        } else {
            // Empty addresses
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_addresses),
                    context.getString(R.string.empty_addresses_description));
            items.add(empty);
            indexOfLastAddressHistoryItem = items.indexOf(empty);
            addFaq(items, false);
        }
        return indexOfLastAddressHistoryItem;
    }

    /**
     * Appends the relatives header and then a TokenHolder carrying the name hint, followed by each
     * Relative as a row. The hint appears only when relatives exist. Any exception adds an error
     * row after whatever rows were already appended; nothing is rolled back.
     */
    public void addRelatives(List<Object> items, List<Relative> relatives) {
        // Relatives
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_relatives),
                context.getString(R.string.report_title_help_relatives)));

        try {
            if (relatives != null && relatives.size() > 0) {
                items.add(new TokenHolder(context.getString(R.string.report_hint_name)));
                for (Relative relative : relatives) {
                    items.add(relative);
                }
            } else {
                // Empty relatives
                EmptySectionItem emptyRelatives = new EmptySectionItem(context.getString(R.string.empty_relatives),
                        context.getString(R.string.empty_relatives_description));
                items.add(emptyRelatives);
                addFaq(items, false);
            }
        } catch (Exception e) {
            // Unable to parse relatives
            items.add(new EmptySectionItem(context.getString(R.string.empty_error_title),
                    context.getString(R.string.empty_error_description)));
            // The log message is built from the class's full name plus "s".
            AppUtils.logErrorWithException(LOG_TAG,"An error has occurred adding " + Relative.class.getName() + "s", e);
        }
    }

    /**
     * Same shape as addRelatives: a header, the hint row and each Associate, or an empty row and
     * FAQ. A failure appends an error row without removing rows already added.
     */
    public void addAssociates(List<Object> items, List<Associate> associates) {
        // Associates
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_associates),
                context.getString(R.string.report_title_help_associates)));

        try {
            if (associates != null && associates.size() > 0) {
                items.add(new TokenHolder(context.getString(R.string.report_hint_name)));
                for (Associate associate : associates) {
                    items.add(associate);
                }
            } else {
                // Empty associates
                EmptySectionItem emptyAssociates = new EmptySectionItem(context.getString(R.string.empty_associates),
                        context.getString(R.string.empty_associates_description));
                items.add(emptyAssociates);
                addFaq(items, false);
            }
        } catch (Exception e) {
            // Unable to parse associates
            items.add(new EmptySectionItem(context.getString(R.string.empty_error_title),
                    context.getString(R.string.empty_error_description)));
            AppUtils.logErrorWithException(LOG_TAG,"An error has occurred adding " + Associate.class.getName() + "s", e);
        }
    }

    /**
     * Same shape again for neighbors: a header, the name hint row, each Neighbor as a row, and on
     * failure an error row after any partial output.
     */
    public void addNeighbors(List<Object> items, List<Neighbor> neighbors) {
        // Neighbors
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_neighbors),
                context.getString(R.string.report_title_help_neighbors)));

        try {
            if (neighbors != null && neighbors.size() > 0) {
                items.add(new TokenHolder(context.getString(R.string.report_hint_name)));
                for (Neighbor neighbor : neighbors) {
                    items.add(neighbor);
                }
            } else {
                // Empty neighbors
                EmptySectionItem emptyNeighbors = new EmptySectionItem(context.getString(R.string.empty_neighbors),
                        context.getString(R.string.empty_neighbors_description));
                items.add(emptyNeighbors);
                addFaq(items, false);
            }

        } catch (Exception e) {
            // Unable to parse neighbors
            items.add(new EmptySectionItem(context.getString(R.string.empty_error_title),
                    context.getString(R.string.empty_error_description)));
            AppUtils.logErrorWithException(LOG_TAG,"An error has occurred adding " + Neighbor.class.getName() + "s", e);
        }
    }


    /**
     * Appends each imposter Person directly after the header. No name hint row is used here,
     * unlike relatives, associates and neighbors.
     */
    public void addImposters(List<Object> items, List<Person> imposters) {
        // Imposters
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_imposters),
                context.getString(R.string.report_title_help_imposters)));

        try {
            if (imposters != null && imposters.size() > 0) {
                for (Person person : imposters) {
                    items.add(person);
                }
            } else {
                // Empty imposters
                EmptySectionItem emptyImposters = new EmptySectionItem(context.getString(R.string.empty_imposters),
                        context.getString(R.string.empty_imposters_description));
                items.add(emptyImposters);
                addFaq(items, false);
            }
        } catch (Exception e) {
            // Unable to parse imposters
            items.add(new EmptySectionItem(context.getString(R.string.empty_error_title),
                    context.getString(R.string.empty_error_description)));
            AppUtils.logErrorWithException(LOG_TAG,"An error has occurred adding Imposters", e);
        }
    }



    /**
     * Appends the marriage and divorce header, then each marriage with six detail rows and a
     * partner block, then each divorce with four rows and a partner block. The empty row appears
     * only when both lists are empty. A failure adds an error row after whatever was already
     * appended.
     */
    public void addMarriageAndDivorce(List<Object> items, List<Marriage> marriages, List<Divorce> divorces) {
        // Marriage & Divorce
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_marriage_and_divorce),
                context.getString(R.string.report_title_help_marriage_and_divorce)));

        // A local alias of the shared label, so every "not specified" value in this section shows
        // the same text as the rest of the report.
        String notSpecifiedLabel = notAvailableLabel;
        try {
            // Counting up front turns a null list into zero, so the loops below never iterate over
            // null.
            int countMarriages = marriages != null ? marriages.size() : 0;
            int countDivorces = divorces != null ? divorces.size() : 0;

            if (countMarriages > 0) {
                for (Marriage marriage : marriages) {
                    // The Marriage object itself is a row, and its detail rows and partner block
                    // follow it, so each marriage forms a contiguous run.
                    items.add(marriage);

                    // Ceremony
                    String ceremony = !TextUtils.isEmpty(marriage.getCeremony()) ? marriage.getCeremony() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_ceremony), ceremony));

                    // Location
                    String location = !TextUtils.isEmpty(marriage.getCity()) ? marriage.getCity() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_location), location));

                    // Filling Number
                    String fillingNumber = !TextUtils.isEmpty(marriage.getFilingNumber())
                            ? marriage.getFilingNumber() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_filling_number), fillingNumber));

                    // Children Involved
                    String childrenInvolved = context.getString(R.string.label_none);
                    // An empty count or "0" keeps the none label. Any other text, such as "2", is
                    // shown as given. Either way toUpperCase uses the default locale.
                    if (!TextUtils.isEmpty(marriage.getNumberOfChildren()) && !marriage.getNumberOfChildren().equalsIgnoreCase("0")) {
                        childrenInvolved = marriage.getNumberOfChildren();
                    }
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_children_involved), childrenInvolved.toUpperCase()));


                    // Previous Marital Status
                    String previousMaritalStatus = !TextUtils.isEmpty(marriage.getPreviousMaritalStatus())
                            ? marriage.getPreviousMaritalStatus() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_previous_marital_status), previousMaritalStatus));

                    // Marriage Count
                    String marriageCount = !TextUtils.isEmpty(marriage.getTimesMarried())
                            ? marriage.getTimesMarried() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_marriage_count), marriageCount));

                    // Partner
                    addPartner(items, marriage.getPartner());
                }
            }

            if (countDivorces > 0) {
                for (Divorce divorce : divorces) {
                    // Each divorce repeats the marriage pattern: the object row, four detail rows,
                    // then the partner block.
                    items.add(divorce);

                    // Grounds for Divorce
                    String groundsForDivorce = !TextUtils.isEmpty(divorce.getGrounds()) ? divorce.getGrounds() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_grounds_for_divorce), groundsForDivorce));

                    // County
                    String county = !TextUtils.isEmpty(divorce.getCounty()) ? divorce.getCounty() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_county), county));

                    // Filing Number
                    String filingNumber = !TextUtils.isEmpty(divorce.getFilingNumber()) ? divorce.getFilingNumber() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_filling_number), filingNumber));

                    // Party Type
                    String partyType = !TextUtils.isEmpty(divorce.getPartyType()) ? divorce.getPartyType() : notSpecifiedLabel;
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_party_type), partyType));

                    // Partner
                    addPartner(items, divorce.getPartner());
                }
            }

            // Having only marriages or only divorces is not empty. The empty row and FAQ appear
            // only when both counts are zero.
            if (countMarriages == 0 && countDivorces == 0) {
                // No marriage or divorce records found
                EmptySectionItem emptyMarriedAndDivorceSection =
                        new EmptySectionItem(context.getString(R.string.empty_marriage_divorce_records),
                                context.getString(R.string.empty_marriage_divorce_records_description));
                items.add(emptyMarriedAndDivorceSection);
                addFaq(items, false);
            }
        } catch (Exception e) {
            // unable to parse marriage and/or divorce records
            items.add(new EmptySectionItem(context.getString(R.string.empty_error_title),
                    context.getString(R.string.empty_error_description)));
            AppUtils.logErrorWithException(LOG_TAG, "An error occurred populating marriage and divorce section ", e);
        }
    }

    /**
     * A null partner adds nothing, not even the heading. Otherwise it adds a partner heading and
     * six rows, each falling back to the label.
     */
    private void addPartner(List<Object> items, Partner partner) {
        if (partner == null) return;
        String notSpecifiedLabel = notAvailableLabel;
        // Partner
        items.add(new KeyHolder(context.getString(R.string.label_partner)));

        // Party Type
        String partyType = !TextUtils.isEmpty(partner.getPartyType()) ? partner.getPartyType() : notSpecifiedLabel;
        items.add(new DataPointItem(context.getString(R.string.report_data_point_party_type), partyType));

        // Name
        String name = partner.getName() != null && !TextUtils.isEmpty(partner.getName().getFullName())
                ? partner.getName().getFullName() : notSpecifiedLabel;
        items.add(new DataPointItem(context.getString(R.string.report_data_point_name), name));

        // Age
        String age = !TextUtils.isEmpty(partner.getAge()) ? partner.getAge() : notSpecifiedLabel;
        items.add(new DataPointItem(context.getString(R.string.report_data_point_age), age));

        // Previous Marital Status
        String previousMaritalStatus = !TextUtils.isEmpty(partner.getPreviousMaritalStatus())
                ? partner.getPreviousMaritalStatus() : notSpecifiedLabel;
        items.add(new DataPointItem(context.getString(R.string.report_data_point_previous_marital_status), previousMaritalStatus));

        // Birthplace
        String birthplace = !TextUtils.isEmpty(partner.getBirthState()) ? partner.getBirthState() : notSpecifiedLabel;
        items.add(new DataPointItem(context.getString(R.string.report_data_point_birthplace), birthplace));

        // Address
        String address = !TextUtils.isEmpty(partner.getAddress().getFullAddress())
                ? partner.getAddress().getFullAddress() : notSpecifiedLabel;
        items.add(new DataPointItem(context.getString(R.string.report_data_point_address), address));

    }

    /**
     * Appends the comments header and each Comment as a row, or a single empty row. Unlike most
     * sections, an empty comment list does not call addFaq.
     */
    public void addComments(List<Object> items, List<Comment> comments) {
        // Comments
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_comments),
                context.getString(R.string.report_title_help_phone_comments)));

        if (comments != null && comments.size() > 0) {
            for (Comment comment : comments) {
                items.add(comment);
            }
        } else {
            // Empty comments
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_comments),
                    context.getString(R.string.empty_comments_description));
            items.add(empty);
        }
    }


    /**
     * Emits the first part of addPropertyDetails on its own: header, map row, summary rows and the
     * HTML description. A null property leaves only the header, with no empty row and no FAQ.
     */
    public void addPropertyDescription(List<Object> items, Property property) {
        // Property Description Item
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_property),
                context.getString(R.string.report_title_help_property)));
        if (property != null) {
            // The same coordinate rule as addPropertyDetails: empty text becomes 0, and
            // non-numeric text throws NumberFormatException to the caller.
            double latitude = !TextUtils.isEmpty(property.getLatitude()) ? Double.valueOf(property.getLatitude()) : 0;
            double longitude = !TextUtils.isEmpty(property.getLongitude()) ? Double.valueOf(property.getLongitude()) : 0;

            final String mapUrl = AppUtils.buildMapboxStaticUrl(AppUtils.getMapStyle(context), latitude,
                    longitude, 16, "267ECA",
                    context.getString(R.string.map_box_access_token),
                    context.getResources().getBoolean(R.bool.is_tablet));

            if (mapUrl != null) {
                // Location/Map
                items.add(new LocationRecord(
                        property.getParcelAddress().getFullAddress(),
                        mapUrl,
                        property.getParcelAddress(),
                        latitude,
                        longitude
                ));
            }

            // Either a currency string or the label. The description sentence quotes it as is, so
            // a property without a sale price shows the label there.
            String salesPrice = property.getSalePrice() > 0 ? currencyFormat.format(property.getSalePrice()) : notAvailableLabel;

            items.add(new DataPointItem(context.getString(R.string.report_data_property_sales_price),
                    salesPrice));


            // Bedrooms
            if (property.getBedRooms() == 0) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bedrooms),
                        notAvailableLabel));
            } else if (property.getBedRooms() == 1) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bedrooms),
                        context.getString(R.string.report_data_property_bedroom)));
            } else {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bedrooms),
                        context.getString(R.string.report_data_property_bedrooms,
                                decimalFormat.format(property.getBedRooms()))));
            }

            // Bathrooms
            if (property.getBathRooms() == 0) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bathrooms),
                        notAvailableLabel));
            } else if (property.getBathRooms() == 1) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bathrooms),
                        context.getString(R.string.report_data_property_bathroom)));
            } else {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_bathrooms),
                        context.getString(R.string.report_data_property_bathrooms,
                                decimalFormat.format(property.getBathRooms()))));
            }

            // Building area
            String buildingAreaDisplay = wholeNumberFormat.format(property.getBuildingArea());
            String buildingAreaSquareFeetValueDisplay = context.getString(R.string.report_data_property_building_area, buildingAreaDisplay);

            if (property.getBuildingArea() > 0) {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_building_area),
                        buildingAreaSquareFeetValueDisplay));
            } else {
                items.add(new DataPointItem(context.getString(R.string.report_data_point_building_area), notAvailableLabel));
            }

            // Purchased by:
            String purchasedBy = null;
            // The deeds list is fetched once for the null check, and the first deed's first buyer
            // names the owner in the description.
            List<Deed> deeds = property.getDeeds();
            if (deeds != null && property.getDeeds().size() > 0) {
                Deed deed = property.getDeeds().get(0);
                if (deed != null && deed.getBuyer1FirstAndMiddleName() != null) {
                    purchasedBy = deed.getBuyer1FirstAndMiddleName();
                }
            }

            // Property last recorded
            String propertyLastRecordedIn = property.getAssessedYear();

            boolean _es = AppConstants.LANGUAGE.equalsIgnoreCase("es");
            StringBuilder descriptionBuilder = new StringBuilder();
            descriptionBuilder.append("<html>")
                    .append("<body>")
                    .append("<b>")
                    .append(property.getParcelAddress().getStreetAddress())
                    .append("</b>")
                    .append(_es ? " es una propiedad ubicada en " : " is a property located in ")
                    .append("<b>")
                    .append(property.getParcelAddress().getParts().getCity())
                    .append(", ")
                    .append(property.getParcelAddress().getParts().getState())
                    .append("</b>")
                    .append(".");

            if (!TextUtils.isEmpty(purchasedBy)) {
                descriptionBuilder.append(" ")
                        .append("<b>")
                        .append(property.getParcelAddress().getStreetAddress())
                        .append(_es ? " y su propietario es " : " is owned by ")
                        .append("</b>")
                        .append(purchasedBy)
                        .append(".");
            }


            // The same three description tiers as addPropertyDetails: a building area above zero
            // is required for any size sentence, and the room clauses need bedrooms before
            // bathrooms.
            if (property.getBuildingArea() > 0 && property.getBedRooms() > 0
                    && property.getBathRooms() > 0) {
                // whole building area, bedroom, and bathroom data exists
                // "It has approximately foo and has bar rooms and baz bathrooms."
                descriptionBuilder.append(" ")
                        .append(_es ? "Tiene aproximadamente " : "It has approximately ")
                        .append("<b>")
                        .append(buildingAreaSquareFeetValueDisplay)
                        .append("</b>")
                        .append(_es ? " y tiene " : " and has ")
                        .append("<b>")
                        .append(decimalFormat.format(property.getBedRooms()))
                        .append("</b>")
                        .append(_es ? " habitaciones y " : " rooms and ")
                        .append("<b>")
                        .append(decimalFormat.format(property.getBathRooms()))
                        .append("</b>")
                        .append(_es ? " baños." : " bathrooms.");
            } else if (property.getBuildingArea() > 0 && property.getBedRooms() > 0) {
                // whole building area and bedroom data exists
                // "It has approximately foo and has bar rooms."
                descriptionBuilder.append(" ")
                        .append(_es ? "Tiene aproximadamente " : "It has approximately ")
                        .append("<b>")
                        .append(buildingAreaSquareFeetValueDisplay)
                        .append("</b>")
                        .append(_es ? " y tiene " : " and has ")
                        .append("<b>")
                        .append(decimalFormat.format(property.getBedRooms()))
                        .append("</b>")
                        .append(_es ? " habitaciones" : " rooms")
                        .append(".");
            } else if (property.getBuildingArea() > 0) {
                // only whole building area exists
                // "It has approximately foo."
                descriptionBuilder.append(" ")
                        .append(_es ? "Tiene aproximadamente " : "It has approximately ")
                        .append("<b>")
                        .append(buildingAreaSquareFeetValueDisplay)
                        .append("</b>")
                        .append(".");
            }

            if (!TextUtils.isEmpty(propertyLastRecordedIn) && !TextUtils.isEmpty(salesPrice)) {
                descriptionBuilder.append(" ")
                        .append(_es ? "Fue registrada por última vez en " : "It was last recorded in ")
                        .append("<b>")
                        .append(propertyLastRecordedIn)
                        .append("</b>")
                        .append(", ")
                        .append(_es ? "y su precio de venta fue de " : "where the sales price was ")
                        .append("<b>")
                        .append(salesPrice)
                        .append("</b>")
                        .append(".");
            }


            descriptionBuilder.append("</body>")
                    .append("</html>");


            items.add(new DataPointItem(context.getString(R.string.report_data_point_property_description),
                    descriptionBuilder.toString(), true));
        }
    }

    /**
     * Emits the assessor records section for a property the caller has already null-checked. The
     * property and its parcel address are dereferenced without checks. It is the rows of
     * addPropertyDetails' assessor part, from the section header through the time share code row.
     */
    public void addAssessorRecords(List<Object> items, Property property) {
        // Property last recorded
        String propertyLastRecordedIn = property.getAssessedYear();

        // Building area
        String buildingAreaDisplay = wholeNumberFormat.format(property.getBuildingArea());
        // The area string is built even for zero and feeds the building area row.
        String buildingAreaSquareFeetValueDisplay = context.getString(R.string.report_data_property_building_area, buildingAreaDisplay);


        // Property Details
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_assessor_records),
                context.getString(R.string.report_title_help_assessor_records)));
        items.add(new KeyHolder(context.getString(R.string.section_title_county_assessor_information)));
        items.add(new TicketHolder(context.getString(R.string.report_data_point_lot_and_building_information)));
        // Year Built
        items.add(property.getYearBuilt() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_year_built),
                String.valueOf(property.getYearBuilt()))
                : new DataPointItem(context.getString(R.string.report_data_point_year_built),
                notAvailableLabel));
        // Style
        DataPointItem styleItem;
        // The same style rule as in addPropertyDetails: "-" or empty shows the label, and other
        // text must parse as an integer.
        if (!TextUtils.isEmpty(property.getStyle()) && !property.getStyle().equalsIgnoreCase("-")) {
            int style = Integer.valueOf(property.getStyle());
            String styleText = context.getString(R.string.property_style_residential);
            if (style == 0) {
                styleText = context.getString(R.string.property_style_residential);
            }
            styleItem = new DataPointItem(context.getString(R.string.report_data_point_style), styleText);
        } else {
            styleItem = new DataPointItem(context.getString(R.string.report_data_point_style), notAvailableLabel);
        }
        items.add(styleItem);
        // Building Area
        if (!TextUtils.isEmpty(buildingAreaSquareFeetValueDisplay)) {
            items.add(new DataPointItem(context.getString(R.string.report_data_point_building_area),
                    buildingAreaSquareFeetValueDisplay));
        } else {
            items.add(new DataPointItem(context.getString(R.string.report_data_point_building_area),
                    notAvailableLabel));
        }
        // Lot Size
        if (property.getLotSize() > 0) {
            String lotSizeDisplay = wholeNumberFormat.format(property.getLotSize());
            String lotSizeValueDisplay = context.getString(R.string.report_data_property_building_area,
                    lotSizeDisplay);
            items.add(new DataPointItem(context.getString(R.string.report_data_point_lot_size),
                    lotSizeValueDisplay));
            items.add(new DataPointItem(context.getString(R.string.report_data_point_improved_square_footage),
                    lotSizeValueDisplay));
        } else {
            items.add(new DataPointItem(context.getString(R.string.report_data_point_lot_size),
                    notAvailableLabel));
            items.add(new DataPointItem(context.getString(R.string.report_data_point_improved_square_footage),
                    notAvailableLabel));
        }
        items.add(!TextUtils.isEmpty(property.getBuildingClass())
                ? new DataPointItem(context.getString(R.string.report_data_point_building_class),
                property.getBuildingClass())
                : new DataPointItem(context.getString(R.string.report_data_point_building_class),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getConstructionType())
                ? new DataPointItem(context.getString(R.string.report_data_point_construction_type),
                property.getConstructionType())
                : new DataPointItem(context.getString(R.string.report_data_point_construction_type),
                notAvailableLabel));
        // As in addPropertyDetails, raw amounts go into PropertyTaxItem. The assessed year doubles
        // as the market year, and the literal 0 is passed unchanged.
        items.add(new PropertyTaxItem(context.getString(R.string.report_data_point_property_tax),
                /* Assessed */
                // Assessed year
                propertyLastRecordedIn,
                // Land Value
                property.getAssessedLandValue(),
                // Improved Value
                property.getAssessedImprovementValue(),
                // Total Value
                property.getAssessedTotalValue(),
                0,
                // Market/Appraised
                // Market year
                propertyLastRecordedIn,
                // Land Value (Market)
                property.getMarketLandValue(),
                // Improved Value (Market)
                property.getMarketImprovementValue(),
                // Total Value (Market)
                property.getMarketTotalValue(),
                // Tax Amount
                property.getTaxAmount()));
        items.add(new KeyHolder(context.getString(R.string.section_title_property_information)));
        items.add(!TextUtils.isEmpty(property.getParcelAddress().getFullAddress())
                ? new DataPointItem(context.getString(R.string.report_data_point_site_address),
                property.getParcelAddress().getFullAddress())
                : new DataPointItem(context.getString(R.string.report_data_point_site_address),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getCountyName())
                ? new DataPointItem(context.getString(R.string.report_data_point_county),
                property.getCountyName())
                : new DataPointItem(context.getString(R.string.report_data_point_county),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getState())
                ? new DataPointItem(context.getString(R.string.report_data_point_state),
                property.getState())
                : new DataPointItem(context.getString(R.string.report_data_point_state),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getLegalLotNumber())
                ? new DataPointItem(context.getString(R.string.report_data_point_parcel_number),
                property.getLegalLotNumber())
                : new DataPointItem(context.getString(R.string.report_data_point_parcel_number),
                notAvailableLabel));

        items.add(!TextUtils.isEmpty(property.getLatitude())
                ? new DataPointItem(context.getString(R.string.report_data_point_latitude),
                String.valueOf(property.getLatitude()))
                : new DataPointItem(context.getString(R.string.report_data_point_latitude),
                notAvailableLabel));

        items.add(!TextUtils.isEmpty(property.getLongitude())
                ? new DataPointItem(context.getString(R.string.report_data_point_longitude),
                String.valueOf(property.getLongitude()))
                : new DataPointItem(context.getString(R.string.report_data_point_longitude),
                notAvailableLabel));

        items.add(new KeyHolder(context.getString(R.string.section_title_valuation)));
        items.add(property.getAssessedLandValue() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_assessed_land_value),
                currencyFormat.format(property.getAssessedLandValue()))
                : new DataPointItem(context.getString(R.string.report_data_point_assessed_land_value),
                notAvailableLabel));
        items.add(property.getAssessedImprovementValue() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_assessed_improvements),
                currencyFormat.format(property.getAssessedImprovementValue()))
                : new DataPointItem(context.getString(R.string.report_data_point_assessed_improvements),
                notAvailableLabel));
        items.add(property.getAssessedTotalValue() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_total_assessed_value),
                currencyFormat.format(property.getAssessedTotalValue()))
                : new DataPointItem(context.getString(R.string.report_data_point_total_assessed_value),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getAssessedYear())
                ? new DataPointItem(context.getString(R.string.report_data_point_assessment_year),
                property.getAssessedYear())
                : new DataPointItem(context.getString(R.string.report_data_point_assessment_year),
                notAvailableLabel));


        // The sale price is formatted once and shared by the two sale price rows. A price of
        // 310000 prints "$310,000" in both.
        String salesPriceForDisplay = notAvailableLabel;
        if (property.getSalePrice() > 0) {
            salesPriceForDisplay = currencyFormat.format(property.getSalePrice());
        }
        items.add(property.getSalePrice() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_sale_price),
                salesPriceForDisplay)
                : new DataPointItem(context.getString(R.string.report_data_point_sale_price),
                notAvailableLabel));
        if (property.getSalePrice() > 0) {
            items.add(new DataPointItem(context.getString(R.string.report_data_point_sale_price_description),
                    salesPriceForDisplay));
        } else {
            items.add(new DataPointItem(context.getString(R.string.report_data_point_sale_price_description),
                    notAvailableLabel));
        }
        items.add(new KeyHolder(context.getString(R.string.section_title_market_value)));
        items.add(property.getMarketLandValue() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_land_value),
                currencyFormat.format(property.getMarketLandValue()))
                : new DataPointItem(context.getString(R.string.report_data_point_land_value),
                notAvailableLabel));
        items.add(property.getMarketImprovementValue() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_improvement_value),
                currencyFormat.format(property.getMarketImprovementValue()))
                : new DataPointItem(context.getString(R.string.report_data_point_improvement_value),
                notAvailableLabel));
        items.add(property.getMarketTotalValue() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_total_value),
                currencyFormat.format(property.getMarketTotalValue()))
                : new DataPointItem(context.getString(R.string.report_data_point_total_value),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getAssessedYear())
                ? new DataPointItem(context.getString(R.string.report_data_point_year),
                property.getAssessedYear())
                : new DataPointItem(context.getString(R.string.report_data_point_year),
                notAvailableLabel));

        items.add(new KeyHolder(context.getString(R.string.section_title_tax_information)));
        items.add(property.getTaxAmount() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_tax_amount),
                currencyFormat.format(property.getTaxAmount()))
                : new DataPointItem(context.getString(R.string.report_data_point_tax_amount),
                notAvailableLabel));
        items.add(property.getTaxDelinquentYear() > 0
                ? new DataPointItem(context.getString(R.string.report_data_point_tax_delinquent),
                String.valueOf(property.getTaxDelinquentYear()))
                : new DataPointItem(context.getString(R.string.report_data_point_tax_delinquent),
                notAvailableLabel));
        items.add(new KeyHolder(context.getString(R.string.section_title_legal_description)));
        items.add(!TextUtils.isEmpty(property.getLegalLotNumber())
                ? new DataPointItem(context.getString(R.string.report_data_point_lot_number),
                property.getLegalLotNumber())
                : new DataPointItem(context.getString(R.string.report_data_point_lot_number),
                notAvailableLabel));

        items.add(new DataPointItem(context.getString(R.string.report_data_point_lot_code),
                notAvailableLabel));


        items.add(!TextUtils.isEmpty(property.getLegalBlock())
                ? new DataPointItem(context.getString(R.string.report_data_point_block),
                property.getLegalBlock())
                : new DataPointItem(context.getString(R.string.report_data_point_block),
                notAvailableLabel));
        items.add(new DataPointItem(context.getString(R.string.report_data_point_district),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getLegalSection())
                ? new DataPointItem(context.getString(R.string.report_data_point_section),
                property.getLegalSection())
                : new DataPointItem(context.getString(R.string.report_data_point_section),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getMunicipality())
                ? new DataPointItem(context.getString(R.string.report_data_point_municipality),
                property.getMunicipality())
                : new DataPointItem(context.getString(R.string.report_data_point_municipality),
                notAvailableLabel));

        // Both coordinate strings must be present for the map reference, which is built from the
        // stored text inside parentheses.
        items.add((!TextUtils.isEmpty(property.getLatitude()) && !TextUtils.isEmpty(property.getLongitude()))
                ? new DataPointItem(context.getString(R.string.report_data_point_map_reference),
                "(" + property.getLatitude() + ", " + property.getLongitude() + ")")
                : new DataPointItem(context.getString(R.string.report_data_point_map_reference),
                notAvailableLabel));

        items.add(!TextUtils.isEmpty(property.getLegalUnit())
                ? new DataPointItem(context.getString(R.string.report_data_point_unit),
                property.getLegalUnit())
                : new DataPointItem(context.getString(R.string.report_data_point_unit),
                notAvailableLabel));

        items.add(property.getParcelAddress() != null && property.getParcelAddress().getFullAddress() != null
                && !TextUtils.isEmpty(property.getParcelAddress().getParts().getCity())
                ? new DataPointItem(context.getString(R.string.report_data_point_city),
                property.getParcelAddress().getParts().getCity())
                : new DataPointItem(context.getString(R.string.report_data_point_city),
                notAvailableLabel));

        items.add(!TextUtils.isEmpty(property.getLegalSubdivision())
                ? new DataPointItem(context.getString(R.string.report_data_point_subdivision),
                property.getLegalSubdivision())
                : new DataPointItem(context.getString(R.string.report_data_point_subdivision),
                notAvailableLabel));
        items.add(new DataPointItem(context.getString(R.string.report_data_point_phase_number),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getLegalTractNumber())
                ? new DataPointItem(context.getString(R.string.report_data_point_tract_number),
                String.valueOf(property.getLegalTractNumber()))
                : new DataPointItem(context.getString(R.string.report_data_point_tract_number),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getLegalBriefDescription())
                ? new DataPointItem(context.getString(R.string.report_data_point_brief_description),
                property.getLegalBriefDescription())
                : new DataPointItem(context.getString(R.string.report_data_point_brief_description),
                notAvailableLabel));

        items.add(new KeyHolder(context.getString(R.string.section_title_county_information)));
        items.add(new DataPointItem(context.getString(R.string.report_data_point_county_land_use_description),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getCountyLandUseCode())
                ? new DataPointItem(context.getString(R.string.report_data_point_county_land_use_code),
                property.getCountyLandUseCode())
                : new DataPointItem(context.getString(R.string.report_data_point_county_land_use_code),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getStandardizedLandUseCode())
                ? new DataPointItem(context.getString(R.string.report_data_point_standardized_land_use_code),
                property.getStandardizedLandUseCode())
                : new DataPointItem(context.getString(R.string.report_data_point_standardized_land_use_code),
                notAvailableLabel));
        items.add(new DataPointItem(context.getString(R.string.report_data_point_block),
                notAvailableLabel));
        items.add(!TextUtils.isEmpty(property.getZoning())
                ? new DataPointItem(context.getString(R.string.report_data_point_zoning),
                property.getZoning())
                : new DataPointItem(context.getString(R.string.report_data_point_zoning),
                notAvailableLabel));

        items.add(new DataPointItem(context.getString(R.string.report_data_point_time_share_code),
                notAvailableLabel));
    }


    /**
     * Emits the deeds header and, for each deed, a heading plus the same thirty rows that
     * addPropertyDetails adds per deed. A null or empty list gives one empty row and no FAQ.
     */
    public void addDeeds(List<Object> items, List<Deed> deeds) {
        // Deeds
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_deeds),
                context.getString(R.string.report_title_help_deeds)));

        if (deeds != null && deeds.size() > 0) {
            for (Deed deed : deeds) {
                items.add(new KeyHolder(context.getString(R.string.section_title_deed)));


                items.add(!TextUtils.isEmpty(deed.getBuyer1FirstAndMiddleName())
                        ? new DataPointItem(context.getString(R.string.report_data_point_buyer_name),
                        deed.getBuyer1FirstAndMiddleName())
                        : new DataPointItem(context.getString(R.string.report_data_point_buyer_name),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getSeller1FirstAndMiddleName())
                        ? new DataPointItem(context.getString(R.string.report_data_point_seller_name),
                        deed.getSeller1FirstAndMiddleName())
                        : new DataPointItem(context.getString(R.string.report_data_point_seller_name),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getLenderId1stTd())
                        ? new DataPointItem(context.getString(R.string.report_data_point_primary_lender_name),
                        deed.getLenderId1stTd())
                        : new DataPointItem(context.getString(R.string.report_data_point_primary_lender_name),
                        notAvailableLabel));

                items.add(AppUtils.isNonEmptyAndNotZero(deed.getLenderType1stTd())
                        ? new DataPointItem(context.getString(R.string.report_data_point_primary_lender_type),
                        deed.getLenderType1stTd())
                        : new DataPointItem(context.getString(R.string.report_data_point_primary_lender_type),
                        notAvailableLabel));

                items.add(deed.getLoanAmount1stTd() > 0
                        ? new DataPointItem(context.getString(R.string.report_data_point_primary_loan_amount),
                        currencyFormat.format(deed.getLoanAmount1stTd()))
                        : new DataPointItem(context.getString(R.string.report_data_point_primary_loan_amount),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getLoanType1stTd())
                        ? new DataPointItem(context.getString(R.string.report_data_point_primary_loan_type),
                        deed.getLoanType1stTd())
                        : new DataPointItem(context.getString(R.string.report_data_point_primary_loan_type),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getFinancingType1stTd())
                        ? new DataPointItem(context.getString(R.string.report_data_point_primary_financing_type),
                        deed.getFinancingType1stTd())
                        : new DataPointItem(context.getString(R.string.report_data_point_primary_financing_type),
                        notAvailableLabel));

                items.add(AppUtils.isNonEmptyAndNotZero(deed.getLenderType2ndTd())
                        ? new DataPointItem(context.getString(R.string.report_data_point_secondary_lender_type),
                        deed.getLenderType2ndTd())
                        : new DataPointItem(context.getString(R.string.report_data_point_secondary_lender_type),
                        notAvailableLabel));

                items.add(deed.getLoanAmount2ndTd() > 0
                        ? new DataPointItem(context.getString(R.string.report_data_point_secondary_loan_amount),
                        currencyFormat.format(deed.getLoanAmount2ndTd()))
                        : new DataPointItem(context.getString(R.string.report_data_point_secondary_loan_amount),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getLoanType2ndTd())
                        ? new DataPointItem(context.getString(R.string.report_data_point_secondary_loan_type),
                        deed.getLoanType2ndTd())
                        : new DataPointItem(context.getString(R.string.report_data_point_secondary_loan_type),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getFinancingType2ndTd())
                        ? new DataPointItem(context.getString(R.string.report_data_point_secondary_financing_type),
                        deed.getFinancingType2ndTd())
                        : new DataPointItem(context.getString(R.string.report_data_point_secondary_financing_type),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getRecordType())
                        ? new DataPointItem(context.getString(R.string.report_data_point_record_type), deed.getRecordType())
                        : new DataPointItem(context.getString(R.string.report_data_point_record_type), notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getFiller1())
                        ? new DataPointItem(context.getString(R.string.report_data_point_filler), deed.getFiller1())
                        : new DataPointItem(context.getString(R.string.report_data_point_filler), notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getCountyName())
                        ? new DataPointItem(context.getString(R.string.report_data_point_county), deed.getCountyName())
                        : new DataPointItem(context.getString(R.string.report_data_point_county), notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getState())
                        ? new DataPointItem(context.getString(R.string.report_data_point_state), deed.getState())
                        : new DataPointItem(context.getString(R.string.report_data_point_state), notAvailableLabel));

                // Treats a recorder date of "0" like an empty one. Any other value is passed to
                // formatDeedDate, which expects eight digits and falls back to the label.
                String dateRecorded = !TextUtils.isEmpty(deed.getRecorderDate()) && !deed.getRecorderDate().equalsIgnoreCase("0")
                        ? deed.getRecorderDate() : null;
                items.add(new DataPointItem(context.getString(R.string.report_data_point_date_recorded),
                        formatDeedDate(dateRecorded)));

                items.add(!TextUtils.isEmpty(deed.getDocumentNumber())
                        ? new DataPointItem(context.getString(R.string.report_data_point_document_number),
                        deed.getDocumentNumber())
                        : new DataPointItem(context.getString(R.string.report_data_point_document_number),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getRecorderBookNumber())
                        ? new DataPointItem(context.getString(R.string.report_data_point_book_number),
                        deed.getRecorderBookNumber())
                        : new DataPointItem(context.getString(R.string.report_data_point_book_number),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getRecorderPageNumber())
                        ? new DataPointItem(context.getString(R.string.report_data_point_page_number),
                        deed.getRecorderPageNumber())
                        : new DataPointItem(context.getString(R.string.report_data_point_page_number),
                        notAvailableLabel));

                items.add(!TextUtils.isEmpty(deed.getDocumentType())
                        ? new DataPointItem(context.getString(R.string.report_data_point_document_type),
                        deed.getDocumentType())
                        : new DataPointItem(context.getString(R.string.report_data_point_document_type),
                        notAvailableLabel));

                items.add(new DataPointItem(context.getString(R.string.report_data_point_property_use_code),
                        notAvailableLabel));

                items.add(new DataPointItem(context.getString(R.string.report_data_point_time_share_flag),
                        notAvailableLabel));
                items.add(new DataPointItem(context.getString(R.string.report_data_point_lot_size),
                        notAvailableLabel));
                items.add(new DataPointItem(context.getString(R.string.report_data_point_pud_rider),
                        notAvailableLabel));
                items.add(new DataPointItem(context.getString(R.string.report_data_point_sale_price),
                        notAvailableLabel));
                items.add(new DataPointItem(context.getString(R.string.report_data_point_city_transfer_tax),
                        notAvailableLabel));
                // Only a positive total transfer tax is shown as currency. The other closing rows
                // around it always carry the label.
                if (deed.getTotalTransferTax() > 0) {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_total_transfer_tax),
                            currencyFormat.format(deed.getTotalTransferTax())));
                } else {
                    items.add(new DataPointItem(context.getString(R.string.report_data_point_total_transfer_tax),
                            notAvailableLabel));
                }
                items.add(new DataPointItem(context.getString(R.string.report_data_point_data_entry_date),
                        notAvailableLabel));
                items.add(new DataPointItem(context.getString(R.string.report_data_point_data_entry_operator_code),
                        notAvailableLabel));
                items.add(new DataPointItem(context.getString(R.string.report_data_point_property_address_code),
                        notAvailableLabel));
            }
        } else {
            // Empty deeds
            EmptySectionItem emptyDeeds = new EmptySectionItem(context.getString(R.string.empty_deeds),
                    context.getString(R.string.empty_deeds_description));
            items.add(emptyDeeds);
        }
    }

    /**
     * The section header's help text is the report_sex_offender_description string with the given
     * address filled in. Each SexOffender is then appended as a row, or an empty row without FAQ.
     */
    public void addSexOffenders(List<Object> items, List<SexOffender> sexOffenders, String address) {
       // Sex Offenders
        items.add(new PhoneOverviewItem(context.getString(R.string.report_title_sex_offenders),
                context.getString(R.string.report_sex_offender_description, address)));
        if (sexOffenders != null && sexOffenders.size() > 0) {
            for (SexOffender sexOffender : sexOffenders) {
                items.add(sexOffender);
            }
        } else {
            // Empty Sex Offenders Report Items
            EmptySectionItem empty = new EmptySectionItem(context.getString(R.string.empty_sex_offenders),
                    context.getString(R.string.empty_sex_offender_description));
            items.add(empty);
        }
    }

    /**
     * Reformats a year-first dashed date into month/day/year. Null, empty or unparseable input
     * returns notAvailableLabel, and a parse failure only leaves a debug log entry, so callers can
     * add the result as a row value without checks of their own.
     */
    public String formatDate(String date) {
        String dateToDisplay = notAvailableLabel;
        if (!TextUtils.isEmpty(date)) {
            try {
                // parse reads from the start of the string and may stop before its end, so
                // trailing text after a valid date is ignored rather than rejected.
                Date parsedDate = isoDateFormat.parse(date);
                dateToDisplay = usDateFormat.format(parsedDate);
            } catch (ParseException e) {
                Log.d(LOG_TAG, "Error formatting date", e);
            }
        }
        return dateToDisplay;
    }

    /**
     * Same contract as formatDate for eight-digit recorder dates. The parsed date is printed
     * through usDateFormat, and a failure returns the label after a debug log entry.
     */
    public String formatDeedDate(String date) {
        String dateToDisplay = notAvailableLabel;
        if (!TextUtils.isEmpty(date)) {
            try {
                Date parsedDate = deedDateFormat.parse(date);
                dateToDisplay = usDateFormat.format(parsedDate);
            } catch (ParseException e) {
                Log.d(LOG_TAG, "Error formatting deed date", e);
            }
        }
        return dateToDisplay;
    }

    /**
     * Parses with "US" as the default region, so a number without a country code is read as a US
     * number. It returns the formatted text, or null after logging when libphonenumber throws
     * NumberParseException; callers treat null as a missing phone.
     */
    public String formatPhoneNumber(String phoneNumberToFormat) {
        try {
            Phonenumber.PhoneNumber phone = phoneUtil.parse(phoneNumberToFormat, "US");
            return phoneUtil.formatInOriginalFormat(phone, "US");
        } catch (NumberParseException e) {
            AppUtils.logErrorWithException(LOG_TAG,"Error formatting phone number " + phoneNumberToFormat, e);
        }
        return null;
    }

    /**
     * Adds one to the stored report counter that promptForReviewIfEligible compares with its
     * threshold. The read and the write are separate steps, so two calls running at once can count
     * only once.
     */
    public void incrementReportCount() {
        // Increments the number of reports viewed since the last review prompt
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            int reportCountSinceLastUserReview = sharedPreferences.getInt("preference_report_count_since_last_user_review", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. A following read through the same SharedPreferences sees the new value
            // immediately.
            editor.putInt("preference_report_count_since_last_user_review", reportCountSinceLastUserReview + 1);
            editor.apply();
            Log.d(LOG_TAG, "Report count since last user review prompt increased from "
                    + reportCountSinceLastUserReview + " to " + (reportCountSinceLastUserReview + 1));
        } catch (Exception e) {
            AppUtils.logErrorWithException(LOG_TAG, "An error has occurred while trying to increase the report count" +
                    " since last user review prompt", e);
        }
    }

    /**
     * Sets the counter back to 0. promptForReviewIfEligible calls it right after inserting the
     * prompt row, so the threshold must be reached again from zero.
     */
    public void resetReportCount() {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("preference_report_count_since_last_user_review", 0);
            editor.apply();
            Log.d(LOG_TAG, "Report count since last user review prompt reset to 0");
        } catch (Exception e) {
            AppUtils.logErrorWithException(LOG_TAG, "An error has occurred while trying to reset report count" +
                    " since last user review prompt was shown", e);
        }
    }
}
