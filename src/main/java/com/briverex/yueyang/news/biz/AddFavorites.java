/*
 * Sends a favorites request to the server and keeps the parsed outcome. A static factory builds
 * the instance, puts the caller's fields plus the application's channel and push ids and the fixed
 * platform value, selects GET, binds the context and calls connect before returning it. The
 * overridden connect runs CSData's request and, on success with a body, turns the success flag and
 * message into one AddLogHistory, which size and get expose.
 */
package com.briverex.yueyang.news.biz;

import android.annotation.SuppressLint;
import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;
import com.briverex.yueyang.user.biz.AddLogHistory;

import java.util.ArrayList;
import java.util.List;

public class AddFavorites extends CSData {
	
	/**
	 * Filled only by connect: no entries after a failed or empty response, one per successful call
	 * otherwise; get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();
	
	private AddFavorites(){
		super("AddFavorites");
	}
	
	public static AddFavorites getInstance(Context context, String ab0101,String customId, String ab0706, String ab0707,
			String ab0708, String ab0709, String ab0710){
		AddFavorites api = new AddFavorites();
		api.putParameter("ab0101", ab0101);
		api.putParameter("customerid", customId);
		api.putParameter("ab0706", ab0706);
		api.putParameter("ab0707", ab0707);
		api.putParameter("ab0708", ab0708);
		api.putParameter("ab0709", ab0709);
		api.putParameter("ab0710", ab0710);
		
		// Throws ClassCastException if the application object is not a YYApplication.
		YYApplication yyApplication = (YYApplication) context.getApplicationContext();
		api.putParameter("y0102", yyApplication.channelId);
		api.putParameter("y0103", yyApplication.userPushId);
        api.putParameter("y0105", "ANDROID");
		
		api.setMethod(HttpData.Method.GET);
		
		api.setContext(context);
		api.connect();
		return api;
	}
	
	public static AddFavorites getInstance(Context context, String ab0101,String customId){
		AddFavorites api = new AddFavorites();
		api.putParameter("ab0101", ab0101);
		api.putParameter("customerid", customId);

		api.setMethod(HttpData.Method.GET);
		
		api.setContext(context);
		
		YYApplication yyApplication = (YYApplication)context.getApplicationContext();
		api.putParameter("y0102", yyApplication.channelId);
		api.putParameter("y0103", yyApplication.userPushId);
        api.putParameter("y0105", "ANDROID");
		api.setMethod(HttpData.Method.GET);
		
		api.setContext(context);
		api.connect();
		return api;
	}

	@SuppressLint("UseValueOf")
    @Override
	public void connect() {
		super.connect();
		
		if (!isSuccess() || (responseData == null))
			return;

		AddLogHistory history = new AddLogHistory();

		try {
		    // new Boolean(String) yields true only for "true" in any letter case, so "1" or "yes"
		    // give false. The flag is set before the message, so if reading msg fails the flag
		    // still stands.
		    history.setSuccess(new Boolean(responseData.get("success").toString()));
		    history.setMessage(responseData.get("msg").toString());
		} catch (Exception e) {
			System.err.println("AddLog Pasing error: " + e);
		}

		histories.add(history);
	}

	
	public Integer getStartRow() {
		return getInt("startRowNo");
	}

	public Integer size() {
		return histories.size();
	}

	public AddLogHistory get(int idx) {
		return histories.get(idx);
	}
}
