/*
 * Loads start-screen images from a data service and keeps them as items readable by position.
 * getInstance sends screen size, channel and push ids, then calls connect. connect copies each map
 * under "root" into an item. Items accumulate across connects until DeleteAll clears them.
 */
package com.briverex.yueyang;

import android.app.Activity;
import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.IntroItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAppStartPicList extends CSDataDefault {
	private List<IntroItem> SubItems = new ArrayList<IntroItem>();

	protected SearchAppStartPicList() {
		super("SearchAppStartPicList");
	}

	public static SearchAppStartPicList getInstance(Context context) {
		SearchAppStartPicList api = new SearchAppStartPicList();
		YYApplication app = (YYApplication) context.getApplicationContext();
		// The context must be an Activity, because it is cast here; an application context fails
		// the cast.
		int[] size = YYApplication.getDisplayMetrics((Activity) context);
		api.putParameter("phonewidth", Integer.toString(size[0]));
		api.putParameter("phoneheight", Integer.toString(size[1]));
		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");
		api.connect();
		return api;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>) super
				.get("root");
		// When there is no root entry, the list is left unchanged.
		if (list != null) {
			for (Map<String, Object> obj : list) {
				IntroItem item = new IntroItem();
				// A non-String value fails its cast. The catch logs it, and the partly filled item
				// is still added.
				try {
					item.setImgId((String) obj.get("imgid"));
					item.setImgurl((String) obj.get("imgurl"));
					item.setParacode((String) obj.get("paracode"));
				} catch (Exception e) {
					System.err.println("main scrol imageparsing error: " + e);
				}
				SubItems.add(item);
			}
		}
	}

	@Override
	public HttpData.Error getError() {
		return super.getError();
	}

	public Integer size() {
		return SubItems.size();
	}

	public IntroItem get(int index) {
		return SubItems.get(index);
	}

    public void DeleteAll() {
        SubItems.clear();
    }
}
