/*
 * Groups court records. family maps to a typed Family, while criminal, bankruptcy and civil are
 * plain Objects that Gson fills as maps, lists or primitives according to the JSON shape, so
 * callers check the type before casting. The field names double as JSON keys.
 */
package com.elmetia.android.model.report.data;

import java.io.Serializable;

public class Court implements Serializable {

    private Family family;
    private Object criminal, bankruptcy, civil;

    public Object getBankruptcy() {
        return bankruptcy;
    }

    public void setBankruptcy(Object bankruptcy) {
        this.bankruptcy = bankruptcy;
    }

    public Object getCivil() {
        return civil;
    }

    public void setCivil(Object civil) {
        this.civil = civil;
    }

    public Object getCriminal() {
        return criminal;
    }

    public void setCriminal(Object criminal) {
        this.criminal = criminal;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
