package com.elmetia.android.networking;

import com.elmetia.android.model.report.email.Social;
import com.elmetia.android.networking.response.BaseResponse;
import com.elmetia.android.networking.response.account.AccountResponse;
import com.elmetia.android.networking.response.account.AlertMeSettingsResponse;
import com.elmetia.android.networking.response.account.ReceiptsResponse;
import com.elmetia.android.networking.response.account.ResetPasswordResponse;
import com.elmetia.android.networking.response.location.GeocoderResponse;
import com.elmetia.android.networking.response.payment.PaymentResponse;
import com.elmetia.android.networking.response.report.CreateReportResponse;
import com.elmetia.android.networking.response.report.MonitorReportResponse;
import com.elmetia.android.networking.response.report.MonitoredReportsResponse;
import com.elmetia.android.networking.response.report.PDFResponse;
import com.elmetia.android.networking.response.report.RecentReportsResponse;
import com.elmetia.android.networking.response.report.ReportResponse;
import com.elmetia.android.networking.response.session.SessionCreateResponse;
import com.elmetia.android.networking.response.session.SessionDestroyResponse;
import com.elmetia.android.networking.response.subscription.SubscriptionOptionResponse;
import com.elmetia.android.networking.response.support.LegalDocumentResponse;
import com.elmetia.android.networking.response.teaser.people.PeopleSearchResponse;
import com.elmetia.android.networking.response.teaser.phone.PhoneSearch;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface WebService {
	// API base URL
	String API_URL = "https://www.reportsite.example/api/v4/";

	/**
	 * The leading slash makes this resolve against the host root and drop the /api/v4/ prefix, as
	 * does every other path here that starts with "/".
	 */
	String API_PATH_GEOCODE = "/hk/dd/v2/location";
	String API_PATH_TEASER_PEOPLE = "/hk/teaser";
	String API_PATH_SESSION = "session.json";
	String API_PATH_ACCOUNT = "account.json";
	String API_PATH_RESET_PASSWORD = "account/reset_password_token.json";
	String API_PATH_REPORTS = "reports.json";
	String API_PATH_ALERT_ME_SETTINGS = "alert_me_settings.json";
	String API_PATH_DATA_FEEDBACK = "/report_section_feedback.json";
	/**
	 * There is no .json suffix here, unlike most sibling paths, so the request goes to exactly
	 * this path under the base URL.
	 */
	String API_PATH_PUSH_NOTIFICATIONS = "push_notifications/update_push_token";
	String API_PATH_MONITORED_REPORTS = "report_monitors.json";
	String API_PATH_MONITORED_NOTIFICATIONS = "notifications.json";
	String API_PATH_PRIVACY_POLICY = "support/privacy.json";
	String API_PATH_TERMS_OF_SERVICE = "support/tos.json";
	String API_PATH_UPDATE_LEGAL_DOCS = "account/update_legal.json";
	String API_PATH_UPGRADE_OPTIONS = "subscription/upgrade_options.json";
	String API_PATH_TEASER_EMAIL = "/hk/dd/teaser/email";
	String API_PATH_TEASER_PHONE = "/hk/dd/free/phoneinfo";
	String API_PATH_TEASER_PROPERTY = "/hk/dd/teaser/property";
	String API_PATH_PAYMENTS = "payments/google_payment.json";
	String API_PATH_RECEIPTS = "receipts.json";

	/**
	 * Retrofit percent-encodes each key and value of the map, and it rejects a null map, key or
	 * value with IllegalArgumentException before sending anything.
	 */
	@PATCH(API_PATH_ACCOUNT)
	@FormUrlEncoded
	Call<AccountResponse> updateAccount(@FieldMap(encoded = false) Map<String, String> params);

	/**
	 * The bracketed field names are sent literally as form keys, with the brackets
	 * percent-encoded, so the server receives nested user parameters.
	 */
	@POST(API_PATH_SESSION)
	@FormUrlEncoded
	Call<SessionCreateResponse> createUserSession(@Field(value = "user[email]", encoded = false) String email, @Field(value = "user[password]", encoded = false) String password);

	/**
	 * A DELETE carrying no body; which session ends is decided by the headers that
	 * RequestInterceptor adds.
	 */
	@DELETE(API_PATH_SESSION)
	Call<SessionDestroyResponse> destroyUserSession();

	@POST(API_PATH_ACCOUNT)
	@FormUrlEncoded
	Call<AccountResponse> createAccount(@FieldMap(encoded = false) Map<String, String> params);

	// Date format used by the API
	String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	/**
	 * API_FORMAT_JSON and REPORTS_PATH are plain fragments and are not bound to any annotation
	 * here.
	 */
	String API_FORMAT_JSON = ".json";
	String REPORTS_PATH = "reports/";

	@POST(API_PATH_RESET_PASSWORD)
	@FormUrlEncoded
	Call<ResetPasswordResponse> resetPasswordToken(@Field(value = "account[email]", encoded = false) String email);

	/**
	 * The GET and the PATCH share one path and one response type, so a read and a write return the
	 * same settings shape.
	 */
	@GET(API_PATH_ALERT_ME_SETTINGS)
	Call<AlertMeSettingsResponse> getAlertMeSettings();

	/**
	 * Retrofit turns the boolean parameters into the form values "true" or "false".
	 */
	@PATCH(API_PATH_ALERT_ME_SETTINGS)
	@FormUrlEncoded
	Call<AlertMeSettingsResponse> setAlertMeSettings(@Field(value = "alert_me_setting_updates[digest_enabled]", encoded = false) boolean isDigestEnabled, @Field(value = "alert_me_setting_updates[instant_enabled]", encoded = false) boolean isInstantEnabled);

	/**
	 * feedbackPath may be relative, so "/report_section_feedback.json" resolves at the host root,
	 * or it may be an absolute URL, which overrides the base.
	 */
	@FormUrlEncoded
	@POST
	Call<BaseResponse> sendDataFeedback(@Url String feedbackPath, @FieldMap(encoded = false) Map<String, String> params);

	@FormUrlEncoded
	@POST(API_PATH_PUSH_NOTIFICATIONS)
	Call<BaseResponse> updatePushToken(@FieldMap(encoded = false) Map<String, String> pushTokenParams);

	/**
	 * A null reportType is left out of the query string, while page is a primitive and so is
	 * always sent.
	 */
	@GET(API_PATH_REPORTS)
	Call<RecentReportsResponse> getRecentReports(@Query("report_type") String reportType, @Query("page") int pageNumber);

	@POST(API_PATH_REPORTS)
	@FormUrlEncoded
	Call<CreateReportResponse> createReport(@FieldMap(encoded = false) Map<String, String> params);

	/**
	 * The first argument is the request URL. The address parts follow as query
	 * parameters.
	 */
	@GET
	Call<GeocoderResponse> geocode(@Url String geocodeUrl, @Query("address") String addressLine1, @Query("city") String city, @Query("state") String state, @Query("country") String country);

	@GET
	Call<PeopleSearchResponse> teaserPeopleSearch(@Url String query, @QueryMap Map<String, String> optionsMap);

	/**
	 * Returns the body unparsed, so the caller reads the raw bytes and must close the ResponseBody
	 * to release the connection.
	 */
	@GET
	Call<ResponseBody> getRawReport(@Url String reportUrl);

	/**
	 * This method and viewPDFReport send the same bodiless GET; they differ only in the URL the
	 * caller passes.
	 */
	@GET
	Call<PDFResponse> sendPDFReportViaEmail(@Url String reportPermalink);

	@GET
	Call<PDFResponse> viewPDFReport(@Url String reportPermalink);

	@GET(API_PATH_ACCOUNT)
	Call<AccountResponse> getAccount();

	@GET
	Call<ReportResponse> getReport(@Url String reportUrl);

	@GET(API_PATH_MONITORED_REPORTS)
	Call<MonitoredReportsResponse> getReportMonitors();

	@GET
	Call<Social> teaserEmailSearch(@Url String query, @QueryMap Map<String, String> optionsMap);

	@FormUrlEncoded
	@POST
	Call<BaseResponse> addComment(@Url String commentPath, @FieldMap(encoded = false) Map<String, String> params);

	/**
	 * A DELETE on the caller's report URL; the reply is parsed only into the shared BaseResponse
	 * shape.
	 */
	@DELETE
	Call<BaseResponse> deleteReport(@Url String reportUrl);

	@FormUrlEncoded
	@PATCH
	Call<MonitorReportResponse> enableAlertMe(@Url String monitorReportPath, @Field(value = "report_permalink", encoded = false) String reportId, @Field(value = "monitor", encoded = false) boolean monitor);

	@GET
	Call<PhoneSearch> teaserPhoneSearch(@Url String query, @QueryMap Map<String, String> optionsMap);

	/**
	 * Like getRawReport, this returns an unparsed body, which the caller has to read and close.
	 */
	@GET
	Call<ResponseBody> teaserPropertySearch(@Url String query, @QueryMap Map<String, String> optionsMap);

	/**
	 * Each map entry becomes a query parameter on the fixed upgrade-options path.
	 */
	@GET(API_PATH_UPGRADE_OPTIONS)
	Call<SubscriptionOptionResponse> getSubscriptionOptions(@QueryMap Map<String, String> optionsMap);

	@FormUrlEncoded
	@POST(API_PATH_PAYMENTS)
	Call<PaymentResponse> processGooglePayment(@FieldMap(encoded = false) Map<String, String> params);

	@GET(API_PATH_PRIVACY_POLICY)
	Call<LegalDocumentResponse> getPrivacyPolicy();

	@GET(API_PATH_TERMS_OF_SERVICE)
	Call<LegalDocumentResponse> getTermsOfService();

	@FormUrlEncoded
	@POST(API_PATH_UPDATE_LEGAL_DOCS)
	Call<BaseResponse> updateLegal(@FieldMap(encoded = false) Map<String, String> params);

	@GET(API_PATH_RECEIPTS)
	Call<ReceiptsResponse> getReceipts();

	@GET(API_PATH_MONITORED_NOTIFICATIONS)
	Call<BaseResponse> getNotifications();
}
