/*
 * Plain holder for the state of a comment entry: a news id, a position, hint text, and an optional
 * parent comment item and child comment. It has getters and setters only, with no checks or side
 * effects.
 */
package com.briverex.yueyang.news.tuwen.utils;

import com.briverex.yueyang.news.tuwen.entry.ChildComment;
import com.briverex.yueyang.news.tuwen.entry.CommentItem;

public class CommentEntryUtils {
		String newsId;
		int postion;
		String hint;
		/**
		 * Both references start as null, so their getters return null until the matching setter
		 * has been called.
		 */
		CommentItem commentPraent = null;
		ChildComment childComment = null;
		public String getNewsId() {
			return newsId;
		}
		public int getPostion() {
			return postion;
		}
		public String getHint() {
			return hint;
		}
		public void setNewsId(String newsId) {
			this.newsId = newsId;
		}
		public void setPostion(int postion) {
			this.postion = postion;
		}
		public void setHint(String hint) {
			this.hint = hint;
		}
		public CommentItem getCommentPraent() {
			return commentPraent;
		}
		public ChildComment getChildComment() {
			return childComment;
		}
		public void setCommentPraent(CommentItem commentPraent) {
			this.commentPraent = commentPraent;
		}
		public void setChildComment(ChildComment childComment) {
			this.childComment = childComment;
		}
	}
