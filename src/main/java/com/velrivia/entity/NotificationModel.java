package com.velrivia.entity;

import java.io.Serializable;

/**
 * One item of the notification list, filled by Gson, so the field names are the JSON keys.
 */
public class NotificationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There are no setters: Gson fills these fields by reflection, so renaming a field changes the
     * key it reads. A missing "read" key leaves the flag false.
     */
    private String  id, subjectId, title, timeLabel;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTitle() {
        return title;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public boolean isRead() {
        return read;
    }
}
