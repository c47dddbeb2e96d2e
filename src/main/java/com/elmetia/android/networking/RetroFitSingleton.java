/*
 * Builds one shared Retrofit setup whose WebService proxy makes the JSON API calls. The first
 * getInstance call reads debug preferences to pick the base URL. It then configures an OkHttp
 * client with 15-second timeouts, modern TLS, a request interceptor and a network interceptor, and
 * derives a second client with retries turned off. A custom call factory sends each request to one
 * of the two clients based on its URL. Later calls return the same instance, so preference changes
 * apply only in a new process.
 */
package com.elmetia.android.networking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elmetia.android.util.AppUtils;
import com.elmetia.android.networking.interceptor.NewRelicNetworkInterceptor;
import com.elmetia.android.networking.interceptor.RequestInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroFitSingleton
{

    private static final String LOG_TAG = RetroFitSingleton.class.getSimpleName();
    private static RetroFitSingleton instance;

    private static final int TIME_OUT_READ = 15;
    private static final int TIME_OUT_CONNECT = 15;
    private static final int TIME_OUT_WRITE = 15;

    private WebService jsonWebService;

    /**
     * Get new RetroFitSingleton Singleton instance.
     *
     * @return RetroFitSingleton
     */
    public static RetroFitSingleton getInstance(final Context context) {
        // The instance is created on the first call, and that call's context supplies the
        // preferences and the interceptor; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new RetroFitSingleton(context);
        }

        return instance;
    }

    /**
     * Setup RetroFitSingleton with default configuration.
     */
    private RetroFitSingleton(final Context context) {
        // Any exception during setup is logged and swallowed, leaving jsonWebService null, so
        // getJsonWebService can return null.
        try {
            List<ConnectionSpec> connectionSpecs = new ArrayList<>();
            connectionSpecs.add(ConnectionSpec.MODERN_TLS); //Force latest TLS version

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .readTimeout(TIME_OUT_READ, TimeUnit.SECONDS)
                    .connectTimeout(TIME_OUT_CONNECT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT_WRITE, TimeUnit.SECONDS)
                    .connectionSpecs(connectionSpecs); //Force latest TLS version

            //Get alternative url if it is set
            String baseUrl = "https://api.example/api/v4/";

            SharedPreferences preferences = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);
            // Both debug values come from the package-named preferences file. The alternative URL
            // is used only when preference_debug_use_alt_url is true, and its default applies when
            // no URL was stored.
            String alternativeUrl = preferences.getString(
                    "preference_debug_alt_url", "https://debug-tunnel.example/api/v4/");
            boolean useAlternativeUrl = preferences.getBoolean(
                    "preference_debug_use_alt_url", false);

            if(useAlternativeUrl) { //Use the alternative url
                Log.v(LOG_TAG, "Using alternative API url: " + alternativeUrl);
                baseUrl = alternativeUrl; //Set the base url
            }

            RequestInterceptor requestInterceptor =
                    new RequestInterceptor(context, useAlternativeUrl);
            NewRelicNetworkInterceptor newRelicNetworkInterceptor =
                    new NewRelicNetworkInterceptor();

            //Disable retry on connection failure for these calls
            final String[] exceptions = new String[] {
                    "account/reset_password_token.json",
                    "payments/google_payment.json" //Never retry GP payment call
            };
            // Retries stay on for the default client, and the endpoints listed above get the
            // no-retry client built below instead.
            okHttpClientBuilder.retryOnConnectionFailure(true);

            // OkHttp runs an application interceptor once per call, while a network interceptor
            // runs for each network request, including redirects and retries.
            okHttpClientBuilder.addInterceptor(requestInterceptor);
            okHttpClientBuilder.addNetworkInterceptor(newRelicNetworkInterceptor);

            final OkHttpClient okClient = okHttpClientBuilder
                    .build();
            // Same client, pool and interceptors, for the calls above
            final OkHttpClient noRetryClient = okClient.newBuilder()
                    .retryOnConnectionFailure(false)
                    .build();

            // Fields are excluded through FieldExtractor and the transient modifier. The Z in the
            // date pattern expects a numeric zone offset such as -0500.
            Gson gson = new GsonBuilder()
                    .setExclusionStrategies(new FieldExtractor()) //Exclusion strategy for retrofit
                    .excludeFieldsWithModifiers(Modifier.TRANSIENT) //Exclude 'transient' fields
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") //Set date format
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callFactory(new Call.Factory() {
                        @Override
                        public Call newCall(Request request) {
                            // Matching is a substring test on the full URL, so any URL that
                            // contains a listed path, query included, uses the no-retry client.
                            // Any other URL falls through to the default client.
                            for(String exception : exceptions) {
                                if(request.url().toString().contains(exception)) {
                                    Log.v(LOG_TAG,exception + " won't retry connections in case of failure");
                                    return noRetryClient.newCall(request);
                                }
                            }
                            return okClient.newCall(request);
                        }
                    })
                    .build();

            // Retrofit builds the WebService proxy once, and every call made through it goes
            // through the routing factory above.
            jsonWebService = retrofit.create(WebService.class);
        }
        catch(Exception ex) {
            AppUtils.logErrorWithException(LOG_TAG,
                    "An error occurred initializing the RetroFit singleton class", ex);
        }
    }


    /**
     * Get the json request WebService
     *
     * @return WebService
     */
    public WebService getJsonWebService() {
        return jsonWebService;
    }
}
