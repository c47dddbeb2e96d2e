/*
 * Parses the data file once into lists of people, properties, offenders and plans, and every
 * lookup then scans those lists in order. Text is compared after norm, which lower-cases it and
 * folds punctuation to spaces, and phone numbers are compared after digits, which drops the
 * leading 1 of an 11-digit number. Reply bodies are built with obj, arr and json. Because obj
 * skips null values, a field that is null, such as an unknown phone's results, is left out rather
 * than sent as JSON null. Geocoding and suggestions search property, person and offender addresses
 * merged by their normalised full text, where a later duplicate replaces the earlier value but
 * keeps its first position.
 */
package com.elmetia.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Backend replacement (stubs/server): the search side. Loads backend-data.json and answers the
 * teaser searches, geocoding and address suggestions from it, and builds report bodies in the
 * JSON shape of the app's model classes.
 */
final class SearchData {

    /** Sex offenders within this distance of a property are listed in its report, with their distance in miles. */
    static final double OFFENDER_RADIUS_KM = 5;

    final JsonObject root;
    final List<JsonObject> people = new ArrayList<>();
    final List<JsonObject> properties = new ArrayList<>();
    final List<JsonObject> offenders = new ArrayList<>();
    final List<JsonObject> plans = new ArrayList<>();

    SearchData(File file) throws IOException {
        root = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        collect("people", people);
        collect("properties", properties);
        collect("sex_offenders", offenders);
        collect("plans", plans);
    }

    private void collect(String key, List<JsonObject> into) {
        for (JsonElement e : root.getAsJsonArray(key)) {
            into.add(e.getAsJsonObject());
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], json(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(json(item));
        }
        return a;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object item : (List<?>) v) a.add(json(item));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray list(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray().deepCopy();
    }

