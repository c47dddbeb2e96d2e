/*
 * Converts loosely typed report data into the app's report model objects: Gson trees of
 * LinkedTreeMap and ArrayList values, and org.json objects. It also turns a few phone fields into
 * display labels. Each list parser takes an untyped payload and returns null when it is absent. It
 * catches failures, so a bad section gives an empty or partial list instead of an exception. Some
 * sections are rebuilt through Gson by turning each map back into JSON text; criminal, bankruptcy
 * and connection records are read key by key with null checks. Relatives, associates and neighbors
 * are parsed only when parseStatusCode of their field gives 200, which any non-number value does.
 */
package com.elmetia.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elmetia.android.model.report.data.Address;
import com.elmetia.android.model.report.data.Education;
import com.elmetia.android.model.report.data.Image;
import com.elmetia.android.model.report.data.Name;
import com.elmetia.android.model.report.data.ProfessionalExperience;
import com.elmetia.android.model.report.data.SocialNetwork;
import com.elmetia.android.model.report.data.court.BankruptcyCourt;
import com.elmetia.android.model.report.data.court.CourtContact;
import com.elmetia.android.model.report.data.court.CriminalCourt;
import com.elmetia.android.model.report.data.court.criminal.Arrest;
import com.elmetia.android.model.report.data.court.criminal.Court;
import com.elmetia.android.model.report.data.court.criminal.Details;
import com.elmetia.android.model.report.data.court.criminal.Offense;
import com.elmetia.android.model.report.data.court.criminal.Parole;
import com.elmetia.android.model.report.data.court.criminal.Prison;
import com.elmetia.android.model.report.data.court.criminal.Sentence;
import com.elmetia.android.model.report.person.Associate;
import com.elmetia.android.model.report.person.Neighbor;
import com.elmetia.android.model.report.person.Person;
import com.elmetia.android.model.report.person.Relative;
import com.elmetia.android.model.report.property.Property;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.elmetia.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and holding only static members, so the class is never instantiated; the log tag is its
 * only state.
 */
public abstract class ReportParser {

    private static final String TAG = ReportParser.class.getSimpleName();

    /**
     * Returns null when the payload is absent, and one SocialNetwork per map otherwise. A payload
     * that is not a list, such as a map or a number, fails the cast below and gives an empty list.
     * If any element fails, the loop stops and the elements parsed before it are returned.
     */
    public static List<SocialNetwork> parseSocialNetworks(Gson gson, Object socialNetworkDataPayload) {
        if (socialNetworkDataPayload != null) {
            List<SocialNetwork> socialNetworks = null;

            try {
                // The list is created before the cast, so a failure anywhere below still hands the
                // caller a non-null list.
                socialNetworks = new ArrayList<>();
                // Only the outer ArrayList type is checked here; an element that is not a map
                // fails in the for-each with a ClassCastException.
                List<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) socialNetworkDataPayload;

                SocialNetwork socialNetwork;
                for (LinkedTreeMap jsonMap : data) {
                    // Each map goes back to JSON text through AppUtils.toJsonObject and is then
                    // read by Gson, so field mapping follows the SocialNetwork class rather than
                    // the keys named here.
                    socialNetwork = gson.fromJson(AppUtils.toJsonObject(jsonMap).toString(), SocialNetwork.class);
                    socialNetworks.add(socialNetwork);
                }
            } catch (Exception e) {
                Log.w(TAG, "Social Networks are locked or an error occurred while parsing it", e);
            }

            return socialNetworks;
        }

