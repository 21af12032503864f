/*
 * Builds the home screen: a horizontal row of category buttons at the top, and a pull-to-refresh
 * list whose header holds an image carousel and a grid of subscribed-app icons, followed by
 * grouped news rows. initView finds the category row and list views, and bindData then either
 * fetches from the server or, when a cached carousel payload exists, shows the cached payloads
 * first and queues a server fetch through GetListTask. The server reply carries three JSON
 * strings, which getScrooImg, getSubApp and getNewsList each parse into urlList, mSubInfo and
 * mNewsInfo; on the network path each also writes its inner payload back to ACache under the same
 * key. Those lists are shared state: each parser clears its list before refilling it, and the
 * adapter is rebuilt over mNewsInfo after the parsers run.
 */
package com.briverex.yueyang.main.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.ClassifyConstants;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.CustomSwipeToRefresh;
import com.briverex.yueyang.ctrl.HomeListView;
import com.briverex.yueyang.entry.HomeNewInfo;
import com.briverex.yueyang.entry.News;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.entry.SubSystem;
import com.briverex.yueyang.main.ImageSwitcher.BaseImageSwitcher;
import com.briverex.yueyang.main.ImageSwitcher.ImageStringSwitcher;
import com.briverex.yueyang.main.utils.GridViewGallery;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.main.utils.HomeOnClickEvent;
import com.briverex.yueyang.network.volley.FastJsonUtil;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.ui.adapter.HomeListViewAdapter;
import com.briverex.yueyang.utils.ACache;
import com.briverex.yueyang.utils.ScreenUtils;
import com.briverex.yueyang.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registered as the swipe layout's refresh listener in initData, so a pull-down gesture lands in
 * onRefresh.
 */
