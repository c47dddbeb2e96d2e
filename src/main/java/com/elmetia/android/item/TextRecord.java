/*
 * Mutable row filled through setters after default construction; every field starts as 0 or null
 * until its setter runs.
 */
package com.elmetia.android.item;

/**
 * Header row of the people search results: the result count (rank), the query (title), a hint
 * (note) and the HTML heading (description).
 */
public class TextRecord {

    private int rank;
    private String title;
    private String note;
    private String description;

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null until setNote is called; there is no default text.
     */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Holds HTML as a plain String; nothing here parses or escapes it.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
