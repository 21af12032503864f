/*
 * Abstract fragment base that mirrors login, user and push fields between the application object
 * and its preferences: onResume reads them in and onSaveInstanceState writes them out. onCreate
 * caches the host activity, an inflater built from it and the application, and it initialises the
 * global ImageLoader. Both preference methods therefore depend on onCreate having run first.
 * onCreateView calls the subclass hooks setContentView, initView, bindData and setOnClickListener
 * in that order. It returns the rootView the subclass assigned, which is null if setContentView
 * never sets it.
 */
package com.briverex.yueyang.ui.base;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.briverex.yueyang.application.YYApplication;

public abstract class BaseFragment extends Fragment {
	public LayoutInflater mInflater;
	public Activity mActivity;
	public View rootView;
	/**
	 * Only ever set to true in this class, so it stays true even if the view is later recreated.
	 */
	public boolean isDestroyView = false;
	YYApplication appS;

	public void onResume() {
		// Any failure while reading preferences is printed and swallowed so that super.onResume
		// still runs.
		try {
			appS.sIconFileName = appS.getPrefString("sIconFileName");
			appS.sFileName = appS.getPrefString("iconfile");
			appS.bLogin = appS.getPrefBoolean("prefLogin");
			appS.userId = appS.getPrefString("userId");
			appS.customerId = appS.getPrefString("customerId");
			appS.jifen = appS.getPrefString("jifen");
			appS.userName = appS.getPrefString("userName");
			// Push ids are reloaded only when regPus is stored as true; otherwise the application
			// keeps its earlier values.
			boolean bPush = appS.getPrefBoolean("regPus");
			if (bPush) {
				appS.userPushId = appS.getPrefString("userPushId");
				appS.channelId = appS.getPrefString("channelId");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mInflater = LayoutInflater.from(mActivity);
		appS = (YYApplication) getActivity().getApplicationContext();
		// 初始化ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Re-initialises the shared ImageLoader on every fragment creation with a lowered thread
		// priority, one cached size per image in memory, MD5-named disk files and
		// last-queued-first loading.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: views must be created before initView looks them up, and found before
		// bindData fills them.
		setContentView(container);
		initView();
		bindData();
		setOnClickListener();
		return rootView;
	}

	public void onDestroyView() {
		isDestroyView = true;
		super.onDestroyView();
	}

	public abstract void setContentView(ViewGroup container);

	public abstract void initView();

	public abstract void bindData();

	public void setOnClickListener() {
	}

	/**
	 * Writes the application fields back to preferences. userId is stored under the key
	 * "userId", which onResume reads.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		appS.setPrefString("iconfile", appS.sFileName);
		appS.setPrefBoolean("prefLogin", appS.bLogin);
		appS.setPrefString("userId", appS.userId);
		appS.setPrefString("customerId", appS.customerId);
		appS.setPrefString("userName", appS.userName);
		appS.setPrefBoolean("bPushShow", false);
		appS.getPrefBoolean("regPus");
		boolean bPush = true;
		if (bPush) {
			appS.setPrefString("userPushId", appS.userPushId);
			appS.setPrefString("channelId", appS.channelId);
			appS.setPrefString("app_Id", appS.appid);
		}
		super.onSaveInstanceState(savedInstanceState);
	}
}
