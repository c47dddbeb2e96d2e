package com.elmetia.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import static com.elmetia.android.backend.SearchData.arr;
import static com.elmetia.android.backend.SearchData.digits;
import static com.elmetia.android.backend.SearchData.obj;
import static com.elmetia.android.backend.SearchData.str;

/**
 * Backend replacement (stubs/server): the state and the answer to every WebService path. Accounts,
 * sessions, reports, monitors, alert settings, payments and comments live in memory; searches and
 * report contents come from {@link SearchData}.
 * <p>
 * Conventions, as the app reads them: a JSON body with meta.status; outcomes the app checks in the
 * body (wrong password 401, compliance 403, payment errors 400) come with HTTP 200, and outcomes
 * it checks on the HTTP code (401 on logout, 400 on account updates, 402/403 on paid features, 426
 * upgrade or monthly limit, 429 rate limit) come with that HTTP code. Slow work (reports, PDF) is
 * "building" (meta.status 202, polling.rate 1 second) on its first request.
 * <p>
 * Rate limit: an account that makes more than {@link #reportRequestsPerMinute} report requests
 * (POST reports.json) within a minute gets HTTP 429.
 */
public final class Backend {

    /** Report requests one account may make within a minute; reset restores the default. */
    public int reportRequestsPerMinute;
    static final String API = "/api/v4/";
    static final int PAGE_SIZE = 10;

    /** One HTTP request: path, decoded query and form values, Basic credentials. */
    public static final class Request {
        final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        public String email;
        public String password;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A form value, else a query value, else "". */
        String p(String key) {
            String v = form.containsKey(key) ? form.get(key) : query.get(key);
            return v == null ? "" : v.trim();
        }
    }

    /** One HTTP answer. */
    public static final class Reply {
        final int http;
        final String contentType;
        final byte[] body;

