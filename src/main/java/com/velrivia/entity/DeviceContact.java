/*
 * Holds a contact's name and email with a checked flag; the two-argument constructor leaves the
 * flag false, while the three-argument one sets it from the caller.
 */
package com.velrivia.entity;

import java.io.Serializable;

public class DeviceContact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String            Name;
    private String            Email;
    private boolean           isChecked;

    /**
     * isChecked is not assigned here, so it keeps its default of false.
     */
    public DeviceContact(String Name, String Email) {
        this.Name = Name;
        this.Email = Email;
    }

    public DeviceContact(String Name, String Email, boolean isChecked) {
        this.Name = Name;
        this.Email = Email;
        this.isChecked = isChecked;
    }

    public String getName() {
        return this.Name;
    }

    public String getEmail() {
        return this.Email;
    }

    /**
     * Accepts null; nothing checks name or email.
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
