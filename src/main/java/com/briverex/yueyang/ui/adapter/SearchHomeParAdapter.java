/*
 * Shows search results as one section per entry of the news type list; each section has a title
 * and a nested HomeListView whose rows come from the first SearchHomePageByPara in paraList. The
 * adapter registers itself as the click listener of every nested list. A tap on any result is
 * turned into a HomeClickEventModule and handed to HomeOnClickEvent, and then the hosting context
 * is cast to FragmentActivity and finished.
 */
package com.briverex.yueyang.ui.adapter;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.HomeListView;
import com.briverex.yueyang.entry.SearchHomePageByPara;
import com.briverex.yueyang.log.Logcat;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.main.utils.HomeOnClickEvent;
import com.briverex.yueyang.main.utils.SubInfoTemp;
import com.briverex.yueyang.ui.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 搜索显示
 * 
 */
public class SearchHomeParAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<String> mNewsType = null;
	private Context mContext = null;
	private List<SearchHomePageByPara> paraList= null; 
	/**
	 * A scratch field that is reassigned on every getView; it holds only the rows of the section
	 * built most recently.
	 */
	List<Map<String, Object>> obj = null;
	
	public SearchHomeParAdapter(
			Context context,
			List<SearchHomePageByPara> paraList,
			List<String> newsType) {
		mContext = context;
		this.paraList = paraList;
		this.mNewsType = newsType;
	}
	@Override
	public int getCount() {
		
		// The section count follows newsType, not paraList.
		return mNewsType.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(YYApplication.getContext())
					.inflate(R.layout.act_home_search_item, parent, false);
		}
		TextView title = BaseViewHolder.get(convertView,
				R.id.tv_search_content_title);
		HomeListView lvSearchData =BaseViewHolder.get(convertView,
				R.id.listview_search_item);
		
		// With a null paraList, a recycled row keeps the title and nested adapter it already had.
		if(paraList!=null){
			title.setText(mNewsType.get(position));
			// The "最常点选" section reads getAppList and every other section reads getNewsInfo. Both
			// always come from paraList.get(0), so an empty paraList throws here.
			if(mNewsType.get(position).equals("最常点选")){
				obj = paraList.get(0).getAppList();
			}else{
				obj = paraList.get(0).getNewsInfo();
			}
			if(obj!=null){
				Logcat.d("获取到额内容大小为：", String.valueOf(obj.size()));
				SearchNewsInfoAdapter newsInfoAdapter = new SearchNewsInfoAdapter(mContext,
						obj);
				lvSearchData.setOnItemClickListener(this);
				lvSearchData.setAdapter(newsInfoAdapter);
			}else{
				// Clearing the adapter stops a recycled view from showing another section's rows.
				lvSearchData.setAdapter(null);
			}
		}
		
		return convertView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// parent is the nested list, so the item is one of the result maps served by
		// SearchNewsInfoAdapter.
		Map<String, Object> obj = (Map<String, Object>) parent.getAdapter()
				.getItem(position);
		HomeClickEventModule homeModult = new HomeClickEventModule();
		// 判断为刷子还是直接打开新闻
		if ((String) obj.get("aa0208") != null) {
			SubInfoTemp temp = new SubInfoTemp();
			temp.setAa0201((String) obj.get("aa0201"));
			temp.setAa0202((String) obj.get("aa0202"));
			temp.setAa0216((String) obj.get("aa0216"));
			temp.setNews_defflag("");
			temp.setBtn_type((String) obj.get("btn_type"));
			temp.setWeb_link((String) obj.get("web_link"));
			homeModult.setSubInfo(temp);
			HomeOnClickEvent.NewsCellOnClickEvent(mContext, homeModult);
		} else {
			homeModult.setAd0101((String)obj.get("ad0101"));
			homeModult.setNewstype((String)obj.get("newstype"));
			homeModult.setAb0102((String)obj.get("ab0102"));
			homeModult.setNewsid((String)obj.get("ab0101"));
			homeModult.setAd0106((String)obj.get("ad0106"));
			homeModult.setSubject_sign((String)obj.get("subject_sign"));
			// "ab0117" is copied only when the key exists; without it the module keeps its own
			// value.
			if(obj.containsKey("ab0117")){
				homeModult.setAb0117((String)obj.get("ab0117"));
			}
			homeModult.setWeb_link((String)obj.get("web_link"));
			homeModult.setAa0216("");
			homeModult.setShare((String)obj.get("share_link"));
			homeModult.setList((List<Map<String, Object>>) obj.get("list"));
			homeModult.setmPic((String)obj.get("ab0104"));
			HomeOnClickEvent.NewsCellOnClickEvent(mContext, homeModult);
		}
		((FragmentActivity) mContext).finish();
	}
}
