/*
 * Maps a document to and from JSON through Gson: SerializedName annotations bind most fields to
 * short lowercase keys, while the unannotated ones use their field names. Some fields have two
 * accessor pairs, so code using either name reads and writes the same value.
 */
package com.velrivia.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Document implements Serializable {

    private static final long   serialVersionUID = 1L;
    /**
     * Gson reads and writes this under the key id, not DocumentId.
     */
    @SerializedName("id")
    private String              DocumentId;
    @SerializedName("image")
    private String              ImageURL;
    @SerializedName("contentType")
    private String              ContentType;
    @SerializedName("title")
    private String              Title;
    @SerializedName("summary")
    private String              Summary;
    @SerializedName("favicon")
    private String              FaviIconURL;
    /**
     * No annotation, so Gson uses the field name DocType as the JSON key.
     */
    private String              DocType;
    /**
     * A primitive long, so a JSON document without a date key leaves it at 0 rather than null.
     */
    @SerializedName("date")
    private long                Date;
    @SerializedName("source")
    private String              DocSource;
    /**
     * Boxed; stays null when the bookmarked key is absent, and unboxing it then throws.
     */
    @SerializedName("bookmarked")
    private Boolean             ISBookmarked;
    private Boolean             IsGoToMonitorLink;
    /**
     * The JSON key itemId fills BookMarkID.
     */
    @SerializedName("itemId")
    private String              BookMarkID;
    /**
     * Unannotated int, so its JSON key is DocFeedStatus and it defaults to 0.
     */
    private int                 DocFeedStatus;
    @SerializedName("url")
    private String              DocURL;
    /**
     * Gson maps the nested detail using DocDetail's own field names, since that class carries no
     * annotations; the field also shares its type's simple name.
     */
    private DocDetail           DocDetail;
    private boolean             hasMoreDoc;
    /**
     * Package-private and not transient, so both Gson and Java serialization include it.
     */
    boolean                     isSwiped;

    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    public long getDate() {
        return Date;
    }

    public void setDate(long date) {
        Date = date;
    }

    public String getDocSource() {
        return DocSource;
    }

    public void setDocSource(String docSource) {
        DocSource = docSource;
    }

    public Boolean getISBookmarked() {
        return ISBookmarked;
    }

    public void setISBookmarked(Boolean iSBookmarked) {
        ISBookmarked = iSBookmarked;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Same field as getDocURL and setDocURL; both pairs read and write DocURL.
     */
    public String getURL() {
        return DocURL;
    }

    public void setURL(String url) {
        DocURL = url;
    }

    /**
     * Same field as getFaviIconURL and setFaviIconURL.
     */
    public String getFaviIcon() {
        return FaviIconURL;
    }

    public void setFaviIcon(String faviIcon) {
        FaviIconURL = faviIcon;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public Boolean getIsGoToMonitorLink() {
        return IsGoToMonitorLink;
    }

    public void setIsGoToMonitorLink(Boolean isGoToMonitorLink) {
        IsGoToMonitorLink = isGoToMonitorLink;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }

    public int getDocFeedStatus() {
        return DocFeedStatus;
    }

    public void setDocFeedStatus(int docFeedStatus) {
        DocFeedStatus = docFeedStatus;
    }

    public DocDetail getDocDetail() {
        return DocDetail;
    }

    public void setDocDetail(DocDetail docDetail) {
        DocDetail = docDetail;
    }

    public boolean isHasMoreDoc() {
        return hasMoreDoc;
    }

    public void setHasMoreDoc(boolean hasMoreDoc) {
        this.hasMoreDoc = hasMoreDoc;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getDocURL() {
        return DocURL;
    }

    public void setDocURL(String docURL) {
        DocURL = docURL;
    }

    public String getFaviIconURL() {
        return FaviIconURL;
    }

    public void setFaviIconURL(String faviIconURL) {
        FaviIconURL = faviIconURL;
    }

    public String getBookMarkID() {
        return BookMarkID;
    }

    public void setBookMarkID(String bookMarkID) {
        BookMarkID = bookMarkID;
    }

    /**
     * Returns false until setIsSwiped(true), as the field is a primitive.
     */
    public boolean getIsSwiped() {
        return isSwiped;
    }

    public void setIsSwiped(boolean isSwiped) {
        this.isSwiped = isSwiped;
    }
}
