/*
 * Shows one news category as a list, paged ten items at a time, with a banner of images added as
 * the list header. It supports pull-to-refresh and load-more at the bottom. initView sends message
 * 1, which starts ThreadGetData; that thread loads mainList, caches it and sends 2, and setData
 * then builds the header. At the same time loadData posts 23, which starts ThreadGetNewsList; its
 * page reaches setListData through message 24, replacing the rows on page 1 and appending them
 * otherwise. CurrentPage, ab0302, newsList and bRemove are written on worker threads and read on
 * the main thread. Clicks on rows or banner images fill a HomeClickEventModule and pass it to
 * HomeOnClickEvent.
 */
package com.briverex.yueyang.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.ImageCycleView;
import com.briverex.yueyang.ctrl.swiptlistview.SwipeListView;
import com.briverex.yueyang.entry.MainImgItem;
import com.briverex.yueyang.entry.MainPagerItem;
import com.briverex.yueyang.entry.NewsItem;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.main.utils.HomeOnClickEvent;
import com.briverex.yueyang.main.utils.MainImgList;
import com.briverex.yueyang.network.HttpData;
import com.briverex.yueyang.ui.adapter.CardsAnimationAdapter;
import com.briverex.yueyang.ui.adapter.NewsListtAdapter;
import com.briverex.yueyang.user.biz.NewsList;
import com.briverex.yueyang.utils.ACache;
import com.briverex.yueyang.utils.InitView;
import com.briverex.yueyang.utils.Utils;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Loading runs through mHandler messages: 1 loads the banner, 2 builds the banner header, 23
 * starts a list request, 24 shows its result and 7 stops the refresh spinner. The handler is
 * created with the fragment, so these messages are handled on the main thread.
 */
