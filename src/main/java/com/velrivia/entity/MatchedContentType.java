package com.velrivia.entity;

import java.io.Serializable;

/**
 * The content type matched in a document detail. No response fills it yet, so it holds nothing.
 */
public class MatchedContentType implements Serializable {

    /**
     * Kept at 1 so that fields can be added later without breaking copies already serialized.
     */
    private static final long serialVersionUID = 1L;
}
