/*
 * Holds one event record as a serializable bean: String attributes for the event and its entity,
 * plus bookmark, paging, status and swipe values. Each getter returns its field as stored, and
 * each setter overwrites it with no validation or conversion, so the object carries whatever the
 * caller supplies, including null. No method reads another field, so setters can run in any order.
 */
package com.velrivia.entity;

import java.io.Serializable;

public class MBEvent implements Serializable{

	/**
	 * Fixed stream version; Java deserialization rejects a stream whose class declares a different
	 * value, so changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String BookMarkID;
	private String Date;
	private String EventType;
	private String Title;
	private String URL;
	private String EventId;
	private String EntityInfoId;
	private String EntityName;
	private String EntitySearchToken;
	private String EntityCompanyId;
	private String EntityTicker;
	private String EventInformationEnum;
	private String EventTypeId;
	private String ItemId;
	private String SecFormType;
	private String EntityId;
	private String Entityband;
	/**
	 * Boxed Boolean, so it is null until set, unlike the primitive flags below, which start false;
	 * unboxing a null from getISBookmarked() into a boolean throws NullPointerException.
	 */
	private Boolean ISBookmarked;
	private boolean hasMoreEvents;
	/**
	 * Primitive int, so it reads 0 before setEventFeedStatus is called.
	 */
	private int EventFeedStatus;
	/**
	 * Has no access modifier, so classes in com.velrivia.entity can read or write it directly,
	 * bypassing the accessors; as a primitive it starts false.
	 */
	boolean isSwiped;


	public String getBookMarkID() {
		return BookMarkID;
	}
	public void setBookMarkID(String bookMarkID) {
		BookMarkID = bookMarkID;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getEventType() {
		return EventType;
	}
	public void setEventType(String eventType) {
		EventType = eventType;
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
	public String getEventId() {
		return EventId;
	}
	public void setEventId(String eventId) {
		EventId = eventId;
	}
	public String getEntityName() {
		return EntityName;
	}
	public void setEntityName(String entityName) {
		EntityName = entityName;
	}
	public String getEntityInfoId() {
		return EntityInfoId;
	}
	public void setEntityInfoId(String entityID) {
		EntityInfoId = entityID;
	}
	public String getEntitySearchToken() {
		return EntitySearchToken;
	}
	public void setEntitySearchToken(String entitySearchToken) {
		EntitySearchToken = entitySearchToken;
	}
	public String getEntityCompanyId() {
		return EntityCompanyId;
	}
	public void setEntityCompanyId(String entityCompanyId) {
		EntityCompanyId = entityCompanyId;
	}
	public String getEntityTicker() {
		return EntityTicker;
	}
	public void setEntityTicker(String entityTicker) {
		EntityTicker = entityTicker;
	}
	public String getEntityband() {
		return Entityband;
	}
	public void setEntityband(String entityband) {
		Entityband = entityband;
	}
	public String getEventTypeId() {
		return EventTypeId;
	}
	public void setEventTypeId(String eventTypeId) {
		EventTypeId = eventTypeId;
	}
	public String getItemId() {
		return ItemId;
	}
	public void setItemId(String itemId) {
		ItemId = itemId;
	}
	public String getSecFormType() {
		return SecFormType;
	}
	public void setSecFormType(String secFormType) {
		SecFormType = secFormType;
	}
	public String getEntityId() {
		return EntityId;
	}
	public void setEntityId(String entityId) {
		EntityId = entityId;
	}
	public Boolean getISBookmarked() {
		return ISBookmarked;
	}
	public void setISBookmarked(Boolean iSBookmarked) {
		ISBookmarked = iSBookmarked;
	}
	public String getEventInformationEnum() {
		return EventInformationEnum;
	}
	public void setEventInformationEnum(String eventInformationEnum) {
		EventInformationEnum = eventInformationEnum;
	}
	public boolean isHasMoreEvents() {
		return hasMoreEvents;
	}
	public void setHasMoreEvents(boolean hasMoreEvents) {
		this.hasMoreEvents = hasMoreEvents;
	}
	public int getEventFeedStatus() {
		return EventFeedStatus;
	}
	public void setEventFeedStatus(int eventFeedStatus) {
		EventFeedStatus = eventFeedStatus;
	}
	public boolean getIsSwiped(){
		return isSwiped;
	}
	public void setIsSwiped(boolean isSwiped){
		this.isSwiped=isSwiped;
	}

}
