/*
 * Holds a bookmark ID and a boxed bookmarked flag as a serializable pair; both stay null until
 * set, so unboxing the unset flag throws NullPointerException.
 */
package com.velrivia.entity;

import java.io.Serializable;

public class BookMarkCache implements Serializable {
    private String  BookMarkID;
    private Boolean ISBookMarked;

    public String getBookMarkID() {
        return BookMarkID;
    }

    public void setBookMarkID(String bookMarkID) {
        BookMarkID = bookMarkID;
    }

    public Boolean getISBookMarked() {
        return ISBookMarked;
    }

    public void setISBookMarked(Boolean iSBookMarked) {
        ISBookMarked = iSBookMarked;
    }
}
