/*
 * Sits on the OkHttp chain and reports each completed exchange to the New Relic agent. It passes
 * the request through unchanged and reads the start time from the Start-Time header that
 * RequestInterceptor stamps. It measures the response body from a buffered copy and remaps a few
 * status codes to 200. The response it returns is the one it received, with the body still unread
 * for the caller. When the agent has not started, it only logs.
 */
package com.elmetia.android.networking.interceptor;

import android.util.Log;

import com.elmetia.android.util.AppUtils;
import com.newrelic.agent.android.NewRelic;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Custom Interceptor to allow OkHttp to work with New Relic
 */
public class NewRelicNetworkInterceptor implements Interceptor {
	private static final String LOG_TAG = NewRelicNetworkInterceptor.class.getSimpleName();
	private static final String HEADER_PARAM_NEW_RELIC_APP_DATA = "X-NewRelic-App-Data";
	public static final String HEADER_PARAM_START_TIME = "Start-Time";
	public static final String HEADER_PARAM_X_NEW_RELIC_ID = "X-NewRelic-ID";
	private static final String CHARSET_UTF_8 = "UTF-8";

	@Override
	public Response intercept(Chain chain) throws IOException {

		// A null chain falls through to the final return, so the caller gets null instead of a
		// response.
		if (chain != null) {

			final Request request = chain.request();

			final Response response = chain.proceed(request);
			if (response != null) {
				int statusCode = response.code();
				Log.v(LOG_TAG, "HTTP response status code: " + statusCode);

				if (NewRelic.isStarted()) {
					final String httpMethod = request.method();
					// This needs the Start-Time header that RequestInterceptor sets; if the header
					// is missing, Long.valueOf throws NumberFormatException and the exception
					// leaves intercept, because this line sits outside the try.
					final long startTime = Long.valueOf(request.header(HEADER_PARAM_START_TIME));

					// Get the X-NewRelic-App-Data header from the response - but check for null.
					// This header is used for cross-application tracing by New Relic.
					String crossProcessID = response.header(HEADER_PARAM_NEW_RELIC_APP_DATA);
					if (crossProcessID == null) {
						// Fall back to the lower-case header name
						crossProcessID = response.header(HEADER_PARAM_NEW_RELIC_APP_DATA.toLowerCase());
					}

					final long endTime = System.currentTimeMillis();
					// The sent size is estimated from the length of the Request's string
					// description, not from the request body.
					final long bytesSent = request.toString().length();
					long bytesReceived = 0L;
					String responseBodyContentString = "";

					final ResponseBody responseBody = response.body();
					try {
						long responseBodyContentLength = responseBody.contentLength();
						BufferedSource responseBodySource = responseBody.source();
						// Buffer the entire body
						responseBodySource.request(Long.MAX_VALUE);
						Buffer responseBodyBuffer = responseBodySource.buffer();

						// UTF-8 is used unless the Content-Type names another charset, because
						// charset(default) returns the declared one when there is one.
						Charset responseCharset = Charset.forName(CHARSET_UTF_8);
						MediaType contentType = responseBody.contentType();
						if (contentType != null) {
							try {
								responseCharset = contentType.charset(responseCharset);
							} catch (UnsupportedCharsetException e) {
								AppUtils.logErrorWithException(LOG_TAG, "Couldn't decode the response body; charset is likely malformed", e);
							}
							// Size and text are captured only when a content type is present. A
							// length of -1 (unknown, for example chunked) is still measured; only
							// an explicit 0 is skipped.
							if (responseBodyContentLength != 0) {
								bytesReceived = responseBodyBuffer.size();

								// can't print out the buffer as that will consume it
								responseBodyContentString = responseBodyBuffer.clone().readString(responseCharset);
							}
						}
					} catch (Exception ex) {
						AppUtils.logErrorWithException(LOG_TAG, "Could not obtain response length or response string", ex);
					}

					/*
					 * These response codes are reported to New Relic as 200:
					 *
					 * 401 - Unauthorized
					 * 403 - Forbidden
					 * 426 - HTTP Upgrade Required
					 * 451 - Unavailable For Legal Reasons
					 */

					switch (statusCode) {
						case HttpURLConnection.HTTP_UNAUTHORIZED:
						case HttpURLConnection.HTTP_FORBIDDEN:
						case 426:
						case 451:
							statusCode = HttpURLConnection.HTTP_OK;
							break;
					}

					// An empty parameter map is passed, and crossProcessID may be null when
					// neither spelling of the header is present.
					NewRelic.noticeHttpTransaction(request.url().toString(), httpMethod, statusCode, startTime, endTime, bytesSent, bytesReceived, responseBodyContentString, new HashMap<String, String>(), crossProcessID);
				} else {
					Log.w(LOG_TAG, "New Relic not started");
				}
			} else {
				Log.w(LOG_TAG, "response is null");
			}

			// The original response goes back unchanged; its body is still readable because only a
			// clone of the buffer was consumed above.
			return response;
		} else {
			Log.w(LOG_TAG, "chain is null");
		}
		return null;
	}
}
