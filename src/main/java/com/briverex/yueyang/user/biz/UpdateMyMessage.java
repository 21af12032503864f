/*
 * Asks the server to clear or delete a customer's messages, with updatetype choosing the action
 * and messagepushseq the target, and keeps the reply's status. getInstance sends these with the
 * channel identifiers over GET and calls connect(). The status lands in histories only for a
 * successful reply with data, so size() is 0 or 1 after one call.
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息清空、删除
 */
public class UpdateMyMessage extends CSData {
	private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

	private UpdateMyMessage() {
		super("UpdateMyMessage");
	}

	/**
	 * 个人信息修改
	 * @param context
	 * @param customerid
	 * @param messagepushseq 清空或非行删除  则设置为0 代表删除全部， 选中删除则 设置为1
	 * @param updatetype（0 清空 1 删除）
	 * @return
	 */
	public static UpdateMyMessage getInstance(Context context,String customerid,String messagepushseq,String updatetype) {
		UpdateMyMessage api = new UpdateMyMessage();
		api.setContext(context);
		api.putParameter("customerid",customerid);
		api.putParameter("messagepushseq",messagepushseq);
		api.putParameter("updatetype",updatetype);
		
		YYApplication app = (YYApplication) context.getApplicationContext();//推送
		api.putParameter("y0102",app.channelId);
		api.putParameter("y0103",app.userPushId);
		api.putParameter("y0105","ANDROID");
		
		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		if (this.isSuccess() && this.responseData != null) {
			AddLogHistory history = new AddLogHistory();
			try {
				// success and msg are read separately. If msg is missing, the success flag is
				// already set, and the partly filled record is still appended.
				boolean success = new Boolean(responseData.get("success")
						.toString());
				history.setSuccess(success);
				history.setMessage(responseData.get("msg").toString());
			} catch (Exception e) {
				System.err.println("AddLog Pasing error: " + e);
			}
			this.histories.add(history);
		}
	}

	public Integer size() {
		return this.histories.size();
	}

	public AddLogHistory get(int position) {
		return this.histories.get(position);
	}

}
