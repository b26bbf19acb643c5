/*
 * Serializable record for one tweet, holding text, author, link, time, entity and bookmark strings
 * along with a status code and paging and swipe flags. Accessors pass values straight through
 * without checks. The String fields stay null until set, while the primitive fields start at false
 * or 0.
 */
package com.velrivia.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * changing the fields breaks reading older streams.
 */
public class Tweet implements Serializable {

	private String EntitiyID;
	private String UserImageURL;
	private String TimeStamp;
	private String TimeLabel;
	private String ScreenName;
	private String Name;
	private String Type;
	private String SearchToken;
	private String Ticker;
	/**
	 * Primitive boolean defaulting to false; the getter autoboxes it into a Boolean, so
	 * getIsBookmarked never returns null, while the setter takes a primitive.
	 */
	private boolean IsBookmarked;
	private String ItemID;
	private String AccessType;
	private String TweetText;
	private String TweetID;
	private String BookMarkID;
	private String ProfileURL;
	private String TweetURL;
	private String TweetValue;
	/**
	 * Primitive int, 0 until setTweetStatus is called.
	 */
	private int TweetStatus;
	/**
	 * Kept separate from Name and ScreenName; no accessor copies one into another.
	 */
	private String userName;
	private boolean hasMoreTweets;
	private boolean isSwiped;
	
	public String getTweetID() {
		return TweetID;
	}

	public void setTweetID(String tweetID) {
		TweetID = tweetID;
	}

	public String getTweetText() {
		return TweetText;
	}

	public void setTweetText(String tweetText) {
		TweetText = tweetText;
	}

	public String getItemID() {
		return ItemID;
	}

	public void setItemID(String itemID) {
		ItemID = itemID;
	}

	public String getAccessType() {
		return AccessType;
	}

	public void setAccessType(String accessType) {
		AccessType = accessType;
	}

	public Boolean getIsBookmarked() {
		return IsBookmarked;
	}

	public void setIsBookmarked(boolean isBookmarked) {
		IsBookmarked = isBookmarked;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getScreenName() {
		return ScreenName;
	}

	public void setScreenName(String screenName) {
		ScreenName = screenName;
	}

	public String getUserImageURL() {
		return UserImageURL;
	}

	public void setUserImageURL(String userImageURL) {
		UserImageURL = userImageURL;
	}

	public String getEntitiyID() {
		return EntitiyID;
	}

	public void setEntitiyID(String entitiyID) {
		EntitiyID = entitiyID;
	}

	public String getSearchToken() {
		return SearchToken;
	}

	public void setSearchToken(String searchToken) {
		SearchToken = searchToken;
	}

	public String getTicker() {
		return Ticker;
	}

	public void setTicker(String ticker) {
		Ticker = ticker;
	}

	public String getProfileURL() {
		return ProfileURL;
	}

	public void setProfileURL(String profileURL) {
		ProfileURL = profileURL;
	}

	public String getTweetURL() {
		return TweetURL;
	}

	public void setTweetURL(String tweetURL) {
		TweetURL = tweetURL;
	}

	public String getTimeLabel() {
		return TimeLabel;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}


	public void setTimeLabel(String timeLabel) {
		TimeLabel = timeLabel;
	}

	public String getTweetValue() {
		return TweetValue;
	}

	/**
	 * Stores the argument into TweetValue unchanged, despite the generic parameter name.
	 */
	public void setTweetValue(String string) {
		TweetValue = string;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isHasMoreTweets() {
		return hasMoreTweets;
	}

	public void setHasMoreTweets(boolean hasMoreTweets) {
		this.hasMoreTweets = hasMoreTweets;
	}

	public int getTweetStatus() {
		return TweetStatus;
	}

	public void setTweetStatus(int tweetStatus) {
		TweetStatus = tweetStatus;
	}

	public String getBookMarkID() {
		return BookMarkID;
	}

	public void setBookMarkID(String bookMarkID) {
		BookMarkID = bookMarkID;
	}
	/**
	 * Uses a get prefix on a primitive boolean, matching MBEvent.getIsSwiped.
	 */
	public boolean getIsSwiped(){
		return isSwiped;
	}

	public void setIsSwiped(boolean isSwiped) {
		this.isSwiped = isSwiped;
	}
	
}
