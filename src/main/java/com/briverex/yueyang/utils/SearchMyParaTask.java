/*
 * In the background, and only when logged in, fetches the user's parameters with SearchMyPara.
 * Back on the main thread, each parameter is matched by ac1202 to a pair of preferences: an on/off
 * flag and the sound name. Unknown ac1202 codes are ignored.
 */
package com.briverex.yueyang.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.user.biz.MyParaBiz;

/**
 * 登录后取回用户在服务端保存的铃声设置(SearchMyPara), 写入本地设置.
 * ac1202: 1000普通消息, 1002下车提醒, 1001预约提醒; ac1203: 铃声文件名, "-1"为关闭.
 */
public class SearchMyParaTask extends AsyncTask<Void, Void, MyParaBiz> {
	private final Context context;
	private final YYApplication app;

	public SearchMyParaTask(Context context, YYApplication app) {
		// Holds the application context so the task never keeps an Activity alive.
		this.context = context.getApplicationContext();
		this.app = app;
	}

	@Override
	protected MyParaBiz doInBackground(Void... params) {
		if (!app.bLogin) {
			// A null result makes onPostExecute do nothing.
			return null;
		}
		return MyParaBiz.getInstance(context, "SearchMyPara", app.customerId, "", "", app.channelId, app.userPushId);
	}

	@Override
	protected void onPostExecute(MyParaBiz result) {
		if (result == null) {
			return;
		}
		for (MyParaBiz.myPara para : result.getMyParaList()) {
			// A null name is stored as "", which counts as on, since only "-1" turns the sound
			// off.
			String name = para.getAc1203() == null ? "" : para.getAc1203();
			if ("1000".equals(para.getAc1202())) {
				save("alarmsound", "alarmName", name);
			} else if ("1002".equals(para.getAc1202())) {
				save("alarmDownSound", "alarmDownName", name);
			} else if ("1001".equals(para.getAc1202())) {
				save("alarmAppointmentSound", "alarmAppointmentName", name);
			}
		}
	}

	private void save(String flagKey, String nameKey, String name) {
		// Example: "-1" stores flag false with name "-1"; "alarm2" stores flag true.
		app.setPrefBoolean(flagKey, !"-1".equals(name));
		app.setPrefString(nameKey, name);
	}
}
