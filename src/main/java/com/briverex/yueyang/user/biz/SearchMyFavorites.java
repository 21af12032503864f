/*
 * Queries a customer's saved entries page by page and parses each row of the reply's root list
 * into a NewsItem. Two getInstance overloads build this request: one sends the full filter set,
 * and one asks for up to 9999 rows. Both set GET and the request charset and call connect() before
 * returning. A third overload builds a NewsList instead, so its rows go through NewsList's parser
 * rather than this one. Items accumulate in NewsItems and are read with size() and get().
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.NewsItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏
 */
public class SearchMyFavorites extends CSDataDefault {

	private List<NewsItem> NewsItems = new ArrayList<NewsItem>();

	protected SearchMyFavorites() {
		super("SearchMyFavorites");
	}

	/**
	 * 个人信息收藏
	 * @param context
	 * @param customerid
	 * @param start 分页
	 * @param ab0706 ( 查询 收藏或删除) 查询=0  删除=1
	 * @param ab0707 消息类型(01 推送消息 02 新闻  03 GOV 04 VIDEO  05 支持查询预约消息   06支持查询缴费消息)
	 * @param ab0708 信息号
	 * @param ab0709 0表示新闻或实时公交;（当查询预约，缴费，车辆，支持1 查询关注或2按条件查询或3 我的预约） 
	 * @param ab0710 车主订单类型 0 购票  1 全部
	 * @return
	 */
	public static SearchMyFavorites getInstance(Context context, String customerid, String start,
			String ab0706, String ab0707, String ab0708, String ab0709, String ab0710,String code) {
		SearchMyFavorites api = new SearchMyFavorites();
		api.putParameter("customerid", customerid);
		api.putParameter("start", start);
		api.putParameter("ab0706", ab0706);
		api.putParameter("ab0707", ab0707);
		api.putParameter("ab0708", ab0708);
		api.putParameter("ab0709", ab0709);
		api.putParameter("ab0710", ab0710);
		api.setRequestCharset(code);

		YYApplication app = (YYApplication) context.getApplicationContext();
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");

		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		api.connect();
		return api;
	}

	public static SearchMyFavorites getInstance(Context context, String customerid, String start , String code) {
		SearchMyFavorites api = new SearchMyFavorites();
		api.putParameter("customerid", customerid);
		api.putParameter("start", start);
		// limit is set to 9999 only in this overload, and the filter parameters ab0706 to ab0710
		// are not sent.
		api.putParameter("limit", "9999");
		api.setRequestCharset(code);
		api.setContext(context);

		YYApplication app = (YYApplication) context.getApplicationContext();
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");

		api.setMethod(HttpData.Method.GET);
		api.connect();
		return api;
	}

	/**
	 * 获取新闻列表数据
	 * @param context
	 * @param key
	 * @param aa0207 02支持查询新闻，03, GOV.05 支持查询预约消息
	 * @param start  分页
	 * @return
	 */
	public static NewsList getInstance(Context context, String key, String aa0207, String start , String code) {
		// key names the parameter that carries aa0207, so the caller chooses which filter field is
		// set. Unlike the other overloads, this one adds no channel identifiers and does not call
		// setMethod.
		NewsList api = new NewsList();
		api.putParameter(key, aa0207);
		api.putParameter("start", start);
		api.setRequestCharset(code);
		api.setContext(context);
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		if (list != null) {
			for (Map<String, Object> obj : list) {
				NewsItem item = new NewsItem();
				try {
					// String ab0101, 信息号
					item.setId((String) obj.get("ab0101"));
					// String ab0102, 标题
					item.setTitle((String) obj.get("ab0102"));
					item.setImgUrl((String) obj.get("ab0104"));
					// String ab0107, 内容
					item.setContents((String) obj.get("ab0107"));
					item.setDate((String) obj.get("aa0007"));
					item.setVideoUrl((String) obj.get("ab0109"));
					item.setFrom((String) obj.get("ab0204"));
					item.setab0701((String) obj.get("ab0701"));
					item.setaj0201((String) obj.get("aj0201"));
					item.setbusNum((String) obj.get("aj0101"));
					item.setbusLine((String) obj.get("aj0102"));
					// aj0105 feeds both setbusEnd and setaj0105.
					item.setbusEnd((String) obj.get("aj0105"));
					item.setaj0104((String) obj.get("aj0104"));
					item.setaj0301((String) obj.get("aj0301"));
					item.settimes((String) obj.get("times"));
					item.setaj0202((String) obj.get("aj0202"));
					item.setaj0105((String) obj.get("aj0105"));
					item.setNewsType((String) obj.get("newstype"));
					item.setBusreserve((String) obj.get("busreserve"));
					item.setFavorites((String) obj.get("favorites"));
					if (obj.containsKey("subject_sign")){
						item.setSubject_sign(obj.get("subject_sign").toString());
					}
					
					// The nested try lets a bad ab0116 or ab0402 value be logged while ab0117,
					// web_link and list are still read.
					try{
						item.setType((String)obj.get("ab0116"));
						item.setClickCount((String)obj.get("ab0402"));
					}catch (Exception ex) {
						ex.printStackTrace();
					}
					// These keys are optional. Reading them only when present avoids calling
					// toString on an absent key.
					if (obj.containsKey("ab0117")){
						item.setAb0117(obj.get("ab0117").toString());
					}
					if (obj.containsKey("web_link"))
					{
						item.setWeb_link(obj.get("web_link").toString());
					}
					// Unlike NewsList, this copies list for every row regardless of newstype.
					item.setList((List) obj.get("list"));
				} catch (Exception e){
					System.err.println("main scrol imageparsing error: " + e);
				}
				// The row is added even when its parsing stopped early.
				this.NewsItems.add(item);
			}
		}
	}

	/**
	 * 获取列表大小
	 * @return
	 */
	public Integer size() {
		return this.NewsItems.size();
	}

	public NewsItem get(int position) {
		return this.NewsItems.get(position);
	}
}
