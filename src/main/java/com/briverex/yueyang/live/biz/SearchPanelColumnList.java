/*
 * Fetches a column's program schedule for a date with a GET request through CSDataDefault. Each
 * row of the response's "root" list becomes a PanelColumnItem. getInstance sets the query
 * parameters, including the app-wide channel and push IDs and the platform "ANDROID", then calls
 * connect before returning. The object it returns is therefore already filled, or empty if nothing
 * came back. size and get read the parsed list.
 */
package com.briverex.yueyang.live.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.PanelColumnItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search column schedule
 * 
 */
public class SearchPanelColumnList extends CSDataDefault {

	/**
	 * Filled only by connect, which appends without clearing.
	 */
	private List<PanelColumnItem> Items = new ArrayList<PanelColumnItem>();

	protected SearchPanelColumnList() {
		super("SearchPanelColumnList");
	}

	/**
	 * Get a list of each section
	 * 
	 * @param ad0101
	 *            Column ID
	 * @return An object of each section
	 */
	public static SearchPanelColumnList getInstance(Context context,
			String ad0101, String sdate) {
		// The constructor is protected, so getInstance is the way to build and load an instance.
		SearchPanelColumnList instance = new SearchPanelColumnList();

		instance.putParameter("ad0101", ad0101);
		instance.putParameter("sdate", sdate);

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
		// If "root" is missing, elements is null and the list stays empty.
		List<Map<String, Object>> elements = (List<Map<String, Object>>) super
				.get("root");
		if (elements != null) {
			for (Map<String, Object> element : elements) {
				PanelColumnItem item = new PanelColumnItem();
				// A failed cast is logged, and the partly filled item is still added. For example,
				// if ad0201 is a number, liveID and programID are set and every later field stays
				// unset.
				try {

					item.setLiveID((String) element.get("ad1701"));
					item.setProgramID((String) element.get("ad1601"));
					item.setColumnNo((String) element.get("ad0201"));
					item.setColumnName((String) element.get("ad0202"));
					item.setRunndingDate((String) element.get("ad1603"));
					item.setStartTime((String) element.get("ad1702"));
					item.setEndTime((String) element.get("ad1703"));
					item.setProgramImg((String) element.get("ad1704"));
					item.setProgramDesc((String) element.get("ad1705"));
					item.setMaster((String) element.get("ad1706"));

				} catch (Exception e) {
					System.err.println("main scrol imageparsing error: " + e);
				}
				Items.add(item);
			}
		}
	}

	/**
	 * @return number of items
	 */
	public Integer size() {

		return Items.size();
	}

	/**
	 * Get the item at the given position
	 */
	public PanelColumnItem get(int indexID) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
		return Items.get(indexID);
	}
}
