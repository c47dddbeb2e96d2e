/*
 * Displays one of five help or legal documents in a WebView, chosen by the integer passed to
 * newInstance and kept in useFor. onCreate reads that choice. onCreateView builds the WebView with
 * a client that shows the progress bar while a page loads, routes link clicks through AppUtils and
 * turns JavaScript off once a page finishes. Each onResume posts a delayed load and sends a
 * screen-view hit. The load opens a web page, reads a bundled asset, or fetches terms or privacy
 * HTML over Retrofit and passes it to loadHtml. The open-in-browser menu appears only for the FAQ
 * and dos-and-don'ts pages.
 */
package com.elmetia.android.view.support;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmetia.android.AppConstants;
import com.elmetia.android.BVApplication;
import com.elmetia.android.MainActivity;
import com.elmetia.android.networking.RetroFitSingleton;
import com.elmetia.android.networking.response.support.LegalDocumentResponse;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elmetia.android.R;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewFragment extends Fragment {

    private static final String logTag = WebViewFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the document choice that onCreate reads back.
     */
    private static final String ARG_USE_FOR = "ARG_USE_FOR";

    // Use for
    public static final int GET_FREQUENTLY_ASKED_QUESTIONS = 0;
    public static final int GET_TERMS_OF_SERVICE = 1;
    public static final int GET_PRIVACY_POLICY = 2;
    public static final int GET_DOS_AND_DONTS = 3;
    public static final int GET_ACKNOWLEDGEMENTS = 4;

    /**
     * One of the GET_ constants; it stays 0, the FAQ, if the fragment has no arguments. Read by
     * onResume, the menu callbacks and trackScreen.
     */
    private int useFor;

    /**
     * Both are bound in onCreateView and used by the WebViewClient and Retrofit callbacks, which
     * run asynchronously after the calls that set them up.
     */
    private WebView webView;
    private View progressBar;

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment WebViewFragment
     */
    public static WebViewFragment newInstance(int useFor) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USE_FOR, useFor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            useFor = getArguments().getInt(ARG_USE_FOR);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = rootView.findViewById(R.id.web_view);
        progressBar = rootView.findViewById(R.id.progress_bar);

        webView.setWebChromeClient(new WebChromeClient());
        // Cache and history are wiped each time the view is created, so a document is not served
        // from an earlier cache.
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings settings = webView.getSettings();
        // JavaScript starts enabled for the first page load; onPageFinished below switches it off,
        // and pages may not open windows on their own.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link clicks go to AppUtils, and its return value decides whether the WebView
                // itself loads the URL (false) or not (true).
                return AppUtils.openExternalDocumentLink(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                WebSettings settings = webView.getSettings();
                // Once any page finishes, JavaScript stays off for later loads in this WebView,
                // until onCreateView builds a new one.
                settings.setJavaScriptEnabled(false);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both run on every resume, so returning to the fragment reloads the document and records
        // another screen view.
        loadContentDelayed(useFor);
        trackScreen(useFor);
    }

    private void trackScreen(int useFor) {
        // Stays null for a useFor outside 0 to 4, and that null name is still set and sent.
        String screenNameTrackingCode = null;

        switch (useFor) {
            case GET_FREQUENTLY_ASKED_QUESTIONS:
                screenNameTrackingCode = getString(R.string.ga_screen_name_faq);
                break;
            case GET_TERMS_OF_SERVICE:
                screenNameTrackingCode = getString(R.string.ga_screen_name_terms);
                break;
            case GET_PRIVACY_POLICY:
                screenNameTrackingCode = getString(R.string.ga_screen_name_privacy_policy);
                break;
            case GET_DOS_AND_DONTS:
                screenNameTrackingCode = getString(R.string.ga_screen_name_dos_and_donts);
                break;
            case GET_ACKNOWLEDGEMENTS:
                screenNameTrackingCode = getString(R.string.ga_screen_name_acknowledgements);
                break;
        }

        // Set tracker
        BVApplication application = (BVApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker();
        tracker.setScreenName(screenNameTrackingCode);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenNameTrackingCode));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so only this fragment's items show; documents other than FAQ and
        // dos-and-don'ts get no items from this fragment.
        menu.clear();
        switch (useFor) {
            case GET_FREQUENTLY_ASKED_QUESTIONS:
                inflater.inflate(R.menu.web_view, menu);
                break;
            case GET_DOS_AND_DONTS:
                inflater.inflate(R.menu.web_view, menu);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open_in_browser:

                // Each branch logs the click and opens the same public page that
                // loadContentDelayed shows for that document.
                switch (useFor) {
                    case GET_FREQUENTLY_ASKED_QUESTIONS:
                        AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_menu),
                                getString(R.string.ga_action_click), getString(R.string.ga_label_open_in_browser));
                        AppUtils.openInChromeBrowser(getActivity(), "https://www.vendor.example/faq/");
                        return true;
                    case GET_DOS_AND_DONTS:
                        AppUtils.trackEvent(getActivity(), getString(R.string.ga_category_menu),
                                getString(R.string.ga_action_click), getString(R.string.ga_label_open_in_browser));
                        AppUtils.openInChromeBrowser(getActivity(), "https://www.vendor.example/uses/");
                        return true;
                }

                // Reached only for documents whose menu has no such item; the click is consumed
                // without any action.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The Handler is created in onResume, so the runnable runs on the main thread about 500 ms
     * later, and does nothing if the fragment is no longer added by then. It uses the useFor value
     * passed in, not the field.
     */
    private void loadContentDelayed(final int useFor) {

        // Load the content after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                switch (useFor) {
                    case GET_FREQUENTLY_ASKED_QUESTIONS:

                        try {
                            webView.loadUrl("https://www.vendor.example/faq/");
                        } catch (Exception e) {
                            AppUtils.logErrorWithException(logTag, "Error loading web view content from https://www.vendor.example/faq/", e);
                        }

                        return;
                    case GET_TERMS_OF_SERVICE:
                        // Terms and privacy come from the web service as HTML fragments rather
                        // than URLs, and are shown through loadHtml.
                        loadTermsOfService();
                        return;
                    case GET_PRIVACY_POLICY:
                        loadPrivacyPolicy();
                        return;
                    case GET_DOS_AND_DONTS:

                        try {
                            webView.loadUrl("https://www.vendor.example/uses/");
                        } catch (Exception e) {
                            AppUtils.logErrorWithException(logTag, "Error loading web view content from https://www.vendor.example/uses/", e);
                        }

                        return;
                    case GET_ACKNOWLEDGEMENTS:

                        // Default asset path, also used in the error log if the load throws.
                        String acknowledgements = "file:///android_asset/html/acknowledgements.html";

                        try {

                            // An AppConstants.LANGUAGE of "es", in any letter case, picks the
                            // Spanish asset; any other value keeps the default file.
                            if (AppConstants.LANGUAGE.equalsIgnoreCase("es"))
                                acknowledgements = "file:///android_asset/html/acknowledgements-es.html";

                            webView.loadUrl(acknowledgements);
                        } catch (Exception e) {
                            AppUtils.logErrorWithException(logTag, "Error loading web view content from " + acknowledgements, e);
                        }
                        return;
                    // Unknown values load nothing, leaving the WebView as it was.
                    default:
                        return;
                }
            }
        }, 500);
    }

    private void loadHtml(String html) {

        // The fetched text becomes the body of a minimal page; its charset comes from the MIME
        // type passed below.
        String htmlDocument = "<html><body>" + html + "</body></html>";

        // Sent as base64, so a '#' or '%' in the document is not read as URL syntax that cuts or
        // garbles it.
        webView.loadData(Base64.encodeToString(htmlDocument.getBytes(Charset.forName("UTF-8")), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64");
        // Replaces the client from onCreateView, so that client's progress-bar and JavaScript
        // handling no longer run for this WebView. Once a page finishes, this client installs
        // another one whose only job is to send link clicks through AppUtils; until then, links
        // get WebViewClient's default handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d(logTag, "Clicked URL: " + url);
                        return AppUtils.openExternalDocumentLink(view, url);
                    }
                });
            }
        });
    }

    /**
     * The request is enqueued, so this method returns at once and the callbacks below handle the
     * result later.
     */
    private void loadTermsOfService() {

        // Make network call
        Call<LegalDocumentResponse> call = RetroFitSingleton.getInstance(getActivity().getApplicationContext())
                .getJsonWebService().getTermsOfService();
        call.enqueue(new Callback<LegalDocumentResponse>() {
            @Override
            public void onResponse(Call<LegalDocumentResponse> call, Response<LegalDocumentResponse> response) {

                // Hidden first, so it goes away on every outcome, including the early returns
                // below.
                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    LegalDocumentResponse legalDocumentResponse = response.body();

                    // A body, a meta block and a meta status of 200 are all required; anything
                    // else is only logged, and the WebView stays empty.
                    if (legalDocumentResponse == null || legalDocumentResponse.getMeta() == null
                            || legalDocumentResponse.getMeta().getStatus(logTag) != HttpURLConnection.HTTP_OK) {
                        AppUtils.logError(logTag, "Error getting terms of service, legal document response or meta is null");
                        return;
                    }

                    // Load HTML content
                    loadHtml(legalDocumentResponse.getResult());
                    return;
                }

                // An unsuccessful HTTP code is only logged, with no message to the user, unlike
                // onFailure.
                AppUtils.logError(logTag, "Error getting terms of service");
            }

            @Override
            public void onFailure(Call<LegalDocumentResponse> call, Throwable t) {
                Request request = call.request();
                AppUtils.logNetworkFailure(request, t);
                progressBar.setVisibility(View.GONE);
                AppUtils.logErrorWithException(logTag, "Error getting terms of service", t);

                // The callback may arrive after the fragment is detached, so the snackbar is shown
                // only while an activity is still present.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    AppUtils.showErrorSnackbar(activity.getRootView(), getString(R.string.error_network));
                }
            }
        });
    }

    /**
     * Same flow as loadTermsOfService, differing only in the endpoint called and the log messages.
     */
    private void loadPrivacyPolicy() {

        // Make network call
        Call<LegalDocumentResponse> call = RetroFitSingleton.getInstance(getActivity().getApplicationContext())
                .getJsonWebService().getPrivacyPolicy();
        call.enqueue(new Callback<LegalDocumentResponse>() {
            @Override
            public void onResponse(Call<LegalDocumentResponse> call, Response<LegalDocumentResponse> response) {

                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    LegalDocumentResponse legalDocumentResponse = response.body();

                    if (legalDocumentResponse == null || legalDocumentResponse.getMeta() == null
                            || legalDocumentResponse.getMeta().getStatus(logTag) != HttpURLConnection.HTTP_OK) {
                        AppUtils.logError(logTag, "Error getting privacy policy, legal document response or meta is null");
                        return;
                    }

                    // Load HTML content
                    loadHtml(legalDocumentResponse.getResult());
                    return;
                }

                AppUtils.logError(logTag, "Error getting privacy policy");
            }

            @Override
            public void onFailure(Call<LegalDocumentResponse> call, Throwable t) {
                Request request = call.request();
                AppUtils.logNetworkFailure(request, t);
                progressBar.setVisibility(View.GONE);
                AppUtils.logErrorWithException(logTag, "Error getting privacy policy", t);

                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    AppUtils.showErrorSnackbar(activity.getRootView(), getString(R.string.error_network));
                }
            }
        });
    }
}