@TargetApi(11)
public class ActHomeFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The list that mllHeadView is added to as a header; every add is guarded by
	 * getHeaderViewsCount, so the header is added at most once.
	 */
	private HomeListView mListView = null;
	/**
	 * Backs the list adapter; it is created in bindData and cleared and refilled by getNewsList,
	 * so it must exist before any parse runs.
	 */
	private ArrayList<HomeNewInfo> mNewsInfo = null;
	/**
	 * Icon grid for subscribed apps; getSubApp replaces it on each call.
	 */
	private GridViewGallery mGallery;
	private LinearLayout mllHeadView = null;
	/**
	 * Subscribed-app entries from the payload, with a trailing "更多" entry that getSubApp appends.
	 */
	private List<SubSystem> mSubInfo = null;
	private HomeListViewAdapter adapter = null;
	/**
	 * Pixel width of each category button, computed in createChildLinearLayout from mScreenWidth.
	 */
	private int mItemWidth = 0;
	private int mScreenWidth = 0;
	private ArrayList<ClassifyConstants.HomeTopBtn> newsClassify = null;// 顶部分类按钮
	private HorizontalScrollView scrollView;// 顶部横向滚动条
	private LinearLayout linear;// 按钮容器
	private CustomSwipeToRefresh mSwipeLayout;
	private LinearLayout ll_sub_ico;
	/**
	 * Carousel image URLs, one per imageInfo entry in the same order, so a carousel position can
	 * index imageInfo.
	 */
	private List<String> urlList;
	/**
	 * A single switcher instance, reused across refreshes; initViewPager detaches and re-adds it.
	 */
	private ImageStringSwitcher mSwitcher;
	LinearLayout viewpager;
	/**
	 * Indexed by true_position in the banner click handler.
	 */
	List<Map<String, Object>> imageInfo; // 轮播图数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window width is read once here and divided later by createChildLinearLayout.
		mScreenWidth = Utils.getWindowsWidth(getActivity());
	}

	@Override
	public void setContentView(ViewGroup container) {
		rootView = mInflater.inflate(R.layout.act_home, container, false);
	}

	@Override
	public void initView() {

		scrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.scroll_view);
		linear = (LinearLayout) rootView.findViewById(R.id.linear);

		// The category row may be filled in later from the callback; initData runs straight after
		// and does not wait for it.
		initClassifyData();

		initData();
	}

	private void initClassifyData() {
		// onSuccess reads the newsClassify field that this assignment sets, so the callback
		// depends on getData having returned before it fires.
		newsClassify = ClassifyConstants.getData(getActivity(),
				new ClassifyConstants.GetClassifyCallBack() {
					@Override
					public void onSuccess() {
						// The callback can arrive after the fragment has been detached; without an
						// activity there is no context for building the button views.
						if (getActivity() == null) return;
						if (newsClassify.size() > 0) {
							createChildLinearLayout();
						} else {
							// An empty category list hides the whole row instead of leaving a
							// blank strip.
							scrollView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError() {
						scrollView.setVisibility(View.GONE);
					}
				});
	}

	private void createChildLinearLayout() {
		// 设置每个模块的宽度
		if (newsClassify.size() > 4) {
			mItemWidth = mScreenWidth / 4;// 最多一屏显示4个
		} else {
			mItemWidth = mScreenWidth / newsClassify.size();// 平分屏幕宽度
		}
		for (int i = 0; i < newsClassify.size(); i++) {
			final ClassifyConstants.HomeTopBtn item = newsClassify.get(i);// 获取某个模块
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			// A 1 px margin on each side separates neighbouring buttons.
			params.leftMargin = 1;
			params.rightMargin = 1;
			LinearLayout myLinear = new LinearLayout(getActivity());
			// The item is stored as the tag, so the click handler reads it back from the clicked
			// view instead of capturing the loop variable.
			myLinear.setTag(item);
			linear.addView(myLinear, params);

			LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.act_home_top_btn_bg);
			columnTextView.setGravity(Gravity.CENTER);
			// Each text view's id is its index in newsClassify.
			columnTextView.setId(i);
			columnTextView.setText(item.getBtn_name());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));

			myLinear.addView(columnTextView, textViewLp);
			myLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClassifyConstants.HomeTopBtn item = (ClassifyConstants.HomeTopBtn) v.getTag();
					Intent intent = new Intent(getActivity(),
							ActSubWebLink.class);
					intent.putExtra("web_link", item.getWeb_link());
					intent.putExtra("sub_name", item.getBtn_name());
					getActivity().startActivity(intent);
				}
			});
		}

	}

	private void initData() {
		mListView = (HomeListView) rootView.findViewById(R.id.act_news_type);
		mSwipeLayout = (CustomSwipeToRefresh) rootView
				.findViewById(R.id.id_swipe_ly);

		// 设置下拉刷新监听事件  
		mSwipeLayout.setOnRefreshListener(this);

		// 设置刷新进度条颜色  
		mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The header is inflated without a parent and is attached to the list only once data has
		// been rendered.
		mllHeadView = (LinearLayout) View.inflate(getActivity(),
				R.layout.act_home_headview, null);
		
		// Returning false consumes no touches, so they still reach the header's children and the
		// list.
		mllHeadView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		ll_sub_ico = (LinearLayout) mllHeadView.findViewById(R.id.ll_sub_ico);
		viewpager = (LinearLayout) mllHeadView.findViewById(R.id.viewpager);
		mSwitcher = new ImageStringSwitcher(getActivity());

		// The spinner is shown only when a network is present; getHomePage's callbacks clear it
		// again. It is posted so it runs on the main thread after the view's pending work.
		if (YYApplication.getInstance().hasNetWork()) {
			mSwipeLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}
	}

	@Override
	public void bindData() {
		// Fresh lists on each bind; the parsers clear and refill these, so they must exist before
		// getHomePage or getFromCache runs.
		mNewsInfo = new ArrayList<HomeNewInfo>();
		mSubInfo = new ArrayList<SubSystem>();
		urlList = new ArrayList<String>();

		String SearchScrollList = ACache.get(getActivity()).getAsString(
				"SearchScrollList");
		// The carousel cache key alone picks the path: if it is empty, fetch from the network
		// only; otherwise render from cache, then refresh from the network.
		if (TextUtils.isEmpty(SearchScrollList)) {
			getHomePage();
		} else {
			getFromCache();
		}
	}

	/**
	 * Rebuilds the carousel by detaching the container's children, then configuring and re-adding
	 * the same switcher. Removing first matters, because adding a view that already has a parent
	 * throws.
	 */
	private void initViewPager(int time) {
		if (viewpager.getChildCount() > 0) {
			viewpager.removeAllViews();
		}
		mSwitcher.setDefaultSwitchRate(time);
		mSwitcher.setIndicaterVisible(0);// 指示器可见
		mSwitcher.setScreenRate(16, 9);// 宽高比例
		mSwitcher.setIndicaterLocation(12);
		// The switcher is capped at exactly the number of URLs parsed.
		mSwitcher.setMaxCount(urlList.size());
		mSwitcher.setData(urlList);
		mSwitcher
				.setBannersOnItemClickListener(new BaseImageSwitcher.OnBannersItemClickListener() {

					@Override
					public boolean onBannersItemClick(AdapterView<?> parent,
							View view, int position, long id, int true_position) {
						// true_position indexes imageInfo directly, because urlList was built from
						// imageInfo in the same order.
						Map<String, Object> param = imageInfo.get(true_position);
						if (param != null) {
							HomeClickEventModule homeModule = new HomeClickEventModule();
							homeModule.setAd0101((String) param.get("ad0101"));
							// newstype and subject_sign go through toString, so they also accept
							// non-string JSON values such as numbers; the other fields are cast to
							// String.
							homeModule.setNewstype(param.get("newstype").toString());
							homeModule.setNewsid((String) param.get("newsid"));
							homeModule.setAd0106((String) param.get("ad0106"));
							homeModule.setSubject_sign(param.get("subject_sign").toString());
							homeModule.setWeb_link((String) param.get("web_link"));
							// ab0117 is set only when the key is present, leaving the module's own
							// value otherwise.
							if (param.containsKey("ab0117")) {
								homeModule.setAb0117((String) param.get("ab0117"));
							}
							// Aa0216 is always empty for banner clicks.
							homeModule.setAa0216("");
							homeModule.setAb0102((String) param.get("ab0102"));
							homeModule.setShare((String) param.get("share_link"));
							homeModule.setList((List) param.get("list"));
							homeModule.setmPic((String) param.get("ab0104"));
							HomeOnClickEvent.NewsCellOnClickEvent(
									getActivity(), homeModule);
						}
						return false;
					}
				});
		viewpager.addView(mSwitcher);
	}

	/*
	 * 访问服务器,获取首页最新资讯;无网络时从缓存读取
	 */
	private void getHomePage() {
		// With no network, this falls back to whatever the three cache keys hold.
		if (YYApplication.getInstance().hasNetWork()) {
			RequestParams params = new RequestParams();
			params.put("customerid",
					YYApplication.getInstance().customerId);
			// A single request asks for all three sections, and each comes back as a JSON string
			// field on Root.
			params.put("searchaction",
					"['SearchScrollList','SearchMySubApp','SearchModuleNewsList']");
			params.put("aa0207", "1100");
			params.put("phonewidth",
					String.valueOf(ScreenUtils.getScreenW(getActivity())));
			params.put("phoneheight",
					String.valueOf(ScreenUtils.getScreenH(getActivity())));
			params.put("limit", "9999");
			VolleyRequest.post(
					getActivity(),
					String.format("http://app.portal.example:8686/zhyy/%s.action",
							"SearchHomePageMore"), Root.class,
					params, new RequestJsonListener<Root>() {

						@Override
						public void requestSuccess(Root result) {
							// The spinner is stopped before the activity check, so it stops even
							// when the fragment has been detached.
							mSwipeLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeLayout.setRefreshing(false);
								}
							});
							if (getActivity() == null) return;

							// Each section is handled on its own; a section missing from the reply
							// leaves its previous list and views as they were.
							if (result != null) {
								if (result.SearchScrollList != null) {
									getScrooImg(result.SearchScrollList, true);
								}

								if (result.SearchMySubApp != null) {
									getSubApp(result.SearchMySubApp, true);
								}

								if (result.SearchModuleNewsList != null) {
									getNewsList(result.SearchModuleNewsList,
											true);
								}

								if (mListView.getHeaderViewsCount() == 0) {
									mListView.addHeaderView(mllHeadView);
								}
								// A new adapter is built on every success, always over the same
								// mNewsInfo list.
								adapter = new HomeListViewAdapter(mNewsInfo,
										getActivity());
								mListView.setAdapter(adapter);

							}
						}

						@Override
						public void requestError(VolleyError e) {
							// An error only stops the spinner; the views keep whatever they
							// already showed.
							mSwipeLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeLayout.setRefreshing(false);
								}
							});
						}
					});
		} else {
			mSwipeLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(false);
				}
			});
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
			if (ACache.get(getActivity()) != null) {

				String SearchScrollList = ACache.get(getActivity()).getAsString(
						"SearchScrollList");
				if (!TextUtils.isEmpty(SearchScrollList)) {
					getScrooImg(SearchScrollList, false);
				}
				String SearchMySubApp = ACache.get(getActivity()).getAsString(
						"SearchMySubApp");
				if (!TextUtils.isEmpty(SearchMySubApp)) {
					getSubApp(SearchMySubApp, false);
				}
				String SearchModuleNewsList = ACache.get(getActivity())
						.getAsString("SearchModuleNewsList");
				if (!TextUtils.isEmpty(SearchModuleNewsList)) {
					getNewsList(SearchModuleNewsList, false);
				}
				// Nulls become empty strings here, so the header is added only if at least one
				// cached payload has text. Example: if only the news list is cached, temp is
				// non-empty, so the header is added and the carousel stays empty.
				String temp = (SearchScrollList == null ? "" : SearchScrollList)
						+ (SearchMySubApp == null ? "" : SearchMySubApp)
						+ (SearchModuleNewsList == null ? "" : SearchModuleNewsList);
				if (!TextUtils.isEmpty(temp)
						&& mListView.getHeaderViewsCount() == 0) {
					mListView.addHeaderView(mllHeadView);
				}
				// The adapter is installed even when nothing was cached, which shows an empty
				// list.
				adapter = new HomeListViewAdapter(mNewsInfo, getActivity());
				mListView.setAdapter(adapter);
			}
		}

	}

	/**
	 * Offline, a pull only shows a toast and stops the spinner; unlike getHomePage's offline
	 * branch, it does not read the cache.
	 */
	public void onRefresh() {
		if(YYApplication.getInstance().hasNetWork()){			
			getHomePage();
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
			mSwipeLayout.setRefreshing(false);
		}
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	/*
	 * 获取图片滚动条的信息
	 */
	private void getScrooImg(String root, boolean bNetwork) {
		// The default interval of 5 is kept unless the first entry carries a non-empty settime.
		int time = 5;
		// 清空图片列表
		urlList.clear();
		if (bNetwork) {
			// The network reply wraps the section as an inner root string, and only that inner
			// string is cached, which is why the offline branch parses its input directly with
			// getListMap.
			Root resApp = FastJsonUtil.fromJson(root, Root.class);
			if (resApp.root != null) {
				ACache.get(getActivity()).put("SearchScrollList",
						resApp.root);
				imageInfo = FastJsonUtil.getListMap(resApp.root);
				// Only the first entry's settime counts. Example: a settime of "3" on entry 0 sets
				// 3 for the whole carousel.
				if (imageInfo.size() > 0) {
					Map<String, Object> param = imageInfo.get(0);
					if (param.containsKey("settime")
							&& !TextUtils.isEmpty(param.get("settime")
									.toString())) {
						time = Integer.valueOf(param.get("settime").toString());
					}
				}
				for (int i = 0; i < imageInfo.size(); i++) {
					// One URL is added per entry, even for missing values, so urlList stays
					// index-aligned with imageInfo.
					String url = String.valueOf(imageInfo.get(i).get("imgurl"));
					urlList.add(url);
				}
			} else {
				Toast.makeText(getActivity(), "Empty", Toast.LENGTH_LONG).show();
			}
		} else {
			imageInfo = FastJsonUtil.getListMap(root);
			if (imageInfo != null) {
				if (imageInfo.size() > 0) {
					Map<String, Object> param = imageInfo.get(0);
					if (param.containsKey("settime")
							&& !TextUtils.isEmpty(param.get("settime")
									.toString())) {
						time = Integer.valueOf(param.get("settime").toString());
					}
				}
				for (int i = 0; i < imageInfo.size(); i++) {
					String url = String.valueOf(imageInfo.get(i).get("imgurl"));
					urlList.add(url);
				}
			}
		}

		// Reached on every path, including an empty or failed parse, so the carousel is always
		// rebuilt from the current urlList.
		initViewPager(time);
	}

	/*
	 * 获取服务器订阅平台的首页图标信息
	 */
	private void getSubApp(String root, boolean bNetwork) {
		mSubInfo.clear();
		if (bNetwork) {
			Root resApp = FastJsonUtil.fromJson(root, Root.class);
			if (resApp.root != null) {
				// Entries are read as maps of JSON values and copied field by field into SubSystem
				// objects.
				List<Map<String, SubSystem>> subIcoList = FastJsonUtil
						.getListMap(resApp.root);
				ACache.get(getActivity()).put("SearchMySubApp",
						resApp.root);
				for (int i = 0; i < subIcoList.size(); i++) {
					Map<String, SubSystem> params = subIcoList.get(i);
					SubSystem systemSub = new SubSystem();
					systemSub.setAa0201(String.valueOf(params.get("aa0201")));
					systemSub.setAa0202(String.valueOf(params.get("aa0202")));
					systemSub.setAa0208(String.valueOf(params.get("aa0208")));
					systemSub.setAa0213(String.valueOf(params.get("aa0213")));
					systemSub.setAa0216(String.valueOf(params.get("aa0216")));
					systemSub.setBtn_type(String.valueOf(params.get("btn_type")));
					systemSub.setWeb_link(String.valueOf(params.get("web_link")));
					mSubInfo.add(systemSub);
				}
				// The "更多" entry is appended after the server entries, so it is always the last
				// icon.
				mSubInfo.add(new SubSystem("0", "更多", R.drawable.act_more,
						"1002", "0"));

				// The old gallery's children are removed before a new gallery replaces it.
				if (mGallery != null) {
					mGallery.removeAllViews();
				}

				mGallery = new GridViewGallery(getActivity(), mSubInfo);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// The container is emptied first, so it only ever holds the newest gallery.
				if (ll_sub_ico.getChildCount() > 0) {
					ll_sub_ico.removeAllViews();
				}
				ll_sub_ico.addView(mGallery, params);
			}
		} else {
			// Same as the network branch, except there is no cache write, and root is already the
			// inner list.
			List<Map<String, SubSystem>> subIcoList = FastJsonUtil
					.getListMap(root);

			for (int i = 0; i < subIcoList.size(); i++) {
				Map<String, SubSystem> params = subIcoList.get(i);
				SubSystem systemSub = new SubSystem();
				systemSub.setAa0201(String.valueOf(params.get("aa0201")));
				systemSub.setAa0202(String.valueOf(params.get("aa0202")));
				systemSub.setAa0208(String.valueOf(params.get("aa0208")));
				systemSub.setAa0213(String.valueOf(params.get("aa0213")));
				systemSub.setAa0216(String.valueOf(params.get("aa0216")));
				systemSub.setBtn_type(String.valueOf(params.get("btn_type")));
				systemSub.setWeb_link(String.valueOf(params.get("web_link")));
				mSubInfo.add(systemSub);
			}
			mSubInfo.add(new SubSystem("0", "更多", R.drawable.act_more, "1002",
					"0"));

			if (mGallery != null) {
				mGallery.removeAllViews();
			}

			mGallery = new GridViewGallery(getActivity(), mSubInfo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			if (ll_sub_ico.getChildCount() > 0) {
				ll_sub_ico.removeAllViews();
			}
			ll_sub_ico.addView(mGallery, params);

		}
	}

	/*
	 * 获取ListView数据
	 */
	private void getNewsList(String root, boolean bNetwork) {
		// The list is cleared before parsing, so if the network reply has no inner root, the list
		// stays empty.
		mNewsInfo.clear();
		if (bNetwork) {
			Root result = FastJsonUtil.fromJson(root, Root.class);
			if (result.root == null) {
				return;
			} else {
				List<Map<String, HomeNewInfo>> homeNewsInfo = FastJsonUtil
						.getListMap(result.root);
				ACache.get(getActivity()).put("SearchModuleNewsList",
						result.root);
				for (Map<String, HomeNewInfo> map : homeNewsInfo) {
					HomeNewInfo newsInfo = new HomeNewInfo();
					newsInfo.setAa0201(String.valueOf(map.get("aa0201")));
					newsInfo.setAa0202(String.valueOf(map.get("aa0202")));
					newsInfo.setAa0208(String.valueOf(map.get("aa0208")));
					newsInfo.setAa0215(String.valueOf(map.get("aa0215")));
					newsInfo.setNews_defflag(String.valueOf(map.get("news_defflag")));

					// Each group holds an applist array and a list array; both are raw-cast, then
					// converted into SubSystem and News objects.
					List<Map<String, SubSystem>> listMap3 = (List) map.get("applist");
					List<SubSystem> SubList = new ArrayList<SubSystem>();
					for (Map<String, SubSystem> newsMap : listMap3) {
						SubSystem item = new SubSystem();
						item.setAa0201(String.valueOf(newsMap.get("aa0201")));
						item.setAa0202(String.valueOf(newsMap.get("aa0202")));
						item.setAa0208(String.valueOf(newsMap.get("aa0208")));
						item.setAa0213(String.valueOf(newsMap.get("aa0213")));
						item.setAa0216(String.valueOf(newsMap.get("aa0216")));
						item.setBtn_type(String.valueOf(newsMap.get("btn_type")));
						SubList.add(item);
					}
					newsInfo.setSubList(SubList);

					List<Map<String, News>> listMap2 = (List) map.get("list");
					List<News> newsList = new ArrayList<News>();
					for (Map<String, News> newsMap : listMap2) {
						News news = new News();
						news.setImgid(String.valueOf(newsMap.get("imgid")));
						news.setImgurl(String.valueOf(newsMap.get("imgurl")));
						news.setImgtype(String.valueOf(newsMap.get("imgtype")));
						news.setNewsid(String.valueOf(newsMap.get("newsid")));
						news.setNewstype(String.valueOf(newsMap.get("newstype")));
						news.setAb0102(String.valueOf(newsMap.get("ab0102")));
						news.setAd0101(String.valueOf(newsMap.get("ad0101")));
						news.setAd0106(String.valueOf(newsMap.get("ad0106")));
						news.setCommentscount(String.valueOf(newsMap.get("commentscount")));
						news.setSubject_sign(String.valueOf(newsMap.get("subject_sign")));
						news.setWeb_link(String.valueOf(newsMap.get("web_link")));
						// ab0117 and share_link are optional and are set only when the key is
						// present.
						if (newsMap.containsKey("ab0117")) {
							news.setAb0117(String.valueOf(newsMap.get("ab0117")));
						}
						if (newsMap.containsKey("share_link")) {
							news.setShare_link(String.valueOf(newsMap.get("share_link")));
						}
						// The nested list is passed through as it is, without conversion.
						news.setList((List) newsMap.get("list"));
						newsList.add(news);
					}
					newsInfo.setList(newsList);
					mNewsInfo.add(newsInfo);
				}
			}
		} else {
			List<Map<String, HomeNewInfo>> homeNewsInfo = FastJsonUtil
					.getListMap(root);
			for (Map<String, HomeNewInfo> map : homeNewsInfo) {
				HomeNewInfo newsInfo = new HomeNewInfo();
				newsInfo.setAa0201(String.valueOf(map.get("aa0201")));
				newsInfo.setAa0202(String.valueOf(map.get("aa0202")));
				newsInfo.setAa0208(String.valueOf(map.get("aa0208")));
				newsInfo.setAa0215(String.valueOf(map.get("aa0215")));
				newsInfo.setNews_defflag(String.valueOf(map.get("news_defflag")));

				List<Map<String, SubSystem>> listMap3 = (List) map.get("applist");
				List<SubSystem> SubList = new ArrayList<SubSystem>();
				for (Map<String, SubSystem> newsMap : listMap3) {
					SubSystem item = new SubSystem();
					item.setAa0201(String.valueOf(newsMap.get("aa0201")));
					item.setAa0202(String.valueOf(newsMap.get("aa0202")));
					item.setAa0208(String.valueOf(newsMap.get("aa0208")));
					item.setAa0213(String.valueOf(newsMap.get("aa0213")));
					item.setAa0216(String.valueOf(newsMap.get("aa0216")));
					item.setBtn_type(String.valueOf(newsMap.get("btn_type")));
					SubList.add(item);
				}
				newsInfo.setSubList(SubList);

				List<Map<String, News>> listMap2 = (List) map.get("list");
				List<News> newsList = new ArrayList<News>();
				for (Map<String, News> newsMap : listMap2) {
					News news = new News();
					news.setImgid(String.valueOf(newsMap.get("imgid")));
					news.setImgurl(String.valueOf(newsMap.get("imgurl")));
					news.setImgtype(String.valueOf(newsMap.get("imgtype")));
					news.setNewsid(String.valueOf(newsMap.get("newsid")));
					news.setNewstype(String.valueOf(newsMap.get("newstype")));
					news.setAb0102(String.valueOf(newsMap.get("ab0102")));
					news.setAd0101(String.valueOf(newsMap.get("ad0101")));
					news.setAd0106(String.valueOf(newsMap.get("ad0106")));
					news.setCommentscount(String.valueOf(newsMap
							.get("commentscount")));
					news.setSubject_sign(String.valueOf(newsMap
							.get("subject_sign")));
					news.setWeb_link(String.valueOf(newsMap.get("web_link")));
					if (newsMap.containsKey("ab0117")) {
						news.setAb0117(String.valueOf(newsMap.get("ab0117")));
					}
					if (newsMap.containsKey("share_link")) {
						news.setShare_link(String.valueOf(newsMap.get("share_link")));
					}
					news.setList((List) newsMap.get("list"));
					newsList.add(news);
				}
				newsInfo.setList(newsList);
				mNewsInfo.add(newsInfo);
			}
		}
	}

	/*
	 * 先显示缓存数据,再从服务器刷新
	 */
	private void getFromCache() {
		// Renders whatever is cached, in the same order as the network path: carousel, icons, then
		// news.
		String SearchScrollList = ACache.get(getActivity()).getAsString(
				"SearchScrollList");
		if (!TextUtils.isEmpty(SearchScrollList)) {
			getScrooImg(SearchScrollList, false);
		}
		String SearchMySubApp = ACache.get(getActivity()).getAsString(
				"SearchMySubApp");
		if (!TextUtils.isEmpty(SearchMySubApp)) {
			getSubApp(SearchMySubApp, false);
		}
		String SearchModuleNewsList = ACache.get(getActivity()).getAsString(
				"SearchModuleNewsList");
		if (!TextUtils.isEmpty(SearchModuleNewsList)) {
			getNewsList(SearchModuleNewsList, false);
		}
		String temp = SearchScrollList + SearchMySubApp + SearchModuleNewsList;
		if (!TextUtils.isEmpty(temp)) {
			if (mListView.getHeaderViewsCount() == 0) {
				mListView.addHeaderView(mllHeadView);
			}
			// The adapter is installed before the server refresh, so cached rows are shown while
			// the request is in flight.
			adapter = new HomeListViewAdapter(mNewsInfo, getActivity());
			mListView.setAdapter(adapter);
		}

		// Running the task queues getHomePage for its onPostExecute, which runs on the main thread
		// after the empty background step, so the network fetch starts only after this method has
		// returned.
		GetListTask tast = new GetListTask(getActivity());
		tast.execute();
	}

	/**
	 * A task whose background step does nothing and returns null; it only defers getHomePage to a
	 * later main-thread callback. The constructor's context is not stored.
	 */
	class GetListTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return null;
		}

		public GetListTask(Context context) {
			super();
		}

		@Override
		protected void onPreExecute() {
		}

		protected void onPostExecute(Integer integer) {
			// The task can finish after the fragment has been detached, and getHomePage needs the
			// activity.
			if (getActivity() == null) return;
			getHomePage();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * An image-loading listener that fades in each URI the first time it is shown. The static
	 * synchronized list is shared by every instance, so a later load of the same URI appears
	 * without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms and runs only on first display.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * The body is empty, so list item clicks trigger no action here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
