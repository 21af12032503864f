/*
 * Reads or updates one personal setting of a customer through a server method whose name is passed
 * in and kept in mMethod. Both getInstance overloads put the parameters that method needs, add
 * channel and push identifiers, set POST and the context, and call connect() before returning.
 * connect() then branches on the same name: SearchMyPara fills items with myPara rows, and
 * UpdateMyPara stores the reply status in history. Any other name sends only the channel
 * parameters and parses nothing, leaving items empty and history null.
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.ChkLoginItem;
import com.briverex.yueyang.network.CSDataDefault;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人设置接口操作类
 */
public class MyParaBiz extends CSDataDefault {
	private String mMethod = null;

	private ChkLoginItem history;

	private List<myPara> items = null;

    protected MyParaBiz(String Method){
        super(Method);
        mMethod=Method;
        items = new ArrayList<MyParaBiz.myPara>();
    }

	//查询个人设置
	public static MyParaBiz getInstance(Context context,String method,String customerid,String type,String typeValue) {
		MyParaBiz para = new MyParaBiz(method);
		// method must not be null, since equals is called on it. SearchMyPara sends only the
		// setting type, while UpdateMyPara also sends the new value as ac1203.
		if(method.equals("SearchMyPara")){
			para.putParameter("customerid", customerid);
			para.putParameter("ac1202", type);
		}else if(method.equals("UpdateMyPara")){
			para.putParameter("customerid", customerid);
			para.putParameter("ac1202", type);
			para.putParameter("ac1203", typeValue);
		}

        // The cast requires the application object to be a YYApplication, or a ClassCastException
        // is thrown before any request is made.
        YYApplication app = (YYApplication) context.getApplicationContext();//推送
        para.putParameter("y0102",app.channelId);
        para.putParameter("y0103",app.userPushId);
        para.putParameter("y0105","ANDROID");

		para.setMethod(HttpData.Method.POST);
		para.setContext(context);
		para.connect();
		return para;
	}

	/**
	 * 查询个人设置和更新个人设置
	 * @param context
	 * @param method
	 * @param customerid
	 * @param type
	 * @param typeValue
	 * @param channelId
	 * @param userPushId
	 * @return
	 */
	public static MyParaBiz getInstance(Context context, String method, String customerid, String type, String typeValue, String channelId, String userPushId) {
		MyParaBiz para = new MyParaBiz(method);
		if(method.equals("SearchMyPara")){
			para.putParameter("customerid", customerid);
			para.putParameter("ac1202", type);
		}else if(method.equals("UpdateMyPara")){
			para.putParameter("customerid", customerid);
			para.putParameter("ac1202", type);
			para.putParameter("ac1203", typeValue);
		}

		// Same as the other overload, except that the channel and push identifiers come from the
		// caller instead of the application object.
		para.putParameter("y0102",channelId);
		para.putParameter("y0103",userPushId);
		para.putParameter("y0105","ANDROID");

		para.setMethod(HttpData.Method.POST);
		para.setContext(context);
		para.connect();
		return para;
	}
	
	@Override
	public void connect() {
		super.connect();
		if(mMethod.equals("SearchMyPara")){
			// The row values are cast to String without a try block, so a non-string value throws
			// out of connect() and out of getInstance.
			List<Map<String, Object>> list = (List<Map<String, Object>>) super.get("root");
			if (list != null) {
				for (Map<String, Object> obj : list) {
					myPara para = new myPara();
					para.setAc1202((String)obj.get("ac1202"));
					para.setAc1202_desc((String)obj.get("ac1202_desc"));
					para.setAc1203((String)obj.get("ac1203"));
					this.items.add(para);
				}
			}
		}else if (mMethod.equals("UpdateMyPara")){
			// Unlike the search branch, this one reads responseData without checking isSuccess().
			// A missing success or msg key is caught and logged, leaving history with only the
			// fields set before the failure.
			if (this.responseData != null) {
				history = new ChkLoginItem();
				try {
					// Boolean of a string is true only for "true" in any letter case, so "TRUE"
					// gives true and "1" gives false.
					boolean success = new Boolean(responseData.get("success")
							.toString());
					history.setSuccess(success);
					history.setMessage(responseData.get("msg").toString());
				} catch (Exception e) {
					System.err.println("AddLog Pasing error: " + e);
				}
			}
		}
	}
	
	/**
	 * 更新个人设置
	 * @return
	 */
	public ChkLoginItem getUpdateParaInfo(){
		return history;
	}
	/**
	 * As a non-static inner class, each myPara holds a reference to the MyParaBiz that created it.
	 */
	public class myPara{
		private String ac1202;
		private String ac1202_desc;
		private String ac1203;
		public String getAc1203() {
			return ac1203;
		}
		public void setAc1203(String ac1203) {
			this.ac1203 = ac1203;
		}
		public String getAc1202() {
			return ac1202;
		}
		public void setAc1202(String ac1202) {
			this.ac1202 = ac1202;
		}
		public String getAc1202_desc() {
			return ac1202_desc;
		}
		public void setAc1202_desc(String ac1202_desc) {
			this.ac1202_desc = ac1202_desc;
		}
	}
	
	/**
	 * 获取 个人设置实体类集合
	 * @return
	 */
	public List<myPara> getMyParaList(){
		return items;
	}
}
