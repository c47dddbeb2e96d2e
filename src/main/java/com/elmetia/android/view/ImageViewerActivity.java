/*
 * Shows one image from the URL in the IMAGE_URL extra in a pinch-zoom view fitted to the screen,
 * with a progress bar until loading ends. Picasso loads the image and falls back to a default
 * drawable on error. onContentChanged looks the view up again, reloads the image and reattaches
 * the tap listeners each time the content view is set. A share menu item passes the drawable shown
 * at that moment to a share helper and records the action in both analytics services.
 */
package com.elmetia.android.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.elmetia.android.BVApplication;
import com.elmetia.android.util.AppUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.elmetia.android.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * An activity for viewing a zoomable image loaded from a URL
 */
public class ImageViewerActivity extends BaseActivity {
    private static final String TAG = ImageViewerActivity.class.getSimpleName();

    private ImageViewTouch imageView;

    private ProgressBar progressBar;

    private String imageUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.elmetia.android.view.ImageViewerActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set up status bar
        AppUtils.hideOnLegacyDevices(findViewById(R.id.status_bar));

        // Get image URL
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // The extra is read with getSerializable and cast to String, so any other type put
            // under this key throws ClassCastException.
            imageUrl = (String) bundle.getSerializable("IMAGE_URL");
            Log.d(TAG, "Will attempt to display image from url: " + imageUrl);

            // Load image
            loadImage(imageUrl);
        }

        // Set up the progress bar
        progressBar = findViewById(R.id.progress_bar);
        // The bar is hidden only by the load callbacks in loadImage, whether loading succeeds or
        // fails.
        AppUtils.tintProgressBar(this, progressBar);

        imageView = findViewById(R.id.image_view_touch);
        // FIT_TO_SCREEN scales the image to fit inside the view as its starting zoom.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // Send screen tracking data
        final BVApplication application = (BVApplication) getApplication();
        final Tracker tracker = application.getTracker();

        tracker.setScreenName(getString(R.string.ga_screen_name_image_viewer));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Log content view
        try {
            final ContentViewEvent event = new ContentViewEvent()
                    .putContentName(getString(R.string.title_activity_image_viewer));
            Answers.getInstance().logContentView(event);
        }
        catch (Exception e) {
            Log.d(TAG, "Error occurred logging content view event", e);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        imageView = findViewById(R.id.image_view_touch);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // Load image
        loadImage(imageUrl);

        // Both tap listeners only log; they change neither the zoom nor the rest of the UI.
        imageView.setSingleTapListener(
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                    @Override
                    public void onSingleTapConfirmed() {
                        Log.d(TAG, "Image viewer image was tapped");
                    }
                }
        );

        imageView.setDoubleTapListener(
                new ImageViewTouch.OnImageViewTouchDoubleTapListener() {
                    @Override
                    public void onDoubleTap() {
                        Log.d(TAG, "Image viewer image was double tapped");
                    }
                }
        );
    }

    /**
     * fit and centerInside scale the image to the view's bounds while keeping its aspect ratio.
     * The placeholder shows during loading and the error drawable on failure, and both callbacks
     * hide the progress bar.
     */
    private void loadImage(final String url) {
        Picasso.with(this)
                .load(url)
                .fit()
                .centerInside()
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);

                        // Sets the default drawable directly, in addition to the error drawable
                        // Picasso applies.
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_image));
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The item is added in code rather than inflated, and is shown in the toolbar when there
        // is room.
        menu.add(Menu.NONE, R.id.action_share, Menu.NONE, R.string.action_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                final BVApplication application = (BVApplication) getApplication();
                final Tracker tracker = application.getTracker();

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_menu))
                        .setAction(getString(R.string.ga_action_click))
                        .setLabel(getString(R.string.ga_label_back_to_report))
                        .build());

                finish();
                return true;

            case R.id.action_share:
                // Shares whatever drawable the view holds right now, which can be the placeholder
                // if loading has not finished.
                AppUtils.shareImage(this, imageView.getDrawable());

                AppUtils.trackEvent(this,
                        getString(R.string.ga_category_button),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_share_photo));

                // The share is recorded in both the analytics tracker and Answers after the share
                // call.
                Answers.getInstance().logCustom(new CustomEvent(getString(R.string.answers_event_share_photo)));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // Reports the resume time to the performance trace before calling super.
        AppStartTrace.setLauncherActivityOnResumeTime("com.elmetia.android.view.ImageViewerActivity");

        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.elmetia.android.view.ImageViewerActivity");

        super.onStart();
    }
}