@SuppressLint("HandlerLeak")
public class NewsFragment extends OtherBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Either the view returned by the base fragment or the inflated act_news layout; swipeLayout
     * and mListView are looked up inside it.
     */
    private View contentView;
    private ImageCycleView mAdView;
    boolean bRun = false;

    protected SwipeRefreshLayout swipeLayout;
    protected SwipeListView mListView;

    /**
     * A new adapter is built on every page-1 result; appended pages only call notifyDataSetChanged
     * on the current one.
     */
    NewsListtAdapter adapter;

    /**
     * The latest page, set by ThreadGetNewsList on its worker thread and read by setListData once
     * message 24 arrives.
     */
    NewsList newsList;
    NewsList newsSilderList;
    /**
     * Banner items set by ThreadGetData; banner click positions index into this list.
     */
    MainImgList mainList;

    ArrayList<MainImgItem> ImgList;
    ArrayList<MainPagerItem> mainPagerItems;
    /**
     * Rows backing the adapter; a list position maps to an index here after subtracting the header
     * count.
     */
    ArrayList<NewsItem> arNewsItem;

    TextView tvPicCount;
    TextView tvNewsTitle;
    TextView tvNestType;

    YYApplication appS;
    /**
     * Category id from the "id" argument, used as the request category, the ACache key and the
     * aa0216 value of click events.
     */
    String sNewsClassId = "";
    /**
     * Holds the ab0302 of the last item of the latest page and is sent with the next page request;
     * onRefresh resets it to "".
     */
    String ab0302 = "";

    /**
     * Set on the worker thread just before the toast runnable that reads it is posted.
     */
    String strMsg;

    /**
     * 1-based page number; the request offset is (CurrentPage - 1) * 10, so page 3 asks from
     * offset "20".
     */
    int CurrentPage = 1;

    View headView;

    boolean bDataLoad = false;
    boolean bReset = false;
    /**
     * True once an empty page has hidden the list footer; onRefresh shows the footer again and
     * clears it.
     */
    boolean bRemove = false;

    /**
     * When equal to "zhuanti", the adapter gets true as its flag and the list divider is removed.
     */
    String myTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments holding "id" and "mytitle"; without a bundle
        // the getString calls throw NullPointerException.
        Bundle mBundle = getArguments();
        arNewsItem = new ArrayList<NewsItem>();
        sNewsClassId = mBundle.getString("id");
        myTitle = mBundle.getString("mytitle");

        appS = (YYApplication) this.getActivity().getApplicationContext();

        Utils.SetEvent(getActivity(), sNewsClassId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The argument is ignored; the call only posts message 23 with an 800 ms delay, so the list
     * thread is always started by the handler, whatever thread called this.
     */
    private void loadData(String layoutType) {
        // 发送一个msg
        mHandler.sendEmptyMessageDelayed(23, 800);
    }

    private void setData() {
        try {
            // With no banner items no header is added, and list positions then map straight onto
            // arNewsItem.
            if (mainList == null || mainList.size() == 0)
                return;
            if (getActivity() == null) return;

            // setData runs from the handler on the main thread, so runOnUiThread runs this block
            // at once, and headView and mAdView exist before the loop below uses them.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_news_heard, null);
                    mAdView = (ImageCycleView) headView.findViewById(R.id.ad_view);
                    tvPicCount = (TextView) headView.findViewById(R.id.tv_pic_count);
                    tvNewsTitle = (TextView) headView.findViewById(R.id.tv_news_title);
                    tvNestType = (TextView) headView.findViewById(R.id.tv_news_type);
                    // Each setData call adds one more header view; onItemClick assumes a single
                    // header.
                    mListView.addHeaderView(headView);
                }
            });

            if (mainList != null) {
                ArrayList<MainPagerItem> mainPagerItems = new ArrayList<MainPagerItem>();
                ImgList = new ArrayList<MainImgItem>();

                // Builds one pager item per banner entry, in mainList order, from its image url,
                // news id, ab0102 and type.
                for (int i = 0; i < mainList.size().intValue(); i++) {
                    MainImgItem item = mainList.get(i);

                    MainPagerItem PagerItem =
                            new MainPagerItem(item.getImgurl(), item.getNewsid(), item.getAb0102(), item.getNewstype());
                    mainPagerItems.add(PagerItem);

                    ImageView imgView = new ImageView(getActivity());

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.leftMargin = 20;
                    param.bottomMargin = 6;

                    imgView.setLayoutParams(param);
                    imgView.setBackgroundResource(R.drawable.btn_point);


                }
                // Turning the refresh layout off during a drag keeps a banner swipe from starting
                // a pull-to-refresh; it is turned back on at up or cancel. Returning false leaves
                // the event for the banner itself.
                headView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                // 父布局 不拦截 滑动
                                swipeLayout.setEnabled(false);
                                break;

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // 父布局 给个机会 拦截 滑动
                                swipeLayout.setEnabled(true);
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
                // The listener receives the clicked position, which is looked up in mainList.
                mAdView.setImageResources(mainPagerItems, mAdCycleViewListener);
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, so the header may be left partly built.
            ex.printStackTrace();
        }
    }

    /**
     * 设置新闻列表数据
     */
    private void setListData() {

        try {

            if (!bReset) {
                // An empty page returns here from inside the try, so the onBottomComplete call
                // below is skipped.
                if (newsList.size().intValue() == 0)
                    return;

                if (newsList.size().intValue() > 0 && !bDataLoad) {

                }

                // Page 1 replaces all rows; any later page is appended.
                if (CurrentPage == 1) {
                    if (arNewsItem.size() >= 0)
                        arNewsItem.clear();
                    if (newsList != null) {
                        for (int i = 0; i < newsList.size().intValue(); i++) {
                            NewsItem item = newsList.get(i);

                            // After the loop ab0302 holds the last item's value, which becomes the
                            // cursor for the next request.
                            ab0302 = item.getab0302();
                            arNewsItem.add(item);
                        }

                        if("zhuanti".equals(myTitle)) {
                            adapter = new NewsListtAdapter(getActivity(), arNewsItem, true);
                        }else{
                            adapter = new NewsListtAdapter(getActivity(), arNewsItem, false);
                        }
                        AnimationAdapter animationAdapter = new CardsAnimationAdapter(adapter);

                        animationAdapter.setAbsListView(mListView);
                        mListView.setAdapter(animationAdapter);

                        mListView.setAdapter(adapter);

                        if("zhuanti".equals(myTitle)) {
                            mListView.setDivider(null);
                        }


                        // Replaces the bottom listener set in initView; this one calls loadData on
                        // the main thread, which only posts message 23.
                        mListView.setOnBottomListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CurrentPage++;
                                loadData("");
                            }
                        });

                        mListView.setOnItemClickListener(onItemClickListener);

                    }
                } else {
                    if (newsList != null) {
                        NewsItem temp = newsList.get(newsList.size().intValue() - 1);
                        NewsItem temp1 = arNewsItem.get(arNewsItem.size() - 1);
                        // If the last id of the new page equals the last id already shown, the
                        // page is treated as a repeat and nothing is appended.
                        if (temp.getId() != temp1.getId()) {
                            for (int i = 0; i < newsList.size().intValue(); i++) {
                                NewsItem item = newsList.get((i));
                                arNewsItem.add(item);
                                ab0302 = item.getab0302();
                            }
                            adapter.notifyDataSetChanged();
                            if (newsList.size().intValue() % 10 != 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                    }
                                });
                            }
                        }
                    }
                }
            }
            // Tells the list that the bottom load has finished, so reaching the bottom can trigger
            // the next one.
            mListView.onBottomComplete();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        private Intent intent;
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            int num;
            NewsItem item;
            // With the banner header present, position 1 is arNewsItem index 0.
            if (mListView.getHeaderViewsCount() > 0) {
                item = arNewsItem.get(position - 1);
                num = position - 1;
            } else {
                item = arNewsItem.get(position);
                num = position;
            }
            // The count is parsed as an int and incremented by one, so "5" becomes "6"; a
            // non-numeric count throws NumberFormatException here.
            item.setClickCount(String.valueOf(Integer
                    .parseInt(item.getClickCount()) + 1));
            // Puts the item back at the same index and notifies the adapter so the row redraws
            // with the new count.
            arNewsItem.remove(num);
            arNewsItem.add(num, item);
            adapter.notifyDataSetChanged();
            if (item != null) {
                HomeClickEventModule homeModult = new HomeClickEventModule();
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
                // Only list clicks pass a picture; banner clicks do not set one.
                homeModult.setmPic(item.getImgUrl());
                HomeOnClickEvent.NewsCellOnClickEvent(getActivity(), homeModult);
            }
        }
    };

    /**
     * Handles banner clicks; failures such as a position outside mainList are printed and ignored.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        public void onImageClick(int position, View imageView) {
            try {
                MainImgItem item = mainList.get(position);

                HomeClickEventModule homeModult = new HomeClickEventModule();
                homeModult.setAd0101(item.getAd0101());
                homeModult.setAb0102(item.getAb0102());
                homeModult.setNewstype(item.getNewstype());
                homeModult.setNewsid(item.getNewsid());
                homeModult.setAd0106(item.getAd0106());
                homeModult.setSubject_sign(item.getSubject_sign());
                homeModult.setWeb_link(item.getWeb_link());
                homeModult.setAa0216(sNewsClassId);
                // Banner events always carry an empty share value.
                homeModult.setShare("");
                homeModult.setList(item.getList());
                HomeOnClickEvent.NewsCellOnClickEvent(getActivity(), homeModult);

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the base class returns no view, act_news is inflated instead.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.act_news, container, false);
        }
        swipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        mListView = (SwipeListView) contentView.findViewById(R.id.listview);

        // Needs swipeLayout and mListView to be looked up first.
        initView();

        return contentView;
    }

    protected void initView() {

        swipeLayout.setOnRefreshListener(this);

        InitView.instance().initSwipeRefreshLayout(swipeLayout);
        InitView.instance().initListView(mListView, getActivity());

        // Only shows a warning; loading still starts.
        if (!YYApplication.getInstance().hasNetWork()) {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
        }


        // Starts the banner load and the spinner, while the background task below starts the first
        // list page.
        mHandler.sendEmptyMessage(1);
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    loadData("");
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler, not
                    // caught here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

        // 列表滑动后底部自动加载更多的监听
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentPage++;
                BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                    public void execute() {
                        try {
                            loadData("");
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
            }
        });
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // 下拉刷新数据加载
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CurrentPage = 1;
                ab0302 = "";
                if (bRemove) {
                    bRemove = false;
                    mListView.setFooterVisible(true);
                }

                BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                    public void execute() {
                        try {
                            loadData("");
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });

            }
        }, 2000);

    }

    /**
     * Created when the fragment is constructed; every message is ignored once the fragment has no
     * activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch (msg.what) {
                case 1:
                    // Posting lets the spinner appear after the layout has been laid out.
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            //显示下拉刷新的标志圈圈
                            swipeLayout.setRefreshing(true);
                        }
                    });

                    ThreadGetData getData = new ThreadGetData();
                    getData.start();

                    break;
                case 2:
                    setData();
                    break;
                case 23:
                    ThreadGetNewsList getNewsList = new ThreadGetNewsList();
                    getNewsList.start();
                    break;

                case 7:
                    swipeLayout.setRefreshing(false);
                    break;

                case 24:
                    // The spinner is stopped both at once and again in a posted runnable after
                    // setListData.
                    setListData();
                    // 重新加载数据，完成后隐藏下拉列表大的刷新标志圈圈
                    swipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                    swipeLayout.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Loads the banner off the main thread. On success with at least one item, it stores
     * mainList.getString() in ACache under the category id and sends message 2. On error it maps
     * TIMEOUT, HTTP and INVALID_URL, with HTTP and INVALID_URL sharing one text, or any other
     * error to a toast message.
     */
    private class ThreadGetData extends Thread {
        public ThreadGetData() {
        }

        public void run() {


            mainList = MainImgList.getInstance(getActivity(), sNewsClassId);

            HttpData.Error err = mainList.getError();
            if (err == HttpData.Error.NONE) {
                try {
                    // An empty result sends no message 2, so no banner header is built.
                    if (mainList != null && mainList.size() != 0) {
                        ACache.get(getActivity()).put(sNewsClassId, mainList.getString());
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            } else {
                try {
                    if (err == HttpData.Error.TIMEOUT) {
                        strMsg = "连接超时";
                    } else if (err == HttpData.Error.HTTP) {
                        strMsg = "服务器连接异常";
                    } else if (err == HttpData.Error.INVALID_URL) {
                        strMsg = "服务器连接异常";
                    } else {
                        strMsg = "连接异常";
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), strMsg, Toast.LENGTH_LONG).show();
                        }
                    });

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Fetches one page off the main thread from offset (CurrentPage - 1) * 10 with the current
     * ab0302 cursor, then sends 24 for a non-empty page.
     */
    private class ThreadGetNewsList extends Thread {
        public ThreadGetNewsList() {
        }

        public void run() {
            newsList = NewsList.getInstance(getActivity(), sNewsClassId, Integer
                    .toString((CurrentPage - 1) * 10), ab0302);

            try {
                // An empty page stops the spinner and hides the footer once, with bRemove
                // preventing a repeat, and then returns.
                if (newsList == null || newsList.size() == 0) {
                    mHandler.sendEmptyMessage(7);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!bRemove) {
                                bRemove = true;
                                mListView.setFooterVisible(false);
                            }

                        }
                    });
                    return;
                }
                mHandler.sendEmptyMessage(24);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs on every path, including the early return, so message 7 can arrive twice.
                mHandler.sendEmptyMessage(7);
            }
        }

    }
}
