/*
 * Routes a tap on a home item to the screen it should open. NewsCellOnClickEvent stores the
 * context and item in static fields, then hands items that carry a SubInfoTemp to startSubInfo and
 * all others to startClickNewsInfo. Both methods build intents and either start activities or send
 * ActMainActivity.HOME_CHECK broadcasts. For on-demand video, SearchLiveTypeById first looks the
 * item up over the network, and the screen opens from its callback. The static intent field is
 * written by every branch and by that callback.
 */
package com.briverex.yueyang.main.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.briverex.yueyang.ActMainActivity;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.life.ActLifeList;
import com.briverex.yueyang.live.ActLiveDetail;
import com.briverex.yueyang.live.ActLiveRadio;
import com.briverex.yueyang.live.ActTvAndRadio;
import com.briverex.yueyang.main.fragment.ActSubWebLink;
import com.briverex.yueyang.network.volley.FastJsonUtil;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.news.ActSpecial;
import com.briverex.yueyang.news.tuwen.ActTuWenMain;
import com.briverex.yueyang.user.biz.LiveUtilsInterface;
import com.briverex.yueyang.utils.Utils;

import java.util.List;
import java.util.Map;

public class HomeOnClickEvent {
	/**
	 * These static fields keep the last clicked context and item referenced until the next click
	 * replaces them.
	 */
	private static Context mycontext;
	private static HomeClickEventModule mynewsinfo;
	private static Intent intent=null;
	/**
	 * 点击新闻
	 * @param myContext
	 * @param news
	 */
	public static void NewsCellOnClickEvent(Context myContext,HomeClickEventModule news){
		
		mycontext=myContext;
		mynewsinfo=news;
		// A non-null SubInfoTemp takes precedence, so a news item that also carries one is handled
		// as a subscription entry.
		if(news.getSubInfo()!=null){
			startSubInfo(mycontext, mynewsinfo);
		}else{
			startClickNewsInfo(mycontext, mynewsinfo);	
		}
		
	}
	
