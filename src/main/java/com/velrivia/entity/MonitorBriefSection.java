/*
 * Serializable section of a monitor brief that can carry documents, tweets and events side by
 * side, along with chart types, a section type and title, paging fields and a visualization flag.
 * Every accessor stores or returns its field directly, and nothing keeps the three content lists,
 * the paging values or the index consistent with one another.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field makes older serialized instances unreadable.
 */
public class MonitorBriefSection implements Serializable {

	private String SectionType;
	private String ModifiedSectionType;
	private String SectionTitle;
	private String SectionID;
	/**
	 * Primitive int defaulting to 0; the setter accepts any value, negatives included.
	 */
	private int ActiveDocumentIndex;
	/**
	 * Boxed, so null until set, and unboxing a null in a condition throws NullPointerException.
	 */
	private Boolean hasMore;
	private List<Document> BriefDocList;
	private List<String> ChartTypeList;
	private List<Tweet> BriefTweetList;
	/**
	 * Fully qualified even though MBEvent is in the same package; the accessors below use the
	 * simple name for the same type.
	 */
	private List<com.velrivia.entity.MBEvent> EventList;
	private Boolean hasVisualizationButtonTapped;
	/**
	 * Held as an opaque string that nothing here reads or updates, so its value changes only when
	 * a caller sets it.
	 */
	private String NextStartID;
	private String SearchId;
	
	public String getSectionType() {
		return SectionType;
	}
	public void setSectionType(String sectionType) {
		SectionType = sectionType;
	}
	public String getModifiedSectionType() {
		return ModifiedSectionType;
	}
	public void setModifiedSectionType(String modifiedSectionType) {
		ModifiedSectionType = modifiedSectionType;
	}
	public String getSectionTitle() {
		return SectionTitle;
	}
	public void setSectionTitle(String sectionTitle) {
		SectionTitle = sectionTitle;
	}
	public String getSectionID() {
		return SectionID;
	}
	public void setSectionID(String sectionID) {
		SectionID = sectionID;
	}
	public Boolean getHasMore() {
		return hasMore;
	}
	public void setHasMore(Boolean hasMore) {
		this.hasMore = hasMore;
    }
    public List<Document> getBriefDocList() {
        return BriefDocList;
    }
    public void setBriefDocList(List<Document> briefDocList) {
        BriefDocList = briefDocList;
    }
    public List<String> getChartTypeList() {
        return ChartTypeList;
    }
    public void setChartTypeList(List<String> chartTypeList) {
        ChartTypeList = chartTypeList;
    }
    public List<Tweet> getBriefTweetList() {
        return BriefTweetList;
    }
    public void setBriefTweetList(List<Tweet> briefTweetList) {
        BriefTweetList = briefTweetList;
    }
    public Boolean getHasVisualizationButtonTapped() {
        return hasVisualizationButtonTapped;
    }
    public void setHasVisualizationButtonTapped(Boolean hasVisualizationButtonTapped) {
        this.hasVisualizationButtonTapped = hasVisualizationButtonTapped;
    }
    public int getActiveDocumentIndex() {
        return ActiveDocumentIndex;
    }
    public void setActiveDocumentIndex(int activeDocumentIndex) {
        ActiveDocumentIndex = activeDocumentIndex;
    }
    public List<MBEvent> getEventList() {
        return EventList;
    }
    public void setEventList(List<MBEvent> eventList) {
        EventList = eventList;
    }
    public String getNextStartID() {
        return NextStartID;
    }
    public void setNextStartID(String nextStartID) {
        NextStartID = nextStartID;
    }
    public String getSearchId() {
        return SearchId;
    }
    public void setSearchId(String searchId) {
        SearchId = searchId;
    }
}
