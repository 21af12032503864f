/*
 * Fetches a page of news or column entries and turns each row of the reply's root list into a
 * NewsItem. getInstance sends the column, category and start parameters with the channel
 * identifiers over GET and runs connect() itself. Parsed items accumulate in NewsItems across
 * connect() calls until DeleteAll() empties the list, and size() and get() read them.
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
import java.util.Objects;

/**
 *获取新闻列表数据
 */
public class NewsList extends CSDataDefault {

	private List<NewsItem> NewsItems = new ArrayList<NewsItem>();

	protected NewsList() {
		super("SearchNewsList");
	}

	/**
	 *获取Biz实例对象
     */
	public static NewsList getInstance(Context context, String aa0207, String start, String ab0302) {
		NewsList api = new NewsList();
		api.putParameter("aa0207", aa0207);
		api.putParameter("ab0302", ab0302);
		api.putParameter("start", start);
		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		YYApplication app = (YYApplication) context.getApplicationContext();
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
		// A row whose parsing fails part way is still added, carrying only the fields that were
		// set before the exception.
		if (list != null) {
			for (Map<String, Object> obj : list) {
				NewsItem item = new NewsItem();
				try {
					// String ab0101, 信息号
					item.setId(obj.get("ab0101").toString());
					// String ab0102, 标题
					String Title = ((String) obj.get("ab0102")).replace("<br>", "\r\n");
					item.setTitle(Title);
					// String ab0107, 内容
					String Contents = ((String) obj.get("ab0107")).replace("<br>", "\r\n");
					// Objects.toString with a null default keeps missing keys as null and accepts
					// non-string values such as numbers, where the plain String casts would throw.
					item.setImgUrl(Objects.toString(obj.get("ab0104"), null));
					item.setContents(Contents);
					item.setDate(Objects.toString(obj.get("aa0007"), null));
					item.setVideoUrl((String) obj.get("ab0109"));
					item.setNewsType((String) obj.get("newstype"));// photo
					// The photo list is copied only for photo entries. Comparing from the literal
					// side keeps a missing newstype from throwing.
					if ("photo".equals((String) obj.get("newstype"))) {
						item.setList((List) obj.get("list"));
					}
					item.setFrom((String) obj.get("ab0204"));
					// 00普通新闻;01广告; 02公交预约;03 三方入驻; 04公交查询
					item.setType((String) obj.get("ab0116"));
					// ab0402 点击数
					item.setClickCount((String) obj.get("ab0402"));
					item.setShare(Objects.toString(obj.get("share_link"), null));
					item.setWeb_link((String) obj.get("web_link"));
					item.setab0302(Objects.toString(obj.get("ab0302"), null));
					// 栏目类型（00 新闻;01 资讯;02 广告;03 预约;04 生活缴费;05 生活缴费(阅读);06 预约(阅读):07
					// 实时公交;08 公交路线详情;09 我的车辆）
					item.setAd0106(Objects.toString(obj.get("ad0106"), null));
					item.setAd0101(Objects.toString(obj.get("ad0101"), null));
					item.setAb0117(Objects.toString(obj.get("ab0117"), null));
					// subject_sign is optional, so it is read only when the key exists.
					if (obj.containsKey("subject_sign")){
						item.setSubject_sign(obj.get("subject_sign").toString());
					}
				} catch (Exception e) {
					System.err.println("main scrol imageparsing error: " + e);
				}
				this.NewsItems.add(item);
			}
		}
	}

	/**
	 * 获取错误信息
     */
	@Override
	public HttpData.Error getError() {
		return super.getError();
	}

	/**
	 * 获取列表大小
	 * @return
     */
	public Integer size() {
		return this.NewsItems.size();
	}

	/**
	 * 获取实体类对象
	 * @param position
	 * @return
     */
	public NewsItem get(int position) {
		return this.NewsItems.get(position);
	}

	/**
	 * 删除全部
     */
	public void DeleteAll() {
		NewsItems.clear();
	}
}
