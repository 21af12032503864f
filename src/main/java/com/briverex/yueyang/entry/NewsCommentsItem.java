/*
 * Holds one news comment: the icon URL, user id, comment text and a commentData string, plus
 * History's timestamp. commentData is plain text that stays independent of the inherited parsed
 * date.
 */
package com.briverex.yueyang.entry;

public class NewsCommentsItem extends History {
    private String iconUrl;
    private String userId;
    private String comment;
    private String commentData;

    public void setUrl(String url) {
        iconUrl = url;
    }

    public String getUrl() {
        return iconUrl;
    }

    public void setuserId(String id) {
        userId = id;
    }

    public String getuserId() {
        return userId;
    }

    public void setcomment(String cmt) {
        comment = cmt;
    }

    public String getcomment() {
        return comment;
    }

    public void setcommentData(String data) {
        commentData = data;
    }

    public String getcommentData() {
        return commentData;
    }
}
