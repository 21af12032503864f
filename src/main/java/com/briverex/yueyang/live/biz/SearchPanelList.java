/*
 * Loads the columns under one category with a GET request through CSDataDefault and maps each row
 * of the response's "root" list to a PanelItem. The two getInstance overloads differ only in
 * whether a current ID is sent as ad0101. Both set the parent ID, a limit of 30, a request charset
 * and the shared app parameters, then call connect before returning. getError and GetErrString
 * report request failure and the server's "msg" text.
 */
package com.briverex.yueyang.live.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.PanelItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Get a list of columns under one category
 * 
 * 
 */
public class SearchPanelList extends  CSDataDefault {
	/**
	 * Appended to by connect, which does not clear it first.
	 */
	private List<PanelItem> Items = new ArrayList<PanelItem>();

	protected SearchPanelList() {
		super("SearchPanelList");
	}

	/**
	 * One-level category list
	 * 
	 * @param context
	 *            Content
	 * @param parentID
	 *            Parent ID
	 * @param currentID
	 *            Current ID
	 * @param charset
	 *            Encoding
	 * @return Category list
	 */
	public static SearchPanelList getInstance(Context context,
			String parentID, String currentID, String charset) {
		SearchPanelList instance = new SearchPanelList();
		instance.putParameter("ad0106", parentID);
		instance.putParameter("ad0101", currentID);
		// Asks the server for at most 30 rows.
		instance.putParameter("limit", "30");
		// The charset comes from the caller and is applied to the request encoding.
		instance.setRequestCharset(charset);
		YYApplication mainLBS = (YYApplication)context.getApplicationContext();
		instance.putParameter("y0102", mainLBS.channelId);
		instance.putParameter("y0103", mainLBS.userPushId);
		instance.putParameter("y0105", "ANDROID");
		instance.setMethod(HttpData.Method.GET);
		instance.setContext(context);
		instance.connect();
		return instance;
	}

	public static SearchPanelList getInstance(Context context,
			String parentID, String charset) {
		// The same as the overload above but without ad0101, so only the parent ID filters the
		// list.
		SearchPanelList instance = new SearchPanelList();
		instance.putParameter("ad0106", parentID);
		instance.putParameter("limit", "30");
		instance.setRequestCharset(charset);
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
		if (elements != null) {
			for (Map<String, Object> element : elements) {
				PanelItem item = new PanelItem();
				try {

					// toString throws NullPointerException on a missing key. The exception is
					// caught and the item is added with only the earlier fields set. The caption
					// uses a cast instead, so a missing caption_link becomes null without an
					// error.
					item.setId(element.get("ad0101").toString());
					item.setTitle(element.get("ad0102").toString());
					item.setImgUrl(element.get("ad0103").toString());
					item.setVideoUrl(element.get("ad0107").toString());
					item.setVideoName(element.get("ad0108").toString());
					item.setVideoVideoContents(element.get("ad0105").toString());
					item.setCaption((String)element.get("caption_link"));
					// Every item gets the whole raw elements list, not only its own row.
					item.setLive(elements);
				} catch (Exception e) {
					System.err.println("main scrol imageparsing error: " + e);
				}
				Items.add(item);
			}
		}
	}

	@Override
	public HttpData.Error getError() {
		return super.getError();
	}

	public String GetErrString() {
		// Reads the "msg" value from the response, typically when getError reports a failure.
		return super.getString("msg");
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
	public PanelItem get(int indexID) {
		// Index must lie in 0 to size() - 1, or List.get throws.
		return Items.get(indexID);
	}

}
