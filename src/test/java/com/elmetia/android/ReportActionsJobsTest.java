package com.elmetia.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.android.view.report.UniversalReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ReportActionsJobsTest extends AppTest {

    @Test
    public void probe() throws Exception {
        signUp("free@example.com", "freepass1");
        Intent intent = new Intent(app, UniversalReportActivity.class)
                .putExtra("PARAM_REPORT_TYPE", "detailed_person_report").putExtra("PARAM_PERSON_ID", "P100001");
        UniversalReportActivity a = Robolectric.buildActivity(UniversalReportActivity.class, intent).setup().get();
        try {
            waitFor(Duration.ofSeconds(1), () -> texts(a.getWindow().getDecorView()).toString().contains("Carter"));
        } finally {
            System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
