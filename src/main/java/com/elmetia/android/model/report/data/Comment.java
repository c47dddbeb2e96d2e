/*
 * Two-way Gson model: most fields have getters and setters so a new comment can be built and
 * posted, while date is only filled from a response and has no setter.
 */
package com.elmetia.android.model.report.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's comment on a phone number: an entry of the phone report's "comments", and the model
 * posted to reports/{id}/comment.json (as comment[commenter_name], comment[comment],
 * comment[contact_type] and comment[spammer]).
 */
public class Comment implements Serializable {
    /**
     * The JSON key in the annotation, not the field name, decides what is matched, so changing the
     * annotation breaks reading and sending this value.
     */
    @SerializedName("commenter_name")
    private String author;
    @SerializedName("comment")
    private String comment;
    @SerializedName("contact_type")
    private String contactType;
    /**
     * Held as a String, not a boolean, so whatever text is set is kept as is.
     */
    @SerializedName("spammer")
    private String spammer;
    @SerializedName("date")
    private String date;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getSpammer() {
        return spammer;
    }

    public void setSpammer(String spammer) {
        this.spammer = spammer;
    }

    public String getDate() {
        return date;
    }
}
