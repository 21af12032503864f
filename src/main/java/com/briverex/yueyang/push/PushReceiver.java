package com.briverex.yueyang.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.utils.PreUtils;

/**
 * The app's push receiver, which the push service calls: a bind keeps the push ids, a message
 * opens PushActivity, a notification click opens its detail screen. Messages are JSON objects whose
 * fields are named after the extras those screens read.
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode != 0) {
			return;
		}
		YYApplication appS = (YYApplication) context.getApplicationContext();
		appS.appid = appid;
		appS.userPushId = userId;
		appS.channelId = channelId;
		appS.setPrefString("app_Id", appid);
		appS.setPrefString("userPushId", userId);
		appS.setPrefString("channelId", channelId);
		appS.setPrefBoolean("regPus", true);
		PreUtils.setBind(context, true);
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		JSONObject msg = JSON.parseObject(message);
		Intent it = new Intent(context, PushActivity.class);
		for (String key : new String[] { "type", "msg_contents", "msg_url", "seq", "news_id", "type_content" }) {
			it.putExtra(key, msg.getString(key));
		}
		it.putExtra("notifyId", msg.getIntValue("notifyId"));
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(state);
		it.putExtra("isRun", !am.getRunningTasks(1).isEmpty());
		it.putExtra("isBack", state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Type "4" is a web page (url), as ActAppStart forwards it; any other type is a text. */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		JSONObject content = JSON.parseObject(customContentString);
		Intent it;
		if ("4".equals(content.getString("type"))) {
			it = new Intent(context, ActCFDetail.class);
			it.putExtra("url", content.getString("url"));
			it.putExtra("seq", content.getString("messagepushseq"));
			it.putExtra("notifyId", content.getIntValue("notifyId"));
		} else {
			it = new Intent(context, ActPushDetail.class);
			it.putExtra("message", description);
			it.putExtra("title", title);
			it.putExtra("date", content.getString("date"));
			it.putExtra("messagepushseq", content.getString("messagepushseq"));
		}
		context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
