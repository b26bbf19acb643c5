package com.velrivia.entity;

import java.io.Serializable;

/**
 * A topic matched in a document detail; its URL is the search token of its brief.
 */
public class MatchedTopic implements Serializable {

    /**
     * Kept at 1 so that copies serialized earlier stay readable; fields can be added without
     * changing it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All three stay null until set.
     */
    private String ID, Title, URL;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }
}
