/*
 * Fetches the news records through a "SearchNewsCheckInfo" GET request and turns each map in the
 * reply's "root" list into a MediaNewsItem. Nested maps under each record's "list" become
 * MediaNewSubItem entries. In newscontent and ab1304, "<br>" is replaced with "\n". getInstance
 * builds the parameters, sends the request and parses the reply before it returns. The parsed
 * items are then read through size and getMediaNews.
 */
package com.briverex.yueyang.qmtjz.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchMediaNewsInfo extends CSDataDefault {
	private ArrayList<MediaNewsItem> items = null;

	protected SearchMediaNewsInfo() {
		super("SearchNewsCheckInfo");
		items = new ArrayList<MediaNewsItem>();
	}

	public static SearchMediaNewsInfo getInstance(Context context,
			String customerid, String ab0112) {
		// When ab0112 is null or empty, the request sends "1002".
		if (TextUtils.isEmpty(ab0112)) {
			ab0112 = "1002";
		}
		SearchMediaNewsInfo csd = new SearchMediaNewsInfo();
		csd.putParameter("customerid", customerid);
		csd.putParameter("ab0112", ab0112);
		csd.putParameter("limit", "100");
		csd.putParameter("limit", "999");
		YYApplication app = (YYApplication) context.getApplicationContext();
		csd.putParameter("y0102", app.channelId);
		csd.putParameter("y0103", app.userPushId);
		csd.putParameter("y0105", "ANDROID");

		csd.setContext(context);
		csd.setMethod(HttpData.Method.GET);
		// The request blocks until it is parsed, so this must run off the main thread.
		csd.connect();
		return csd;
	}

	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> root = (List<Map<String, Object>>) super
				.get("root");
		// When "root" is missing, items stays empty and size returns 0.
		if (root != null) {
			for (Map<String, Object> map : root) {
				MediaNewsItem item = new MediaNewsItem();
				item.setAb0101((String) map.get("ab0101"));
				item.setAb0102((String) map.get("ab0102"));
				
				item.setAa0202((String) map.get("aa0202"));
				item.setAa0207((String) map.get("aa0207"));
				
				String info = (String)map.get("newscontent");
				// Each record must contain "newscontent", or replace throws NullPointerException,
				// e.g. "a<br>b" becomes "a\nb".
				info = info.replace("<br>", "\n");
				item.setNewscontent(info);
				item.setAb0106((String) map.get("ab0106"));
				item.setAb0106_desc((String) map.get("ab0106_desc"));
				item.setAb0109((String) map.get("ab0109"));

				List<Map<String, Object>> temp = (List<Map<String, Object>>) map
						.get("list");
				List<MediaNewSubItem> subItems = new ArrayList<MediaNewSubItem>();
				// Each record must also contain "list"; an empty list gives an empty picInfo.
				for (Map<String, Object> tempitem : temp) {
					MediaNewSubItem subItem = new MediaNewSubItem();
					
					String ab1304 = (String)tempitem.get("ab1304");
					ab1304 = ab1304.replace("<br>", "\n");
					subItem.ab1304 = ab1304;
					subItem.ab1303 = (String) tempitem.get("ab1303");
					subItems.add(subItem);
				}
				item.setPicInfo(subItems);
				// Items are appended, so calling connect again on the same instance adds the
				// records a second time.
				items.add(item);
				Log.d("接收到的记者上传信息", items.toString());
			}
		}
	}

	public Integer size() {
		return items.size();
	}
	public ArrayList<MediaNewsItem> getMediaNews() {
		return items;
	}
}
