/*
 * Opens reports as the app does and works the actions on them, checking what screens start, what
 * they show and what reaches the server. Most tests sign up and buy the basic plan so reports
 * open, then go from the report's list of sections to a section screen by tapping rows. The
 * helpers at the end drive this: started empties the started-activity queue, runs an action and
 * returns the one new start. row and rowTexts find rows by binding the list's own adapter at every
 * position, so rows off screen count too. Screen turns are made with recreate, to check that state
 * survives them.
 */
package com.elmetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmetia.android.adapter.BaseRecyclerViewAdapter;
import com.elmetia.android.backend.Backend;
import com.elmetia.android.backend.BackendServer;
import com.elmetia.android.model.report.sexoffender.SexOffender;
import com.elmetia.android.view.FeedbackActivity;
import com.elmetia.android.view.ImageViewerActivity;
import com.elmetia.android.view.WebViewerActivity;
import com.elmetia.android.view.report.SexOffenderDetailsActivity;
import com.elmetia.android.view.report.SexOffenderReportActivity;
import com.elmetia.android.view.report.UniversalReportActivity;
import com.elmetia.android.view.report.UniversalReportSectionsActivity;
import com.elmetia.android.view.settings.GeneralSettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs on an open report: photos, comments, section feedback, the rating prompt, the sex-offender
 * list and the contact actions of report rows.
 */
public class ReportActionsJobsTest extends AppTest {

