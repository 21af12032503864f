/*
 * Shows the current customer's media news of one kind in a swipe list and lets each entry be
 * deleted. onCreate sets up the views and starts getMediaNewsInfo, which fetches the list in the
 * background and then sets the adapter or an empty-state placeholder. Tapping a row's right panel
 * stores its position in pos and asks for confirmation; confirming runs DeleteMediaNewsInfo, which
 * deletes the entry at pos and then removes it from the list. mediaNewsInfo, adapter and pos are
 * shared by both tasks, and rows to delete exist only after the load has finished.
 */
package com.briverex.yueyang.qmtjz;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.AlertDialog;
import com.briverex.yueyang.ctrl.CustomProgressDialog;
import com.briverex.yueyang.ctrl.SwipeListView;
import com.briverex.yueyang.qmtjz.utils.DeleteMediaNews;
import com.briverex.yueyang.qmtjz.utils.MediaNewsItem;
import com.briverex.yueyang.qmtjz.utils.SearchMediaNewsInfo;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;

import io.vov.vitamio.utils.Log;

public class SearchMediaNews extends OtherBaseActivity implements View.OnClickListener{
	private SwipeListView mListView=null;
	boolean  bDataLoad=false;
	public YYApplication appS;
	private CustomProgressDialog customDialog = null;
	private SearchMediaNewsInfo mediaNewsInfo=null;
	private MediaNewsListtAdapter adapter=null;
	private DeleteMediaNews  deleteMediaInfo =null;
	private int pos=0;
	/**
	 * Kind of list to request: 1002 by default and for the uploaded-news title, 1003 for any other
	 * title passed in.
	 */
	String type = "1002";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appS = YYApplication.getInstance();
		setContentView(R.layout.act_search_media_news_list);
		initView();
		customDialog = new CustomProgressDialog();		
		// The dialog is created before the task starts because the task's onPreExecute shows it at
		// once.
		new getMediaNewsInfo().execute();
		
	}

	private void initView() {
		// The type extra sets both the header text and type; without extras no header is set here
		// and type stays 1002.
		if(getIntent().getExtras()!=null){
			String str =  getIntent().getExtras().getString("type");
			initTitle(false, false, str, this, "", 0);
			if(str.equals("已上传的媒体新闻")){
				type="1002";
			}else type="1003";
		}
		
		iv_Backup.setOnClickListener(this);
		mListView = (SwipeListView) findViewById(R.id.act_media_news_list);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_backup:
			finish();
			break;
		}
		
	}
	
	private class getMediaNewsInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			customDialog.showProgressDialog(SearchMediaNews.this, "加载中...");
		}

		@Override
		protected String doInBackground(String... Dic) {
			// The result is kept in a field rather than returned, and both onPostExecute and the
			// delete task read it from there.
			mediaNewsInfo = SearchMediaNewsInfo.getInstance(SearchMediaNews.this, appS.getPrefString("customerId"),type);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String valueList) {
			super.onPostExecute(valueList);
			customDialog.hideProgressDialog();
			
			
			 // The right panel width comes from the list, so each row's panel matches the width
			 // the list reserves for its right view.
			 adapter= new MediaNewsListtAdapter(SearchMediaNews.this, mediaNewsInfo.getMediaNews(),
					mListView.getRightViewWidth());
			adapter.setOnMediaRightItemClickListener(new MediaNewsListtAdapter.onMediaRightItemClickListener() {
						@Override
						public void onMediaRightItemClick(View v, int position) {
							// The tapped position is kept in pos because the delete task runs
							// later, after confirmation, and reads it to find the entry.
							pos=position;
							new AlertDialog(SearchMediaNews.this).builder()
							.setTitle("")
							.setMsg("确认要删除吗?")
							.setNegativeButton("取消",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									})
							.setPositiveButton("确定",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
									new DeleteMediaNewsInfo().execute();
										}
									})
							.show();
							
						}
					});
			// With no entries the adapter is never set; a hidden, centred text is added to the
			// list's parent and registered as the empty view, which the list then shows in its
			// place.
			if(mediaNewsInfo.getMediaNews().size()==0){
				TextView emptyView = new TextView(SearchMediaNews.this);  
				emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
				emptyView.setText("暂无数据!");	
				emptyView.setGravity(Gravity.CENTER);
				emptyView.setVisibility(View.GONE);
				   ((ViewGroup)mListView.getParent()).addView(emptyView);
				   mListView.setEmptyView(emptyView);
			}else{
			mListView.setAdapter(adapter);
			}
			Log.d("图片与视频的URL路径",mediaNewsInfo.getMediaNews());
		}

		@Override
		protected void onCancelled() {
			customDialog.hideProgressDialog();
		}
	}
	private class DeleteMediaNewsInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			customDialog.showProgressDialog(SearchMediaNews.this, "删除中...");
		}

		@Override
		protected String doInBackground(String... Dic) {
			// The entry's ab0101, looked up by pos, identifies what to delete.
			deleteMediaInfo  = DeleteMediaNews.getInstance(SearchMediaNews.this, appS.getPrefString("customerId"),mediaNewsInfo.getMediaNews().get(pos).getAb0101());
			return null;
		}

		@Override
		protected void onPostExecute(String valueList) {
			super.onPostExecute(valueList);
			// The message from the delete response is shown as a long toast before the list is
			// updated.
			Toast.makeText(SearchMediaNews.this,
					deleteMediaInfo.responseMsg(), Toast.LENGTH_LONG)
					.show();
			customDialog.hideProgressDialog();
			// Removes both the row view and the backing entry. If that was the last entry, a
			// placeholder is shown; the adapter redraws in either case.
			mListView.deleteItem(mListView.getChildAt(pos - mListView.getFirstVisiblePosition()));
			mediaNewsInfo.getMediaNews().remove(pos);
			// The placeholder is built the same way as after an empty load in getMediaNewsInfo.
			if (mediaNewsInfo.getMediaNews().size() == 0) {
				adapter.notifyDataSetChanged();
				TextView emptyView = new TextView(SearchMediaNews.this);  
				emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));  
				emptyView.setText("暂无数据!");	
				emptyView.setGravity(Gravity.CENTER);
				emptyView.setVisibility(View.GONE);
				   ((ViewGroup)mListView.getParent()).addView(emptyView);
				   mListView.setEmptyView(emptyView);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
