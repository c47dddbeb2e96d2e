/*
 * Unlike the other response bodies this extends no BaseResponse: its status is in a Meta read from
 * the "header" key. Gson fills all three fields, so a missing "record_count" leaves recordCount at
 * 0, and a missing "header" or "records" leaves null.
 */
package com.elmetia.android.networking.response.teaser.people;

import com.elmetia.android.model.teaser.person.Record;
import com.elmetia.android.networking.response.Meta;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "response" object of the people teaser search (/hk/teaser): a "header" whose status is 0
 * when the search worked, the "record_count" and the matching "records".
 */
public class PeopleResponse implements Serializable {
    @SerializedName("header")
    private Meta header;
    @SerializedName("record_count")
    private int recordCount;
    @SerializedName("records")
    private List<Record> records;

    public Meta getHeader() {
        return header;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public List<Record> getRecords() {
        return records;
    }
}