    @Test
    public void sexOffenderListForAnAddressOpensAnOffendersDetails() throws Exception {
        signUp("watcher@example.com", "watchpass1");
        buyPlan("com.elmetia.android.sub.basic_monthly");
        // The address goes in as a string extra, and the screen makes the report from it.
        Intent intent = new Intent(app, SexOffenderReportActivity.class)
                .putExtra("PARAM_FULL_ADDRESS", "742 Maple Ave, Springfield, IL 62704");
        ActivityController<SexOffenderReportActivity> controller = Robolectric.buildActivity(SexOffenderReportActivity.class, intent).setup();
        // The one-second step per round lets the screen's polling for the report move on.
        waitFor(Duration.ofSeconds(1), () -> texts(controller.get()).contains("Gary Lutz"));
        // the screen turns: it goes on with its report, asking for no new one
        backend.reportRequestsPerMinute = 1;
        // recreate destroys the activity and rebuilds it from its saved state; with the rate now
        // at one, the rows shown again must come from the report the screen already had.
        SexOffenderReportActivity list = controller.recreate().get();
        waitFor(Duration.ofSeconds(1), () -> texts(list).contains("Gary Lutz"));
        List<String> shown = texts(list);
        // The header shows the address in upper case, although the extra was in mixed case.
        assertTrue(shown.toString(), shown.contains("Registered sex offenders near 742 MAPLE AVE, SPRINGFIELD, IL 62704"));
        assertTrue(shown.contains("Ronald Pike"));
        // Rows are limited to this report's offenders, and the negative check catches any extra
        // one.
        assertFalse(shown.contains("Victor Hale"));

        // Tapping a row starts the details screen with the offender as a serializable extra, whose
        // id is checked.
        Intent details = started(() -> rowWithText(list.findViewById(R.id.recycler_view), "Ronald Pike").performClick());
        assertEquals(SexOffenderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SO-IL-5521", ((SexOffender) details.getSerializableExtra("PARAM_SEX_OFFENDER")).getOffenderId());
        SexOffenderDetailsActivity offender = Robolectric.buildActivity(SexOffenderDetailsActivity.class, details).setup().get();
        // rowTexts binds every row of the details list, so fields below the screen's edge are
        // checked too.
        shown = rowTexts(offender.findViewById(R.id.recycler_view));
        assertTrue(shown.toString(), shown.containsAll(List.of("Ronald Pike", "Ron Pike", "310 ELM ST, SPRINGFIELD, IL 62704",
                "SO-IL-5521", "71", "SEXUAL ABUSE, 2ND DEGREE", "10/04/1999")));
    }

    @Test
    public void sexOffenderListThatCantBeMadeShowsTheErrorState() throws Exception {
        signUp("seeker@example.com", "seekpass1");
        buyPlan("com.elmetia.android.sub.basic_monthly");
        // an address the search doesn't know, then a known one whose report is created with no answer
        backend.emptyAnswerTo = "reports.json";
        // Both the unknown address and the known one must end in the same error text, with polling
        // moved on one second a round.
        for (String address : List.of("1 Nowhere Rd, Nowhere, ZZ 00000", "742 Maple Ave, Springfield, IL 62704")) {
            SexOffenderReportActivity list = Robolectric.buildActivity(SexOffenderReportActivity.class,
                    new Intent(app, SexOffenderReportActivity.class).putExtra("PARAM_FULL_ADDRESS", address)).setup().get();
            waitFor(Duration.ofSeconds(1), () -> texts(list).contains(app.getString(R.string.empty_report_error)));
        }
    }

    @Test
    public void commentOnAPhoneReportShowsInTheReport() throws Exception {
        signUp("caller@example.com", "callpass1");
        buyPlan("com.elmetia.android.sub.basic_monthly");
        UniversalReportActivity report = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "reverse_phone_report").putExtra("PARAM_SEARCH_CRITERIA", "2175550142"));
        // clickMenuItem looks the item up by id and returns whether a handler took it; the comment
        // dialog opens on the next idle.
        assertTrue(shadowOf(report).clickMenuItem(3));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText comment = dialog.findViewById(R.id.edit_text_comment);
        // Submitting with an empty comment sets the required-field error and keeps the dialog
        // open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.validation_required_field), comment.getError().toString());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edit_text_name)).setText("Pat");
        comment.setText("Asked for my bank details");
        ((RadioButton) dialog.findViewById(R.id.radio_button_text)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.check_box_spammer)).setChecked(true);
        // With the name, comment, text contact type and spammer box set, the second submit sends
        // the comment; the test then waits for the added snackbar.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.getString(R.string.message_comment_added).equals(snackbar(report)));
        // The phone report is the one report this test created, so it is the first value.
        Backend.Report phoneReport = backend.reports.values().iterator().next();
        assertEquals("text", phoneReport.comments.get(0).get("contact_type").getAsString());

        // Reopening by permalink instead of by number loads the same stored report, now with its
        // comment.
        UniversalReportActivity reopened = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "reverse_phone_report").putExtra("PARAM_PERMALINK", phoneReport.permalink));
        RecyclerView toc = reopened.findViewById(R.id.recycler_view);
        List<String> rows = rowTexts(toc);
        // The row after the Comments title holds its count, here 1 for the one comment, and the
        // report now shows a spam score.
        assertEquals("1", rows.get(rows.indexOf("Comments") + 1));
        assertTrue(rows.toString(), rows.contains("Spam score: 25"));
        UniversalReportSectionsActivity sections = openSection(toc, "Comments");
        List<String> shown = texts(sections);
        assertTrue(shown.toString(), shown.containsAll(List.of("Asked for my bank details", "Pat")));
    }

    @Test
    public void contactActionsOnReportRowsStartTheirApps() throws Exception {
        signUp("dialer@example.com", "dialpass1");
        buyPlan("com.elmetia.android.sub.basic_monthly");
        UniversalReportActivity phone = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "reverse_phone_report").putExtra("PARAM_SEARCH_CRITERIA", "2175550142"));
        RecyclerView list = phone.findViewById(R.id.recycler_view);
        // The first child is the report's header row, which holds the contact buttons.
        View header = list.getChildAt(0);
        // Messaging asks for confirmation first; the positive button then starts an sms intent for
        // the formatted number.
        Intent sms = started(() -> {
            header.findViewById(R.id.image_button_message).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        });
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("(217) 555-0142", sms.getData().getSchemeSpecificPart());

        // Creating a contact starts an insert with the formatted number as the phone extra.
        Intent contact = started(() -> header.findViewById(R.id.image_button_create_contact).performClick());
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("(217) 555-0142", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // Copy starts nothing; it puts the number on the clipboard in its formatted form.
        header.findViewById(R.id.image_button_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("(217) 555-0142", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        UniversalReportSectionsActivity sections = openSection(list, "Social and Websites");
        // A link row opens in the app's own web viewer, with the address as the url extra.
        Intent page = started(() -> rowWithText(sections.findViewById(R.id.recycler_view),
                "https://www.linkedin.example/in/johncarter").performClick());
        assertEquals(WebViewerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.linkedin.example/in/johncarter", page.getStringExtra("url"));

        // A browser that opens web links, for the directions
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // The filter takes view intents with the default category and https data, so the
        // directions link has an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        UniversalReportActivity property = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "property_report").putExtra("PARAM_SEARCH_CRITERIA", "742 Maple Ave, Springfield, IL 62704"));
        // The property header's directions button starts an intent whose data has a /maps/dir/
        // path and the address as its destination query.
        Uri directions = started(() -> ((RecyclerView) property.findViewById(R.id.recycler_view)).getChildAt(0)
                .findViewById(R.id.image_button_directions).performClick()).getData();
        assertEquals("/maps/dir/", directions.getPath());
        assertEquals("742 MAPLE AVE, SPRINGFIELD, IL 62704", directions.getQueryParameter("destination"));
    }

    @Test
    public void photoOfAReportOpensFullScreenAndIsShared() throws Exception {
        signUp("viewer@example.com", "viewpass1");
        buyPlan("com.elmetia.android.sub.basic_monthly");
        UniversalReportActivity person = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "detailed_person_report").putExtra("PARAM_PERSON_ID", "P100001"));
        // The person's photos are shown in a grid, and the first cell's image starts the viewer.
        UniversalReportSectionsActivity sections = openSection(person.findViewById(R.id.recycler_view), "Photos");
        GridView photos = sections.findViewById(R.id.grid_view);
        Intent viewer = started(() -> photos.getChildAt(0).findViewById(R.id.image_view).performClick());
        // The expected URL is built from the server's base URL by swapping the API path for the
        // photo path, so it holds whatever port the server runs on.
        assertEquals(BackendServer.start().baseUrl().replace("/api/v4/", "/photos/p100001.jpg"), viewer.getSerializableExtra("IMAGE_URL"));

        ImageViewerActivity image = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        // The viewer loads the image from the server; the wait ends once its progress bar is gone,
        // moving the clock 100 ms a round.
        waitFor(Duration.ofMillis(100), () -> !image.findViewById(R.id.progress_bar).isShown());
        Bitmap shown = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.image_view_touch)).getDrawable()).getBitmap();
        // the server's 120 x 160 photo fitted to the screen, not the 96 x 96 placeholder
        assertEquals(160.0 / 120, (double) shown.getHeight() / shown.getWidth(), 0.01);

        // the first picture the app adds to the media store
        Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // registerOutputStream makes writes to that URI land in this buffer, so the test can see
        // the JPEG the share saves.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(image.getContentResolver()).registerOutputStream(stored, jpeg);
        Menu menu = ((Toolbar) image.findViewById(R.id.toolbar)).getMenu();
        // Sharing starts a chooser, and the chooser's EXTRA_INTENT holds the send intent itself.
        Intent chooser = started(() -> menu.performIdentifierAction(R.id.action_share, 0));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty buffer proves the image was written to the media store before it was shared.
        assertTrue(jpeg.size() > 0);
    }

    @Test
    public void feedbackOnASectionsDataReachesTheServer() throws Exception {
        signUp("critic@example.com", "criticpass1");
        buyPlan("com.elmetia.android.sub.basic_monthly");
        UniversalReportActivity person = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "detailed_person_report").putExtra("PARAM_PERSON_ID", "P100001"));
        UniversalReportSectionsActivity sections = openSection(person.findViewById(R.id.recycler_view), "Address History");
        // The feedback button starts the form with the section's name, which differs from the row
        // title that was tapped.
        Intent form = started(() -> sections.findViewById(R.id.fab_feedback).performClick());
        assertEquals("Addresses", form.getStringExtra("REPORT_SECTION_NAME"));
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class, form).setup();
        FeedbackActivity feedback = screen.get();
        TextInputLayout comment = feedback.findViewById(R.id.comment_wrapper);
        // Submitting while empty sets the required-field error on the comment wrapper and sends
        // nothing.
        feedback.findViewById(R.id.fab_submit).performClick();
        assertEquals(app.getString(R.string.validation_required_field), comment.getError().toString());

        // The missing choice is made before the turn; the feedback_type the server gets later
        // shows it survived.
        feedback.findViewById(R.id.radio_button_missing).performClick();
        // the screen turns before the comment is written
        FeedbackActivity turned = screen.recreate().get();
        ((TextInputLayout) turned.findViewById(R.id.comment_wrapper)).getEditText().setText("The Urbana address is missing");
        // Submitting on the rebuilt screen sends the feedback, and the thank-you layout shows once
        // the server has answered.
        turned.findViewById(R.id.fab_submit).performClick();
        waitFor(() -> turned.findViewById(R.id.layout_thank_you).isShown());
        // The feedback is kept on the report whose permalink came with the form's intent.
        JsonObject sent = backend.reports.get(form.getStringExtra("REPORT_PERMALINK")).feedback.get(0);
        assertEquals("Addresses", sent.get("report_section").getAsString());
        assertEquals("missing", sent.get("feedback_type").getAsString());
        assertEquals("The Urbana address is missing", sent.get("comment").getAsString());
    }

    @Test
    public void addressWithAPropertyRecordOpensItsPropertyReport() throws Exception {
        signUp("mover@example.com", "moverpass1");
        // No plan is bought here, yet the person report and its address section still open.
        UniversalReportActivity person = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "detailed_person_report").putExtra("PARAM_PERSON_ID", "P100003"));
        UniversalReportSectionsActivity sections = openSection(person.findViewById(R.id.recycler_view), "Address History");
        RecyclerView list = sections.findViewById(R.id.recycler_view);
        // An address with no property record starts nothing, so started returns null.
        assertNull(started(() -> rowWithText(list, "1004 GREEN ST APT 3, URBANA, IL 61801").performClick()));
        Intent property = started(() -> rowWithText(list, "742 MAPLE AVE, SPRINGFIELD, IL 62704").performClick());
        assertEquals("property_report", property.getStringExtra("PARAM_REPORT_TYPE"));
        // The property report is asked for with the address in mixed case, while the row showed it
        // in upper case.
        assertEquals("742 Maple Ave, Springfield, IL 62704", property.getStringExtra("PARAM_SEARCH_CRITERIA"));
    }

    @Test
    public void propertyReportShowsTheAssessedTotalOfItsData() throws Exception {
        signUp("assessor@example.com", "assesspass1");
        buyPlan("com.elmetia.android.sub.basic_monthly");
        UniversalReportActivity property = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "property_report").putExtra("PARAM_SEARCH_CRITERIA", "1200 Lamar Blvd, Austin, TX 78703"));
        // The section's rows are bound one by one and flattened into one text list, each label
        // followed by its value.
        List<String> shown = rowTexts(openSection(property.findViewById(R.id.recycler_view), "County Assessor Records").findViewById(R.id.recycler_view));
        // The data gives the total alone, without its land and improvement parts.
        assertEquals("$389,000", shown.get(shown.indexOf("Total Assessed Value") + 1));

        UniversalReportActivity deeded = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "property_report").putExtra("PARAM_SEARCH_CRITERIA", "742 Maple Ave, Springfield, IL 62704"));
        shown = rowTexts(openSection(deeded.findViewById(R.id.recycler_view), "Deeds").findViewById(R.id.recycler_view));
        // Each value follows its label, so the entry after the date-recorded label is the deed's
        // date.
        assertEquals("05/28/2004", shown.get(shown.indexOf(app.getString(R.string.report_data_point_date_recorded)) + 1));
    }

    @Test
    public void ratingPromptInAReportLeadsToTheStoreOrToFeedback() throws Exception {
        signUp("fan@example.com", "fanpass1");
        buyPlan("com.elmetia.android.sub.basic_monthly");
        UniversalReportActivity person = openReport(new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "detailed_person_report").putExtra("PARAM_PERSON_ID", "P100001"));
        // The section intent is kept, so the same section can be opened again and again.
        Intent addresses = started(() -> rowWithText(person.findViewById(R.id.recycler_view), "Address History").performClick());

        View prompt = viewUntilRatingPrompt(addresses);
        TextView question = prompt.findViewById(R.id.text_view_title);
        // Yes to enjoying the app turns the same row into the store question.
        prompt.findViewById(R.id.button_yes).performClick();
        assertEquals(app.getString(R.string.rating_prompt_play_store), question.getText().toString());
        // A second yes starts the store page for this package.
        Intent store = started(() -> prompt.findViewById(R.id.button_yes).performClick());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());

        // the user asks for the prompt again in the settings
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.switch_reset_rating)).setChecked(true);
        // Submitting with the reset switch on makes the prompt come back on later section views.
        settings.findViewById(R.id.button_submit).performClick();

        View again = viewUntilRatingPrompt(addresses);
        // No turns the row into the feedback question; yes then starts a chooser for an email to
        // support with the feedback subject.
        again.findViewById(R.id.button_no).performClick();
        assertEquals(app.getString(R.string.rating_prompt_feedback),
                ((TextView) again.findViewById(R.id.text_view_title)).getText().toString());
        Intent mail = started(() -> again.findViewById(R.id.button_yes).performClick());
        Intent message = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + app.getString(R.string.app_support_email), message.getDataString());
        assertEquals(app.getString(R.string.feedback_email_subject), message.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Opens the section again, as after other reports, until it asks for a rating; returns that row. */
    private View viewUntilRatingPrompt(Intent section) {
        // Up to eight fresh section screens are opened, each counting as another view; a prompt
        // that hasn't shown after eight fails the test.
        for (int i = 0; i < 8; i++) {
            UniversalReportSectionsActivity screen = Robolectric.buildActivity(UniversalReportSectionsActivity.class, section).setup().get();
            idle();
            // The prompt may sit in any list of the window, so every RecyclerView found is
            // searched.
            for (RecyclerView list : lists(screen.getWindow().getDecorView())) {
                View row = row(list, app.getString(R.string.rating_prompt_enjoying_app));
                if (row != null) {
                    return row;
                }
            }
        }
        throw new AssertionError("No rating prompt");
    }

    private static List<RecyclerView> lists(View v) {
        List<RecyclerView> out = new ArrayList<>();
        // The search stops at a RecyclerView and doesn't look for lists nested inside it; other
        // view groups are walked child by child.
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Opens a report screen as the app does and waits until its list of sections is shown. */
    private static UniversalReportActivity openReport(Intent intent) throws Exception {
        UniversalReportActivity report = Robolectric.buildActivity(UniversalReportActivity.class, intent).setup().get();
        RecyclerView list = report.findViewById(R.id.recycler_view);
        // The wait ends when the list is shown and its first position holds the report header
        // holder, which appears once the report has loaded; the clock moves one second a round.
        waitFor(Duration.ofSeconds(1), () -> list.isShown()
                && list.findViewHolderForAdapterPosition(0) instanceof BaseRecyclerViewAdapter.ReportHeaderViewHolder);
        return report;
    }

    /** Taps the report's row with this title and opens the sections screen that it starts. */
    private UniversalReportSectionsActivity openSection(RecyclerView toc, String title) {
        // The row's tap must start the sections screen, and the started intent is used to build
        // it.
        UniversalReportSectionsActivity sections = Robolectric.buildActivity(UniversalReportSectionsActivity.class,
                started(() -> rowWithText(toc, title).performClick())).setup().get();
        // Idling lets the section's rows bind before the screen is returned.
        idle();
        return sections;
    }

    /** The activity the app starts on the action, after those it started before. */
    private Intent started(Runnable action) {
        // Each call pops one intent, so this empty loop drains the queue and the result can only
        // be a start made by the action.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts
        }
        action.run();
        // One second of looper time lets delayed work from the action run before the queue is
        // read; null means the action started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The row of the list that shows the text, scrolled into view. */
    private static View rowWithText(RecyclerView list, String text) {
        View row = row(list, text);
        if (row == null) {
            throw new AssertionError("No row shows " + text);
        }
        return row;
    }

    private static View row(RecyclerView list, String text) {
        // Every adapter position is checked, not just the laid-out rows; the first row whose bound
        // texts include the text is scrolled into view and idled so its real holder exists, and
        // that holder's view is returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (rowTexts(list, i).contains(text)) {
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /** The texts of every row of the list. */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.addAll(rowTexts(list, i));
        }
        return out;
    }

    /** The texts of row i of the list, bound by the list's own adapter. */
    private static List<String> rowTexts(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder is created and bound for position i outside the list, so rows that were
        // never laid out can be read without touching the layout; texts then skips whatever the
        // binding hid.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return texts(holder.itemView);
    }

    private static List<String> texts(android.app.Activity activity) {
        // Reads the texts of the activity's whole window, toolbar included.
        return texts(activity.getWindow().getDecorView());
    }
}
