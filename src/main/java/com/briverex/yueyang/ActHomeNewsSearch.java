/*
 * Runs a keyword search from an input box and shows the results in a list sized to fit its
 * content. Pressing Enter hides the keyboard and checks the text and the network; initialData then
 * posts the keyword. Its success callback parses three nested JSON lists into maps and builds one
 * row object per item plus a list of section labels. Both go to SearchHomeParAdapter on the UI
 * thread. The fields paraList, appList, newsMap, photoMap and mNewsType hold the latest result,
 * and each search overwrites them.
 */
package com.briverex.yueyang;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.umeng.socialize.utils.Log;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.HomeListView;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.entry.Root;
import com.briverex.yueyang.entry.SearchHomePageByPara;
import com.briverex.yueyang.log.Logcat;
import com.briverex.yueyang.network.volley.FastJsonUtil;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.ui.adapter.SearchHomeParAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActHomeNewsSearch extends FragmentActivity implements View.OnClickListener{
	
	private MyEditText		inputStr	= null;//search
	private Button			mBtn		= null;
	private HomeListView	lv_zcdx;
	
	/**
	 * Rows handed to the adapter; recreated on every Enter press and refilled by the success
	 * callback.
	 */
	List<SearchHomePageByPara>		paraList 				= null;
	private List<Map<String, Object>> newsMap				= new ArrayList<Map<String, Object>>();
	/**
	 * Starts null and stays null until a response carries a photo list, which is why clearing it
	 * is guarded.
	 */
	private List<Map<String, Object>> photoMap				= null;
	private List<Map<String, Object>> appList				= new ArrayList<Map<String, Object>>();
	/**
	 * Section labels for the adapter, rebuilt per response; it holds one or two entries depending
	 * on which lists have data.
	 */
	private List<String>			mNewsType				= null;
	/**
	 * Container of the results; hidden when a search finds nothing and shown otherwise.
	 */
	private LinearLayout			mLinearLayout			= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_search);
		initView();
	}
	
	private void initView(){
		
		inputStr			= (MyEditText )findViewById(R.id.act_home_input_edt);
		mBtn				= (Button)findViewById(R.id.act_home_search);
		lv_zcdx 			= (HomeListView) findViewById(R.id.lv_act_home_search);
		
		mLinearLayout		= (LinearLayout) findViewById(R.id.ll_search_data);
		
		//点击关闭页面
		mBtn.setOnClickListener(this);
		
		inputStr.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down of Enter, so the matching key-up does not start a
				// second search.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
						// The search runs only when some view holds focus, because that view's
						// window token is needed to hide the keyboard.
						if (getCurrentFocus() != null) {
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									0);
							//搜索
							paraList = new ArrayList<SearchHomePageByPara>();
							// Whitespace-only input counts as empty and shows a prompt instead of
							// sending a request.
							if (!TextUtils.isEmpty(inputStr.getText().toString().trim())) {
								if (YYApplication.getInstance().hasNetWork()) {
									initialData();
								}else{
									Toast.makeText(ActHomeNewsSearch.this, "无网络链接", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(ActHomeNewsSearch.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				// Returning false leaves the event unconsumed, so the edit box still gets its
				// normal key handling.
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Ignores which view was clicked; mBtn is the only view registered with this listener.
		this.finish();
	}
	
	private void initialData(){
		RequestParams params = new RequestParams();
		// The trimmed text is sent, matching the emptiness check made before the call.
		params.put("searchpara", inputStr.getText().toString().trim());
		//此处不支持上拉加载
		params.put("limit", "9999");
		// The response is parsed into a Root and delivered to requestSuccess, or the failure to
		// requestError.
		VolleyRequest.post(this, 
			String.format("http://app.news.example:8686/zhyy/%s.action", "SearchHomePageByPara"),
			Root.class, params, "正在加载...", 
			new RequestJsonListener<Root>() {
				
				@Override
				public void requestSuccess(Root result) {
					
					//清除旧数据
					Log.d("ActHomeSearch","-----------" + result.applist);
					// Old results are cleared first so a second search does not append to the
					// first; photoMap may still be null here.
					if (paraList!=null)
						paraList.clear();
					if (appList!=null)
						appList.clear();
					if (newsMap!=null)
						newsMap.clear();
					if (photoMap!=null)
						photoMap.clear();
					
					//应用功能
					Root appRoot = FastJsonUtil.fromJson(result.applist, Root.class);
					
					if (appRoot!=null) {
						appList = FastJsonUtil.getListMap(appRoot.root);
					}
					
					//新闻
					Root newlist = FastJsonUtil.fromJson(result.newlist, Root.class);
					
					if (newlist!=null) {
						newsMap = FastJsonUtil.getListMap(newlist.root);							
					}
					
					//图片
					Root photopList = FastJsonUtil.fromJson(result.list, Root.class);
					
					if (photopList!=null) {
						photoMap = FastJsonUtil.getListMap(photopList.root);								
					}
					
					//根据有无数据设定新闻类型
					mNewsType = new ArrayList<String>();
					
					// Example: 0 apps and 3 news items give labels [news] and 3 rows, each
					// carrying the whole news list and no app list. 2 apps and 3 news items give
					// labels [most clicked, news] and only the 2 app rows built below.
					if (appList.size() == 0 && newsMap.size()>0) {
						mNewsType.add("新闻");
						for (int i = 0; i < newsMap.size(); i++) {
							SearchHomePageByPara par = new SearchHomePageByPara();
							par.setNewsInfo(newsMap);
							par.setAppList(null);
							paraList.add(par);
						}
						
					}else if (appList.size()>0 && newsMap.size() == 0) {
						mNewsType.add("最常点选");
						
					}else if (appList.size()>0 && newsMap.size()>0) {
						mNewsType.add("最常点选");
						mNewsType.add("新闻");
						
					}else{
						// With neither list filled, two empty labels are set, and paraList stays
						// empty so the UI step below hides the results.
						mNewsType.add("");
						mNewsType.add("");
					}
					
					// One row per app entry, copying its aa0201, aa0202 and aa0208 values as
					// strings; every row also points at the same shared news, photo and app lists.
					if (appList.size() > 0) {
						for (int i = 0; i < appList.size(); i++) {
							Map<String, Object> param = appList.get(i);
							SearchHomePageByPara par = new SearchHomePageByPara();
							par.setAa0201(String.valueOf(param.get("aa0201")));
							par.setAa0202(String.valueOf(param.get("aa0202")));
							par.setAa0208(String.valueOf(param.get("aa0208")));
							par.setNewsInfo(newsMap);
							par.setPhoto(photoMap);
							par.setAppList(appList);
							paraList.add(par);
						}
					}
					
					// Rendering is posted to the UI thread, and a new adapter is built each time
					// from the rebuilt lists.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (paraList.size() == 0) {
								mLinearLayout.setVisibility(View.GONE);
								Toast.makeText(ActHomeNewsSearch.this, "暂未搜索到相关内容", Toast.LENGTH_LONG).show();
							}else{
								mLinearLayout.setVisibility(View.VISIBLE);
								lv_zcdx.setAdapter(new SearchHomeParAdapter(ActHomeNewsSearch.this, paraList,mNewsType));
								//解决ListView 和ScrollView冲突问题
								setListViewHeight(lv_zcdx);
							}
						}
					});
					
				}
				
				@Override
				public void requestError(VolleyError e) {
					// Here the failure is only logged, and the adapter keeps whatever rows it
					// showed before.
					Logcat.d("ActHomeSearch",e.toString());
				}
			});
	}
	
	//解决ListView 和ScrollView冲突问题
	public void setListViewHeight(ListView listView) {
    	// Example: 3 rows of 100 px each and a 2 px divider give 300 + 2 × 2 = 304 px, so an
    	// enclosing scroll view can show every row without the list scrolling itself. measure(0,
    	// 0) passes unspecified specs, so each row reports its natural height.
    	ListAdapter listAdapter = listView.getAdapter();//得到listview的数据，实际就是得到listadapter
    	if (listAdapter != null) {
    		// 固定listview的高度（多个item的总高度）
    		int totalHeight = 0;  
    		for (int i=0; i<listAdapter.getCount(); i++) {  
    			// listAdapter.getCount()返回数据项的数目
    			// listAdapter.getView(i, null, listView) 得到每个子项的view
    			View listItem = listAdapter.getView(i, null, listView);   
    			// 计算子项view 的宽高
    			listItem.measure(0, 0);   
    			// 统计所有子项的总高度
    			totalHeight += listItem.getMeasuredHeight(); 
    		}
    		ViewGroup.LayoutParams params = listView.getLayoutParams();  
    		//listView.getDividerHeight()获取子项间分隔符占用的高度
    		//params.height最后得到整个ListView完整显示需要的高度  
    		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    		// Setting the params again requests a new layout with the fixed height.
    		listView.setLayoutParams(params);
    	}
    }
	
}
