/*
 * Holds a monitor's ids, name and type strings, a set of boxed feature flags, an item count, a
 * bucket list and a list of further FavMonitor records. Because that list holds the same type,
 * instances can nest into a tree, and Java serialization writes every nested monitor along with
 * the parent. Accessors read and write fields directly, with no checks or copies.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

public class FavMonitor implements Serializable {

    /**
     * Java serialization compares this value on read; MonitorBucket and every nested FavMonitor
     * must be serializable too for writing to succeed.
     */
    private static final long   serialVersionUID = 1L;

    private String              MonitorId, MonitorName, FavoriteUserItemId, MonitorType;
    /**
     * All nine flags are boxed, so each is null until set, and unboxing an unset one throws
     * NullPointerException.
     */
    private Boolean             IsMonitorAdmin, IsTweetAvailable, IsMailAvailable, IsMailBadge, IsFavorite, IsHasNew,
            IsManagementTurnoverAvailable, IsEventAvailable, IsActiveMail;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int                 ItemCount;
    /**
     * Same type as the enclosing class; a monitor that lists itself still serializes, as Java
     * serialization writes each object once and back-references repeats.
     */
    private List<FavMonitor>    FavMonitorList;
    private List<MonitorBucket> MonitorBucketList;

    public String getMonitorId() {
        return MonitorId;
    }

    public void setMonitorId(String monitorId) {
        MonitorId = monitorId;
    }

    public String getMonitorName() {
        return MonitorName;
    }

    public void setMonitorName(String monitorName) {
        MonitorName = monitorName;
    }

    public Boolean getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        IsFavorite = isFavorite;
    }

    public Boolean getIsMonitorAdmin() {
        return IsMonitorAdmin;
    }

    public void setIsMonitorAdmin(Boolean isMonitorAdmin) {
        IsMonitorAdmin = isMonitorAdmin;
    }

    public String getFavoriteUserItemId() {
        return FavoriteUserItemId;
    }

    public void setFavoriteUserItemId(String favoriteUserItemId) {
        FavoriteUserItemId = favoriteUserItemId;
    }

    public int getItemCount() {
        return ItemCount;
    }

    public void setItemCount(int itemCount) {
        ItemCount = itemCount;
    }

    public Boolean getIsManagementTurnoverAvailable() {
        return IsManagementTurnoverAvailable;
    }

    public void setIsManagementTurnoverAvailable(Boolean isManagementTurnoverAvailable) {
        IsManagementTurnoverAvailable = isManagementTurnoverAvailable;
    }

    public Boolean getIsEventAvailable() {
        return IsEventAvailable;
    }

    public void setIsEventAvailable(Boolean isEventAvailable) {
        IsEventAvailable = isEventAvailable;
    }

    public Boolean getIsTweetAvailable() {
        return IsTweetAvailable;
    }

    public void setIsTweetAvailable(Boolean isTweetAvailable) {
        IsTweetAvailable = isTweetAvailable;
    }

    public Boolean getIsMailAvailable() {
        return IsMailAvailable;
    }

    public void setIsMailAvailable(Boolean isMailAvailable) {
        IsMailAvailable = isMailAvailable;
    }

    public Boolean getIsMailBadge() {
        return IsMailBadge;
    }

    public void setIsMailBadge(Boolean isMailBadge) {
        IsMailBadge = isMailBadge;
    }

    public Boolean getIsHasNew() {
        return IsHasNew;
    }

    public void setIsHasNew(Boolean isHasNew) {
        IsHasNew = isHasNew;
    }

    public List<MonitorBucket> getMonitorBucketList() {
        return MonitorBucketList;
    }

    /**
     * Stores the list reference without copying.
     */
    public void setMonitorBucketList(List<MonitorBucket> monitorBucketList) {
        MonitorBucketList = monitorBucketList;
    }

    public String getMonitorType() {
        return MonitorType;
    }

    public void setMonitorType(String monitorType) {
        MonitorType = monitorType;
    }

    /**
     * Returns the stored list reference, so edits through it change this monitor's children.
     */
    public List<FavMonitor> getFavMonitorList() {
        return FavMonitorList;
    }

    /**
     * Stores the caller's list as is; passing null leaves no child list.
     */
    public void setFavMonitorList(List<FavMonitor> favMonitorList) {
        FavMonitorList = favMonitorList;
    }

    public Boolean getIsActiveMail() {
        return IsActiveMail;
    }

    public void setIsActiveMail(Boolean isActiveMail) {
        IsActiveMail = isActiveMail;
    }

}
