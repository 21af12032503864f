/*
 * Shows a live picture-and-text feed for one news item in a pull-to-refresh list that pages in
 * more rows. onCreateView reads newsId and newsItem from the arguments, sends message 1 for the
 * first fetch and starts a timer thread that asks for a reload every 30 seconds. Message 1 runs
 * ThreadGetTuWenData, which posts typeid, picliveid and newsId to the server. A usable reply
 * either prepends rows (refresh) or replaces tuwenItems (first load or next page), then sends
 * message 2, and setData builds, updates or extends the adapter. typeid, picliveid, isOnRefresh
 * and isTimeReload are shared by these steps and must be set before message 1 is sent.
 */
package com.briverex.yueyang.news.tuwen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.briverex.yueyang.JsonToObjectUtils;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.cropimageview.CropImageView;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.network.volley.RequestJsonListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.news.tuwen.entry.TuWenItem;
import com.briverex.yueyang.ui.recycle.BaseQuickAdapter;
import com.briverex.yueyang.ui.recycle.BaseViewHolder;
import com.briverex.yueyang.utils.ScreenUtils;
import com.briverex.yueyang.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActTuWenFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
  private MyTuWenNewsAdapter adapter;
  Bundle mBundle = null;
  /**
   * Cursor sent with each request. It is empty on first load, the first row's id on a refresh, and
   * the last id in tuwenItems on load-more.
   */
  private String picliveid = "";
  /**
   * "1001" is sent on first load, pull refresh and timed reload, and "1002" on load-more. setData
   * and the response callbacks branch on it.
   */
  private String typeid = "1001";
  private String newsId = "";
  private List<TuWenItem> tuwenItems;
  /**
   * Rows from the latest refresh reply. setData redraws a refresh only when this list is
   * non-empty.
   */
  private List<TuWenItem> tempItemsArray = null;
  YYApplication appS;
  protected boolean bUserCancel;
  private Thread mTimerThread;
  /**
   * Row count that marks a full page. The request's limit of "10" matches it.
   */
  private int PAGE_SIZE = 10;
  private boolean mLoadMoreEndGone = false;
  private RecyclerView mRvList;
  private View contextView;
  private SwipeRefreshLayout swipeLayout;
  boolean isOnRefresh = false;
  private boolean isErr;
  LinearLayoutManager mLayoutManager = null;
  boolean isTimeReload = false;
  /**
   * Display format for row times, with month and day not zero-padded.
   */
  SimpleDateFormat df = new SimpleDateFormat("M月d日 HH:mm");
  HomeClickEventModule newsItem;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tuwenItems = new ArrayList<>();
    tempItemsArray = new ArrayList<TuWenItem>();
  }

  public void initWidget() {
    // 初始化列表和加载动画
    mRvList = (RecyclerView) contextView.findViewById(R.id.rv_list);
    mLayoutManager = new LinearLayoutManager(getActivity());
    mRvList.setLayoutManager(mLayoutManager);
    swipeLayout = (SwipeRefreshLayout) contextView.findViewById(R.id.swipeLayout);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
  }

  public RecyclerView getRvList() {
    // Returns null until initWidget has assigned the list.
    if (mRvList != null) {
      return mRvList;
    }
    return null;
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    if (swipeLayout != null) {
      return swipeLayout;
    }
    return null;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contextView = inflater.inflate(R.layout.act_tuwen_fraglist, null);
    appS = (YYApplication) getActivity().getApplication();
    // initWidget needs contextView, so the layout is inflated first.
    initWidget();
    mBundle = getArguments();
    if (mBundle != null) {
      newsId = mBundle.getString("newsId");
      newsItem = (HomeClickEventModule) mBundle.get("newsItem");
    }
    // The first fetch runs with typeid "1001", an empty picliveid and both refresh flags false.
    // The reply therefore replaces tuwenItems, and setData builds the adapter.
    mHandler.sendEmptyMessage(1);
    // Cleared before the timer starts so its loop runs. onDestroyView sets it to stop the loop.
    bUserCancel = false;
    mTimerThread = new Thread(mRunnable);
    mTimerThread.start();
    return contextView;
  }

  /**
   * The no-argument Handler binds to the looper of the thread that creates the fragment. Message 1
   * starts a fetch thread, and message 2 applies the fetched rows. Worker callbacks send message 2
   * so that adapter changes run on that looper.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          ThreadGetTuWenData threadgettuwendata = new ThreadGetTuWenData();
          threadgettuwendata.start();
          break;
        case 2:
          setData();
          break;
      }
    }
  };

  /**
   * For "1001" the first load builds the adapter. A refresh swaps in the merged list and restores
   * the scroll position, but only when tempItemsArray holds items, and only a timed reload or a
   * pull refresh fills it. For "1002" the fetched page is appended and the load-more footer is released.
   */
  private void setData() {
    if (typeid.equals("1001")) {
      // A non-refresh "1001" reply, or a refresh that arrives before any adapter exists, builds a
      // new adapter around tuwenItems.
      if (!isOnRefresh || adapter == null) {
        setAdapter();
      } else {
        if (tempItemsArray.size() > 0) {
          adapter.setNewData(tuwenItems);
          scrollToPosition();
        }
      }
    } else {
      // On load-more, tuwenItems holds only the fetched page, so only those rows are appended.
      if (tuwenItems.size() > 0) {
        adapter.addData(tuwenItems);
        adapter.loadMoreComplete();
      }
    }
  }

  /**
   * 初始化列表
   */
  private void setAdapter() {
    adapter = new MyTuWenNewsAdapter(getActivity(), tuwenItems);
    adapter.setOnLoadMoreListener(this);
    mRvList.setAdapter(adapter);
    // Each scroll state change records the first visible row so a later refresh can return to it.
    mRvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (recyclerView.getLayoutManager() == null) {
          return;
        }
        getPositionAndOffset();
      }
    });
  }

  private int lastPosition = 0;
  private int lastOffset = 0;

  private void getPositionAndOffset() {
    LinearLayoutManager layoutManager = (LinearLayoutManager) mRvList.getLayoutManager();
    //获取可视的第一个view
    View topView = layoutManager.getChildAt(0);
    if (topView != null) {
      //获取与该view的顶部的偏移量
      lastOffset = topView.getTop();
      //得到该View的数组位置
      lastPosition = layoutManager.getPosition(topView);
    }
  }

  /**
   * 滑动到指定位置
   */
  private void scrollToPosition() {
    // lastPosition starts at 0, so a refresh before any scroll stays at the top.
    if (mRvList.getLayoutManager() != null && lastPosition >= 0) {
      ((LinearLayoutManager) mRvList.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
    }
  }

  /**
   * Runs on its own thread and loops until the view is destroyed. Using the newest item as
   * cursor with isTimeReload set makes the response get prepended, not replace the list.
   */
  Runnable mRunnable = new Runnable() {
    @Override public void run() {
      while (!bUserCancel) {
        try {
          // The sleep comes first, so the first timed reload fires 30 s after the view is created.
          // An interrupt from onDestroyView ends the thread here.
          Thread.sleep(30 * 1000);
        } catch (InterruptedException e) {
          return;
        }
        // The reload setup runs on mHandler's looper, so it reads adapter and fields there, not on
        // the timer thread.
        mHandler.post(new Runnable() {
          @Override public void run() {
            // Drops a reload that was queued just before onDestroyView set the flag.
            if (bUserCancel) {
              return;
            }
            typeid = "1001";
            // The adapter holds every shown row, newest first, so its list is the one merged into.
            if (adapter != null) {
              tuwenItems = adapter.getData();
            }
            if (tuwenItems != null && tuwenItems.size() > 0) {
              // Index 0, the newest row, becomes the cursor. With no rows, picliveid keeps its
              // previous value.
              picliveid = tuwenItems.get(0).getPicliveid();
            }
            isOnRefresh = true;
            isTimeReload = true;
            mHandler.sendEmptyMessage(1);
          }
        });
      }
    }
  };

  @Override public void onRefresh() {
    isOnRefresh = true;
    // Unlike the timer, this leaves isTimeReload false, but isOnRefresh alone still selects the
    // prepend branch in the response handler.
    isTimeReload = false;
    typeid = "1001";
    if (adapter != null) {
      tuwenItems = adapter.getData();
      picliveid = adapter.getItem(0).getPicliveid();
    }
    mHandler.sendEmptyMessage(1);
  }

  @Override public void onLoadMoreRequested() {
    if (appS.hasNetWork()) {
      isErr = false;
      // Both branches wait one second, posting on the list so the work runs on the UI thread.
      mRvList.postDelayed(new Runnable() {
        @Override public void run() {
          // Fewer rows than PAGE_SIZE means even the first page was not full, so paging ends. For
          // example, 7 rows ends paging, while 10 rows fetches the next page.
          if (adapter.getData().size() < PAGE_SIZE) {
            adapter.loadMoreEnd(true);
          } else {
            isOnRefresh = false;
            isTimeReload = false;
            typeid = "1002";
            // The loop leaves picliveid at the last element, the oldest row, which becomes the
            // cursor for the next page.
            for (int i = 0; i < tuwenItems.size(); i++) {
              picliveid = tuwenItems.get(i).getPicliveid();
            }
            adapter.loadMoreEnd(true);
            if (!isErr) {
              mHandler.sendEmptyMessage(1);
            } else {
              isErr = true;
              adapter.loadMoreFail();
            }
          }
        }
      }, 1000);
    } else {
      // Without a network connection the footer switches to its failed state and a toast explains
      // why.
      mRvList.postDelayed(new Runnable() {
        @Override public void run() {
          isErr = true;
          adapter.loadMoreFail();
          Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
        }
      }, 1000);
    }
  }

  @Override public void onDestroyView() { // 界面销毁
    // Setting the flag before the interrupt stops both the loop and any reload already posted to
    // mHandler.
    bUserCancel = true;
    if (mTimerThread != null) {
      mTimerThread.interrupt();
    }
    super.onDestroyView();
  }

  /**
   * Binds each TuWenItem to act_tuwen_item: a formatted time, the text, a timeline marker that
   * differs for the first row, and one cropped image per URL in the comma-separated pics field.
   */
  public class MyTuWenNewsAdapter extends BaseQuickAdapter<TuWenItem, BaseViewHolder> {

    public MyTuWenNewsAdapter(Context ctx, List<TuWenItem> data) {
      super(R.layout.act_tuwen_item, data);
      mContext = ctx;
    }

    @Override protected void convert(BaseViewHolder helper, final TuWenItem item, int positions) {
      if (item.getCtime() != null && !TextUtils.isEmpty(item.getCtime())) {
        // A time that fails to parse is caught and only logged, and tv_ctime is not set for this
        // bind.
        try {
          Date date = ConverToDate(item.getCtime());
          String dateNowStr = df.format(date);
          helper.setText(R.id.tv_ctime, dateNowStr);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (item.getContent() != null && !TextUtils.isEmpty(item.getContent())) {
        helper.setText(R.id.tv_mContent, item.getContent());
      }

      LinearLayout ll_pics = (LinearLayout) helper.getView(R.id.ll_pics);
      // Holders are reused, so images added for an earlier row are removed before this row's
      // images go in.
      if (ll_pics.getChildCount() > 0) {
        ll_pics.removeAllViews();
      }

      ImageView timeLine = (ImageView) helper.getView(R.id.iv_timeLine);
      View mline = (View) helper.getView(R.id.mline);
      View mfirstLine = (View) helper.getView(R.id.mfirstLine);
      // The first row gets the tuwen_1 marker with a 2 dp left margin and no upper connector line.
      // Every other row shows tuwen_2 and the connector.
      if (positions == 0) {
        timeLine.setImageResource(R.drawable.tuwen_1);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) timeLine.getLayoutParams();
        param.setMargins(ScreenUtils.dp2px(ActTuWenFragment.this.getActivity(), 2), 0, 0, 0);
        timeLine.setLayoutParams(param);
        mfirstLine.setVisibility(View.GONE);
      } else {
        timeLine.setImageResource(R.drawable.tuwen_2);
        mfirstLine.setVisibility(View.VISIBLE);
      }
      if (item.getPics() != null && !TextUtils.isEmpty(item.getPics())) {
        // mline is shown only for rows that have pictures.
        mline.setVisibility(View.VISIBLE);
        if (item.getPics().contains(",")) {
          // Each comma-separated URL gets its own image: "a.jpg,b.jpg" gives two views. Trailing
          // empty pieces are dropped by split.
          String[] mPics = item.getPics().split(",");
          if (mPics.length > 0) {
            for (int k = 0; k < mPics.length; k++) {
              View mview = getActivity().getLayoutInflater().inflate(R.layout.act_wentu_pic, null);
              CropImageView imageview = (CropImageView) mview.findViewById(R.id.iv_pics);
              imageview.setCropType(1);
              // The height is set to 9/16 of the screen width before the image loads.
              setFullImageRate(imageview);
              Glide.with(getActivity()).load(mPics[k]).error(R.drawable.default_icon).into(imageview);
              imageview.setUrl(mPics[k]);
              // The image is taken out of its inflated parent because a view can have only one
              // parent, and addView would otherwise throw.
              LinearLayout ll = (LinearLayout) imageview.getParent();
              ll.removeView(imageview);
              ll_pics.addView(imageview);
              imageview.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  Bundle bundle = new Bundle();
                  bundle.putString("mUrl", imageview.getUrl());
                  // The tapped image's URL and the news item's title go to ActLookSinglePic as its
                  // "mUrl" and "title" extras.
                  bundle.putString("title", newsItem.getAb0102());
                  startActivity(new Intent(getActivity(), ActLookSinglePic.class).putExtras(bundle));
                }
              });
            }
          }
        } else {
          View mview = getActivity().getLayoutInflater().inflate(R.layout.act_wentu_pic, null);
          CropImageView imageview = (CropImageView) mview.findViewById(R.id.iv_pics);
          imageview.setCropType(1);
          setFullImageRate(imageview);
          Glide.with(getActivity()).load(item.getPics()).error(R.drawable.default_icon).into(imageview);
          imageview.setUrl(item.getPics());
          LinearLayout ll = (LinearLayout) imageview.getParent();
          ll.removeView(imageview);
          ll_pics.addView(imageview);
          imageview.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Bundle bundle = new Bundle();
              // Only the URL is passed for a single image.
              bundle.putString("mUrl", imageview.getUrl());
              startActivity(new Intent(getActivity(), ActLookSinglePic.class).putExtras(bundle));
            }
          });
        }
      } else {
        mline.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 获取图文直播数据
   */
  public class ThreadGetTuWenData extends Thread {
    public ThreadGetTuWenData() {

    }

    @Override public void run() {
      super.run();

      // The request runs only with a network connection and an attached activity. Without a
      // connection, the spinner stops and a toast is shown.
      if (appS.hasNetWork()) {
        if (getActivity() != null) {
          RequestParams params = new RequestParams();
          params.put("customerid", appS.customerId);
          params.put("newsid", newsId);
          params.put("picliveid", picliveid);
          params.put("typeid", typeid);
          params.put("limit", "10");
          VolleyRequest.post(getActivity(), String.format("http://app.portal.example:8686/zhyy/%s.action", "PicLiveNews"), String.class, params, new RequestJsonListener<String>() {

            @Override public void requestSuccess(String result) {
              getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                  // The spinner is stopped only for "1001" requests, the ones that pull and timer
                  // refreshes make.
                  if (typeid.equals("1001")) {
                    swipeLayout.setRefreshing(false);
                  }
                }
              });
              if (result != null) {
                final JSONObject jobject = JSONObject.parseObject(result);
                // A reply whose success is "false" shows its msg, if present, and changes no rows.
                // A reply without a false success and without root is ignored.
                if (jobject.containsKey("success") && !Boolean.parseBoolean(jobject.getString("success"))) {
                  if (jobject.containsKey("msg")) {
                    getActivity().runOnUiThread(new Runnable() {
                      @Override public void run() {
                        Toast.makeText(getActivity(), jobject.getString("msg"), Toast.LENGTH_LONG).show();
                      }
                    });
                  }
                } else if (jobject.containsKey("root")) { // 成功
                  JsonToObjectUtils<TuWenItem> object = JSON.parseObject(result, new TypeReference<JsonToObjectUtils<TuWenItem>>() {
                  });
                  if (object != null) {
                    // Refresh rows are inserted at the front in reply order. With rows [C,D] and
                    // reply [A,B], A goes to index 0 and B to index 1, giving [A,B,C,D].
                    if (isTimeReload || isOnRefresh) {
                      tempItemsArray = object.getRoot();
                      if (tempItemsArray.size() > 0) {
                        for (int i = 0; i < tempItemsArray.size(); i++) {
                          tuwenItems.add(i, tempItemsArray.get(i));
                        }
                        mHandler.sendEmptyMessage(2);
                      }
                    } else {
                      // A first-load or load-more reply replaces tuwenItems. An empty root sends
                      // no message, so the list is untouched.
                      if (object.getRoot().size() > 0) {
                        tuwenItems = object.getRoot();
                        mHandler.sendEmptyMessage(2);
                      }
                    }
                  }
                }
              }

            }

            @Override public void requestError(VolleyError e) {
              getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                  Utils.ShowToast(getActivity(), "服务器繁忙，请稍后再试");
                  // The spinner is handled here the same way as in the success path.
                  if (typeid.equals("1001")) {
                    swipeLayout.setRefreshing(false);
                  }
                }
              });
            }
          });
        }
      } else if (getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {

          @Override public void run() {
            swipeLayout.setRefreshing(false);
            Utils.ShowToast(getActivity(), "当前网络不流畅，请检查网络");
          }
        });
      }
    }
  }

  /**
   * Parses text in the form "yyyy-MM-dd HH:mm" with a new formatter on each call. Any other shape
   * throws ParseException, which convert catches.
   */
  public static Date ConverToDate(String strDate) throws Exception {
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    return df.parse(strDate);
  }

  ViewGroup.LayoutParams params = null;

  private void setFullImageRate(View imgRate) {
    params = imgRate.getLayoutParams();
    // Same 9/16 rule: a 720 px wide screen gives 720*9/16 = 405 px.
    params.height = ScreenUtils.getScreenW(getActivity()) * 9 / 16;
    // 高度是根据宽度来的，所以这里没有处理宽度
    imgRate.setLayoutParams(params);
  }
}
