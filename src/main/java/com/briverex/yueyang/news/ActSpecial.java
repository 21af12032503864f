/*
 * Shows a paged list of news items for one special topic, keyed by the intent extras "news_id",
 * "id" and "specialtitle". A background ThreadGetZhuanTiList fills the shared field newsList and
 * then posts message 24, so that setZhuanTiList copies the batch into arNewsItem on the main
 * thread. Messages 6 and 7 show and hide the loading dialog. Each batch records the ab0302 of its
 * last item, and the next request passes that value along with the topic id and news id. Reaching
 * the list bottom advances CurrentPage and starts another fetch after two seconds; tapping an item
 * raises its click count and passes its fields to HomeOnClickEvent.
 */
package com.briverex.yueyang.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.swiptlistview.SwipeListView;
import com.briverex.yueyang.entry.NewsItem;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.main.utils.HomeOnClickEvent;
import com.briverex.yueyang.news.biz.SearchSpecialListById;
import com.briverex.yueyang.ui.adapter.CardsAnimationAdapter;
import com.briverex.yueyang.ui.adapter.NewsListtAdapter;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActSpecial extends OtherBaseActivity{
    private SwipeListView mListView;
    ArrayList<NewsItem> arNewsItem;
    NewsListtAdapter adapter;
    View headView;
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();	// 图标更新
    public ImageLoader loader;
    /**
     * Page counter starting at 1: on page 1 setZhuanTiList builds the adapter, and on later pages
     * it appends to the existing list.
     */
    int CurrentPage=1;
    String sNewsId="";
    String sNewsClassId="";
    String strMsg="";
    /**
     * setZhuanTiList only handles a fetched batch while this flag is false.
     */
    boolean bReset=false;
    /**
     * Holds ab0302 of the last item added, which the next fetch passes to SearchSpecialListById.
     */
    String ab0302="";//专题的子id
    /**
     * Written by the worker thread before it posts message 24, then read by setZhuanTiList on the
     * main thread, so each fetch replaces the batch the UI reads.
     */
    SearchSpecialListById newsList;
    String title;//专题的标题
	/**
	 * 这里主要用来更新主线程UI，执行耗时操作请新创建线程
	 */
	private Handler mHandler = new Handler() {
		// This Handler is created during field initialisation of the activity, so it is bound to
		// the main looper and every case below runs on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:// 显示加载框
				showLoading(ActSpecial.this, "正在加载");
				break;
			case 7:// 加载完毕，隐藏
				hideLoading();
				break;
			case 23://加载专题列表（异步）
				// Queues message 6 to show the dialog before the worker thread starts the request.
				mHandler.sendEmptyMessage(6);
				ThreadGetZhuanTiList threadgetzhuantilist=new ThreadGetZhuanTiList();
				threadgetzhuantilist.start();
				break;
			case 24://设置专题列表
				setZhuanTiList();
				break;
			default:
				break;
			}
		}
	};
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_special);
        sNewsId = getIntent().getStringExtra("news_id");
        sNewsClassId = getIntent().getStringExtra("id");//专题id
        title=getIntent().getStringExtra("specialtitle");//标题
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_icon)
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader = ImageLoader.getInstance();
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so both show
        // the default title.
        if(!TextUtils.isEmpty(title)){
            initTitle(false,false, title, this,"", 0);
        }else{
            initTitle(false,false, "专题", this,"", 0);
        }
        initView();
    }



    private void initView() {
        mListView = (SwipeListView) findViewById(R.id.listview);
        arNewsItem = new ArrayList<NewsItem>();
        // Waits 2000 ms on a main-thread Handler, then checks the network before touching
        // CurrentPage. When the network is unavailable the counter is left unchanged, so the next
        // bottom reach asks for the same page.
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(YYApplication.getInstance().hasNetWork()){
                            CurrentPage++;
                            ThreadGetZhuanTiList threadgetzhuantilist = new ThreadGetZhuanTiList();
                            threadgetzhuantilist.start();
                        }else{
                            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 2000);
            }
        });
        // Posting 23 starts the first page load as soon as the view is set up.
        mHandler.sendEmptyMessage(23);
    }

    private void setZhuanTiList() {
        // Hides the dialog first, because this method only runs after the worker has found a
        // non-empty batch.
        mHandler.sendEmptyMessage(7);
        try {
            if (!bReset) {
                if (newsList.size() == 0||newsList == null) {
                    mListView.setFooterVisible(false);
                    return;
                }else if (newsList != null) {
                    if (CurrentPage == 1) {
                        // Copies every item and overwrites ab0302 each time, so it ends with the
                        // last item's value; for a batch of 10 items it holds the value from index
                        // 9.
                        for (int i = 0; i < newsList.size().intValue(); i++) {
                            NewsItem item = newsList.get(i);
                            ab0302 = item.getab0302();
                            arNewsItem.add(item);
                        }
                        adapter = new NewsListtAdapter(this, arNewsItem, false);
                        AnimationAdapter animationAdapter = new CardsAnimationAdapter(adapter);
                        animationAdapter.setAbsListView(mListView);
                        mListView.setAdapter(animationAdapter);
                        mListView.setAdapter(adapter);
                        mListView.setOnItemClickListener(onItemClickListener);
                    } else {
                        if (newsList != null) {
                            // Compares the last item of the new batch with the last item already
                            // shown. When their ids match, the batch is treated as a repeat and
                            // nothing is appended. For example, if the list ends with id X and a
                            // fetch returns a batch ending in X, the batch is skipped.
                            NewsItem temp = newsList.get(newsList.size() - 1);
                            NewsItem temp1 = arNewsItem.get(arNewsItem.size() - 1);
                            if (temp.getId() != temp1.getId()) {
                                for (int i = 0; i <newsList.size().intValue(); i++) {
                                    NewsItem item = newsList.get(i);
                                    arNewsItem.add(item);
                                    ab0302 = item.getab0302();
                                }
                                adapter.notifyDataSetChanged();
                                if (newsList.size()%10!=0) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

            }
            // Reached for every handled batch, including page 1, but not after the empty-batch
            // early return above.
            mListView.onBottomComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 列表item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        private Intent intent;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            int j;
            NewsItem item;
            // The click position counts header views, and exactly one is subtracted whenever any
            // header exists; with a header, a tap at position 3 maps to arNewsItem[2].
            if (mListView.getHeaderViewsCount() > 0) {
                item = arNewsItem.get(i-1);
                j = i - 1;
            } else {
                item = arNewsItem.get(i);
                j = i;
            }
            //点击数加一并刷新界面
            item.setClickCount(String.valueOf((Integer.parseInt(item.getClickCount()) + 1)));
            // Removing the item and re-inserting it at the same index keeps the list order
            // unchanged before the adapter refreshes.
            arNewsItem.remove(j);
            arNewsItem.add(j, item);
            adapter.notifyDataSetChanged();
            if (item != null) {
                // Copies the item's fields into the module used for navigation; aa0216 receives
                // the topic id rather than a field of the item.
                HomeClickEventModule homeModult=new HomeClickEventModule();
                homeModult.setAd0101(item.getAd0101());
                homeModult.setAb0102(item.getTitle());
                homeModult.setNewstype(item.getNewsType());
                homeModult.setNewsid(item.getId());
                homeModult.setAd0106(item.getAd0106());
                homeModult.setSubject_sign(item.getSubject_sign());
                homeModult.setWeb_link(item.getWeb_link());
                homeModult.setAa0216(sNewsClassId);
                homeModult.setShare(item.getShare());
                homeModult.setList(item.getList());
                homeModult.setmPic(item.getImgUrl());
                homeModult.setAb0117(item.getAb0117());
                homeModult.setmPic(item.getImgUrl());
                HomeOnClickEvent.NewsCellOnClickEvent(mContext, homeModult);
            }
        }

    };



    private class ThreadGetZhuanTiList extends Thread {
        public ThreadGetZhuanTiList() {
        }

        @Override
        public void run() {
            // Runs on the worker thread; the result is stored in the shared field before any
            // message is posted.
            newsList = SearchSpecialListById.getInstance(getApplicationContext(),sNewsClassId,ab0302,sNewsId);
            try {
                // For a null or empty result the worker hides the dialog and hides the footer on
                // the UI thread instead of posting 24.
                if (newsList==null||newsList.size()==0) {
                    mHandler.sendEmptyMessage(7);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mListView.setFooterVisible(false);
                        }
                    });
                } else {
                    mHandler.sendEmptyMessage(24);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Sends 7 again, so the dialog is hidden whether the fetch succeeded, came back
                // empty or threw.
                mHandler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * 图片首次显示时淡入
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so it is shared by every instance and by image-loader threads;
         * it keeps one entry per distinct URI for the life of the process.
         */
        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The 500 ms fade runs only the first time a given URI finishes loading in this
                // process.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
