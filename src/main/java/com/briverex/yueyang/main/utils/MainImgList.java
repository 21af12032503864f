/*
 * Requests "SearchScrollList" data for one aa0207 value and turns each map under the response's
 * "root" key into a MainImgItem kept in an in-memory list. getInstance sets the parameters and
 * calls connect before returning, so callers can read results through size and get straight away.
 * GetErrString returns the response's "msg" string. connect appends, so calling it twice
 * duplicates entries.
 */
package com.briverex.yueyang.main.utils;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.MainImgItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainImgList extends CSDataDefault {
	private List<MainImgItem> ImgList = new ArrayList<MainImgItem>();
	
	protected MainImgList() {
		super("SearchScrollList");
	}
	/**
	 * 按 aa0207 查询滚动图片列表
	 * @param context
	 * @param aa0207
	 * @return
	 */
	public static MainImgList getInstance(Context context, String aa0207){
		MainImgList api = new MainImgList();
		api.putParameter("aa0207", aa0207);
		// The context is dereferenced unconditionally here, so a null context throws
		// NullPointerException.
		YYApplication app = (YYApplication) context.getApplicationContext();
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
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>)super.get("root");
		if(list != null){
			MainImgItem info;
			for (Map<String, Object> object : list) {
				info = new MainImgItem();
				// The nine fields from imgid to ad0106 are read with toString, so a missing key
				// throws NullPointerException, which the catch handles. For example, a row without
				// "newstype" keeps imgid, imgurl, imgtype and newsid, leaves the rest null, and is
				// still added.
				try {
					info.setImgid(object.get("imgid").toString());
					info.setImgurl(object.get("imgurl").toString());
					info.setImgtype(object.get("imgtype").toString());
					info.setNewsid(object.get("newsid").toString());
					info.setNewstype(object.get("newstype").toString());
					info.setAb0102(object.get("ab0102").toString());
					info.setAb0117(object.get("ab0117").toString());
					info.setAd0101(object.get("ad0101").toString());
					info.setAd0106(object.get("ad0106").toString());
					// These three keys are optional, and the containsKey checks keep their absence
					// from cutting the row short.
					if(object.containsKey("subject_sign")){
						info.setSubject_sign(object.get("subject_sign").toString());
					}
					
					if(object.containsKey("btn_type")){
						info.setBtn_type(object.get("btn_type").toString());
					}
					
					if(object.containsKey("web_link")){
						info.setWeb_link(object.get("web_link").toString());
					}
					// Only "photo" rows copy the nested list; every other row leaves it unset.
					if("photo".equals(object.get("newstype").toString())){
						info.setList((List)object.get("list"));
					}
				} catch (Exception e) {
					System.err.println("main scrol imageparsing error: " + e);
				}
				ImgList.add(info);
			}
		}
	}

	public Integer size() {
		return ImgList.size();
	}
	
	public MainImgItem get(int index){ 
		return ImgList.get(index);
	}
	
	public String GetErrString() {
		return super.getString("msg");
	}
}