    /** Lower case letters and digits, single spaces: "742 Maple Ave." gives "742 maple ave". */
    static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US).replaceAll("[^a-z0-9@.]+", " ").replaceAll("\\.(?=\\s|$)", "").trim();
    }

    static String digits(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        return d.length() == 11 && d.startsWith("1") ? d.substring(1) : d;
    }

    // ---------------------------------------------------------------- people and addresses

    JsonObject person(String id) {
        for (JsonObject p : people) {
            if (str(p, "id").equalsIgnoreCase(id)) return p;
        }
        return null;
    }

    static String fullName(JsonObject p) {
        return (str(p, "first") + " " + str(p, "middle") + " " + str(p, "last")).replaceAll(" +", " ").trim();
    }

    static String streetLine(JsonObject a) {
        return (str(a, "house_number") + " " + str(a, "pre_direction") + " " + str(a, "street_name") + " "
                + str(a, "post_direction") + " " + str(a, "street_type") + " " + str(a, "unit")).replaceAll(" +", " ").trim();
    }

    static String fullAddress(JsonObject a) {
        return streetLine(a) + ", " + str(a, "city") + ", " + str(a, "state") + " " + str(a, "zip_code");
    }

    static String location(JsonObject p) {
        JsonArray addresses = p.getAsJsonArray("addresses");
        if (addresses.size() == 0) return "";
        JsonObject a = addresses.get(0).getAsJsonObject();
        return str(a, "city") + ", " + str(a, "state");
    }

    /** A data address in the shape of model.report.data.Address. */
    static JsonObject apiAddress(JsonObject a) {
        JsonObject parts = new JsonObject();
        for (String k : new String[]{"house_number", "pre_direction", "street_name", "post_direction", "street_type", "unit", "city", "state", "zip_code"}) {
            if (a.has(k)) parts.add(k, a.get(k));
        }
        return obj("full", fullAddress(a), "parts", parts, "first_seen", a.get("first_seen"), "last_seen", a.get("last_seen"),
                "latitude", a.has("latitude") ? a.get("latitude").getAsString() : null,
                "longitude", a.has("longitude") ? a.get("longitude").getAsString() : null);
    }

    /** A person's addresses; those where the data holds a property carry property_record_available. */
    JsonArray apiAddresses(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement a : p.getAsJsonArray("addresses")) {
            JsonObject address = apiAddress(a.getAsJsonObject());
            // The same lookup a property report request makes, so a flagged row opens a report.
            if (propertyByText(fullAddress(a.getAsJsonObject())) != null) address.addProperty("property_record_available", true);
            out.add(address);
        }
        return out;
    }

    /** The age at death from the person's dob and dod; 0 for the living. */
    static int deadAge(JsonObject p) {
        return p.has("dod") ? Period.between(LocalDate.parse(str(p, "dob")), LocalDate.parse(str(p, "dod"))).getYears() : 0;
    }

    /** The person's dates of death in the report shape: the dod, or none. */
    static JsonArray dods(JsonObject p) {
        return p.has("dod") ? arr(str(p, "dod")) : arr();
    }

    static JsonObject apiName(JsonObject p) {
        return obj("full", fullName(p), "parts", obj("first_name", str(p, "first")));
    }

    JsonObject personByPhone(String number) {
        for (JsonObject p : people) {
            for (JsonElement ph : p.getAsJsonArray("phones")) {
                if (digits(str(ph.getAsJsonObject(), "number")).equals(digits(number))) return p;
            }
        }
        return null;
    }

    JsonObject personByEmail(String email) {
        for (JsonObject p : people) {
            for (JsonElement e : p.getAsJsonArray("emails")) {
                if (e.getAsString().equalsIgnoreCase(email == null ? "" : email.trim())) return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- teaser searches

    /** GET /hk/teaser: first and last name must match; middle name, city, state and age narrow. */
    JsonObject peopleTeaser(Map<String, String> q, String origin) {
        String fn = norm(q.get("fn")), ln = norm(q.get("ln")), mn = norm(q.get("mn"));
        String city = norm(q.get("city")), state = norm(q.get("state"));
        String ageText = digits(q.get("age"));
        int age = ageText.isEmpty() || ageText.length() > 3 ? 0 : Integer.parseInt(ageText);
        JsonArray records = new JsonArray();
        boolean anyExact = false;
        for (JsonObject p : people) {
            if (!norm(str(p, "last")).equals(ln) || !norm(str(p, "first")).startsWith(fn) || fn.isEmpty()) continue;
            if (!mn.isEmpty() && !norm(str(p, "middle")).startsWith(mn.substring(0, 1))) continue;
            boolean place = false;
            JsonArray cities = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject();
                place |= (city.isEmpty() || norm(str(a, "city")).equals(city)) && (state.isEmpty() || norm(str(a, "state")).equals(state));
                cities.add(obj("City", str(a, "city").toUpperCase(Locale.US), "State", str(a, "state")));
            }
            int personAge = p.get("age").getAsInt();
            if (!place || age > 0 && Math.abs(age - personAge) > 2) continue;
            boolean exact = norm(str(p, "first")).equals(fn) && (age == 0 || age == personAge);
            anyExact |= exact;
            JsonArray relatives = new JsonArray();
            for (JsonElement r : p.getAsJsonArray("relatives")) {
                JsonObject rel = person(r.getAsString());
                relatives.add(obj("bvid", str(rel, "id"), "First", str(rel, "first").toUpperCase(Locale.US),
                        "Middle", str(rel, "middle").toUpperCase(Locale.US), "Last", str(rel, "last").toUpperCase(Locale.US)));
            }
            int deadAge = deadAge(p);
            records.add(obj("bvid", str(p, "id"), "exactMatch", exact ? "1" : "0", "age", personAge, "hasAge", 1,
                    "hasDeadAge", p.has("dod"), "deadage", deadAge, "DOBs", arr(obj()),
                    "DODs", p.has("dod") ? arr(obj("DOD", obj(), "DeadAge", deadAge)) : arr(),
                    "Names", arr(obj("First", str(p, "first").toUpperCase(Locale.US), "Middle", str(p, "middle").toUpperCase(Locale.US),
                            "Last", str(p, "last").toUpperCase(Locale.US))),
                    "Addresses", cities, "Relatives", relatives, "link", origin + "/f/person?bvid=" + str(p, "id")));
        }
        return obj("dataTime", 0.01, "time", 0.02, "exact", anyExact, "removedrecords", 0, "removedrelatives", 0,
                "link", origin + "/hk/teaser?fn=" + fn + "&ln=" + ln,
                "response", obj("header", obj("status", 0), "record_count", records.size(), "records", records));
    }

    /** GET /hk/dd/free/phoneinfo: the number's area, carrier and line type; results null when unknown. */
    JsonObject phoneTeaser(String phone) {
        JsonObject p = personByPhone(phone);
        JsonObject results = null;
        if (p != null) {
            for (JsonElement e : p.getAsJsonArray("phones")) {
                JsonObject ph = e.getAsJsonObject();
                if (digits(str(ph, "number")).equals(digits(phone))) {
                    JsonObject a = p.getAsJsonArray("addresses").get(0).getAsJsonObject();
                    results = obj("city", str(a, "city"), "state", str(a, "state"), "company", str(ph, "carrier"), "nxx_use_type", str(ph, "type"));
                }
            }
        }
        return obj("query", obj("phone", digits(phone)), "results", results);
    }

    /** Social shape (model.report.email.Social) for a person; teaser = names and city only, rest locked. */
    JsonObject social(JsonObject p, String searched, boolean teaser) {
        JsonArray emails = arr(obj("email_address", searched));
        if (p == null) {
            return obj("names", arr(), "bvids", arr(), "addresses", arr(), "phones", arr(), "emails", emails,
                    "social", arr(), "images", arr(), "educations", arr(), "jobs", arr());
        }
        JsonArray phones = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("phones")) phones.add(obj("number", str(e.getAsJsonObject(), "number")));
        if (!teaser) {
            emails = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("emails")) emails.add(obj("email_address", e.getAsString()));
        }
        JsonArray addresses = teaser ? arr(obj("full", location(p), "parts", obj("city", str(p.getAsJsonArray("addresses").get(0).getAsJsonObject(), "city"),
                "state", str(p.getAsJsonArray("addresses").get(0).getAsJsonObject(), "state")))) : apiAddresses(p);
        return obj("names", arr(apiName(p)), "bvids", arr(str(p, "id")), "addresses", addresses,
                "phones", teaser ? arr() : phones, "emails", emails,
                "social", teaser ? arr() : list(p, "social"), "images", teaser ? arr() : list(p, "images"),
                "educations", teaser ? 402 : list(p, "educations"), "jobs", teaser ? 402 : list(p, "jobs"));
    }

    JsonObject property(String id) {
        for (JsonObject p : properties) {
            if (str(p, "_id").equals(id)) return p;
        }
        return null;
    }

    /** Finds a property from free text: its house number and street name must both appear; a named city wins. */
    JsonObject propertyByText(String text) {
        String q = " " + norm(text) + " ";
        JsonObject best = null;
        for (JsonObject p : properties) {
            JsonObject a = p.getAsJsonObject("address");
            if (q.contains(" " + norm(str(a, "house_number")) + " " + norm(str(a, "street_name")) + " ")
                    && (best == null || q.contains(" " + norm(str(a, "city")) + " "))) {
                best = p;
            }
        }
        return best;
    }

    /** Property shape (model.report.property.Property); the teaser keeps the address and building facts. */
    JsonObject apiProperty(JsonObject p, boolean full) {
        JsonObject out = new JsonObject();
        JsonObject a = p.getAsJsonObject("address");
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            boolean basic = e.getKey().equals("_id") || e.getKey().equals("county_name") || e.getKey().equals("year_built")
                    || e.getKey().equals("building_area") || e.getKey().equals("bed_rooms") || e.getKey().equals("bath_rooms");
            if (!e.getKey().equals("address") && !e.getKey().equals("owner") && (full || basic)) out.add(e.getKey(), e.getValue().deepCopy());
        }
        out.addProperty("state", str(a, "state"));
        out.addProperty("latitude", a.get("latitude").getAsString());
        out.addProperty("longitude", a.get("longitude").getAsString());
        out.add("parcel_address", apiAddress(a));
        if (full) {
            out.add("mailing_address", apiAddress(a));
            out.add("sex_offenders", offendersNear(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()));
        }
        return out;
    }

    JsonArray offendersNear(double lat, double lon) {
        JsonArray out = new JsonArray();
        for (JsonObject o : offenders) {
            JsonObject copy = o.deepCopy();
            JsonObject home = copy.getAsJsonArray("home_addresses").get(0).getAsJsonObject();
            double km = km(lat, lon, home.get("latitude").getAsDouble(), home.get("longitude").getAsDouble());
            if (km <= OFFENDER_RADIUS_KM) {
                home.addProperty("distance", String.format(Locale.US, "%.2f", km / 1.609344));
                out.add(copy);
            }
        }
        return out;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Every known address: street line, city, state, zip and coordinates, without repeats. */
    List<JsonObject> knownAddresses() {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        for (JsonObject p : properties) all.put(norm(fullAddress(p.getAsJsonObject("address"))), p.getAsJsonObject("address"));
        for (JsonObject p : people) {
            for (JsonElement a : p.getAsJsonArray("addresses")) all.put(norm(fullAddress(a.getAsJsonObject())), a.getAsJsonObject());
        }
        for (JsonObject o : offenders) {
            JsonObject home = o.getAsJsonArray("home_addresses").get(0).getAsJsonObject();
            String[] parts = str(home, "full").split(", ");
            String[] stateZip = parts[2].split(" ");
            all.put(norm(str(home, "full")), obj("street_line", parts[0], "city", parts[1], "state", stateZip[0], "zip_code", stateZip[1],
                    "latitude", home.get("latitude").getAsDouble(), "longitude", home.get("longitude").getAsDouble()));
        }
        return new ArrayList<>(all.values());
    }

    static String street(JsonObject a) {
        return a.has("street_line") ? str(a, "street_line") : streetLine(a);
    }

    /** GET /hk/dd/v2/location: the coordinates of a known street address (city and state narrow). */
    JsonArray geocode(String address, String city, String state) {
        JsonArray locations = new JsonArray();
        for (JsonObject a : knownAddresses()) {
            if (norm(street(a)).equals(norm(address)) && (norm(city).isEmpty() || norm(str(a, "city")).equals(norm(city)))
                    && (norm(state).isEmpty() || norm(str(a, "state")).equals(norm(state)))) {
                locations.add(obj("latitude", a.get("latitude"), "longitude", a.get("longitude")));
                break;
            }
        }
        return locations;
    }

    /** Address suggestions whose "street, city, state" text contains what was typed. */
    JsonArray suggestions(String prefix) {
        JsonArray out = new JsonArray();
        String q = norm(prefix);
        for (JsonObject a : knownAddresses()) {
            String text = street(a) + ", " + str(a, "city") + ", " + str(a, "state") + " " + str(a, "zip_code");
            if (!q.isEmpty() && norm(text).contains(q) && out.size() < 10) {
                out.add(obj("text", text, "street_line", street(a), "city", str(a, "city"), "state", str(a, "state"), "zipcode", str(a, "zip_code")));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- report bodies

    /** Person shape (model.report.person.Person); locked sections carry the number 402 instead of a list. */
    JsonObject apiPerson(JsonObject p, boolean locked, String reportId) {
        JsonArray phones = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("phones")) phones.add(obj("number", str(e.getAsJsonObject(), "number")));
        JsonArray emails = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("emails")) emails.add(obj("email_address", e.getAsString()));
        JsonObject marriages = obj("marriages", list(p, "marriages"), "divorces", list(p, "divorces"));
        return obj("id", str(p, "id"), "bvids", arr(str(p, "id")), "names", arr(apiName(p)), "ages", arr(str(p, "age")),
                "dobs", locked ? 402 : arr(str(p, "dob")), "dods", dods(p), "addresses", apiAddresses(p), "phones", phones, "emails", emails,
                "connections", obj("relatives", connections(p.getAsJsonArray("relatives")),
                        "associates", connections(p.getAsJsonArray("associates")), "neighbors", neighbors(p)),
                "courts", obj("family", marriages, "criminal", locked ? 402 : list(p, "criminal"),
                        "bankruptcy", locked ? 402 : list(p, "bankruptcies"), "civil", arr()),
                "jobs", locked ? 402 : list(p, "jobs"), "social", locked ? 402 : list(p, "social"),
                "educations", locked ? 402 : list(p, "educations"), "images", locked ? 402 : list(p, "images"),
                "imposters", locked ? 402 : arr(),
                "report_info", obj("report_id", reportId, "query_id", str(p, "id"), "report_completion", "100"));
    }

    private JsonArray connections(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) out.add(connection(person(id.getAsString())));
        return out;
    }

    private static JsonObject connection(JsonObject p) {
        JsonObject first = p.getAsJsonArray("addresses").get(0).getAsJsonObject();
        return obj("id", str(p, "id"), "names", arr(obj("full", fullName(p))), "ages", arr(p.get("age").getAsInt()),
                "addresses", arr(apiAddress(first)), "dobs", arr(str(p, "dob")), "dods", dods(p),
                "first_seen", str(first, "first_seen"), "last_seen", str(first, "last_seen"));
    }

    /** People (not relatives) whose current address is within half a kilometre of this person's. */
    private JsonArray neighbors(JsonObject p) {
        JsonArray out = new JsonArray();
        JsonObject home = p.getAsJsonArray("addresses").get(0).getAsJsonObject();
        for (JsonObject other : people) {
            JsonObject theirs = other.getAsJsonArray("addresses").get(0).getAsJsonObject();
            if (other != p && !p.getAsJsonArray("relatives").contains(other.get("id"))
                    && km(home.get("latitude").getAsDouble(), home.get("longitude").getAsDouble(),
                    theirs.get("latitude").getAsDouble(), theirs.get("longitude").getAsDouble()) < 0.5) {
                out.add(connection(other));
            }
        }
        return out;
    }

    /** A 120 x 160 JPEG filled with the given RGB colour. */
    static byte[] jpeg(int rgb) {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF whose text lines are the given ones. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 740 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[()\\\\]", "").replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
