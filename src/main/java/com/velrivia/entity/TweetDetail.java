/*
 * Serializable detail view of a tweet: identifier, link and image strings, author name fields, a
 * summary, related documents, quotes, a last-modified Date, a bookmark flag and one Document.
 * Every accessor reads or writes its field as given. Fields have package access, so code in the
 * same package may also touch them directly.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TweetDetail implements Serializable{

	/**
	 * Deserialization checks this value against the one in the stream, so changing it rejects
	 * instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * One declaration for five String fields; each has its own getter and setter below and starts
	 * null.
	 */
	String tweetUrl,TimeStamp,userImage,BookMarkID,TweetValue;
	String TweetID;
	String TweetedBy;
	String url;
	/**
	 * These three start as empty strings, so their getters return "" rather than null until a
	 * setter runs; a setter can still store null.
	 */
	String screenName = "";
	String name = "";
	String description = "";
	String tinyUrl;
	String Summary;
	List<Document> RelatedDocsList;
	List<Quote> QuoteList;
	/**
	 * java.util.Date is mutable, and the accessors pass the same object in and out, so changing a
	 * Date after setLastModifiedDate also changes the value held here.
	 */
	Date LastModifiedDate;
	/**
	 * Boxed, so null when never set.
	 */
	Boolean IsBookMarked;
	Document _doc;
	public Document get_doc() {
		return _doc;
	}
	public void set_doc(Document _doc) {
		this._doc = _doc;
	}
	public Date getLastModifiedDate() {
		return LastModifiedDate;
	}
	public void setLastModifiedDate(Date lastModifiedDate) {
		LastModifiedDate = lastModifiedDate;
	}
	public String getTweetedBy() {
		return TweetedBy;
	}
	public void setTweetedBy(String tweetedBy) {
		TweetedBy = tweetedBy;
	}
	public String getScreenName() {
		return screenName;
	}
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<Document> getRelatedDocsList() {
		return RelatedDocsList;
	}
	public void setRelatedDocsList(List<Document> relatedDocsList) {
		RelatedDocsList = relatedDocsList;
	}
	/**
	 * Declared between accessors, but it is an instance field like the ones above and starts null.
	 */
	String profileUrl;
	public String getProfileUrl() {
		return profileUrl;
	}
	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}
	public String getTinyUrl() {
		return tinyUrl;
	}
	public void setTinyUrl(String tinyUrl) {
		this.tinyUrl = tinyUrl;
	}
	public String getTweetUrl() {
		return tweetUrl;
	}
	public void setTweetUrl(String tweetUrl) {
		this.tweetUrl = tweetUrl;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public List<Quote> getQuoteList() {
		return QuoteList;
	}
	public void setQuoteList(List<Quote> quoteList) {
		QuoteList = quoteList;
	}
	public String getBookMarkID() {
		return BookMarkID;
	}
	public void setBookMarkID(String bookMarkID) {
		BookMarkID = bookMarkID;
	}
	public String getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}
	public String getTweetValue() {
		return TweetValue;
	}
	public void setTweetValue(String tweetValue) {
		TweetValue = tweetValue;
	}
	public Boolean getIsBookMarked() {
		return IsBookMarked;
	}
	public void setIsBookMarked(Boolean isBookMarked) {
		IsBookMarked = isBookMarked;
	}
	public String getTweetID() {
		return TweetID;
	}
	public void setTweetID(String tweetID) {
		TweetID = tweetID;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	
	
}
