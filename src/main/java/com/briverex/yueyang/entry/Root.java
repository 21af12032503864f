/*
 * Groups string fields named after response keys such as root, success, total, msg and list. All
 * of them are public, so code reads and writes them directly without accessors.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;

	/**
	 * 总类型 高度:任务根据什么样的类型返回数据，则写什么样的字段
	 *
	 */
	public class Root implements Serializable{
		private static final long serialVersionUID = 1L;
		public String root;
		public String SearchMySubApp;
		public String applist;
		public String SearchScrollList;
		public String SearchModuleNewsList ;
		public String callback;
		public String success;
		public String newlist;
		public String total;
		public String msg;
		public String list;
	}
