/*
 * Rewrites every outgoing request before it is sent. It appends device, app and account
 * identifiers as query parameters and sets JSON, cache, Host, Authorization and tracing headers.
 * It stamps the Start-Time header that NewRelicNetworkInterceptor later parses. The saved account
 * and device identifiers are read again on each call, so a sign-in or sign-out shows up on the
 * next request. When the alternate-URL flag is set, a host stored in shared preferences replaces
 * the request's scheme, host and port.
 */
package com.elmetia.android.networking.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elmetia.android.util.AccountPrefs;
import com.elmetia.android.util.AppUtils;
import com.elmetia.android.model.account.Account;
import com.elmetia.android.networking.SSLUtils;
import com.newrelic.agent.android.Agent;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Interceptor to intercept the outgoing request and amend parameter data
 */
public class RequestInterceptor implements Interceptor {
	private static final String LOG_TAG = RequestInterceptor.class.getSimpleName();
	private Context mContext;
	private static final String HEADER_PARAM_CONTENT_TYPE = "Content-Type";
	private static final String HEADER_PARAM_CONTENT_TYPE_VALUE = "application/json; charset=utf-8";
	private static final String HEADER_PARAM_ACCEPT = "Accept";
	private static final String HEADER_PARAM_ACCEPT_VALUE = "application/json";
	private static final String HEADER_PARAM_HOST = "Host";
	private static final String HEADER_PARAM_CACHE_CONTROL = "Cache-Control";
	private static final String HEADER_PARAM_CACHE_CONTROL_VALUE = "max-age=0, private, must-revalidate";
	private static final String HEADER_PARAM_AUTHORIZATION = "Authorization";
	/**
	 * When true, requests go to the host stored in preferences and the fixed Host header is not
	 * set.
	 */
	private boolean mUseAltUrl;

	public RequestInterceptor(Context context, boolean flagAlternateApiUrl) {
		mContext = context;
		mUseAltUrl = flagAlternateApiUrl;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		// This stays empty for a signed-out user; if getUserCode returns null, OkHttp adds
		// member_id as a bare name with no value.
		String memberId = "";

		final Request request = chain.request();

		final Account account = AccountPrefs.loadAccount(mContext);
		if (account != null && account.getUserInfo() != null) {
			memberId = account.getUserInfo().getUserCode();
			if (!TextUtils.isEmpty(account.getUserInfo().getUserCode())) {
				memberId = account.getUserInfo().getUserCode();
			}
		}

		boolean isAdvertisingIdLimited = AppUtils.isAdvertisingLimited(mContext);
		final String osVersion = Build.VERSION.RELEASE;
		final String hardwareVersion = Build.MODEL;
		final String deviceLanguage = Locale.getDefault().getLanguage();
		final String deviceType = "google";
		final String advertisingId = AppUtils.getAdvertisingId(mContext);
		final String deviceId = AppUtils.getDeviceId(mContext);
		final String appVersion = "1.16.02";
		final String serverSync = "-";
		final String apiToken = "na";
		// A device that limits ad tracking sends aid_enabled=0; otherwise it sends 1.
		final int sendAids = isAdvertisingIdLimited ? 0 : 1;

		// create url
		HttpUrl.Builder urlBuilder = request.url().newBuilder();
		// With the alternate URL, requests that name a host of their own go to its host too.
		HttpUrl altUrl = mUseAltUrl ? HttpUrl.parse(mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_PRIVATE).getString("preference_debug_alt_url", "")) : null;
		if (altUrl != null) {
			urlBuilder.scheme(altUrl.scheme()).host(altUrl.host()).port(altUrl.port());
		}
		// addQueryParameter appends rather than replaces, so a parameter the caller already set
		// with the same name is sent twice.
		HttpUrl url = urlBuilder
				.addQueryParameter("api_key", apiToken)
				.addQueryParameter("device_language", deviceLanguage)
				.addQueryParameter("device_type", deviceType)
				.addQueryParameter("os_version", osVersion)
				.addQueryParameter("hardware_version", hardwareVersion)
				.addQueryParameter("server_sync", serverSync)
				.addQueryParameter("device_id", deviceId)
				.addQueryParameter("app_version", appVersion)
				.addQueryParameter("member_id", memberId)
				.addQueryParameter("advertising_id", advertisingId)
				.addQueryParameter("aid_enabled", String.valueOf(sendAids))
				.build();

		RequestBody body = request.body();
		// NewRelicNetworkInterceptor subtracts this value from its own end time, so it has to be
		// set before the request proceeds.
		final long startTime = System.currentTimeMillis();

		Request.Builder builder = request.newBuilder();

		// header() replaces any value already set for the name, so these override whatever
		// Retrofit or the caller provided.
		builder.header(HEADER_PARAM_ACCEPT, HEADER_PARAM_ACCEPT_VALUE);
		builder.header(HEADER_PARAM_CONTENT_TYPE, HEADER_PARAM_CONTENT_TYPE_VALUE);
		builder.header(HEADER_PARAM_CACHE_CONTROL, HEADER_PARAM_CACHE_CONTROL_VALUE);
		builder.header(NewRelicNetworkInterceptor.HEADER_PARAM_START_TIME, String.valueOf(startTime));
		// The Host header is fixed only for the default server; with the alternate URL, Host
		// follows the URL's own host.
		if (!mUseAltUrl) {
			builder.header(HEADER_PARAM_HOST, "www.reportsite.example");
		}
		// The body passes through untouched; the method is only set again alongside it on the
		// rebuilt request.
		builder.method(request.method(), body);
		builder.url(url);

		// Authorization is added only when credentials exist, and any value the caller already set
		// stays when getAuthCredentials returns null.
		final String authCredentials = SSLUtils.getAuthCredentials(mContext);
		if (authCredentials != null) {
			builder.header(HEADER_PARAM_AUTHORIZATION, authCredentials);
		}

		// New Relic related
		String distributedTracingId = Agent.getCrossProcessId();
		if (distributedTracingId != null) {
			builder.header(NewRelicNetworkInterceptor.HEADER_PARAM_X_NEW_RELIC_ID, distributedTracingId);
		}

		return chain.proceed(builder.build());
	}
}
