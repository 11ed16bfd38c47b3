package com.torderex.news.cache.loaders.definitions;

/**
 * Definition for use with paged loaders
 */
public class PagedListDefinition {
    public String id;
    public Integer pageNumber;

    @Override
    public String toString() {
        // For example id "news" and page 2 give "news:2"; a null field prints as "null".
        return this.id + ":" + this.pageNumber;
    }
}
