/*
 * Holds one stock entry as a serializable record: identifiers, section and event data, daily price
 * figures and moving averages, all kept as strings, plus a list of recent filings and a few flags.
 * Each getter and setter reads or writes one field directly, with no parsing, checks or defaults.
 * Boxed Boolean fields start null and primitive booleans start false, so the two kinds behave
 * differently when unset.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

public class CompanyStock implements Serializable {

    /**
     * Java serialization compares this value on read and rejects stored data carrying a different
     * one.
     */
    private static final long         serialVersionUID = 1L;
    /**
     * Boxed, so it is null until set; code that unboxes it to boolean throws NullPointerException
     * in that case.
     */
    private Boolean                   ISBookMarked;
    private String                    OrderedListID, SectionType, SectionTitle, BaseResultsID, EntityID, EntityName, EntitySearchToken,
            EntityTicker;
    /**
     * Prices, volume and averages are plain text; no number format is enforced here, so callers
     * must parse them and may meet null or non-numeric values.
     */
    private String                    EventType, Date, OpeningPrice, ClosingPrice, PreviousClosingPrice;
    private String                    MinPrice, MaxPrice, TradingVolume, PercentChange, Avg50Day, Avg100Day, Avg200Day, Avg52Week,
            Timestamp;
    private String                    AccessType;
    /**
     * The field shares its name with its element type, and in expression context a simple name
     * resolves to the field first, so static members of that type need qualification inside this
     * class.
     */
    private List<RecentStockFilings>  RecentStockFilings;
    private String                    ItemId;
    /**
     * Primitive flags default to false when never set, unlike the boxed ISBookMarked.
     */
    private boolean                   HasMore, IsVisible;
    private String                    MainTitle;
    /**
     * Package-private, so classes in com.velrivia.entity may write it without the setter.
     */
    String                            bookmarkId;
    private String                    EventID;
    /**
     * Its accessors are isWebVolumeEvent and setWebVolumeEvent, so bean-style introspection
     * reports the property as webVolumeEvent.
     */
    private boolean                   isWebVolumeEvent;

    public Boolean getISBookMarked() {
        return ISBookMarked;
    }

    public void setISBookMarked(Boolean iSBookMarked) {
        ISBookMarked = iSBookMarked;
    }

    public String getOrderedListID() {
        return OrderedListID;
    }

    public void setOrderedListID(String orderedListID) {
        OrderedListID = orderedListID;
    }

    public String getSectionType() {
        return SectionType;
    }

    public void setSectionType(String sectionType) {
        SectionType = sectionType;
    }

    public String getSectionTitle() {
        return SectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        SectionTitle = sectionTitle;
    }

    /**
     * Named isIsVisible because the field is IsVisible; introspection derives the property
     * isVisible from it.
     */
    public boolean isIsVisible() {
        return IsVisible;
    }

    public void setIsVisible(boolean isVisible) {
        IsVisible = isVisible;
    }

    public String getBaseResultsID() {
        return BaseResultsID;
    }

    public void setBaseResultsID(String baseResultsID) {
        BaseResultsID = baseResultsID;
    }

    /**
     * Returns false unless setHasMore(true) was called, since the primitive field has no null
     * state.
     */
    public boolean isHasMore() {
        return HasMore;
    }

    public void setHasMore(boolean hasMore) {
        HasMore = hasMore;
    }

    public String getEntityName() {
        return EntityName;
    }

    public void setEntityName(String entityName) {
        EntityName = entityName;
    }

    public String getEntityID() {
        return EntityID;
    }

    public void setEntityID(String entityID) {
        EntityID = entityID;
    }

    public String getEntitySearchToken() {
        return EntitySearchToken;
    }

    public void setEntitySearchToken(String entitySearchToken) {
        EntitySearchToken = entitySearchToken;
    }

    public String getEntityTicker() {
        return EntityTicker;
    }

    public void setEntityTicker(String entityTicker) {
        EntityTicker = entityTicker;
    }

    public String getEventType() {
        return EventType;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    /**
     * Date is a string here, returned exactly as set.
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getOpeningPrice() {
        return OpeningPrice;
    }

    public void setOpeningPrice(String openingPrice) {
        OpeningPrice = openingPrice;
    }

    /**
     * Reads the package-private bookmarkId, which sits apart from ISBookMarked; setting one never
     * changes the other.
     */
    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getClosingPrice() {
        return ClosingPrice;
    }

    public void setClosingPrice(String closingPrice) {
        ClosingPrice = closingPrice;
    }

    public String getPreviousClosingPrice() {
        return PreviousClosingPrice;
    }

    public void setPreviousClosingPrice(String previousClosingPrice) {
        PreviousClosingPrice = previousClosingPrice;
    }

    public String getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(String minPrice) {
        MinPrice = minPrice;
    }

    public String getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        MaxPrice = maxPrice;
    }

    public String getTradingVolume() {
        return TradingVolume;
    }

    public void setTradingVolume(String tradingVolume) {
        TradingVolume = tradingVolume;
    }

    public String getPercentChange() {
        return PercentChange;
    }

    public void setPercentChange(String percentChange) {
        PercentChange = percentChange;
    }

    public String getAvg50Day() {
        return Avg50Day;
    }

    public void setAvg50Day(String avg50Day) {
        Avg50Day = avg50Day;
    }

    public String getAvg100Day() {
        return Avg100Day;
    }

    public void setAvg100Day(String avg100Day) {
        Avg100Day = avg100Day;
    }

    public String getAvg200Day() {
        return Avg200Day;
    }

    public void setAvg200Day(String avg200Day) {
        Avg200Day = avg200Day;
    }

    public String getAvg52Week() {
        return Avg52Week;
    }

    public void setAvg52Week(String avg52Week) {
        Avg52Week = avg52Week;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getMainTitle() {
        return MainTitle;
    }

    public void setMainTitle(String mainTitle) {
        MainTitle = mainTitle;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getAccessType() {
        return AccessType;
    }

    public void setAccessType(String accessType) {
        AccessType = accessType;
    }

    /**
     * Returns the stored list reference itself, so edits made through it change this object's
     * list; null until set.
     */
    public List<RecentStockFilings> getRecentStockFilings() {
        return RecentStockFilings;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes by the caller show here.
     */
    public void setRecentStockFilings(List<RecentStockFilings> recentStockFilings) {
        RecentStockFilings = recentStockFilings;
    }

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public boolean isWebVolumeEvent() {
        return isWebVolumeEvent;
    }

    public void setWebVolumeEvent(boolean isWebVolumeEvent) {
        this.isWebVolumeEvent = isWebVolumeEvent;
    }
    
    


}
