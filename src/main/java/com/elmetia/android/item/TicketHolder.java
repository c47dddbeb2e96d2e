/*
 * Immutable single-string holder; the title text given to the constructor never changes.
 */
package com.elmetia.android.item;

/**
 * Details header row of a report section; the ticket is its title.
 */
public class TicketHolder {

    private String ticket;

    public TicketHolder(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }
}
