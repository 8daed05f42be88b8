/*
 * Groups search results: a list of resources with a separate total count, and a list of sentences
 * with a flag telling whether more exist.
 */
package com.sun.common.model.dto.search;

import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.sentence.model.Sentence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppSearchOverviewDto implements Serializable {

    /**
     * Set on its own, so nothing ties it to resources.size(). It can differ from the number of
     * items in the list.
     */
    private long resourceTotal;

    /**
     * Both lists start empty, so the getters return non-null until a setter passes null. The
     * setters swap in the caller's list, and the getters hand out the live list rather than a
     * copy.
     */
    private List<ClubResourceInfoDto> resources = new ArrayList<>();

    private List<Sentence> sentences = new ArrayList<>();

    private boolean sentenceHasMore;

    public long getResourceTotal() {
        return this.resourceTotal;
    }

    public List<ClubResourceInfoDto> getResources() {
        return this.resources;
    }

    public List<Sentence> getSentences() {
        return this.sentences;
    }

    public boolean isSentenceHasMore() {
        return this.sentenceHasMore;
    }

    public void setResourceTotal(long resourceTotal) {
        this.resourceTotal = resourceTotal;
    }

    public void setResources(List<ClubResourceInfoDto> resources) {
        this.resources = resources;
    }

    public void setSentenceHasMore(boolean sentenceHasMore) {
        this.sentenceHasMore = sentenceHasMore;
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }
}
