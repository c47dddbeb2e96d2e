/*
 * Extends the email report's fields with a list of comments and an int spam score, both read by
 * Gson. Because the score is a primitive, a missing key and a real zero both read as 0.
 */
package com.elmetia.android.model.report.phone;

import com.elmetia.android.model.report.data.Comment;
import com.elmetia.android.model.report.email.Social;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reverse phone report: the "phone" object of a phone report's "report". It has the keys of
 * the email report plus the users' "comments" on the number and its "spam_score" (0 for none).
 */
public class Phone extends Social {
    @SerializedName("comments")
    private List<Comment> comments;
    @SerializedName("spam_score")
    private int spamScore;

    public List<Comment> getComments() {
        return comments;
    }

    public int getSpamScore() {
        return spamScore;
    }
}
