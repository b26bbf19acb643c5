/*
 * Serializable monitor model that Gson can map to and from JSON. Three fields take the explicit
 * keys monitorName, favorite and monitorId, and the rest use their field names as keys. It nests
 * brief sections and documents alongside chart type strings, several Boolean flags and an active
 * document index. Accessors store and return references unchanged, so lists are shared with
 * whoever set them.
 */
package com.velrivia.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Monitor implements Serializable {
	/**
	 * Static, so Gson leaves it out of JSON; it only pins the Java serialization stream version.
	 */
	private static final long serialVersionUID = 1L;
	private List<MonitorBriefSection> BriefSectionList;
	/**
	 * Gson reads and writes this field under the JSON key monitorName rather than its field name.
	 */
	@SerializedName("monitorName")
	private String MonitorName;
	private List<Document> DocumentList;
	private Boolean HasBtnVisualizationTapped;
	/**
	 * Mapped to the JSON key favorite; boxed, so it stays null when that key is absent.
	 */
	@SerializedName("favorite")
	private Boolean ISFavorite;
	@SerializedName("monitorId")
	private String MonitorId;
	private List<String> ChartTypeList;
	/**
	 * These Boolean flags start null, not false, when the no-argument constructor is used and no
	 * setter runs.
	 */
	private Boolean IsExpanded;
	private Boolean CanBeExpanded;
	private String MonitorType;
	private Boolean ISMonitorDataLoading;
	/**
	 * Primitive, so 0 by default; the setter stores any int, and nothing here relates it to
	 * DocumentList's size.
	 */
	private int activeDocumentIndex;
	
	/**
	 * Leaves every reference field null and activeDocumentIndex at 0.
	 */
	public Monitor(){}
	
	/**
	 * Sets only DocumentList, keeping the given list itself rather than a copy; all other fields
	 * stay at their defaults.
	 */
	public Monitor(List<Document> documentList) {
		DocumentList = documentList;
	}

	public Boolean getISMonitorDataLoading() {
		return ISMonitorDataLoading;
	}

	public void setISMonitorDataLoading(Boolean iSMonitorDataLoading) {
		ISMonitorDataLoading = iSMonitorDataLoading;
	}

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

	public Boolean getISFavorite() {
		return ISFavorite;
	}

	public void setISFavorite(Boolean iSFavorite) {
		ISFavorite = iSFavorite;
	}

	public List<String> getChartTypeList() {
		return ChartTypeList;
	}

	public void setChartTypeList(List<String> chartType) {
		ChartTypeList = chartType;
	}

	public List<Document> getDocumentList() {
		return DocumentList;
	}

	public void setDocumentList(List<Document> documentList) {
		DocumentList = documentList;
	}

	public int getActiveDocumentIndex() {
		return activeDocumentIndex;
	}

	public void setActiveDocumentIndex(int activeDocumentIndex) {
		this.activeDocumentIndex = activeDocumentIndex;
	}

	public String getMonitorType() {
		return MonitorType;
	}

	public void setMonitorType(String monitorType) {
		MonitorType = monitorType;
	}

	public Boolean getHasBtnVisualizationTapped() {
		return HasBtnVisualizationTapped;
	}

	public void setHasBtnVisualizationTapped(Boolean hasBtnVisualizationTapped) {
		HasBtnVisualizationTapped = hasBtnVisualizationTapped;
	}

	public Boolean getIsExpanded() {
		return IsExpanded;
	}

	public void setIsExpanded(Boolean isExpanded) {
		IsExpanded = isExpanded;
	}

    public List<MonitorBriefSection> getBriefSectionList() {
        return BriefSectionList;
    }

    public void setBriefSectionList(List<MonitorBriefSection> briefSectionList) {
        BriefSectionList = briefSectionList;
    }

    public Boolean getCanBeExpanded() {
        return CanBeExpanded;
    }

    public void setCanBeExpanded(Boolean canBeExpanded) {
        CanBeExpanded = canBeExpanded;
    }
}
