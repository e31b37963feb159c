package com.bralevex.calendardc.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply to one note sent to the server (JSON key public_note_id, read with snake case).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OneNoteResponse {
    private int publicNoteId;

    public int getPublicNoteId() {
        return publicNoteId;
    }
}
