// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class SearchResult {
    private int totalCount;
    private java.util.List<SearchResultItem> searchResultItems;

    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public java.util.List<SearchResultItem> getSearchResultItems() { return searchResultItems; }
    public void setSearchResultItems(java.util.List<SearchResultItem> searchResultItems) { this.searchResultItems = searchResultItems; }
}
