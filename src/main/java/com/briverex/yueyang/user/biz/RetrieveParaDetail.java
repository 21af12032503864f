/*
 * Looks up the detail text of one system parameter by its code over POST and wraps it in a
 * RetrieveParaItem. getInstance sets the paracode and channel parameters and runs connect() before
 * returning, so callers read the result straight from size() and get().
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.RetrieveParaItem;
import com.briverex.yueyang.network.CSDataUser;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;

public class RetrieveParaDetail extends CSDataUser {

	/**
	 * Gains one entry per connect() call that received data.
	 */
	private List<RetrieveParaItem> RetrieveItems = new ArrayList<RetrieveParaItem>();

	private RetrieveParaDetail() {
		super("RetrieveParaDetail");
	}

	/**
	 * 传递参数paracode
	 * @param paradetail
	 * @return
	 */
	public static RetrieveParaDetail getInstance(Context context,String paradetail) {
		RetrieveParaDetail api = new RetrieveParaDetail();
		api.putParameter("paracode",paradetail);
		api.setMethod(HttpData.Method.POST);
		api.setContext(context);

		YYApplication app = (YYApplication) context.getApplicationContext();//推送
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		// No success check is made: any non-null reply yields exactly one item. If paradetail is
		// missing, the logged exception leaves that item without detail text.
		if (this.responseData != null) {
			RetrieveParaItem detailItem = new RetrieveParaItem();
			try {
				
				detailItem.setParadetail(responseData.get("paradetail")
						.toString());
			} catch (Exception e) {
				System.err.println("News Detail Pasing error: " + e);
			}
			this.RetrieveItems.add(detailItem);
		}
	}


	/**
	 * 获得列表的大小
	 * @return
	 */
	public Integer size() {
		return this.RetrieveItems.size();
	}

	/**
	 * 根据index 得到bean
	 * @param position
	 * @return
	 */
	public RetrieveParaItem get(int position) {
		return this.RetrieveItems.get(position);
	}

}
