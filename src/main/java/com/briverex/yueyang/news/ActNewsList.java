/*
 * Fragment that pages NewsFragments in a ViewPager under a TabPageIndicator, one page per
 * NewsClassItem. Unless gov is set, NewsClass.getInstance loads the classes on a background thread
 * and showClasses applies them on the UI thread. An empty list falls back to one page for the type
 * code itself, then the page whose id equals news_defflag is selected.
 */
package com.briverex.yueyang.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.indicator.TabPageIndicator;
import com.briverex.yueyang.entry.NewsClassItem;
import com.briverex.yueyang.main.fragment.NewsFragment;
import com.briverex.yueyang.news.biz.NewsClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻页签: type_code 下的栏目(SearchNewsClass)各是一个 NewsFragment 页签, 打开时选中
 * news_defflag 这一栏目. 没有下级栏目(或 gov)时只显示 type_code 这一栏目.
 * 参数: news_defflag; 由 ActLifeList 给出时还有 type_code、mytitle、gov. 新闻页(底部页签)的类别是 1100.
 */
public class ActNewsList extends Fragment {
	public static final String NEWS_TYPE_CODE = "1100";
	private final List<NewsClassItem> mClasses = new ArrayList<NewsClassItem>();
	private TabPageIndicator mIndicator;
	private ViewPager mPager;

	public ActNewsList() {
		this("");
	}

	/**
	 * Arguments set here survive recreation; the no-arg constructor, which the framework uses to
	 * recreate fragments, passes an empty defflag.
	 */
	public ActNewsList(String news_defflag) {
		Bundle args = new Bundle();
		args.putString("news_defflag", news_defflag);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_news_list, container, false);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.news_list_indicator);
		mPager = (ViewPager) view.findViewById(R.id.news_list_pager);
		// Falls back to NEWS_TYPE_CODE when no type_code argument was given.
		final String typeCode = getArguments().getString("type_code", NEWS_TYPE_CODE);
		if (getArguments().getBoolean("gov")) {
			showClasses(typeCode, null);
		} else {
			final Activity activity = getActivity();
			new Thread() {
				@Override
				public void run() {
					// getInstance is called off the main thread; activity was captured beforehand
					// rather than read inside the thread.
					final NewsClass classes = NewsClass.getInstance(activity, typeCode);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The load may finish after the fragment is detached; isAdded skips
							// showClasses then.
							if (isAdded()) {
								showClasses(typeCode, classes);
							}
						}
					});
				}
			}.start();
		}
		return view;
	}

	private void showClasses(String typeCode, NewsClass classes) {
		mClasses.clear();
		for (int i = 0; classes != null && i < classes.size(); i++) {
			mClasses.add(classes.get(i));
		}
		// Covers gov and an empty or failed load: one page for typeCode, with the indicator hidden
		// because its single tab has no name.
		if (mClasses.isEmpty()) {
			NewsClassItem item = new NewsClassItem();
			item.setNewsItemId(typeCode);
			item.setNewsItemName("");
			mClasses.add(item);
			mIndicator.setVisibility(View.GONE);
		}
		// The child fragment manager makes the pages belong to this fragment.
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				NewsFragment fragment = new NewsFragment();
				Bundle args = new Bundle();
				args.putString("id", mClasses.get(position).getNewsItemId());
				args.putString("mytitle", getArguments().getString("mytitle"));
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mClasses.get(position).getNewsItemNamde();
			}

			@Override
			public int getCount() {
				return mClasses.size();
			}
		});
		mIndicator.setViewPager(mPager);
		String defflag = getArguments().getString("news_defflag");
		for (int i = 0; i < mClasses.size(); i++) {
			// No break: if several ids match, the last match stays selected; with no match the
			// first page stays.
			if (mClasses.get(i).getNewsItemId().equals(defflag)) {
				mIndicator.setCurrentItem(i);
			}
		}
	}
}
