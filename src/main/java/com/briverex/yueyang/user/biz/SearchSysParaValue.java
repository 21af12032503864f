/*
 * Fetches the value of a system parameter, chosen by paracode, over GET with the caller's request
 * charset. Each root row's paravalue is kept as the share link of a ShareParaItem. getInstance
 * adds the channel identifiers and calls connect() before returning, and results are read with
 * size() and get().
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.ShareParaItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取分享设置中的内容
 */
public class SearchSysParaValue extends CSDataDefault {

	private List<ShareParaItem> Items = new ArrayList<ShareParaItem>();

	private SearchSysParaValue() {
		super("SearchSysParaValue");
	}

	/**
	 * 搜索数据、查询获取简介
	 * @param paracode （K001 分享设置中的简介）
	 * @param code （编码）
	 * @return
	 */
	public static SearchSysParaValue getInstance(Context context,String paracode,String code) {
		SearchSysParaValue api = new SearchSysParaValue();
		api.putParameter("paracode",paracode);
		api.setRequestCharset(code);

		YYApplication app = (YYApplication) context.getApplicationContext();//推送
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");
		
		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		if (list != null)
			for (Map<String, Object> obj : list) {
				ShareParaItem item = new ShareParaItem();
				try {
					// toString accepts any value type, but a missing paravalue throws. The
					// exception is logged and the item is still added with no link, so size()
					// counts rows, not links.
					item.setShareLink(obj.get("paravalue").toString());
				} catch (Exception e) {
					System.err.println("main scrol imageparsing error: " + e);
				}
				this.Items.add(item);
			}
	}
	public Integer size() {
		return this.Items.size();
	}

	public ShareParaItem get(int position) {
		return this.Items.get(position);
	}
}
