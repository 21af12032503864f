/*
 * Same parameters and sending as RegYunMSG.send under the request name UnRegYunMSG; size turns the
 * outcome into a count.
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

/**
 * 解除推送绑定: 注销后本机不再收到该用户的推送.
 */
public class UnRegYunMSG extends RegYunMSG {

	private UnRegYunMSG() {
		super("UnRegYunMSG");
	}

	public static UnRegYunMSG getInstance(Context context, String customerid, String channelId, String userPushId) {
		return send(new UnRegYunMSG(), context, customerid, channelId, userPushId);
	}

	/** 成功时为1, 否则为0. */
	public Integer size() {
		return isSuccess() && Boolean.parseBoolean(getString("success")) ? 1 : 0;
	}
}
