/*
 * Builds a "SearchAllSubApp" request carrying screen size and app identifiers, and runs it as soon
 * as the object is created. It then turns each map under the response's "root" key into a
 * Subappitem and keeps it in an in-memory list. getInstance fills in the parameters and calls
 * connect, which calls super.connect and appends the parsed items. size, get and DeleteAll then
 * read or empty that list. A second connect appends without clearing, so DeleteAll must come first
 * to avoid duplicates.
 */
package com.briverex.yueyang.main.fragment.biz;

import android.app.Activity;
import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.Subappitem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAllSubApp extends CSDataDefault {
	private List<Subappitem> SubItems = new ArrayList<Subappitem>();
	
	protected SearchAllSubApp() {
		super("SearchAllSubApp");
	}
	
	public static SearchAllSubApp getInstance(Context context){
		SearchAllSubApp api = new SearchAllSubApp();
		// With a null context no parameter is set and connect is never called, so the caller gets
		// an empty list. Otherwise the context must be an Activity, since it is cast for
		// getDisplayMetrics, whose entries 0 and 1 are sent as width and height.
		if (context != null) {
			YYApplication app = (YYApplication) context.getApplicationContext();
			int[] size = YYApplication.getDisplayMetrics((Activity)context);
			api.putParameter("phonewidth", Integer.toString(size[0]));
			api.putParameter("phoneheight", Integer.toString(size[1]));
			api.setMethod(HttpData.Method.GET);
			api.setContext(context);
			api.putParameter("y0102", app.channelId);
			api.putParameter("y0103", app.userPushId);
			api.putParameter("y0105", "ANDROID");
			api.connect();
		}
		return api;
	}
	
	@Override
	public void connect() {
		super.connect();
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>)super.get("root");
		if(list != null){
			Subappitem info=null;
			for (Map<String, Object> object : list) {
				info = new Subappitem();
				// A value that isn't a String throws ClassCastException, which the outer catch
				// handles. Fields set before it keep their values, later ones stay null, and the
				// item is still added. The inner try lets a bad "list" value fail without losing
				// the three strings.
				try {
					info.setAa0201((String)object.get("aa0201"));
					info.setAa0202((String)object.get("aa0202"));
					info.setAa0216((String)object.get("aa0216"));
					try {
						info.setList((List)object.get("list"));
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
					
				} catch (Exception e) {
					System.err.println("main scrol imageparsing error: " + e);
				}
				SubItems.add(info);
			}
		}
	}
	
	@Override
	public HttpData.Error getError(){
		return super.getError();
	}
	
	public Integer size() {
		return SubItems.size();
	}
	
	public Subappitem get(int index){ 
		return SubItems.get(index);
	}
	
	public void DeleteAll(){
		SubItems.clear();
	}
}