	/**
	 * 开启新闻详情页面
	 * @param context
	 * @param info
	 */
	private static void startClickNewsInfo(Context context, HomeClickEventModule info) {
		if(info.getSubject_sign().equals("1001")){//zhuanti
			// Inside the topic branch, picture-live items open ActTuWenMain with the whole
			// serialized item. All other topics open ActSpecial with the news id, aa0216 and
			// ab0102.
			if("piclivenew".equals(info.getNewstype())){
				//图组直播类型新闻
				intent = new Intent(context, ActTuWenMain.class);
				intent.putExtra("newsItem", info);
				context.startActivity(intent);
			}else{
				Utils.SetEvent(context, context.getString(R.string.item_zhuanti_code));
				intent = new Intent(context, ActSpecial.class);
				intent.putExtra("news_id", info.getNewsid());
				intent.putExtra("id", info.getAa0216());
				intent.putExtra("specialtitle", info.getAb0102());
				context.startActivity(intent);
			}
		}else{	
			// Only video items with a non-empty ad0106 reach the switch. ad0106 must be a decimal
			// integer, since Integer.valueOf throws on anything else. Values other than 1001, 1002
			// and 1003 open nothing.
			if("video".equals(info.getNewstype()) && !TextUtils.isEmpty(info.getAd0106())){
				if(!TextUtils.isEmpty(info.getAd0106())){
					switch (Integer.valueOf(info.getAd0106())) {
					case 1002://直播列表
						Utils.SetEvent(context, context.getString(R.string.item_live_list_code));
						// The live list screen gets the item's ad0101 as programeID, a fixed
						// liveType of "0", and null video fields.
						Bundle bundle = new Bundle();
						bundle.putString("programeID",info.getAd0101());
						bundle.putString("liveType","0");
						bundle.putString("mainTitle","直播");
						bundle.putString("videoUrl", null);
						bundle.putString("videoDefultImg",null);
						bundle.putString("videoContents",null);
						intent = new Intent(context, ActLiveRadio.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
						break;
					case 1001://客户端直播流
						Utils.SetEvent(context, context.getString(R.string.item_live_list_code));
						// Code 1001 opens the detail screen directly, with sType "1001" and ad0101
						// as news_id.
						intent = new Intent(context, ActLiveDetail.class);
						intent.putExtra("news_id", info.getAd0101());
						intent.putExtra("sType", "1001");
						context.startActivity(intent);
						break;
					case 1003://点播 
						// The lookup runs asynchronously. Nothing opens when offline, when ad0101
						// is empty, when the request fails or when the lookup finds nothing.
						SearchLiveTypeById(context, info.getAd0101(),new LiveUtilsInterface() {
							@Override
							public void update(List<Map<String, Object>> obj) {
								if(obj!=null && !obj.isEmpty()){
									// Only the first returned row is used. If its playlink_type is
									// empty, nothing happens.
									String playLinkType=(String) obj.get(0).get("playlink_type");
									if(!TextUtils.isEmpty(playLinkType)){
										// The shared intent is reset so that the check below
										// reflects only this response. For example, playlink_type
										// "1002" leaves it null and shows the toast, with ab0102
										// and "视频" filled into the act_shelves_tips format.
										intent = null;
										if(playLinkType.equals("1001")){//类型一 点播调本地点播页面
											intent = new Intent(context, ActLiveDetail.class);
											intent.putExtra("news_id", (String) obj.get(0).get("ad0101"));
											intent.putExtra("sType", "1003");
											intent.putExtra("ismessage", (String) obj.get(0).get("ismessage"));
										}
										if(intent!=null){
											// FLAG_ACTIVITY_CLEAR_TOP lets an existing
											// ActLiveDetail in the task come forward instead of
											// stacking a second copy above it.
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											context.startActivity(intent);
										}else{
											Toast.makeText(context, String.format(context.getResources().getString(R.string.act_shelves_tips), (String) obj.get(0).get("ab0102"),"视频"),Toast.LENGTH_LONG).show();
										}
									}
								}
							}
						});
						break;
					default :
						break;
					}
				}else{
					if("piclivenew".equals(info.getNewstype())){
						intent = new Intent(context, ActTuWenMain.class);
						intent.putExtra("newsItem", info);
						context.startActivity(intent);
					}else{
						Utils.SetEvent(context, context.getString(R.string.item_news_detail_code));
						intent = new Intent(context, ActNewsWebDetail.class);
						if(info.getNewstype().equals("bigurl") || info.getNewstype().equals("bigurlt") || info.getNewstype().equals("url")){
							info.setNewstype("url");
						}
						intent.putExtra("newsItem", info);
						context.startActivity(intent);
					}
				}
			}
			else{//文章
				// Articles follow the same picture-live test as topics; every other article opens
				// ActNewsWebDetail with the whole item.
				if("piclivenew".equals(info.getNewstype())){
					intent = new Intent(context, ActTuWenMain.class);
					intent.putExtra("newsItem", info);
					context.startActivity(intent);
				}else{
					Utils.SetEvent(context, context.getString(R.string.item_news_detail_code));
					intent = new Intent(context, ActNewsWebDetail.class);
					intent.putExtra("newsItem", info);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 开启服务详情页面
	 * @param context
	 * @param info
	 */
	private static void startSubInfo(Context context, HomeClickEventModule info) {
		// With an empty btn_type the click does nothing at all, not even the broadcast.
		if(!TextUtils.isEmpty((info.getSubInfo().getBtn_type()))){
			// The "other" entry first broadcasts HOME_CHECK with home=service and then still falls
			// through to the btn_type switch below.
			if(info.getSubInfo().getAa0201().equals(context.getString(R.string.main_sub_other))){
				Intent intTemp = new Intent();
		        intTemp.setAction(ActMainActivity.HOME_CHECK);
		        intTemp.putExtra("home", "service");
		        context.sendBroadcast(intTemp);
			}
			// btn_type must parse as an integer. 3 opens the web link page, 2 opens TV or radio, 1
			// opens lists or the news tab, and any other value does nothing.
			switch (Integer.valueOf(info.getSubInfo().getBtn_type())) {
				case 3:
					Intent intentWeb = new Intent(context, ActSubWebLink.class);
					intentWeb.putExtra("web_link", info.getSubInfo().getWeb_link());
					intentWeb.putExtra("sub_name", info.getSubInfo().getAa0202());
					context.startActivity(intentWeb);
				break;
				case 2:
					// For btn_type 2, an aa0201 that matches neither the TV nor the radio string
					// opens nothing.
					if (info.getSubInfo().getAa0201().equals(context.getString(R.string.main_sub_tv))) {
						Utils.SetEvent(context, context.getString(R.string.item_live_list_code));
					    Bundle bundles = new Bundle();
					    bundles.putString("sType",context.getString(R.string.sub_tv_live_code));
					    bundles.putString("title","电视");
					    Intent intentTv = new Intent(context, ActTvAndRadio.class);
					    intentTv.putExtras(bundles);
					    context.startActivity(intentTv);
				    }
				    else if(info.getSubInfo().getAa0201().equals(context.getString(R.string.main_sub_radio))){
				    	Utils.SetEvent(context, context.getString(R.string.item_live_list_code));
				    	Bundle bundleRadio = new Bundle();
					    bundleRadio.putString("sType",context.getString(R.string.sub_radio_live_code));
					    bundleRadio.putString("title","电台");
					    Intent intentRadio = new Intent(context, ActTvAndRadio.class);
					    intentRadio.putExtras(bundleRadio);
					    context.startActivity(intentRadio);
				    }
				    break;
				case 1:
					// The news entry doesn't start an activity. It broadcasts HOME_CHECK with
					// home=news and the entry's news_defflag.
					if(info.getSubInfo().getAa0201().equals(context.getString(R.string.main_sub_news))){
						Utils.SetEvent(context, context.getString(R.string.item_live_list_code));
						Intent intTemp = new Intent();
						intTemp.putExtra("home", "news");
						intTemp.putExtra("news_defflag", info.getSubInfo().getNews_defflag());
				        intTemp.setAction(ActMainActivity.HOME_CHECK);
				        context.sendBroadcast(intTemp);
					}else if(info.getSubInfo().getAa0201().equals(context.getString(R.string.main_sub_life)) || info.getSubInfo().getAa0201().equals(context.getString(R.string.main_sub_zhuanti))){
						// Life and topic entries share ActLifeList. The title is added only when
						// aa0202 is non-empty, and topic entries also get mytitle "zhuanti" so the
						// list can tell them apart.
						Bundle bundle = new Bundle();
						bundle.putString("type_code", info.getSubInfo().getAa0216());
						if (!TextUtils.isEmpty(info.getSubInfo().getAa0202())) {
							bundle.putString("title", info.getSubInfo().getAa0202());
						}
						if(info.getSubInfo().getAa0201().equals(context.getString(R.string.main_sub_life))){
							Utils.SetEvent(context, context.getString(R.string.item_life_code));
						}else if(info.getSubInfo().getAa0201().equals(context.getString(R.string.main_sub_zhuanti))){
							Utils.SetEvent(context, context.getString(R.string.item_zhuanti_code));
							bundle.putString("mytitle", "zhuanti");
						}
						Intent intentActLifeList = new Intent(context, ActLifeList.class);
						intentActLifeList.putExtras(bundle);
						intentActLifeList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intentActLifeList);
					}
					else {
					// Any other aa0201 opens ActLifeList with type_code, news_defflag and the
					// title passed unconditionally.
					Bundle bundle = new Bundle();
					bundle.putString("type_code", info.getSubInfo().getAa0216());
					bundle.putString("news_defflag", info.getSubInfo().getNews_defflag());
					bundle.putString("title", info.getSubInfo().getAa0202());
					
					Intent intentActLifeList = new Intent(context, ActLifeList.class);
					intentActLifeList.putExtras(bundle);
					intentActLifeList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intentActLifeList);
					}
				break;
				default:
				break;
			}
		}
	}
	/**
	 * 按 ad0101 查询点播信息，结果交给 live 处理
	 * @param context
	 * @param ad0101
	 * @param live
	 */
	public static void SearchLiveTypeById(Context context,String ad0101,final LiveUtilsInterface live) {
		// Both early returns skip the request, so live.update is never called in these cases.
		if(!(YYApplication.getInstance().hasNetWork()))return;
		if(TextUtils.isEmpty(ad0101))return;
		RequestParams params = new RequestParams();
    	params.put("ad0101", ad0101);
		// Posts ad0101 to the "SearchPanelList" action and maps the response into Root. Its root
		// field is converted to a list of maps, and live.update runs only when that list is
		// non-null. An empty list can still reach the callback, which is why the caller checks
		// isEmpty.
		VolleyRequest.post(context, String.format("http://api.host.example:8686/zhyy/%s.action", "SearchPanelList"), Root.class, params, new RequestJsonListener<Root>() {
			@Override
			public void requestSuccess(Root result) {
				if(result!=null){
					List<Map<String, Object>> obj =FastJsonUtil.getListMap(result.root);
					if(obj!=null){
						live.update(obj);
					}
				}
			
			}
			@Override
			public void requestError(VolleyError e) {
			}
		});
	}
}
