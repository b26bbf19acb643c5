/*
 * Serializable holder for a search type string and a list of autocomplete results.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Search implements Serializable {

	private String SearchType;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances, and
	 * callers receive that concrete type.
	 */
	private ArrayList<AutoCompleteSearch> autoCompleteSearchList;

	public String getSearchType() {
		return SearchType;
	}

	public void setSearchType(String searchType) {
		SearchType = searchType;
	}

	public ArrayList<AutoCompleteSearch> getAutoCompleteSearchList() {
		return autoCompleteSearchList;
	}

	public void setAutoCompleteSearchList(
			ArrayList<AutoCompleteSearch> autoCompleteSearchList) {
		this.autoCompleteSearchList = autoCompleteSearchList;
	}
}
