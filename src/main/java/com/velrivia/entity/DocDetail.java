/*
 * Holds a document's detail as a serializable record: identifier, title, source, summary and link
 * strings, a boxed bookmark flag, and lists of matched companies, content types, topics, quotes
 * and tweets. Every accessor reads or writes one field directly, so the lists are shared by
 * reference with whoever set them and stay null until set.
 */
package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

public class DocDetail implements Serializable {

    /**
     * Java serialization compares this value on read; every element class in the lists must also
     * be serializable or writing fails.
     */
    private static final long          serialVersionUID = 1L;
    private String                     ID, Title, Source;
    private String                     FavIcon, url, FRSummary, BookMarkID, DocumentID;
    private Boolean                    IsBookMarked;
    /**
     * Package-private, so other classes in com.velrivia.entity can assign these lists and
     * timestamp without the setters.
     */
    List<MatchedCompany>               MatchedCompanyList;
    List<MatchedContentType>           MatchedContentTypeList;
    List<MatchedTopic>                 MatchedTopicList;
    List<Quote>                        QuoteList;
    List<Tweet>                        TweetList;
    /**
     * Timestamp is kept as a string, unlike the long date in Document.
     */
    String                             timestamp;

    public String getFRSummary() {
        return FRSummary;
    }

    public void setFRSummary(String fRSummary) {
        FRSummary = fRSummary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    /**
     * Returns the stored list reference, so callers that edit it change this record.
     */
    public List<Tweet> getTweetList() {
        return TweetList;
    }

    /**
     * Stores the given list as is, null included; no copy is made.
     */
    public void setTweetList(List<Tweet> tweetList) {
        TweetList = tweetList;
    }

    public List<MatchedContentType> getMatchedContentTypeList() {
        return MatchedContentTypeList;
    }

    public void setMatchedContentTypeList(List<MatchedContentType> matchedContentTypeList) {
        MatchedContentTypeList = matchedContentTypeList;
    }

    public List<MatchedCompany> getMatchedCompanyList() {
        return MatchedCompanyList;
    }

    public void setMatchedCompanyList(List<MatchedCompany> matchedCompanyList) {
        MatchedCompanyList = matchedCompanyList;
    }

    public List<MatchedTopic> getMatchedTopicList() {
        return MatchedTopicList;
    }

    public void setMatchedTopicList(List<MatchedTopic> matchedTopicList) {
        MatchedTopicList = matchedTopicList;
    }

    public List<Quote> getQuoteList() {
        return QuoteList;
    }

    public void setQuoteList(List<Quote> quoteList) {
        QuoteList = quoteList;
    }

    public String getFavIcon() {
        return FavIcon;
    }

    public void setFavIcon(String favIcon) {
        FavIcon = favIcon;
    }

    /**
     * BookMarkID and IsBookMarked are independent fields; setting one leaves the other unchanged.
     */
    public String getBookMarkID() {
        return BookMarkID;
    }

    public void setBookMarkID(String bookMarkID) {
        BookMarkID = bookMarkID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Boxed, so null when never set; unboxing that null to boolean throws NullPointerException.
     */
    public Boolean getIsBookMarked() {
        return IsBookMarked;
    }

    public void setIsBookMarked(Boolean isBookMarked) {
        IsBookMarked = isBookMarked;
    }

    public String getDocumentID() {
        return DocumentID;
    }

    public void setDocumentID(String documentID) {
        DocumentID = documentID;
    }

}
