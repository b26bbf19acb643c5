/*
 * Serializable container for three independent lists of documents, events and tweets, each exposed
 * through its own getter and setter.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {

	/**
	 * Package-private fields, so classes in this package can also assign them directly; all three
	 * start null.
	 */
	List<Document> DocumentList;

	List<MBEvent> MBEventList;
	List<Tweet> TweetList;

	public List<Tweet> getTweetList() {
		return TweetList;
	}

	public void setTweetList(List<Tweet> tweetList) {
		TweetList = tweetList;
	}

	public List<MBEvent> getMBEventList() {
		return MBEventList;
	}

	public void setMBEventList(List<MBEvent> mBEventList) {
		MBEventList = mBEventList;
	}

	public List<Document> getDocumentList() {
		return DocumentList;
	}

	public void setDocumentList(List<Document> documentList) {
		DocumentList = documentList;
	}
}
