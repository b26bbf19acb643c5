/*
 * Serializable bean that groups a bookmark flag and id, an event id, an entity name, a title, a
 * date string, a list of matched companies and one Document, each reached through a plain getter
 * and setter pair.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

public class ManagementDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null until set; unboxing that null throws NullPointerException.
	 */
	private Boolean IsBookMarked;
	private String BookMarkID;
	/**
	 * These fields have package-private access, so code in the same package can read or assign
	 * them without the accessors.
	 */
	String EventID;
	String EntityName;
	String MainTitle;
	String date;
	/**
	 * The setter keeps the caller's list reference rather than a copy, so later changes to that
	 * list show through here.
	 */
	List<MatchedCompany> MatchedCompanyList;
	Document _doc;
	
	public Boolean getIsBookMarked() {
		return IsBookMarked;
	}

	public void setIsBookMarked(Boolean isBookMarked) {
		IsBookMarked = isBookMarked;
	}

	public String getBookMarkID() {
		return BookMarkID;
	}

	public void setBookMarkID(String bookMarkID) {
		BookMarkID = bookMarkID;
	}

	public Document get_doc() {
		return _doc;
	}

	public void set_doc(Document _doc) {
		this._doc = _doc;
	}

	public List<MatchedCompany> getMatchedCompanyList() {
		return MatchedCompanyList;
	}

	public void setMatchedCompanyList(List<MatchedCompany> matchedCompanyList) {
		MatchedCompanyList = matchedCompanyList;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEventID() {
		return EventID;
	}

	public void setEventID(String eventID) {
		EventID = eventID;
	}

	public String getEntityName() {
		return EntityName;
	}

	public void setEntityName(String entityName) {
		EntityName = entityName;
	}

	public String getMainTitle() {
		return MainTitle;
	}

	public void setMainTitle(String mainTitle) {
		MainTitle = mainTitle;
	}

}
