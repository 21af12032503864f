/*
 * Holds one news category's name and id, plus History's timestamp. The name is read through
 * getNewsItemNamde, spelled exactly that way.
 */
package com.briverex.yueyang.entry;

public class NewsClassItem extends History {
    private String NewsItemName;
    private String NewsItemId;

    public void setNewsItemName(String name) {
        NewsItemName = name;
    }

    public void setNewsItemId(String id) {
        NewsItemId = id;
    }

    public String getNewsItemNamde() {
        return NewsItemName;
    }

    public String getNewsItemId() {
        return NewsItemId;
    }
}
