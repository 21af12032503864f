/*
 * Lists the TV or radio channels for the page position received in "arg": position 0 fetches
 * category 1001 and opens ActLiveDetail on a tap, position 1 fetches 1002 and opens ActLiveRadio.
 * initView sends message 1, whose ThreadSearchTv fetches off the main thread and then sends 2 to
 * bind the list, or installs an empty view carrying an error text, finishing with 7 from its
 * finally block to hide the loading dialog. The failure view, shown when there is no network,
 * retries by showing the loading dialog and sending 1 half a second later.
 */
package com.briverex.yueyang.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.indicator.TabPageIndicator;
import com.briverex.yueyang.ctrl.loading.LoadingFragment;
import com.briverex.yueyang.entry.PanelItem;
import com.briverex.yueyang.live.biz.SearchPanelList;
import com.briverex.yueyang.main.fragment.BaseFragment;
import com.briverex.yueyang.network.HttpData;
import com.briverex.yueyang.network.HttpDataUpload;
import com.briverex.yueyang.ui.adapter.TvListAdapter;

public class ActTvList extends BaseFragment {

	private TabPageIndicator indicator;
	private int CurrentPage = 1;
	private ListView llContents;
	private SearchPanelList PaneList;
	public ImageLoader loader;
	private LoadingFragment dialog = null;
	private View llFailure;
	private ActTvInterface mTvUtils = null;
	private int position = 0;
	
	public void setIndicator(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	public void setmTvUtils(ActTvInterface mTvUtils) {
		this.mTvUtils = mTvUtils;
	}

	/**
	 * 重新加载页面
	 */
	private View.OnClickListener btnReLoadClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!appS.hasNetWork()) {
				llFailure.setVisibility(View.VISIBLE);
				return;
			}else{
				llFailure.setVisibility(View.GONE);
				mHandler.sendEmptyMessage(6);
				mHandler.sendEmptyMessageDelayed(1, 500);
			}
		}
	};
	
	/**
	 * 加载数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 starts ThreadSearchTv, 2 binds the fetched list, 6 and 7 show and hide the
			// loading dialog.
			switch (msg.what) {
			case 1:
				ThreadSearchTv thread = new ThreadSearchTv();
				thread.start();
				break;
			case 2:
				setData();
				break;
			case 6:
				showLoading(getActivity(), "");
				break;
			case 7:
				hideLoading();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置频道数据显示
	 */
	private void setData() {
		try {
			// Binds the whole PaneList on the main thread; an empty list leaves any earlier
			// adapter in place.
			if (PaneList.size() != 0) {
				int Count = CurrentPage * 10000;
				if (Count > PaneList.size()) {
					Count = PaneList.size();
				}

				llContents.setAdapter(new TvListAdapter(getActivity(), PaneList, loader));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * listitem点击事件处理
	 */
	private AdapterView.OnItemClickListener clickedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Passes the tapped channel to the detail screen; videoContents takes the caption,
			// falling back to the video contents when the caption is null or empty.
			PanelItem newsitem = (PanelItem) parent.getAdapter().getItem(pos);
			view.setBackgroundColor(Color.rgb(255, 255, 255));
			Bundle bundle=new Bundle();
			bundle.putString("programeID", newsitem.getId());
			bundle.putString("liveType","0");
			bundle.putString("mainTitle", newsitem.getTitle());
			bundle.putString("videoUrl", newsitem.getVideoUrl());
			bundle.putString("videoDefultImg", newsitem.getImgUrl());
			if(TextUtils.isEmpty(newsitem.getCaption())){
				bundle.putString("videoContents", newsitem.getVideoVideoContents());
			}else{
				bundle.putString("videoContents",newsitem.getCaption());
			}
			bundle.putString("type", "video");
			Intent intent;
			// Position 0 opens the TV detail screen; any other position opens the radio screen.
			if(position ==0){
				intent=new Intent(getActivity(), ActLiveDetail.class);
			}else{
				intent=new Intent(getActivity(), ActLiveRadio.class);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	public void setContentView(ViewGroup container) {
		rootView = mInflater.inflate(R.layout.act_tv_list, container,
				false);
	}

	@Override
	public void initView() {
		// Requires the "arg" argument set by the pager adapter; getArguments() must not be null
		// here.
		position = getArguments().getInt("arg");
		llContents = (ListView) rootView.findViewById(R.id.ll_content);
		llContents.setDivider(new ColorDrawable(Color.GRAY));
		llFailure = rootView.findViewById(R.id.loading_failure_layout);
		llFailure.setOnClickListener(btnReLoadClickListener);
		// Forwards page selections to the host's updateTitle when a host interface was set.
		if (indicator != null) indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				if (mTvUtils != null) {
					mTvUtils.updateTitle(page);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The first load starts the fetch without message 6, so no loading dialog is shown for it.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void bindData() {
		loader = ImageLoader.getInstance();
		
		// Without network the failure view is shown, and a tap on it retries.
		if (!appS.hasNetWork()) {
			llFailure.setVisibility(View.VISIBLE);
		}
		
		llContents.setOnItemClickListener(clickedListener);
	}

	public interface ActTvInterface {
		public void updateTitle(int position);
	}
	
	public class ThreadSearchTv extends Thread {

		String errorInfo = "";
		public void run() {
			// Positions other than 0 and 1 leave PaneList as it was.
			switch (position) {
			case 0:
				PaneList = SearchPanelList.getInstance(getActivity(), "1001", "");
				break;
			case 1:
				PaneList = SearchPanelList.getInstance(getActivity(), "1002", "");
				break;

			default:
				break;
			}
			HttpData.Error error = PaneList.getError();
			try {
				if (PaneList == null || PaneList.size() == 0) {
					// INVALID_DATA and HTTP both map to the server-exception text, TIMEOUT to the
					// timeout text and anything else to the no-data text.
					if (error.equals(HttpDataUpload.Error.INVALID_DATA)) {
						errorInfo = "链接服务器异常";
					} else if (error.equals(HttpDataUpload.Error.TIMEOUT)) {
						errorInfo = "链接服务器超时";
					} else if (error.equals(HttpDataUpload.Error.HTTP)) {
						errorInfo = "链接服务器异常";
					} else {
						errorInfo = "暂无数据";
					}

					// The empty view is added hidden to the list's parent; ListView then shows it
					// only while its adapter is missing or empty.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TextView emptyView = new TextView(getActivity());
							emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							emptyView.setText(errorInfo);
							emptyView.setGravity(Gravity.CENTER);
							emptyView.setVisibility(View.GONE);
							((ViewGroup) llContents.getParent()).addView(emptyView);
							llContents.setEmptyView(emptyView);
						}
					});
					// 暂无内容时显示提示

				} else {
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	// 文字LOADING层函数操作
	public void showLoading(Context context, String msg) {
		// Each call creates a new LoadingFragment and replaces dialog, so hideLoading dismisses
		// only the most recently shown one.
		dialog = new LoadingFragment();
		if (getActivity().getSupportFragmentManager() != null) {
			dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "Loading");
			dialog.setMsg(msg);
		}
	}

	public void hideLoading() {
		// getShowsDialog guards against dismissing a fragment that is not being shown as a dialog.
		if (dialog != null && dialog.getShowsDialog()) {
			dialog.dismiss();
		}
	}

}