        Reply(int http, String contentType, byte[] body) {
            this.http = http;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int http, String body) {
            return new Reply(http, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An account; plan is null on the free plan. */
    public static final class Account {
        public String email;
        public String password;
        public final String userCode;
        final String firstName;
        final String lastName;
        final String freePlanName;
        public JsonObject plan;
        public boolean staff;
        public boolean noncompliant;
        public boolean session;
        /** The token of the last password reset request, null if none was asked for. */
        public String resetToken;
        int tosVersion;
        int privacyVersion;
        final long joined = System.currentTimeMillis();
        long paidUntil;
        public boolean instantAlerts = true;
        public boolean digestAlerts = true;
        public String pushToken;
        public final List<JsonObject> payments = new ArrayList<>();
        int monthKey;
        int reportsThisMonth;
        /** When this account's report requests came, newest last. */
        final List<Long> reportRequests = new ArrayList<>();

        Account(String email, String password, String userCode, String firstName, String lastName, String freePlanName) {
            this.email = email;
            this.password = password;
            this.userCode = userCode;
            this.firstName = firstName;
            this.lastName = lastName;
            this.freePlanName = freePlanName;
        }

        boolean paid() {
            return plan != null || staff;
        }

        int reportLimit() {
            return plan == null ? 0 : plan.get("monthly_report_limit").getAsInt();
        }

        int reportsThisMonth() {
            Calendar now = Calendar.getInstance();
            if (monthKey != now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) {
                monthKey = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
                reportsThisMonth = 0;
            }
            return reportsThisMonth;
        }
    }

    /** A report of one account: its subject is a person id, e-mail, phone number or property id. */
    public static final class Report {
        public final String permalink = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        public final String type;
        public final String subject;
        final Account owner;
        final long created = System.currentTimeMillis();
        int polls;
        public boolean monitored;
        public final List<JsonObject> comments = new ArrayList<>();
        public final List<JsonObject> feedback = new ArrayList<>();
        int pdfPolls;
        String pdfToken;
        public int pdfEmailsSent;

        Report(String type, String subject, Account owner) {
            this.type = type;
            this.subject = subject;
            this.owner = owner;
        }
    }

    final SearchData data;
    final String origin;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Report> reports = new LinkedHashMap<>();
    /** The last request received, for tests that read what the app sent. */
    public volatile Request lastRequest;
    /** The next request whose path ends so is handled but gets no answer: its connection closes. */
    public volatile String loseAnswerTo;
    /** The next request whose path ends so is handled but answered 204, with no body. */
    public volatile String emptyAnswerTo;
    final Set<String> purchaseTokens = new HashSet<>();
    private int nextMember = 100001;

    Backend(File dataFile, String origin) throws IOException {
        this.data = new SearchData(dataFile);
        this.origin = origin;
        // Photos of the data are served here (see photo); their paths become this server's URLs.
        for (JsonObject person : data.people) {
            for (JsonElement image : person.getAsJsonArray("images")) {
                image.getAsJsonObject().addProperty("url", origin + str(image.getAsJsonObject(), "url"));
            }
        }
        reset();
    }

    /** Forgets every account, report and payment and restores the accounts of backend-data.json. */
    public synchronized void reset() {
        accounts.clear();
        reports.clear();
        purchaseTokens.clear();
        reportRequestsPerMinute = 60;
        loseAnswerTo = null;
        emptyAnswerTo = null;
        for (JsonElement e : data.root.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = newAccount(str(a, "email"), str(a, "password"), str(a, "first_name"), str(a, "last_name"), "mobile_free_people_search");
            account.staff = a.has("staff") && a.get("staff").getAsBoolean();
            account.noncompliant = a.has("noncompliant") && a.get("noncompliant").getAsBoolean();
            account.tosVersion = a.get("tos").getAsInt();
            account.privacyVersion = a.get("privacy").getAsInt();
        }
    }

    private Account newAccount(String email, String password, String first, String last, String planName) {
        Account a = new Account(email, password, "M" + nextMember++, first, last, planName);
        a.tosVersion = legalVersion("tos");
        a.privacyVersion = legalVersion("privacy");
        accounts.put(email.toLowerCase(Locale.US), a);
        return a;
    }

    private int legalVersion(String doc) {
        return data.root.getAsJsonObject("legal").getAsJsonObject(doc).get("version").getAsInt();
    }

    synchronized Reply handle(Request r) {
        lastRequest = r;
        String m = r.method;
        String p = r.path.startsWith(API) ? r.path.substring(API.length()) : r.path;
        Account a = auth(r);
        if (a != null && m.equals("POST") && p.equals("reports.json")) {
            long now = System.currentTimeMillis();
            a.reportRequests.removeIf(t -> t < now - 60000);
            a.reportRequests.add(now);
            if (a.reportRequests.size() > reportRequestsPerMinute) {
                return reply(429, meta(429), "errors", arr("Too many requests. Verify you are not a robot."));
            }
        }
        if (p.startsWith("/")) {
            switch (p) {
                case "/hk/teaser": return raw(data.peopleTeaser(r.query, origin));
                case "/hk/dd/free/phoneinfo": return raw(data.phoneTeaser(r.p("phone")));
                case "/hk/dd/teaser/email": return raw(data.social(data.personByEmail(r.p("email")), r.p("email"), true));
                case "/hk/dd/teaser/property": return teaserProperty(r);
                case "/hk/dd/v2/location": return raw(obj("entities", obj("locations", data.geocode(r.p("address"), r.p("city"), r.p("state")))));
                case "/report_section_feedback.json": return feedback(a, r, null);
                default:
                    if (p.startsWith("/files/") && p.endsWith(".pdf")) return pdfFile(p.substring(7, p.length() - 4));
                    if (p.startsWith("/photos/")) return photo(origin + p);
                    return reply(404, meta(404), "errors", arr("No route " + m + " " + r.path));
            }
        }
        String[] seg = p.split("/");
        switch (m + " " + p) {
            case "POST session.json": return createSession(r);
            case "DELETE session.json": return destroySession(a);
            case "POST account.json": return createAccount(r);
            case "GET account.json": return getAccount(a);
            case "PATCH account.json": return updateAccount(a, r);
            case "POST account/reset_password_token.json": return resetPassword(r);
            case "GET support/tos.json": return legalDocument("tos");
            case "GET support/privacy.json": return legalDocument("privacy");
            case "POST account/update_legal.json": return updateLegal(a, r);
            case "GET alert_me_settings.json": return alertSettings(a, null);
            case "PATCH alert_me_settings.json": return alertSettings(a, r);
            case "POST push_notifications/update_push_token": return pushToken(a, r);
            case "GET reports.json": return recentReports(a, r);
            case "POST reports.json": return createReport(a, r);
            case "GET report_monitors.json": return monitors(a);
            case "GET subscription/upgrade_options.json": return ok("subscription", obj("upgrade_options", upgradeOptions(a)));
            case "POST payments/google_payment.json": return payment(a, r);
            case "GET receipts.json": return receipts(a);
            case "GET notifications.json": return notifications(a);
            case "GET autocomplete.json": return raw(obj("suggestions", data.suggestions(r.p("prefix"))));
            default:
                break;
        }
        if (seg[0].equals("reports") && seg.length == 2 && p.endsWith(".json")) {
            Report report = reports.get(seg[1].substring(0, seg[1].length() - 5));
            if (m.equals("GET")) return getReport(a, report);
            if (m.equals("DELETE")) return deleteReport(a, report);
        }
        if (seg[0].equals("reports") && seg.length == 3) {
            Report report = reports.get(seg[1]);
            if (m.equals("GET") && seg[2].equals("pdf")) return pdf(a, report, r.p("send_email").equals("true"));
            if (m.equals("POST") && seg[2].equals("comment.json")) return comment(a, report, r);
            if (m.equals("POST") && seg[2].equals("report_section_feedback.json")) return feedback(a, r, report);
        }
        if (seg[0].equals("report_monitors") && seg.length == 2 && m.equals("PATCH")) {
            return monitor(a, reports.get(seg[1].replace(".json", "")), r);
        }
        return reply(404, meta(404), "errors", arr("No route " + m + " " + r.path));
    }

    // ---------------------------------------------------------------- replies

    static JsonObject meta(int status, Object... more) {
        JsonObject meta = obj(more);
        meta.addProperty("status", status);
        return meta;
    }

    static Reply reply(int http, JsonObject meta, Object... kv) {
        JsonObject body = obj(kv);
        body.add("meta", meta);
        return Reply.json(http, body.toString());
    }

    /** A body without meta, for the teaser, geocoder and suggestion answers. */
    static Reply raw(JsonObject body) {
        return Reply.json(200, body.toString());
    }

    static Reply ok(Object... kv) {
        return reply(200, meta(200), kv);
    }

    /** The account whose e-mail and password came as HTTP Basic credentials, or null. */
    private Account auth(Request r) {
        Account a = r.email == null ? null : accounts.get(r.email.toLowerCase(Locale.US));
        return a != null && a.password.equals(r.password) ? a : null;
    }

    private static final Reply UNAUTHORIZED = reply(401, meta(401), "errors", arr("Please sign in."));

    static String date(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String apiDate(long millis) {
        return date(millis, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    // ---------------------------------------------------------------- session and account

    JsonObject accountJson(Account a) {
        boolean free = a.plan == null;
        int limit = a.reportLimit();
        int remainingMonitors = monitorLimit(a) - monitoredCount(a);
        JsonObject features = obj("monthly_report_limit", limit, "unlimited_reports", !free && limit == 0,
                "report_tier", free ? "teaser" : str(a.plan, "report_tier"), "monitor_limit", monitorLimit(a),
                "unlimited_monitors", false, "alertme_enabled", a.paid(), "pdf_access", !free && a.plan.get("pdf_access").getAsBoolean());
        return obj("user_info", obj("first_name", a.firstName, "last_name", a.lastName, "email", a.email, "user_code", a.userCode,
                        "join_date", apiDate(a.joined), "tos_version_bad", a.tosVersion < legalVersion("tos"),
                        "pp_version_bad", a.privacyVersion < legalVersion("privacy"), "noncompliant", a.noncompliant),
                "subscription_info", obj("free_user", free, "mobile_free?", free, "subscription_state", free ? "Free" : "Active",
                        "subscription_plan_unique_name", free ? a.freePlanName : str(a.plan, "unique_key"),
                        "subscription_plan_internal_name", free ? a.freePlanName : str(a.plan, "unique_key"),
                        "public_plan_type", free ? "Free" : str(a.plan, "name"), "recurring", !free && a.plan.get("recurring").getAsBoolean(),
                        "public_price_description", free ? "Free" : String.format(Locale.US, "$%.2f per %s", a.plan.get("amount").getAsInt() / 100.0, str(a.plan, "renewal_period_type")),
                        "normalize_date", apiDate(free ? a.joined : a.paidUntil), "in_billable_state", !free,
                        "monitor_limit", monitorLimit(a), "remaining_monitors", Math.max(0, remainingMonitors),
                        "monthly_report_limit", limit, "monthly_reports_remaining", limit == 0 ? 0 : Math.max(0, limit - a.reportsThisMonth()),
                        "subscription_features", features),
                "staff_info", obj("staff", a.staff, "admin", false, "beta_tester", false, "blacklister", false),
                "logged_in", a.session,
                "legal_doc_info", obj("active_tos_version", legalVersion("tos"), "active_privacy_policy_version", legalVersion("privacy")),
                "alert_me", obj("has_access", a.paid(), "settings", alertJson(a)),
                "updates", obj("current_version", "1.16.02", "min_version", "1.16.02", "is_optional", false, "is_required", false,
                        "market_url", "market://details?id=com.elmetia.android"));
    }

    private Reply createSession(Request r) {
        Account a = accounts.get(r.p("user[email]").toLowerCase(Locale.US));
        if (a == null || !a.password.equals(r.p("user[password]"))) {
            return reply(200, meta(401), "message", "Invalid email or password.");
        }
        if (a.noncompliant) {
            return reply(200, meta(403), "message", "This account is blocked for compliance reasons.");
        }
        a.session = true;
        return ok("account", accountJson(a));
    }

    private Reply destroySession(Account a) {
        if (a == null || !a.session) return UNAUTHORIZED;
        a.session = false;
        return ok();
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Reply createAccount(Request r) {
        String email = r.p("user[email]");
        List<String> errors = new ArrayList<>();
        if (!validEmail(email)) errors.add("Email is invalid");
        if (accounts.containsKey(email.toLowerCase(Locale.US))) errors.add("Email has already been taken");
        if (r.p("user[password]").length() < 8) errors.add("Password is too short (minimum is 8 characters)");
        if (!r.p("user[password]").equals(r.p("user[password_confirmation]"))) errors.add("Password confirmation doesn't match Password");
        if (!r.p("subscription_plan_name").startsWith("mobile_free")) errors.add("Subscription plan is not a free mobile plan");
        if (!r.p("account[tos]").equals("1")) errors.add("Terms of service must be accepted");
        if (!errors.isEmpty()) return reply(400, meta(400), "errors", errors);
        String name = email.substring(0, email.indexOf('@'));
        Account a = newAccount(email, r.p("user[password]"), name, "", r.p("subscription_plan_name"));
        return ok("account", accountJson(a));
    }

    private Reply getAccount(Account a) {
        if (a == null) return reply(200, meta(401), "message", "Please sign in.");
        if (a.noncompliant) return reply(200, meta(403), "message", "This account is blocked for compliance reasons.");
        return ok("account", accountJson(a));
    }

    private Reply updateAccount(Account a, Request r) {
        if (a == null) return UNAUTHORIZED;
        List<String> errors = new ArrayList<>();
        String email = r.p("account[email]");
        String password = r.p("account[password]");
        if (!a.password.equals(r.p("current_password"))) errors.add("Current password is invalid");
        boolean newEmail = !email.isEmpty() && !email.equalsIgnoreCase(a.email);
        if (newEmail && (!validEmail(email) || accounts.containsKey(email.toLowerCase(Locale.US)))) errors.add("Email is invalid or already taken");
        if (!password.isEmpty() && (password.length() < 8 || !password.equals(r.p("account[password_confirmation]")))) {
            errors.add("Password is too short or does not match its confirmation");
        }
        if (!errors.isEmpty()) return reply(400, meta(400), "errors", errors);
        if (newEmail) {
            accounts.remove(a.email.toLowerCase(Locale.US));
            a.email = email;
            accounts.put(email.toLowerCase(Locale.US), a);
        }
        if (!password.isEmpty()) a.password = password;
        return ok("account", accountJson(a));
    }

    private Reply resetPassword(Request r) {
        Account a = accounts.get(r.p("account[email]").toLowerCase(Locale.US));
        if (a != null) a.resetToken = UUID.randomUUID().toString();
        return a == null ? ok("message", "No account uses this email.") : ok("account", accountJson(a), "message", "Reset instructions sent.");
    }

    private Reply legalDocument(String doc) {
        JsonObject d = data.root.getAsJsonObject("legal").getAsJsonObject(doc);
        return ok("result", str(d, "html"), "version", d.get("version"));
    }

    private Reply updateLegal(Account a, Request r) {
        if (a == null) return UNAUTHORIZED;
        String doc = r.p("legal_doc");
        String version = doc.equals("tos") ? r.p("tos_agreed_with") : r.p("privacy_policy_agreed_with");
        if (!doc.equals("tos") && !doc.equals("privacy") || !version.matches("\\d+") || Integer.parseInt(version) != legalVersion(doc)) {
            return reply(400, meta(400), "errors", arr("Only the active version of tos or privacy can be accepted"));
        }
        if (doc.equals("tos")) a.tosVersion = Integer.parseInt(version);
        else a.privacyVersion = Integer.parseInt(version);
        return ok("account", accountJson(a));
    }

    private JsonObject alertJson(Account a) {
        return obj("instant_enabled", a.instantAlerts, "digest_enabled", a.digestAlerts,
                "next_digest_date", a.digestAlerts ? date(System.currentTimeMillis() + 86400000L, "yyyy-MM-dd") : null);
    }

    private Reply alertSettings(Account a, Request r) {
        if (a == null) return UNAUTHORIZED;
        if (!a.paid()) return reply(403, meta(403), "errors", arr("Alert Me needs a paid plan"));
        if (r != null) {
            a.digestAlerts = r.p("alert_me_setting_updates[digest_enabled]").equals("true");
            a.instantAlerts = r.p("alert_me_setting_updates[instant_enabled]").equals("true");
        }
        return ok("result", alertJson(a));
    }

    private Reply pushToken(Account a, Request r) {
        if (a == null) return UNAUTHORIZED;
        if (r.p("push_token").isEmpty()) return reply(400, meta(400), "errors", arr("push_token is required"));
        a.pushToken = r.p("push_token");
        return ok();
    }

    // ---------------------------------------------------------------- reports

    private List<Report> reportsOf(Account a) {
        List<Report> out = new ArrayList<>();
        for (Report report : reports.values()) {
            if (report.owner == a) out.add(0, report);
        }
        return out;
    }

    /** One row of the recent reports and monitors lists, from the report's subject. */
    private JsonObject summary(Report report) {
        JsonObject row = obj("permalink", report.permalink, "report_type", report.type, "alert_me", report.monitored,
                "created_at", date(report.created, "yyyy-MM-dd HH:mm:ss 'UTC'"));
        JsonObject p = null;
        switch (report.type) {
            case "detailed_person_report":
                p = data.person(report.subject);
                row.addProperty("age", str(p, "age"));
                break;
            case "social_network_report":
                row.addProperty("email", report.subject);
                p = data.personByEmail(report.subject);
                break;
            case "reverse_phone_report":
                row.addProperty("phone_number", report.subject);
                p = data.personByPhone(report.subject);
                break;
            default:
                JsonObject address = data.property(report.subject).getAsJsonObject("address");
                row.addProperty("address", SearchData.streetLine(address));
                row.addProperty("location", str(address, "city") + ", " + str(address, "state"));
        }
        if (p != null) {
            row.addProperty("full_name", SearchData.fullName(p));
            row.addProperty("location", SearchData.location(p));
        }
        return row;
    }

    private Reply recentReports(Account a, Request r) {
        if (a == null) return reply(200, meta(401), "message", "Please sign in.");
        String type = r.p("report_type");
        int page = r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
        Map<String, Integer> counts = new LinkedHashMap<>();
        JsonArray rows = new JsonArray();
        int index = 0;
        for (Report report : reportsOf(a)) {
            counts.merge(report.type, 1, Integer::sum);
            if ((type.isEmpty() || type.equals(report.type)) && index++ / PAGE_SIZE == page - 1) rows.add(summary(report));
        }
        JsonObject quantities = obj("total_reports_count", reportsOf(a).size(),
                "person_reports_count", counts.getOrDefault("detailed_person_report", 0),
                "email_reports_count", counts.getOrDefault("social_network_report", 0),
                "phone_reports_count", counts.getOrDefault("reverse_phone_report", 0),
                "property_reports_count", counts.getOrDefault("property_report", 0));
        return reply(200, meta(200, "report_quantities", quantities), "reports", rows);
    }

    /**
     * POST reports.json. Free accounts get person reports (with locked sections) and 426 for the
     * other types; paid accounts get every type until their monthly limit is used (then 426).
     * Asking again for the same subject returns the existing report and counts nothing.
     */
    private Reply createReport(Account a, Request r) {
        if (a == null) return UNAUTHORIZED;
        String type = r.p("report_type");
        String subject;
        switch (type) {
            case "detailed_person_report":
                subject = data.person(r.p("meta[person_id]")) == null ? null : str(data.person(r.p("meta[person_id]")), "id");
                break;
            case "social_network_report":
                subject = validEmail(r.p("meta[email]")) ? r.p("meta[email]").toLowerCase(Locale.US) : null;
                break;
            case "reverse_phone_report":
                subject = digits(r.p("meta[phone_number]")).length() == 10 ? digits(r.p("meta[phone_number]")) : null;
                break;
            case "property_report":
                JsonObject property = data.propertyByText(r.p("meta[address]") + ", " + r.p("meta[city]") + ", " + r.p("meta[state]"));
                subject = property == null ? null : str(property, "_id");
                break;
            default:
                return reply(400, meta(400), "report", obj("errors", arr("Unknown report_type " + type)));
        }
        if (subject == null) return reply(200, meta(404), "report", obj("errors", arr("No record matches the search")));
        for (Report report : reportsOf(a)) {
            if (report.type.equals(type) && report.subject.equals(subject)) {
                return ok("report", obj("permalink", report.permalink, "report_type", type));
            }
        }
        if (!a.paid() && !type.equals("detailed_person_report")) {
            return reply(426, meta(426), "report", obj("errors", arr("Upgrade required for this report")));
        }
        if (a.reportLimit() > 0 && a.reportsThisMonth() >= a.reportLimit()) {
            return reply(426, meta(426), "report", obj("errors", arr("Monthly report limit reached")));
        }
        a.reportsThisMonth = a.reportsThisMonth() + 1;
        Report report = new Report(type, subject, a);
        reports.put(report.permalink, report);
        return ok("report", obj("permalink", report.permalink, "report_type", type));
    }

    private static Reply notFound() {
        return reply(404, meta(404), "errors", arr("Report not found"));
    }

    /** GET reports/{permalink}.json: building on the first request, then the report as the owner's plan allows. */
    private Reply getReport(Account a, Report report) {
        if (a == null) return UNAUTHORIZED;
        if (report == null || report.owner != a) return notFound();
        if (report.polls++ < 1) {
            return reply(200, meta(202), "polling", obj("rate", 1), "message", "Report is being built");
        }
        boolean locked = !a.paid();
        JsonObject body = obj("permalink", report.permalink, "report_type", report.type, "report_monitoring_enabled", report.monitored);
        switch (report.type) {
            case "detailed_person_report":
                JsonObject person = data.person(report.subject);
                body.add("person", data.apiPerson(person, locked, report.permalink));
                for (JsonObject property : data.properties) {
                    if (!locked && str(property, "owner").equals(report.subject)) {
                        body.add("property", obj(str(property, "_id"), data.apiProperty(property, true)));
                    }
                }
                break;
            case "social_network_report":
                body.add("social", data.social(data.personByEmail(report.subject), report.subject, false));
                break;
            case "reverse_phone_report":
                JsonObject phone = data.social(data.personByPhone(report.subject), null, false);
                if (data.personByPhone(report.subject) == null) phone.add("emails", arr());
                int spammers = 0;
                for (JsonObject c : report.comments) spammers += str(c, "spammer").matches("(?i)true|yes|1") ? 1 : 0;
                phone.add("comments", SearchData.json(report.comments));
                phone.addProperty("spam_score", Math.min(100, spammers * 25));
                body.add("phone", phone);
                break;
            default:
                JsonObject property = data.property(report.subject);
                body.add("property", obj(str(property, "_id"), data.apiProperty(property, true)));
        }
        return reply(200, meta(200), "report", body, "upgrade_options", locked ? upgradeOptions(a) : null);
    }

    private Reply deleteReport(Account a, Report report) {
        if (a == null) return UNAUTHORIZED;
        if (report == null || report.owner != a) return notFound();
        reports.remove(report.permalink);
        return ok();
    }

    /** GET reports/{permalink}/pdf[?send_email=true]: needs pdf_access (or staff); building first, then a URL or a sent e-mail. */
    private Reply pdf(Account a, Report report, boolean email) {
        if (a == null) return UNAUTHORIZED;
        if (report == null || report.owner != a) return notFound();
        if (!a.staff && (a.plan == null || !a.plan.get("pdf_access").getAsBoolean())) {
            return reply(403, meta(403), "errors", arr("Your plan does not include PDF reports"));
        }
        if (report.pdfPolls++ < 1) return reply(200, meta(202), "polling", obj("rate", 1));
        report.pdfPolls = 0;
        if (email) {
            report.pdfEmailsSent++;
            return ok("message", "The PDF report was sent to " + a.email);
        }
        if (report.pdfToken == null) report.pdfToken = UUID.randomUUID().toString().replace("-", "");
        return ok("url", origin + "/files/" + report.pdfToken + ".pdf");
    }

    /** A photo of a person of the data: a JPEG drawn in a colour of its own. */
    private Reply photo(String url) {
        for (JsonObject person : data.people) {
            for (JsonElement image : person.getAsJsonArray("images")) {
                if (str(image.getAsJsonObject(), "url").equals(url)) return new Reply(200, "image/jpeg", SearchData.jpeg(url.hashCode()));
            }
        }
        return reply(404, meta(404), "errors", arr("No such photo"));
    }

    private Reply pdfFile(String token) {
        for (Report report : reports.values()) {
            if (token.equals(report.pdfToken)) {
                List<String> lines = new ArrayList<>();
                lines.add("Report " + report.permalink + " (" + report.type + ")");
                JsonObject row = summary(report);
                for (String key : new String[]{"full_name", "email", "phone_number", "address", "location", "age", "created_at"}) {
                    if (row.has(key)) lines.add(key.replace('_', ' ') + ": " + str(row, key));
                }
                return new Reply(200, "application/pdf", SearchData.pdf(lines));
            }
        }
        return reply(404, meta(404), "errors", arr("No such file"));
    }

    private Reply comment(Account a, Report report, Request r) {
        if (a == null) return UNAUTHORIZED;
        if (report == null || report.owner != a) return notFound();
        if (!report.type.equals("reverse_phone_report") || r.p("comment[comment]").isEmpty()) {
            return reply(400, meta(400), "errors", arr("A comment needs a phone report and a text"));
        }
        report.comments.add(obj("commenter_name", r.p("comment[commenter_name]"), "comment", r.p("comment[comment]"),
                "contact_type", r.p("comment[contact_type]"), "spammer", r.p("comment[spammer]"),
                "date", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss 'UTC'")));
        return ok();
    }

    /** Section feedback, under reports/{permalink}/ or at the root with the report id as a field. */
    private Reply feedback(Account a, Request r, Report report) {
        if (a == null) return UNAUTHORIZED;
        String prefix = "report_section_survey_result[";
        if (report == null) report = reports.get(r.p(prefix + "dd_report_id]"));
        if (report == null || report.owner != a) return notFound();
        String type = r.p(prefix + "feedback_type]");
        if (!type.equals("inaccurate") && !type.equals("missing") || r.p(prefix + "comment]").isEmpty()) {
            return reply(400, meta(400), "errors", arr("feedback_type (inaccurate or missing) and comment are required"));
        }
        report.feedback.add(obj("report_section", r.p(prefix + "report_section]"), "feedback_type", type, "comment", r.p(prefix + "comment]")));
        return reply(200, meta(200, "feedback", obj("feedback", true, "satisfied", type)));
    }

    // ---------------------------------------------------------------- monitors

    private int monitorLimit(Account a) {
        return a.staff ? 100 : a.plan == null ? 0 : a.plan.get("monitor_limit").getAsInt();
    }

    private int monitoredCount(Account a) {
        int n = 0;
        for (Report report : reportsOf(a)) n += report.monitored ? 1 : 0;
        return n;
    }

    private Reply monitors(Account a) {
        if (a == null) return UNAUTHORIZED;
        if (!a.paid()) return reply(403, meta(403), "errors", arr("Alert Me needs a paid plan"));
        JsonArray rows = new JsonArray();
        for (Report report : reportsOf(a)) {
            if (!report.monitored) continue;
            JsonObject s = summary(report);
            // A phone monitor is named by its number: the list dials the name from the avatar.
            String name = s.has("phone_number") ? str(s, "phone_number") : s.has("full_name") ? str(s, "full_name") : s.has("email") ? str(s, "email") : str(s, "address");
            rows.add(obj("id", report.created, "name", name, "state", "active", "changes", false,
                    "next_update", date(System.currentTimeMillis() + 86400000L, "yyyy-MM-dd"),
                    "report_permalink", report.permalink, "report_type", report.type,
                    "report_meta_data", obj("location", s.get("location"), "email", s.get("email"))));
        }
        return ok("report_monitors", rows);
    }

    /** PATCH report_monitors/{permalink}.json: monitor=true needs Alert Me access and a free monitor slot. */
    private Reply monitor(Account a, Report report, Request r) {
        if (a == null) return UNAUTHORIZED;
        if (report == null || report.owner != a || !report.permalink.equals(r.p("report_permalink"))) return notFound();
        boolean on = r.p("monitor").equals("true");
        if (on && !report.monitored && (!a.paid() || monitoredCount(a) >= monitorLimit(a))) {
            return reply(402, meta(402), "errors", arr("Alert Me limit reached or not in your plan"));
        }
        report.monitored = on;
        return ok("report_permalink", report.permalink, "monitor", on);
    }

    private Reply notifications(Account a) {
        if (a == null) return UNAUTHORIZED;
        JsonArray rows = new JsonArray();
        for (Report report : reportsOf(a)) {
            if (report.monitored && a.instantAlerts) {
                rows.add(obj("notification_type", "monitoring_report", "report_type", report.type, "permalink", report.permalink,
                        "title", "Alert Me", "body", "We are watching " + report.type.replace('_', ' ') + " " + report.permalink + " for changes."));
            }
        }
        return ok("notifications", rows);
    }

    // ---------------------------------------------------------------- plans and payments

    /** The plans of backend-data.json the account does not have yet. */
    private JsonArray upgradeOptions(Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject plan : data.plans) {
            if (a == null || a.plan == null || !str(a.plan, "unique_key").equals(str(plan, "unique_key"))) out.add(plan.deepCopy());
        }
        return out;
    }

    private JsonObject planByProduct(String productId) {
        for (JsonObject plan : data.plans) {
            if (str(plan, "google_id").equals(productId)) return plan;
        }
        return null;
    }

    /**
     * POST payments/google_payment.json: the Base64 purchase data must name the same package,
     * product (a plan's google_id) and token as the fields, be in the purchased state and carry the
     * signature of the billing stand-in's key; each purchase token counts once. Then the account is
     * on that plan ("Active").
     */
    private Reply payment(Account a, Request r) {
        if (a == null) return UNAUTHORIZED;
        JsonObject purchase;
        byte[] purchaseData;
        try {
            purchaseData = Base64.getMimeDecoder().decode(r.p("data"));
            purchase = new JsonParser().parse(new String(purchaseData, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            purchaseData = new byte[0];
            purchase = new JsonObject();
        }
        JsonObject plan = planByProduct(r.p("product_id"));
        List<String> errors = new ArrayList<>();
        if (plan == null) errors.add("Unknown product " + r.p("product_id"));
        if (!str(purchase, "productId").equals(r.p("product_id")) || !str(purchase, "purchaseToken").equals(r.p("purchase_token"))
                || !str(purchase, "packageName").equals(r.p("package_name")) || r.p("purchase_token").isEmpty()) {
            errors.add("Purchase data does not match the payment fields");
        }
        if (!r.p("purchase_state").equals("0")) errors.add("Purchase is not in the purchased state");
        if (!signedByStore(purchaseData, r.p("signature"))) errors.add("Purchase signature does not verify");
        if (purchaseTokens.contains(r.p("purchase_token"))) errors.add("Purchase was already processed");
        String state = a.plan == null ? "Free" : "Active";
        if (!errors.isEmpty()) {
            return reply(200, meta(400, "subscription_state", state), "checkout_response", obj("success", false), "errors", errors);
        }
        purchaseTokens.add(r.p("purchase_token"));
        a.plan = plan;
        a.paidUntil = System.currentTimeMillis() + 30L * 86400000L;
        a.payments.add(obj("order_id", r.p("order_id"), "product_id", r.p("product_id"), "name", str(plan, "name"),
                "amount", plan.get("amount"), "purchase_time", r.p("purchase_time"), "billing_date", apiDate(System.currentTimeMillis())));
        return reply(200, meta(200, "subscription_state", "Active"), "checkout_response", obj("success", true), "errors", arr());
    }

    /**
     * Checks the SHA1withRSA signature against the public key of the billing stand-in
     * (com.android.vending.billing.InAppBillingServiceStandIn, same class loader), the only store.
     */
    private static boolean signedByStore(byte[] purchaseData, String signature) {
        try {
            String key = (String) Class.forName("com.android.vending.billing.InAppBillingServiceStandIn")
                    .getMethod("getPublicKey").invoke(null);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key))));
            verifier.update(purchaseData);
            return verifier.verify(Base64.getMimeDecoder().decode(signature));
        } catch (ReflectiveOperationException | GeneralSecurityException | IllegalArgumentException | LinkageError e) {
            return false;
        }
    }

    private Reply receipts(Account a) {
        if (a == null) return UNAUTHORIZED;
        return ok("receipts", SearchData.json(a.payments));
    }

    private Reply teaserProperty(Request r) {
        JsonObject property = data.propertyByText(r.p("address"));
        return raw(property == null ? new JsonObject() : data.apiProperty(property, false));
    }
}
