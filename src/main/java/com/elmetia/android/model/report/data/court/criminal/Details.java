/*
 * Keeps an offender's physical description: two measurements as ints and five traits as strings,
 * each with a getter and a setter so it can be filled key by key. The setters take any int without
 * range checks, so a negative or oversized value is stored as given.
 */
package com.elmetia.android.model.report.data.court.criminal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "details" object of a criminal record: the offender's description. ReportParser reads
 * height and weight as numeric strings; 0 means unknown.
 */
public class Details implements Serializable {
    /**
     * Because this is a primitive int, an absent key and an explicit 0 look the same, and a reader
     * cannot tell them apart.
     */
    @SerializedName("height")
    private int height;
    @SerializedName("weight")
    private int weight;
    /**
     * Hair, race, eyes, sex and skin are free text, and each is null when absent.
     */
    @SerializedName("hair")
    private String hair;
    @SerializedName("race")
    private String race;
    @SerializedName("eyes")
    private String eyes;
    @SerializedName("sex")
    private String sex;
    @SerializedName("skin")
    private String skin;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getHair() {
        return hair;
    }

    public void setHair(String hair) {
        this.hair = hair;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getEyes() {
        return eyes;
    }

    public void setEyes(String eyes) {
        this.eyes = eyes;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }
}
