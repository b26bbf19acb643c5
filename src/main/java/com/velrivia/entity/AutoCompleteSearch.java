/*
 * Holds one autocomplete search result as ten string fields and a boxed chart flag, each read and
 * written through plain getters and setters with no checks.
 */
package com.velrivia.entity;

import java.io.Serializable;

public class AutoCompleteSearch implements Serializable {

    /**
     * Java serialization compares this value on read and rejects stored data carrying a different
     * one.
     */
    private static final long serialVersionUID = 1L;
    private String            SearchToken;
    private String            Name;
    private String            NameH;
    private String            Type;
    private String            DisplayName;
    /**
     * Offset and length are kept as text, so nothing here checks that they are numeric; callers
     * must parse them before any arithmetic.
     */
    private String            ReplaceOffset;
    private String            ReplaceLength;
    private String            ID;
    private String            Title;
    private String            FocusedOn;
    /**
     * Boxed, so it stays null until set; unboxing an unset value into a boolean throws
     * NullPointerException.
     */
    private Boolean           HasChart;

    public String getSearchToken() {
        return SearchToken;
    }

    public void setSearchToken(String searchToken) {
        SearchToken = searchToken;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNameH() {
        return NameH;
    }

    public void setNameH(String nameH) {
        NameH = nameH;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getReplaceOffset() {
        return ReplaceOffset;
    }

    public void setReplaceOffset(String replaceOffset) {
        ReplaceOffset = replaceOffset;
    }

    public String getReplaceLength() {
        return ReplaceLength;
    }

    public void setReplaceLength(String replaceLength) {
        ReplaceLength = replaceLength;
    }

    public String getID() {
        return ID;
    }

    /**
     * Stores whatever string is given, null included.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFocusedOn() {
        return FocusedOn;
    }

    public void setFocusedOn(String focusedOn) {
        FocusedOn = focusedOn;
    }

    public Boolean getHasChart() {
        return HasChart;
    }

    public void setHasChart(Boolean hasChart) {
        HasChart = hasChart;
    }
}
