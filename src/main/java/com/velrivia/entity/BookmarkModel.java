/*
 * Pairs an object held as plain Object with a Constants.BookmarkModelType tag, the only type
 * information kept alongside it, plus a swipe flag that defaults to false.
 */
package com.velrivia.entity;

import com.velrivia.frandroid.Constants;

import java.io.Serializable;

public class BookmarkModel implements Serializable {

    /**
     * Serializing this wrapper throws NotSerializableException unless obj is null or itself
     * serializable.
     */
    Object                            obj;
    Constants.BookmarkModelType       objectType;
    private boolean                   isSwiped;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Constants.BookmarkModelType getObjectType() {
        return objectType;
    }

    public void setObjectType(Constants.BookmarkModelType objectType) {
        this.objectType = objectType;
    }

    public boolean getIsSwiped() {
        return isSwiped;
    }

    public void setIsSwiped(boolean isSwiped) {
        this.isSwiped = isSwiped;
    }
}