        return null;
    }

    /**
     * Same contract as parseSocialNetworks, for Education: a null payload gives null, a non-list
     * gives an empty list, and a failing element ends the loop while keeping the earlier ones.
     */
    public static List<Education> parseEducations(Gson gson, Object educationDataPayload) {
        if (educationDataPayload != null) {
            List<Education> educations = null;

            try {
                educations = new ArrayList<>();
                List<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) educationDataPayload;

                Education education;
                for (LinkedTreeMap jsonMap : data) {
                    education = gson.fromJson(AppUtils.toJsonObject(jsonMap).toString(), Education.class);
                    educations.add(education);
                }
            } catch (Exception e) {
                Log.w(TAG, "Education is locked or an error occurred while parsing it", e);
            }

            return educations;
        }

        return null;
    }

    /**
     * Same contract as parseSocialNetworks, for ProfessionalExperience: a null payload gives null,
     * a non-list gives an empty list, and a failing element keeps only the items before it.
     */
    public static List<ProfessionalExperience> parseProfessionalExperiences(Gson gson, Object professionalExperienceDataPayload) {
        if (professionalExperienceDataPayload != null) {
            List<ProfessionalExperience> professionalExperiences = null;

            try {
                professionalExperiences = new ArrayList<>();
                List<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) professionalExperienceDataPayload;

                ProfessionalExperience experience;
                for (LinkedTreeMap jsonMap : data) {
                    experience = gson.fromJson(AppUtils.toJsonObject(jsonMap).toString(), ProfessionalExperience.class);
                    professionalExperiences.add(experience);
                }
            } catch (Exception e) {
                Log.w(TAG, "Professional Experience is locked or an error occurred while parsing it", e);
            }

            return professionalExperiences;
        }

        return null;
    }

    /**
     * Builds each record with parseCriminalCourt instead of Gson. That method catches most section
     * errors itself. A non-string top-level field or a bad details entry still throws out of it
     * and stops this loop, so only the records before it are returned. A null payload gives null;
     * a non-list gives an empty list.
     */
    public static List<CriminalCourt> parseCriminalCourts(Object criminalCourtDataPayload) {
        if (criminalCourtDataPayload != null) {
            List<CriminalCourt> criminalCourts = null;

            try {
                criminalCourts = new ArrayList<>();

                List<LinkedTreeMap> criminalCourtDataPayloads = (ArrayList<LinkedTreeMap>) criminalCourtDataPayload;

                // Records keep the payload order, one CriminalCourt per map.
                for (LinkedTreeMap criminalCourtDataPayloadLinkedTree : criminalCourtDataPayloads) {
                    CriminalCourt criminalCourt = parseCriminalCourt(criminalCourtDataPayloadLinkedTree);
                    criminalCourts.add(criminalCourt);
                }
            } catch (Exception e) {
                Log.w(TAG, "Criminal and Traffic is locked or an error occurred while parsing it", e);
            }

            return criminalCourts;
        }

        return null;
    }

    /**
     * Builds one criminal record from a Gson map. Each list-valued section (dobs, names,
     * sentences, offenses) has its own try, so a bad section is logged and left unset while the
     * others still fill in. In the details block, a height or weight that is not a whole number
     * is logged and left unset; another exception there reaches the caller.
     */
    public static CriminalCourt parseCriminalCourt(LinkedTreeMap criminalCourtDataPayloadLinkedTree) {
        // Created first and returned even when later sections fail, so the caller gets every field
        // that parsed.
        CriminalCourt criminalCourt = new CriminalCourt();

        // The three top-level strings are read outside any try: a non-string value throws
        // ClassCastException to the caller and the whole record is lost.
        if (criminalCourtDataPayloadLinkedTree.get("offender_id") != null) {
            criminalCourt.setOffenderId((String) criminalCourtDataPayloadLinkedTree.get("offender_id"));
        }

        if (criminalCourtDataPayloadLinkedTree.get("doc_number") != null) {
            criminalCourt.setDocumentNumber((String) criminalCourtDataPayloadLinkedTree.get("doc_number"));
        }

        if (criminalCourtDataPayloadLinkedTree.get("state") != null) {
            criminalCourt.setState((String) criminalCourtDataPayloadLinkedTree.get("state"));
        }

        // Without a details entry setDetails is never called for this record.
        if (criminalCourtDataPayloadLinkedTree.get("details") != null) {
            LinkedTreeMap details = (LinkedTreeMap) criminalCourtDataPayloadLinkedTree.get("details");

            // Fields are set one by one on this fresh Details, and it is attached only after all
            // of them are read.
            Details detailsModel = new Details();

            // Height and weight arrive as strings and are read only as plain integer text. Text
            // like "5'10" or "180.5", like null and empty values, leaves the field unset.
            if (details.get("height") != null) {
                String heightStr = (String) details.get("height");
                if (!TextUtils.isEmpty(heightStr)) {
                    try {
                        detailsModel.setHeight(Integer.parseInt(heightStr));
                    } catch (NumberFormatException e) {
                        AppUtils.logErrorWithException(TAG, "Error parsing criminal height", e);
                    }
                }
            }

            if (details.get("weight") != null) {
                String weightStr = (String) details.get("weight");
                if (!TextUtils.isEmpty(weightStr)) {
                    try {
                        detailsModel.setWeight(Integer.parseInt(weightStr));
                    } catch (NumberFormatException e) {
                        AppUtils.logErrorWithException(TAG, "Error parsing criminal weight", e);
                    }
                }
            }

            // The descriptive fields are copied without an emptiness check, so an empty string is
            // stored as it is, unlike height and weight.
            if (details.get("hair") != null) {
                detailsModel.setHair((String) details.get("hair"));
            }

            if (details.get("race") != null) {
                detailsModel.setRace((String) details.get("race"));
            }

            if (details.get("eyes") != null) {
                detailsModel.setEyes((String) details.get("eyes"));
            }

            if (details.get("sex") != null) {
                detailsModel.setSex((String) details.get("sex"));
            }

            if (details.get("skin") != null) {
                detailsModel.setSkin((String) details.get("skin"));
            }

            criminalCourt.setDetails(detailsModel);
        }

        try {
            // The cast checks only that the value is a list; a non-string element fails in the
            // loop below, and the catch leaves dobs unset.
            List<String> dobs = (ArrayList<String>) criminalCourtDataPayloadLinkedTree.get("dobs");

            if (dobs != null) {
                // Null and empty entries are dropped, since TextUtils.isEmpty is true for both;
                // for example ["a", "", null] becomes ["a"]. A list whose entries are all empty
                // still sets an empty list.
                List<String> dobsStr = new ArrayList<>();
                for (String dob : dobs)
                    if (!TextUtils.isEmpty(dob))
                        dobsStr.add(dob);
                criminalCourt.setDobs(dobsStr);
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error parsing criminal dobs", e);
        }

        try {
            // Each map yields a Name even without a full value, so the result has one entry per
            // input element; an entry lacking full gives a Name with no full name set.
            if (criminalCourtDataPayloadLinkedTree.get("names") != null) {
                List<LinkedTreeMap> names = (ArrayList<LinkedTreeMap>) criminalCourtDataPayloadLinkedTree.get("names");
                List<Name> nameList = new ArrayList<>();

                for (LinkedTreeMap nameMap : names) {
                    Name name = new Name();
                    if (nameMap.get("full") != null) {
                        name.setFullName((String) nameMap.get("full"));
                    }
                    nameList.add(name);
                }
                criminalCourt.setNames(nameList);
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error parsing criminal names", e);
        }

        try {
            // Unlike the other sections, sentences is read as one object, not a list, and it
            // always produces exactly one Sentence holding its parole and prison lists.
            if (criminalCourtDataPayloadLinkedTree.get("sentences") != null) {
                List<Sentence> sentenceList = new ArrayList<>();

                LinkedTreeMap sentenceListDataPayloadLinkedTree = (LinkedTreeMap) criminalCourtDataPayloadLinkedTree.get("sentences");
                Sentence sentence = new Sentence();

                //Parole parsing
                List<Parole> paroleList = new ArrayList<>();
                // A missing or empty parole array gives an empty list, never null, so the Sentence
                // always carries a parole list.
                List<LinkedTreeMap> paroleLists = (ArrayList<LinkedTreeMap>) sentenceListDataPayloadLinkedTree.get("parole");

                if (paroleLists != null && paroleLists.size() > 0) {
                    for (LinkedTreeMap paroleListDataPayload : paroleLists) {
                        Parole parole = new Parole();

                        // Parole and prison dates are copied as given, empty strings included,
                        // unlike the offense, arrest and court dates further down.
                        if (paroleListDataPayload.get("start_date") != null) {
                            parole.setStartDate((String) paroleListDataPayload.get("start_date"));
                        }

                        if (paroleListDataPayload.get("end_date") != null) {
                            parole.setEndDate((String) paroleListDataPayload.get("end_date"));
                        }

                        paroleList.add(parole);
                    }
                }

                sentence.setParole(paroleList);

                //Prison parsing
                List<Prison> prisonList = new ArrayList<>();
                List<LinkedTreeMap> prisonLists = (ArrayList<LinkedTreeMap>) sentenceListDataPayloadLinkedTree.get("prison");

                // A missing prison array gives an empty prison list, as for parole.
                if (prisonLists == null)
                    prisonLists = new ArrayList<>();

                // Each prison map yields one Prison, with the admitted and scheduled release dates
                // set only when present.
                for (LinkedTreeMap prisonListDataPayload : prisonLists) {
                    Prison prison = new Prison();

                    if (prisonListDataPayload.get("admitted_date") != null) {
                        prison.setAdmittedDate((String) prisonListDataPayload.get("admitted_date"));
                    }

                    if (prisonListDataPayload.get("scheduled_release_date") != null) {
                        prison.setScheduledReleaseDate((String) prisonListDataPayload.get("scheduled_release_date"));
                    }

                    prisonList.add(prison);
                }

                sentence.setPrison(prisonList);

                // The one-element list is set only after both sub-lists are built; a failure in
                // either leaves sentences unset on the record.
                sentenceList.add(sentence);
                criminalCourt.setSentences(sentenceList);
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error parsing criminal sentences", e);
        }

        try {
            // Offenses come last because a missing list returns straight from inside this try; any
            // section placed after this block would be skipped for records without offenses.
            List<Offense> offenseList = new ArrayList<>();

            List<LinkedTreeMap> offenses = (ArrayList<LinkedTreeMap>) criminalCourtDataPayloadLinkedTree.get("offenses");

            // Early return: setOffenses is not called, so offenses stay unset rather than empty.
            if (offenses == null)
                return criminalCourt;

            // A non-string value in a plain offense field ends this loop, and the outer catch then
            // leaves offenses unset entirely, dropping the offenses already built in offenseList.
            for (LinkedTreeMap offensesLinkedTree : offenses) {
                Offense offense = new Offense();

                if (offensesLinkedTree.get("description") != null) {
                    offense.setDescription((String) offensesLinkedTree.get("description"));
                }

                if (offensesLinkedTree.get("type") != null) {
                    offense.setType((String) offensesLinkedTree.get("type"));
                }

                if (offensesLinkedTree.get("sentence") != null) {
                    offense.setSentence((String) offensesLinkedTree.get("sentence"));
                }

                if (offensesLinkedTree.get("maximum_term") != null) {
                    offense.setMaximumTerm((String) offensesLinkedTree.get("maximum_term"));
                }

                if (offensesLinkedTree.get("case_number") != null) {
                    offense.setCaseNumber((String) offensesLinkedTree.get("case_number"));
                }

                // Dates are stored only when non-empty, so an empty string leaves the field unset
                // instead of holding "".
                if (offensesLinkedTree.get("offense_date") != null) {
                    String offenseDate = (String) offensesLinkedTree.get("offense_date");

                    if (!TextUtils.isEmpty(offenseDate)) {
                        offense.setOffenseDate(offenseDate);
                    }
                }

                if (offensesLinkedTree.get("sentence_date") != null) {
                    String sentenceDate = (String) offensesLinkedTree.get("sentence_date");

                    if (!TextUtils.isEmpty(sentenceDate)) {
                        offense.setSentenceDate(sentenceDate);
                    }
                }

                // Arrest and court each have their own try, so a bad nested object loses only that
                // part and the offense is still added below.
                try {
                    if (offensesLinkedTree.get("arrest") != null) {
                        LinkedTreeMap arrestLinkedTree = (LinkedTreeMap) offensesLinkedTree.get("arrest");

                        Arrest arrest = new Arrest();

                        if (arrestLinkedTree.get("agency") != null) {
                            arrest.setAgency((String) arrestLinkedTree.get("agency"));
                        }

                        if (arrestLinkedTree.get("statute") != null) {
                            arrest.setStatute((String) arrestLinkedTree.get("statute"));
                        }

                        if (arrestLinkedTree.get("offense") != null) {
                            arrest.setOffense((String) arrestLinkedTree.get("offense"));
                        }

                        if (arrestLinkedTree.get("level") != null) {
                            arrest.setLevel((String) arrestLinkedTree.get("level"));
                        }

                        if (arrestLinkedTree.get("date") != null) {
                            String arrestDate = (String) arrestLinkedTree.get("date");

                            if (!TextUtils.isEmpty(arrestDate)) {
                                arrest.setDate(arrestDate);
                            }
                        }

                        if (arrestLinkedTree.get("case_number") != null) {
                            arrest.setCaseNumber((String) arrestLinkedTree.get("case_number"));
                        }

                        if (arrestLinkedTree.get("disposition") != null) {
                            arrest.setDisposition((String) arrestLinkedTree.get("disposition"));
                        }

                        // Attached only after every arrest field is read; a cast failure above
                        // leaves the offense without an arrest.
                        offense.setArrest(arrest);
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(TAG, "Error parsing criminal offense arrest", e);
                }

                try {
                    if (offensesLinkedTree.get("court") != null) {
                        // The court value must be a map; any other type throws here and is caught
                        // just below.
                        LinkedTreeMap courtLinkedTree = (LinkedTreeMap) offensesLinkedTree.get("court");

                        Court court = new Court();

                        if (courtLinkedTree.get("description") != null) {
                            court.setDescription((String) courtLinkedTree.get("description"));
                        }

                        if (courtLinkedTree.get("case_number") != null) {
                            court.setCaseNumber((String) courtLinkedTree.get("case_number"));
                        }

                        if (courtLinkedTree.get("date") != null) {
                            String date = (String) courtLinkedTree.get("date");

                            if (!TextUtils.isEmpty(date)) {
                                court.setDate(date);
                            }
                        }

                        if (courtLinkedTree.get("disposition") != null) {
                            court.setDisposition((String) courtLinkedTree.get("disposition"));
                        }

                        if (courtLinkedTree.get("level") != null) {
                            court.setLevel((String) courtLinkedTree.get("level"));
                        }

                        if (courtLinkedTree.get("offense") != null) {
                            court.setOffense((String) courtLinkedTree.get("offense"));
                        }

                        // Like the arrest, the court is attached only once all its fields are
                        // read.
                        offense.setCourt(court);
                    }
                } catch (Exception e) {
                    AppUtils.logErrorWithException(TAG, "Error parsing criminal offense court", e);
                }

                offenseList.add(offense);
            }

            criminalCourt.setOffenses(offenseList);
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error parsing criminal offenses", e);
        }

        return criminalCourt;
    }

    /**
     * Same null versus empty-list contract as the other list parsers. parseBankruptcyCourt catches
     * its own errors and returns the partly built court, so a bad record does not end this loop;
     * an element that is not a map does.
     */
    public static List<BankruptcyCourt> parseBankruptcyCourts(Object bankruptcyCourtDataPayload) {
        if (bankruptcyCourtDataPayload != null) {
            List<BankruptcyCourt> bankruptcyCourts = null;

            try {
                bankruptcyCourts = new ArrayList<>();
                List<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) bankruptcyCourtDataPayload;

                for (LinkedTreeMap jsonMap : data) {
                    BankruptcyCourt bankruptcyCourt = parseBankruptcyCourt(jsonMap);
                    bankruptcyCourts.add(bankruptcyCourt);
                }
            } catch (Exception e) {
                Log.w(TAG, "Bankruptcies are locked or an error occurred while parsing it", e);
            }

            return bankruptcyCourts;
        }

        return null;
    }

    /**
     * One try covers the whole record, so the first failure stops parsing and returns the court
     * with only the fields set before it. Contact lists are read before the scalar fields, so a
     * bad contact also leaves case number, status, dates and the rest unset.
     */
    public static BankruptcyCourt parseBankruptcyCourt(LinkedTreeMap bankruptcyCourtDataPayloadLinkedTree) {
        BankruptcyCourt bankruptcyCourt = null;

        try {
            // Created inside the try but before any field read, so a failure while parsing still
            // returns this object, partly filled.
            bankruptcyCourt = new BankruptcyCourt();

            // The four contact groups, creditors, debtors, trustees and attorneys, are parsed the
            // same way. Each is a list of maps, every map holding names and addresses lists
            // reduced to their full strings.
            if (bankruptcyCourtDataPayloadLinkedTree.get("creditors") != null) {
                List<CourtContact> creditors = new ArrayList<>();


                // The cast checks only the list type; each element must be a map for the loop
                // below.
                List<LinkedTreeMap> creditorDataPayload = (ArrayList<LinkedTreeMap>) bankruptcyCourtDataPayloadLinkedTree.get("creditors");

                CourtContact courtContact;
                for (LinkedTreeMap creditor : creditorDataPayload) {
                    courtContact = new CourtContact();

                    // Each contact needs both names and addresses as lists; a missing one throws
                    // NullPointerException in the for-each, and the outer catch ends parsing of
                    // the whole record.
                    List<LinkedTreeMap> names = (ArrayList<LinkedTreeMap>) creditor.get("names");
                    List<Name> nameList = new ArrayList<>();

                    for (LinkedTreeMap nameMap : names) {
                        Name name = new Name();
                        if (nameMap.get("full") != null) {
                            name.setFullName((String) nameMap.get("full"));
                        }
                        nameList.add(name);
                    }
                    courtContact.setNames(nameList);

                    List<LinkedTreeMap> addresses = (ArrayList<LinkedTreeMap>) creditor.get("addresses");
                    List<Address> addressList = new ArrayList<>();

                    for (LinkedTreeMap addressMap : addresses) {
                        Address address = new Address();
                        if (addressMap.get("full") != null) {
                            // Creditor addresses use toString(), so a non-string full value is
                            // kept as its text; the other three groups cast to String and would
                            // throw instead.
                            address.setFullAddress(addressMap.get("full").toString());
                        }
                        addressList.add(address);
                    }

                    courtContact.setAddress(addressList);
                    creditors.add(courtContact);
                }

                // Set only after every creditor is read; one bad creditor leaves the whole
                // creditors list unset.
                bankruptcyCourt.setCreditors(creditors);
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("debtors") != null) {
                List<CourtContact> debtors = new ArrayList<>();


                List<LinkedTreeMap> debtorDataPayload = (ArrayList<LinkedTreeMap>) bankruptcyCourtDataPayloadLinkedTree.get("debtors");

                CourtContact courtContact;
                for (LinkedTreeMap debtor : debtorDataPayload) {
                    courtContact = new CourtContact();

                    List<LinkedTreeMap> names = (ArrayList<LinkedTreeMap>) debtor.get("names");
                    List<Name> nameList = new ArrayList<>();

                    for (LinkedTreeMap nameMap : names) {
                        Name name = new Name();
                        if (nameMap.get("full") != null) {
                            name.setFullName((String) nameMap.get("full"));
                        }
                        nameList.add(name);
                    }
                    courtContact.setNames(nameList);

                    List<LinkedTreeMap> addresses = (ArrayList<LinkedTreeMap>) debtor.get("addresses");
                    List<Address> addressList = new ArrayList<>();

                    for (LinkedTreeMap addressMap : addresses) {
                        Address address = new Address();
                        if (addressMap.get("full") != null) {
                            address.setFullAddress((String) addressMap.get("full"));
                        }
                        addressList.add(address);
                    }

                    courtContact.setAddress(addressList);
                    debtors.add(courtContact);
                }

                bankruptcyCourt.setDebtors(debtors);
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("trustees") != null) {
                List<CourtContact> trustees = new ArrayList<>();


                List<LinkedTreeMap> trusteeDataPayload = (ArrayList<LinkedTreeMap>) bankruptcyCourtDataPayloadLinkedTree.get("trustees");

                CourtContact courtContact;
                for (LinkedTreeMap trustee : trusteeDataPayload) {
                    courtContact = new CourtContact();

                    List<LinkedTreeMap> names = (ArrayList<LinkedTreeMap>) trustee.get("names");
                    List<Name> nameList = new ArrayList<>();

                    for (LinkedTreeMap nameMap : names) {
                        Name name = new Name();
                        if (nameMap.get("full") != null) {
                            name.setFullName((String) nameMap.get("full"));
                        }
                        nameList.add(name);
                    }
                    courtContact.setNames(nameList);

                    List<LinkedTreeMap> addresses = (ArrayList<LinkedTreeMap>) trustee.get("addresses");
                    List<Address> addressList = new ArrayList<>();

                    for (LinkedTreeMap addressMap : addresses) {
                        Address address = new Address();
                        if (addressMap.get("full") != null) {
                            address.setFullAddress((String) addressMap.get("full"));
                        }
                        addressList.add(address);
                    }

                    courtContact.setAddress(addressList);
                    trustees.add(courtContact);
                }

                bankruptcyCourt.setTrustees(trustees);
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("attorneys") != null) {
                List<CourtContact> attorneys = new ArrayList<>();


                List<LinkedTreeMap> attorneyDataPayload = (ArrayList<LinkedTreeMap>) bankruptcyCourtDataPayloadLinkedTree.get("attorneys");

                CourtContact courtContact;
                for (LinkedTreeMap attorney : attorneyDataPayload) {
                    courtContact = new CourtContact();

                    List<LinkedTreeMap> names = (ArrayList<LinkedTreeMap>) attorney.get("names");
                    List<Name> nameList = new ArrayList<>();

                    for (LinkedTreeMap nameMap : names) {
                        Name name = new Name();
                        if (nameMap.get("full") != null) {
                            name.setFullName((String) nameMap.get("full"));
                        }
                        nameList.add(name);
                    }
                    courtContact.setNames(nameList);

                    List<LinkedTreeMap> addresses = (ArrayList<LinkedTreeMap>) attorney.get("addresses");
                    List<Address> addressList = new ArrayList<>();

                    for (LinkedTreeMap addressMap : addresses) {
                        Address address = new Address();
                        if (addressMap.get("full") != null) {
                            address.setFullAddress((String) addressMap.get("full"));
                        }
                        addressList.add(address);
                    }

                    courtContact.setAddress(addressList);
                    attorneys.add(courtContact);
                }

                bankruptcyCourt.setAttorneys(attorneys);
            }

            // The scalar fields are plain String casts read in this order; a non-string value
            // throws and leaves it and every field after it unset.
            if (bankruptcyCourtDataPayloadLinkedTree.get("case_number") != null) {
                bankruptcyCourt.setCaseNumber((String) bankruptcyCourtDataPayloadLinkedTree.get("case_number"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("status") != null) {
                bankruptcyCourt.setStatus((String) bankruptcyCourtDataPayloadLinkedTree.get("status"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("jurisdiction") != null) {
                bankruptcyCourt.setJurisdiction((String) bankruptcyCourtDataPayloadLinkedTree.get("jurisdiction"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("chapter") != null) {
                bankruptcyCourt.setChapter((String) bankruptcyCourtDataPayloadLinkedTree.get("chapter"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("filing_type") != null) {
                bankruptcyCourt.setFilingType((String) bankruptcyCourtDataPayloadLinkedTree.get("filing_type"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("disposition") != null) {
                bankruptcyCourt.setDisposition((String) bankruptcyCourtDataPayloadLinkedTree.get("disposition"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("court") != null) {
                bankruptcyCourt.setCourt((String) bankruptcyCourtDataPayloadLinkedTree.get("court"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("state") != null) {
                bankruptcyCourt.setState((String) bankruptcyCourtDataPayloadLinkedTree.get("state"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("filing_date") != null) {
                bankruptcyCourt.setFilingDate((String) bankruptcyCourtDataPayloadLinkedTree.get("filing_date"));
            }

            if (bankruptcyCourtDataPayloadLinkedTree.get("discharged_date") != null) {
                bankruptcyCourt.setDischargedDate((String) bankruptcyCourtDataPayloadLinkedTree.get("discharged_date"));
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "An error has occurred parsing bankruptcies", e);
        }

        return bankruptcyCourt;
    }

    /**
     * Same contract as parseSocialNetworks, for Image: a null payload gives null, a non-list gives
     * an empty list, and a failing element keeps only the items before it.
     */
    public static List<Image> parseImages(Gson gson, Object imageDataPayload) {
        if (imageDataPayload != null) {
            List<Image> images = null;

            try {
                images = new ArrayList<>();
                List<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) imageDataPayload;

                Image image;
                for (LinkedTreeMap jsonMap : data) {
                    image = gson.fromJson(AppUtils.toJsonObject(jsonMap).toString(), Image.class);
                    images.add(image);
                }
            } catch (Exception e) {
                Log.w(TAG, "Images are locked or an error occurred while parsing it", e);
            }

            return images;
        }

        return null;
    }

    /**
     * Returns null unless the root has a report member that itself has person. getJSONObject
     * throws JSONException when report or person is not an object, and that exception goes to the
     * caller. Gson reads the person from its JSON text, so fields follow the Person class mapping.
     */
    public static Person parsePerson(Gson gson, JSONObject rawReportJsonObj) throws JSONException {
        Person person = null;

        // has is checked before getJSONObject so that a missing report or person gives null
        // instead of an exception.
        if (rawReportJsonObj.has("report") && rawReportJsonObj.getJSONObject("report").has("person")) {
            JSONObject personObj = rawReportJsonObj.getJSONObject("report").getJSONObject("person");
            person = gson.fromJson(personObj.toString(), Person.class);
        }

        return person;
    }

    /**
     * The property object wraps the actual property under a key, and only the first key the
     * iterator yields is used; any other keys are ignored. A non-object value under that key makes
     * getJSONObject throw JSONException to the caller, and a missing property member gives null.
     */
    public static Property parseProperty(Gson gson, JSONObject rawReportJsonObj) throws JSONException {
        Property property = null;

        if (rawReportJsonObj.has("report") && rawReportJsonObj.getJSONObject("report").has("property")) {
            JSONObject propertyObj = rawReportJsonObj.getJSONObject("report").getJSONObject("property");

            String key = null;
            // The loop exits after its first step; it exists only to take one key.
            for (Iterator<?> iterator = propertyObj.keys(); iterator.hasNext(); ) {
                key = (String) iterator.next();
                break;
            }

            if (propertyObj.has(key)) {
                property = gson.fromJson(propertyObj.getJSONObject(key).toString(), Property.class);
            }
        }

        return property;
    }

    /**
     * Reads one associate from a Gson map. Only the first age, first address, first date of birth
     * and first date of death are kept, each as a list of zero or one item. id, names, first_seen
     * and last_seen must be present: a missing one throws, the catch logs it, and the partly
     * filled associate is returned with the later fields unset.
     */
    public static Associate parseAssociate(LinkedTreeMap associateDataPayloadLinkedTree) {
        Associate associate = null;

        try {
            associate = new Associate();

            // toString() accepts any value type; a numeric id in a Gson map is a Double, so 12.0
            // gives "12.0".
            associate.setId(associateDataPayloadLinkedTree.get("id").toString());

            List<LinkedTreeMap> names = (ArrayList<LinkedTreeMap>) associateDataPayloadLinkedTree.get("names");
            List<Name> nameList = new ArrayList<>();

            for (LinkedTreeMap nameMap : names) {
                Name name = new Name();
                // The full name is cast without a null check, so a name entry without full sets a
                // null full name.
                name.setFullName((String) nameMap.get("full"));
                nameList.add(name);
            }
            associate.setNames(nameList);

            // Gson stores JSON numbers in these maps as Double; intValue truncates, so 34.0 and
            // 34.9 both give "34".
            List<Double> ages = (ArrayList<Double>) associateDataPayloadLinkedTree.get("ages");
            List<String> ageList = new ArrayList<>();

            // A missing or empty ages list leaves ageList empty rather than null.
            if (ages != null && ages.size() > 0) {
                ageList.add(String.valueOf(ages.get(0).intValue()));
            }

            associate.setAges(ageList);

            List<LinkedTreeMap> addresses = (ArrayList<LinkedTreeMap>) associateDataPayloadLinkedTree.get("addresses");

            List<Address> addressList = new ArrayList<>();

            if (addresses != null && addresses.size() > 0) {
                // Only the first address is kept, read by parseAddress, which catches its own
                // field errors.
                addressList.add(parseAddress(addresses.get(0)));
            }

            associate.setAddresses(addressList);

            // The seen dates are required here, unlike in parseAddress; a missing one throws and
            // skips the dates of birth and death below.
            associate.setFirstSeen(associateDataPayloadLinkedTree.get("first_seen").toString());
            associate.setLastSeen(associateDataPayloadLinkedTree.get("last_seen").toString());

            List<String> datesOfBirth = (ArrayList<String>) associateDataPayloadLinkedTree.get("dobs");

            List<String> dobList = new ArrayList<>();

            if (datesOfBirth != null && datesOfBirth.size() > 0) {
                dobList.add(datesOfBirth.get(0));
            }

            associate.setDatesOfBirth(dobList);

            List<String> datesDeceased = (ArrayList<String>) associateDataPayloadLinkedTree.get("dods");

            List<String> dodList = new ArrayList<>();

            if (datesDeceased != null && datesDeceased.size() > 0) {
                dodList.add(datesDeceased.get(0));
            }

            associate.setDatesDeceased(dodList);
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error parsing associate", e);
        }

        return associate;
    }

    /**
     * Follows the same steps as parseAssociate: it keeps the first age, address, date of birth and
     * date of death. id, names and both seen dates must be present, and a failure returns the
     * partly built relative.
     */
    public static Relative parseRelative(LinkedTreeMap relativeDataPayloadLinkedTree, Context context) {
        Relative relative = null;

        try {
            relative = new Relative();

            relative.setId(relativeDataPayloadLinkedTree.get("id").toString());

            List<LinkedTreeMap> names = (ArrayList<LinkedTreeMap>) relativeDataPayloadLinkedTree.get("names");
            List<Name> nameList = new ArrayList<>();

            for (LinkedTreeMap nameMap : names) {
                Name name = new Name();
                name.setFullName((String) nameMap.get("full"));
                nameList.add(name);
            }

            relative.setNames(nameList);

            List<Double> ages = (ArrayList<Double>) relativeDataPayloadLinkedTree.get("ages");

            List<String> ageList = new ArrayList<>();

            if (ages != null && ages.size() > 0) {
                ageList.add(String.valueOf(ages.get(0).intValue()));
            }

            relative.setAges(ageList);

            List<LinkedTreeMap> addresses = (ArrayList<LinkedTreeMap>) relativeDataPayloadLinkedTree.get("addresses");

            List<Address> addressList = new ArrayList<>();

            if (addresses != null && addresses.size() > 0) {
                addressList.add(parseAddress(addresses.get(0)));
            }

            relative.setAddresses(addressList);

            relative.setFirstSeen(relativeDataPayloadLinkedTree.get("first_seen").toString());
            relative.setLastSeen(relativeDataPayloadLinkedTree.get("last_seen").toString());

            List<String> datesOfBirth = (ArrayList<String>) relativeDataPayloadLinkedTree.get("dobs");

            List<String> dobList = new ArrayList<>();

            if (datesOfBirth != null && datesOfBirth.size() > 0) {
                dobList.add(datesOfBirth.get(0));
            }

            relative.setDatesOfBirth(dobList);

            List<String> datesDeceased = (ArrayList<String>) relativeDataPayloadLinkedTree.get("dods");

            List<String> dodList = new ArrayList<>();

            if (datesDeceased != null && datesDeceased.size() > 0) {
                dodList.add(datesDeceased.get(0));
            }

            relative.setDatesDeceased(dodList);
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error parsing relative", e);
        }

        return relative;
    }

    /**
     * Like parseRelative but with no dates of birth or death. first_seen and last_seen are the
     * last reads, so a failure on them loses nothing read before.
     */
    public static Neighbor parseNeighbor(LinkedTreeMap neighborDataPayloadLinkedTree, Context context) {
        Neighbor neighbor = null;

        try {
            neighbor = new Neighbor();

            neighbor.setId(neighborDataPayloadLinkedTree.get("id").toString());

            List<LinkedTreeMap> names = (ArrayList<LinkedTreeMap>) neighborDataPayloadLinkedTree.get("names");
            List<Name> nameList = new ArrayList<>();

            for (LinkedTreeMap nameMap : names) {
                Name name = new Name();
                name.setFullName((String) nameMap.get("full"));
                nameList.add(name);
            }

            neighbor.setNames(nameList);

            List<Double> ages = (ArrayList<Double>) neighborDataPayloadLinkedTree.get("ages");

            List<String> ageList = new ArrayList<>();

            if (ages != null && ages.size() > 0) {
                ageList.add(String.valueOf(ages.get(0).intValue()));
            }

            neighbor.setAges(ageList);

            List<LinkedTreeMap> addresses = (ArrayList<LinkedTreeMap>) neighborDataPayloadLinkedTree.get("addresses");

            List<Address> addressList = new ArrayList<>();

            if (addresses != null && addresses.size() > 0) {
                addressList.add(parseAddress(addresses.get(0)));
            }

            neighbor.setAddresses(addressList);

            neighbor.setFirstSeen(neighborDataPayloadLinkedTree.get("first_seen").toString());
            neighbor.setLastSeen(neighborDataPayloadLinkedTree.get("last_seen").toString());
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error parsing neighbor", e);
        }

        return neighbor;
    }

    /**
     * Copies the full address and the first and last seen dates when present. The Address is
     * created outside the try, so the method returns an Address even when a field fails. A
     * non-string value throws ClassCastException, which is logged and leaves that field and the
     * ones after it unset.
     */
    public static Address parseAddress(LinkedTreeMap addressLinkedTree) {
        Address address = new Address();

        try {
            if (addressLinkedTree.get("full") != null) {
                address.setFullAddress((String) addressLinkedTree.get("full"));
            }

            if (addressLinkedTree.get("first_seen") != null) {
                address.setFirstSeen((String) addressLinkedTree.get("first_seen"));
            }

            if (addressLinkedTree.get("last_seen") != null) {
                address.setLastSeen((String) addressLinkedTree.get("last_seen"));
            }
        } catch (Exception e) {
            AppUtils.logErrorWithException(TAG, "Error parsing addresses", e);
        }

        return address;
    }

    /**
     * Returns the same list object when the value is a List, and null for anything else, null
     * included. Elements are not checked; a non-string element only fails when a caller reads it
     * as a String.
     */
    public static List<String> toStringList(Object genericObject) {
        if (genericObject instanceof List) {
            return (ArrayList<String>) genericObject;
        }

        return null;
    }

    /**
     * Returns an empty list, never null, when there are no connections or the relatives field is a
     * number other than 200. parseStatusCode gives 200 for any non-Double, so a list reaches the
     * loop, and each map is parsed; null results are skipped.
     */
    public static List<Relative> parseRelatives(Person person, Context context) {
        List<Relative> relatives = new ArrayList<>();

        // The connections null check comes first so that getRelatives is never called on a missing
        // connections object.
        if (person.getConnections() != null && parseStatusCode(person.getConnections().getRelatives()) == 200) {
            Relative relative;
            for (LinkedTreeMap relativeLinkedTreeMap : (ArrayList<LinkedTreeMap>) person.getConnections().getRelatives()) {
                relative = ReportParser.parseRelative(relativeLinkedTreeMap, context);
                if (relative != null) {
                    relatives.add(relative);
                }
            }
        }

        return relatives;
    }

    /**
     * Uses the same gate as parseRelatives. parseAssociate creates its object before reading any
     * field, so entries are added without a null check.
     */
    public static List<Associate> parseAssociates(Person person, Context context) {
        List<Associate> associates = new ArrayList<>();

        if (person.getConnections() != null && parseStatusCode(person.getConnections().getAssociates()) == 200) {
            Associate associate;
            for (LinkedTreeMap associateLinkedTreeMap : (ArrayList<LinkedTreeMap>) person.getConnections().getAssociates()) {
                associate = ReportParser.parseAssociate(associateLinkedTreeMap);
                associates.add(associate);
            }
        }

        return associates;
    }

    /**
     * Uses the same gate and null filtering as parseRelatives, applied to the neighbors field.
     */
    public static List<Neighbor> parseNeighbors(Person person, Context context) {
        List<Neighbor> neighbors = new ArrayList<>();

        if (person.getConnections() != null && parseStatusCode(person.getConnections().getNeighbors()) == 200) {
            Neighbor neighbor;
            for (LinkedTreeMap neighborLinkedTreeMap : (ArrayList<LinkedTreeMap>) person.getConnections().getNeighbors()) {
                neighbor = ReportParser.parseNeighbor(neighborLinkedTreeMap, context);
                if (neighbor != null) {
                    neighbors.add(neighbor);
                }
            }
        }

        return neighbors;
    }

    /**
     * Returns null when the person has no imposters value, and otherwise an empty list. The
     * value's runtime class is only written to the debug log.
     */
    public static List<Person> parseImposters(Person person) {
        List<Person> imposters = null;

        try {
            if (person.getImposters() != null) {
                imposters = new ArrayList<>();

                Log.d(TAG, "Imposters class: " + person.getImposters().getClass());
            }
        } catch (Exception e) {
            Log.w(TAG, "Imposters are locked or an error occurred while parsing it", e);
        }

        return imposters;
    }

    /**
     * A Double, which is how Gson stores JSON numbers, is rounded through float, so 403.0 gives
     * 403 and 199.6 gives 200. Every other value, lists and null included, counts as 200. Callers
     * compare the result with 200 to decide whether a field holds its data.
     */
    public static int parseStatusCode(Object statusCode) {
        if (statusCode instanceof Double) {
            return Math.round(((Double) statusCode).floatValue());
        }

        return 200;
    }

    /**
     * Maps a one-letter line type to a localized label. Null, non-string or empty input keeps the
     * label_searched string fetched first.
     */
    public static String getPhoneLineTypeLabel(Context context, Object lineTypeObj) {
        String lineType = context.getString(R.string.label_searched);

        try {
            if (lineTypeObj != null && lineTypeObj instanceof String && !TextUtils.isEmpty((String) lineTypeObj)) {
                String lineTypeString = (String) lineTypeObj;
                // The match ignores case: "W" or "w" gives mobile, "L" or "l" gives landline, and
                // any other non-empty string, such as "X", gives the other label.
                if (lineTypeString.equalsIgnoreCase("W")) {
                    lineType = context.getString(R.string.report_data_phone_line_type_mobile);
                } else if (lineTypeString.equalsIgnoreCase("L")) {
                    lineType = context.getString(R.string.report_data_phone_line_type_landline);
                } else {
                    lineType = context.getString(R.string.report_data_phone_line_type_other);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Error parsing line type", e);
        }

        return lineType;
    }

    /**
     * Passes a non-empty string through unchanged; null, empty or non-string input gives the
     * label_searched string.
     */
    public static String getCarrierCompanyLabel(Context context, Object carrierCompanyObj) {
        String carrierCompany = context.getString(R.string.label_searched);

        try {
            if (carrierCompanyObj != null && carrierCompanyObj instanceof String && !TextUtils.isEmpty((String) carrierCompanyObj)) {
                carrierCompany = (String) carrierCompanyObj;
            }
        } catch (Exception e) {
            Log.w(TAG, "Error parsing carrier company", e);
        }

        return carrierCompany;
    }

}
