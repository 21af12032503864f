/*
 * Fetches a page of a customer's pushed messages, filtered by type_code, and turns each row of the
 * reply's root list into a PushMessageItem. getInstance sends the customer, type, start and
 * channel parameters over GET and runs connect() before returning. size(), get() and getStartRow()
 * then read the result.
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.PushMessageItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchMyMessage extends CSDataDefault {

	private List<PushMessageItem> Items = new ArrayList<PushMessageItem>();

	private SearchMyMessage() {
		super("SearchMyMessage");
	}

	/**
	 * 个人信息查询
	 * @param customerid
	 * @param type_code ( 0全部 1支持公用信息 2支持充值/缴费 3支持其他信息)
	 * @param start 分页
	 * @return
	 */
	public static SearchMyMessage getInstance(Context context,String customerid,String type_code,String start) {
		SearchMyMessage api = new SearchMyMessage();
		api.putParameter("customerid",customerid);
		api.putParameter("type_code",type_code);
		api.putParameter("start",start);
		
		YYApplication app = (YYApplication) context.getApplicationContext();//推送
		api.putParameter("y0102",app.channelId);
		api.putParameter("y0103",app.userPushId);
		api.putParameter("y0105","ANDROID");
		
		api.setContext(context);
		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		// The if has no braces, so the whole for loop is its body. A missing root list leaves
		// Items empty.
		if (list != null)
			for (Map<String, Object> obj : list) {
				PushMessageItem item = new PushMessageItem();
				try {
					// Each field is a direct String cast. An absent key stores null, while a value
					// of another type throws and leaves the later fields unset, yet the item is
					// still added.
					item.setMessagepushseq((String) obj.get("messagepushseq"));
					item.setMessage((String) obj.get("message"));
					item.setTypeCode((String) obj.get("type_code"));
					item.setTypeCodeDesc((String) obj.get("type_code_desc"));
					item.setTypeContent((String) obj.get("type_content"));
					item.setTypeContentDesc((String) obj.get("type_content_desc"));
					item.setPlantime((String) obj.get("plantime"));
					item.setApprecvtime((String) obj.get("apprecvtime"));
					item.setSeetime((String) obj.get("seetime"));
					// Every item starts unselected, so selection state never comes from the
					// server.
					item.setSel(false);
					item.setMid((String)obj.get("mid"));
				} catch (Exception e) {
					System.err.println("main scrol imageparsing error: " + e);
				}
				this.Items.add(item);
			}
	}

	public Integer getStartRow() {
		return getInt("startRowNo");
	}

	public Integer size() {
		return this.Items.size();
	}

	public PushMessageItem get(int position) {
		return this.Items.get(position);
	}
}
