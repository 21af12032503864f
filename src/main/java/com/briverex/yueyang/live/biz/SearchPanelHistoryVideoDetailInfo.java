/*
 * Fetches the detail rows for one program ID with a GET request through CSDataDefault. Each row of
 * the response's "root" list becomes a VideoDetailInfo. getInstance sets the program ID and the
 * shared app parameters (channel ID, push ID and "ANDROID"), then calls connect, so the returned
 * object already holds the parsed rows. size and get expose them in response order.
 */
package com.briverex.yueyang.live.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.VideoDetailInfo;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The detailed program list recommended by the program is obtained.
 */
public class SearchPanelHistoryVideoDetailInfo extends CSDataDefault {
	/**
	 * Appended to by connect, in the same order as the "root" list.
	 */
	private List<VideoDetailInfo> VideoHistoryItems = new ArrayList<VideoDetailInfo>();

	protected SearchPanelHistoryVideoDetailInfo() {
		super("SearchPanelHistoryVideoDetailInfo");
	}

	/**
	 * Get a list of each section
	 * 
	 * @param ad0301
	 *            Program ID
	 * @return An object of each section
	 */
	public static SearchPanelHistoryVideoDetailInfo getInstance(
			Context context, String ad0301) {
		// Each call builds a new instance and runs its own request; no result is cached.
		SearchPanelHistoryVideoDetailInfo instance = new SearchPanelHistoryVideoDetailInfo();

		instance.putParameter("ad0301", ad0301);

		YYApplication mainLBS = (YYApplication)context.getApplicationContext();
		instance.putParameter("y0102", mainLBS.channelId);
		instance.putParameter("y0103", mainLBS.userPushId);
		instance.putParameter("y0105", "ANDROID");

		instance.setMethod(HttpData.Method.GET);

		instance.setContext(context);
		instance.connect();
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> elements = (List<Map<String, Object>>) super
				.get("root");
		// A missing "root" leaves the list empty, so size() returns 0.
		if (elements != null) {
			for (Map<String, Object> e : elements) {
				VideoDetailInfo item = new VideoDetailInfo();
				// Each field is cast to String. A non-string value stops the mapping at that
				// field, the error is logged, and the item is still added with the fields set so
				// far. For example, a numeric ad0303 leaves startDate and every later field unset,
				// while runningDate is kept.
				try {
					item.setProgramId((String) e.get("ad0301"));
					item.setColumnNo((String) e.get("ad0201"));
					item.setColumnName((String) e.get("ad0202"));
					item.setColumnImg((String) e.get("ad0203"));
					item.setRunningDate((String) e.get("ad0303_date"));
					item.setStartDate((String) e.get("ad0303"));
					item.setEndDate((String) e.get("ad0304"));
					item.setCloumnDesc((String) e.get("ad0207"));
					item.setMaster((String) e.get("ad0208"));
					item.setProgrameDesc((String) e.get("ad0308"));
					item.setProgrameName((String) e.get("ad0309"));
					item.setProgrameImg((String) e.get("ad0310"));
					item.setProgrameAdd((String) e.get("ad0302"));
				} catch (Exception e1) {
					System.err.println("main scrol imageparsing error: " + e1);
				}
				VideoHistoryItems.add(item);
			}
		}
	}

	public Integer size() {
		return VideoHistoryItems.size();
	}

	/**
	 * Index must lie in 0 to size() - 1, or List.get throws.
	 */
	public VideoDetailInfo get(int index) {
		return VideoHistoryItems.get(index);
	}
}
