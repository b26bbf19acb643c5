package com.velrivia.entity;

/**
 * One reason the user can pick on the feedback screen, with its selection flag.
 */
public class FeedbackOptions {

    /**
     * Fixed at construction; only the selection flag changes afterwards.
     */
    private String  Name;
    private boolean isSelected;

    public FeedbackOptions(String Name, boolean isSelected) {
        this.Name = Name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return Name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
