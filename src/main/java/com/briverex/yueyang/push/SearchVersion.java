/*
 * Builds a GET request with the code type, the application's channel and push ids and a fixed
 * platform tag, and runs it inside the factory. It keeps the parsed version, download address and
 * test version as one VersionItem, which callers read through size() and get().
 */
package com.briverex.yueyang.push;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.VersionItem;
import com.briverex.yueyang.network.CSDataVersion;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;

public class SearchVersion extends CSDataVersion{
	private List<VersionItem> Items = new ArrayList<VersionItem>();

	public static SearchVersion getInstance(Context context,String codetype,String code){
		SearchVersion api = new SearchVersion();
		api.putParameter("codetype", codetype);
		api.setRequestCharset(code);
		String channelId=((YYApplication)context.getApplicationContext()).channelId;
		api.putParameter("y0102", channelId);
		String userId=((YYApplication)context.getApplicationContext()).userPushId;
		api.putParameter("y0103", userId);
		api.putParameter("y0105", "ANDROID");
		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		// connect() runs before the instance is returned, so callers already find the parsed
		// result in place.
		api.connect();
		return api;
	}
	
	private SearchVersion() {
		super("SearchVersion");
	}
	
	/**
	 * 获取版本信息
	 */
	@Override
	public void connect() {
		super.connect();
		// With no response data nothing is added and size() stays 0; if a key is missing, the item
		// is still added, holding whatever fields were set before the exception.
		if (responseData != null) {
			VersionItem detailItem = new VersionItem();
			try {
				detailItem.setVersion(responseData.get("version").toString());
				detailItem.setDownUrl(responseData.get("downloadurl").toString());
				detailItem.setversion_test(responseData.get("version_test").toString());
			} catch (Exception e) {
				System.err.println("News Detail Pasing error: "+e);
			}
			Items.add(detailItem);
		}
	}
	
	public Integer size() {
		return Items.size();
	}

	public VersionItem get(int position) {
		return Items.get(position);
	}
}
