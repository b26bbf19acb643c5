package com.velrivia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One group of filings related to a stock event: a title and its documents.
 */
public class RecentStockFilings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String         Title;
    /**
     * The getter hands out this list itself, so a caller's changes to it show here too.
     */
    private List<Document> DocList;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<Document> getDocList() {
        return DocList;
    }

    public void setDocList(List<Document> docList) {
        DocList = docList;
    }
}
