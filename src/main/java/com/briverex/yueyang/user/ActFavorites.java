/*
 * Shows the signed-in customer's favorite news items in a pull-to-refresh list, loaded in pages
 * whose offset steps by ten. onCreate wires the views and posts message 1 to mHandler, which
 * starts ThreadGetData to run the SearchMyFavorites query off the UI thread. When rows come back,
 * the thread posts message 2 so setData binds them on the UI thread. setData replaces the rows on
 * page 1 and appends on later pages, and a footer pull raises CurrentPage and queries again.
 * Tapping a row opens a detail screen for a result, and a returned news_id removes the matching
 * rows.
 */
package com.briverex.yueyang.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.PullToRefreshView;
import com.briverex.yueyang.entry.NewsItem;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.news.tuwen.ActTuWenMain;
import com.briverex.yueyang.ui.adapter.NewsListtAdapter;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.SearchMyFavorites;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActFavorites extends OtherBaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Latest query result; written by the worker thread and read by setData on the UI thread after
	 * message 2.
	 */
	SearchMyFavorites searchMyFavorites;
	View loadFinishView;
    ListView lvFyFav;
    LinearLayout  llContents;

    PullToRefreshView prList;
	NewsListtAdapter adapter;
	boolean bDataLoad=false;
	/**
	 * One-based page index; the query offset is (CurrentPage-1)*10, so page 3 asks from offset 20.
	 * Only onFooterRefresh changes it, and only upward.
	 */
	int CurrentPage=1;
	LayoutInflater li;
	/**
	 * Rows backing the adapter; rebuilt on page 1 and appended to on later pages.
	 */
	ArrayList<NewsItem> arNewsItem;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
 	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	int currentPostion=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favorites);

     	initTitle(false,false,getResources().getString(R.string.field_news),this,"",0);
 		DisplayImageOptions options =new DisplayImageOptions.Builder() //显示图片的配置
		.showStubImage(R.drawable.default_icon)
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();//构建完成
		 
		
		// Footer row made visible once a short page shows that no more favorites exist.
		loadFinishView=getLayoutInflater().inflate(R.layout.view_loadfinish, null);
        prList=(PullToRefreshView)findViewById(R.id.pr_list);
        prList.setOnHeaderRefreshListener(this);
        prList.setOnFooterRefreshListener(this);
		
        lvFyFav=(ListView)findViewById(R.id.lv_fav);
        lvFyFav.addFooterView(loadFinishView);
		li=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		llContents=(LinearLayout) findViewById(R.id.ll_content);
    	
        prList=(PullToRefreshView)findViewById(R.id.pr_list);
        prList.setOnHeaderRefreshListener(this);
        prList.setOnFooterRefreshListener(this);
        
        iv_Backup.setOnClickListener(btnClickListener);
        
		// Message 1 starts the first fetch about 100 ms after creation.
		mHandler.sendEmptyMessageDelayed(1, 100);//发送线程
	}

	/*获取截息数据*/
    class ThreadGetData extends Thread{
		public ThreadGetData(){

		}
		public void run(){
 			// Skips the query when bUserCancel is set.
 			if(bUserCancel)
 				return;
			// Blocking query on the worker thread; the offset goes as a string, "0" for page 1.
			searchMyFavorites=SearchMyFavorites.getInstance(ActFavorites.this, appS.customerId,
 					Integer.toString((CurrentPage-1)*10),"");
 			
			try {
				if(searchMyFavorites!=null&&searchMyFavorites.size()!=0){
					// Rows are handed to the UI thread through the handler because setData touches
					// views.
					mHandler.sendEmptyMessage(2);
				}else{
					// For a null or empty result on page 1 the old rows are cleared, and a hidden
					// centered placeholder is added beside the list as its empty view, which
					// ListView shows when it has no rows.
					runOnUiThread(new Runnable(){
						public void run(){
							if(CurrentPage==1){
								if( arNewsItem!=null)
									arNewsItem.clear();
							}
			            	
							TextView tv_nodata= new TextView(ActFavorites.this);
			    			LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
			    					LinearLayout.LayoutParams.MATCH_PARENT, 
			    					LinearLayout.LayoutParams.MATCH_PARENT);
			    			tv_nodata.setLayoutParams(tp);
			    			tv_nodata.setText("暂无信息");
			    			tv_nodata.setTextSize(16);
			    			tv_nodata.setTextColor(Color.BLACK);
			    			tv_nodata.setGravity(Gravity.CENTER);
				    		tv_nodata.setVisibility(View.GONE);
				    		((ViewGroup) lvFyFav.getParent()).addView(tv_nodata);
				    		lvFyFav.setEmptyView(tv_nodata);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 starts a fetch thread; 2 binds the fetched rows.
			switch (msg.what) {
			case 1:
				ThreadGetData getPublicData = new ThreadGetData();
				getPublicData.start();
				break;
			case 2:
				setData();
				break;
			default:
				break;
			}
		}
	};
	
	private void setData() {
		try {
			// Only reached through message 2, which is sent only after a non-null, non-empty
			// result.
			if(searchMyFavorites.size()!=0){
				if(CurrentPage==1){
					if( arNewsItem!=null)
						arNewsItem.clear();
				}
		         if(CurrentPage==1){
		        	 if(searchMyFavorites!=null){
		        		 arNewsItem = new ArrayList<NewsItem>();
		        		 for(int i=0;i<searchMyFavorites.size();i++){
		        			 NewsItem ni = searchMyFavorites.get(i);
		        			 arNewsItem.add(ni);
		        		 }
			    		// A short first page means the end: 7 rows gives 7 % 10 != 0, so the
			    		// footer shows; 10 rows hides it because more may follow.
			    		if(arNewsItem.size()%10!=0)
			    			loadFinishView.setVisibility(View.VISIBLE);
			    		else
			    			loadFinishView.setVisibility(View.GONE);
		        		 
		        		 adapter = new NewsListtAdapter(getApplicationContext(),arNewsItem);
		    			 lvFyFav.setAdapter(adapter);
		    			 lvFyFav.setOnItemClickListener(onItemClickListener);
		        	 }
		         }else{
		        	// Row count taken before appending, so the list can scroll to the first new
		        	// row.
		        	int Count=adapter.getCount();

		        	if(searchMyFavorites!=null){
		        		NewsItem temp=arNewsItem.get(arNewsItem
		        				.size()-1);
		        		NewsItem temp1=searchMyFavorites.get(searchMyFavorites
		         				.size()-1);
			        	// If the fetched page ends with the same id as the current last row, that
			        	// page is already shown, so nothing is added and the end footer shows.
			        	if(temp.getId().equals(temp1.getId())==false) {
			        		for(int i=0;i<searchMyFavorites.size();i++){
			        			 NewsItem ni = searchMyFavorites.get(i);
			        			 arNewsItem.add(ni);
			        		 }
				        	// A total that is not a multiple of ten marks the last page.
				        	if (adapter.getCount() % 10 == 0)
				        		loadFinishView.setVisibility(View.GONE);
				        	else
				        		loadFinishView.setVisibility(View.VISIBLE);
			        	}else{
			        		loadFinishView.setVisibility(View.VISIBLE);
			        	}
		        	}
		        	adapter.notifyDataSetChanged();
			    	// 保持原有的位置
			    	lvFyFav.setSelection(Count);
		         }
				
		         
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			if (bEventBlock)
				return;
			// A position equal to the row count is the footer added with addFooterView, not a news
			// row.
			if (position != arNewsItem.size()) {
				
				NewsItem newsItem = arNewsItem.get(position);
				if(newsItem==null)
					return;
				// The click count is kept as a string and raised locally by one, so "5" becomes
				// "6".
				newsItem.setClickCount(String.valueOf(Integer.parseInt(newsItem.getClickCount()) + 1));
	    		adapter.notifyDataSetChanged();
				clearEventBlock();
				// Copies the fields the detail screens read into one extra under "newsItem";
				// aa0216 is fixed to "0".
				HomeClickEventModule homeModult = new HomeClickEventModule();
				homeModult.setAd0101(newsItem.getAd0101());
				homeModult.setAb0102(newsItem.getTitle());
				homeModult.setNewstype(newsItem.getNewsType());
				homeModult.setNewsid(newsItem.getId());
				homeModult.setAd0106(newsItem.getAd0106());
				homeModult.setSubject_sign(newsItem.getSubject_sign());
				homeModult.setWeb_link(newsItem.getWeb_link());
				homeModult.setAa0216("0");
				homeModult.setShare(newsItem.getShare());
				homeModult.setList(newsItem.getList());
				homeModult.setAb0117(newsItem.getAb0117());
				homeModult.setmPic(newsItem.getImgUrl());
				
				// "piclivenew" opens ActTuWenMain and every other type opens ActNewsWebDetail.
				// Both use request code 1, so onActivityResult handles either.
				if ("piclivenew".equals(newsItem.getNewsType())){
					Intent intn = new Intent(ActFavorites.this, ActTuWenMain.class);
					intn.putExtra("newsItem", homeModult);
					startActivityForResult(intn, 1);
				} else {
					Intent intn = new Intent(mContext,ActNewsWebDetail.class);
					intn.putExtra("newsItem", homeModult);
					startActivityForResult(intn, 1);
				}
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A screen closed without result data leaves the list unchanged.
		if(data == null)
			return;
		switch (requestCode) {
		case 1:
			Bundle bundle = data.getExtras();
			if(bundle != null){
				String newsID = bundle.getString("news_id");
				if(TextUtils.isEmpty(newsID) == false){
					// i-- after a removal keeps the next row from being skipped: removing index 2
					// shifts index 3 down to 2.
					for (int i = 0; i < arNewsItem.size(); i++) {
						NewsItem ni = arNewsItem.get(i);
						if(ni.getId().equals(newsID)){//通过id判断，
							arNewsItem.remove(i);
							i--;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	public void showCustomToast(String message) {

		Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
	}

    


	private View.OnClickListener btnClickListener=new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_backup:
				finish();
				break;
			}
		}
	};


	public void onFooterRefresh(PullToRefreshView view) {
		CurrentPage++;
		bDataLoad=true;
		// Another page is requested only when the count is a multiple of ten; with 23 rows the
		// last page was short, so only the spinner is closed, although CurrentPage still goes up.
		if(arNewsItem!=null&&arNewsItem.size()%10==0)
		{
			mHandler.sendEmptyMessageDelayed(1, 500);
		}
		
		// The footer spinner closes after one second whether or not the fetch has finished.
		prList.postDelayed(new Runnable() {
			public void run() {
				prList.onFooterRefreshComplete();
			}
		}, 1000);
	}

	//下拉刷新 
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down only clears bDataLoad and closes the header after 500 ms; it starts no
		// fetch.
		bDataLoad=false;
		prList.postDelayed(new Runnable() {
			public void run() {
				prList.onHeaderRefreshComplete();
			}
		}, 500);
	}
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		private AnimateFirstDisplayListener() {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = null;
			if (loadedImage != null) {
				imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri))
					return;
			}
			boolean firstDisplay = false;
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 300);
				displayedImages.add(imageUri);
			}
		}
	}

	
}
