/*
 * Posts a news comment and records the server's reply. Three getInstance overloads differ in which
 * fields they put, the longest adding upclassid and ab0603. Each also sends the application's
 * ac0132, channel id and push id plus the fixed platform value, selects GET and calls connect
 * before returning. connect runs CSData's request and, on success with a body, fills one
 * AddLogHistory, reading the message once to decide the sunId and again to store it as the
 * message.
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

public class AddNewsComments extends CSData {
	
	/**
	 * One entry per successful connect; none if the request failed or returned no body.
	 */
	private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();
	
	private AddNewsComments(){
		super("AddNewsComments");
	}
	
	public static AddNewsComments getInstance(Context context, String ab0101,String customerid, String ab0604, String ab0601,String ab0606){
		AddNewsComments api = new AddNewsComments();
		
		api.putParameter("ab0101", ab0101);
		api.putParameter("customerid",customerid);
		api.putParameter("ab0604", ab0604);
		api.putParameter("ab0601", ab0601);
		api.putParameter("ab0606", ab0606);
	
		YYApplication yyApplication = (YYApplication) context.getApplicationContext();
		api.putParameter("ac0132", yyApplication.ac0132);
		api.putParameter("y0102", yyApplication.channelId);
		api.putParameter("y0103", yyApplication.userPushId);
        api.putParameter("y0105", "ANDROID");
		api.setMethod(HttpData.Method.GET);
		
		api.setContext(context);
		// The request runs inside the factory, so the returned object already holds its result.
		api.connect();
		return api;
	}
	public static AddNewsComments getInstance(Context context, String ab0101,String customerid, String ab0604, String ab0601,String upclassid,String ab0603,String ab0606){
		AddNewsComments api = new AddNewsComments();
		
		api.putParameter("ab0101", ab0101);
		api.putParameter("customerid",customerid);
		api.putParameter("ab0604", ab0604);
		api.putParameter("ab0601", ab0601);
		api.putParameter("upclassid", upclassid);
		api.putParameter("ab0603", ab0603);
		api.putParameter("ab0606", ab0606);
		YYApplication yyApplication = (YYApplication) context.getApplicationContext();
		
		api.putParameter("ac0132", yyApplication.ac0132);
		api.putParameter("y0102", yyApplication.channelId);
		api.putParameter("y0103", yyApplication.userPushId);
        api.putParameter("y0105", "ANDROID");
		api.setMethod(HttpData.Method.GET);
		
		api.setContext(context);
		api.connect();
		return api;
	}
	public static AddNewsComments getInstance(Context context, String ab0101,String customerid, String ab0604,String ab0606){
		AddNewsComments api = new AddNewsComments();
		
		api.putParameter("ab0101", ab0101);
		api.putParameter("customerid",customerid);
		api.putParameter("ab0604", ab0604);
		api.putParameter("ab0606", ab0606);
		YYApplication yyApplication = (YYApplication) context.getApplicationContext();
		api.putParameter("ac0132", yyApplication.ac0132);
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
		// Any exception here, such as one from a missing msg, is only printed; fields set before
		// it keep their values and the history is still added.
		try {
		    history.setSuccess(new Boolean(responseData.get("success").toString()));
		    // A message containing the Chinese word for success, e.g. "评论成功", leaves sunId empty;
		    // any other text, such as "1234", is stored as the sunId.
		    if(responseData.get("msg").toString().contains("成功")||"操作成功".equals(responseData.get("msg").toString())){
		    	history.setSunId("");
		    }else{
		    	history.setSunId(responseData.get("msg").toString());
		    }
		    history.setMessage(responseData.get("msg").toString());
		} catch (Exception e) {
			System.err.println("AddLog Pasing error: " + e);
		}
		histories.add(history);
	}

	public Integer size() {
		return histories.size();
	}

	public AddLogHistory get(int idx) {
		return histories.get(idx);
	}
}
