/*
 * Shows the paged comment list for one news item and drives a bottom bar, with a comment-count
 * badge, an input box and favorite, unfavorite and share buttons, that lives in the host's view
 * passed through setmView. bindData requests the first page, and the CommentDataCallBack answer
 * flows through requestSuccess into setListData, which builds the adapter on page 1 and appends on
 * later pages; pull-to-refresh and load-more change CurrentPage and call the same request again.
 * Favorite actions go from button click to a handler message, then to a background thread that
 * calls the favorites API and posts a result code back, so the buttons are switched on the main
 * thread. setmView must be called before initView, and the arguments must carry a "newsItem",
 * because initView reads both without a fallback.
 */
package com.briverex.yueyang.news.tuwen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.MyEditText;
import com.briverex.yueyang.main.fragment.BaseFragment;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.biz.AddFavorites;
import com.briverex.yueyang.news.biz.CancelFavorites;
import com.briverex.yueyang.news.biz.CheckFavorites;
import com.briverex.yueyang.news.tuwen.adapter.CommentAdapter;
import com.briverex.yueyang.news.tuwen.entry.ChildComment;
import com.briverex.yueyang.news.tuwen.entry.CommentItem;
import com.briverex.yueyang.news.tuwen.utils.CommentUtils;
import com.briverex.yueyang.ui.recycle.BaseQuickAdapter;
import com.briverex.yueyang.ui.recycle.RecycleViewDivider;
import com.briverex.yueyang.ui.recycle.listener.OnItemClickListener;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.utils.ScreenUtils;
import com.briverex.yueyang.utils.UmShare;
import com.briverex.yueyang.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the load-more listener for the adapter, the refresh listener for the swipe layout, the
 * click target for comment content (through CommentUtils) and the click listener for the bar's
 * three buttons.
 */
public class ActCommentFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, CommentUtils.OnCommentClickListener,View.OnClickListener {
    /**
     * Static handle set in onCreate; each new instance overwrites it, so it points at the most
     * recently created fragment.
     */
    public static ActCommentFragment commentFragment=null;
    CommentDataUtils mCommentData = null;//数据模型
    /**
     * Used as a threshold in onLoadMoreRequested: fewer loaded rows than this means there is no
     * further page. onReLoad also copies it into mCurrentCounter.
     */
    private int PAGE_SIZE = 10;//请求数
    /**
     * Replaced by the total from each successful response; load-more stops once mCurrentCounter
     * reaches it.
     */
    private int TOTAL_COUNTER = 10;//默认总数
    private boolean mLoadMoreEndGone = true;//是否显示没有更多项目的文字
    /**
     * Row count of the adapter, refreshed after the adapter is built and after each appended page.
     */
    private int mCurrentCounter = 0;//当前数量
    LinearLayoutManager mLayoutManager = null;//布局管理
    RecycleViewDivider divider = null;
    View notNetWork = null;//没有网络提示页面

    List<CommentItem> mCommentItems = null;//获取评论列表
    CommentAdapter adapter = null;//显示适配器
    /**
     * Adapter position of the row last tapped, set by the item touch listener; child-comment
     * updates and expand/collapse write into this row.
     */
    int currentPostion = 0;//初始化位置
    /**
     * 1 means the response replaces the list and no paging cursor is sent; above 1 means the
     * response is appended.
     */
    int CurrentPage = 1;//设置当前页数
    boolean isOnRefresh = false;//是否下拉刷新操作

    TextView commentCount = null;//评论数量
    MyEditText commentContent = null;//评论框
    public View mView = null;//获取布局
    public SwipeRefreshLayout swipeLayout = null;//下拉刷新

    ImageView web_iv_shoucang = null;//收藏
    ImageView web_iv_fav_cancel = null;//取消收藏
    ImageView web_iv_sharp_news = null;//分享
    ImageView iv_toComment=null;//回到顶部
    /**
     * Must run before initView, which looks up the badge, input box and bar buttons in this view
     * and then uses commentContent and iv_toComment unconditionally.
     */
    public void setmView(View mView) {
        this.mView = mView;
    }

    private View notDataView;
    boolean move = true;//滑动监听
    private UmShare mUmShare = null;
    private boolean isErr;
    private RecyclerView mRecyclerView;
    private String newsId = "";
    /**
     * Set to true after a successful unfavorite and to false after a successful favorite; public
     * so other code can read the last outcome.
     */
    public boolean retCancelFavorites=false;
    View mOnItemLayout=null;//点击的布局
    /**
     * Reply target handed to inputComment; null when posting a top-level comment.
     */
    ChildComment childComment = null;
    AddFavorites Favorites;
    CheckFavorites checkFavorites;
    CancelFavorites cancelFavorites;

    Bundle mBundle;
    private HomeClickEventModule newsItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // SearchNewsComments sends nothing while this is null, so the list can only load after
         // onCreate.
         mCommentData = new CommentDataUtils(getActivity());
        commentFragment=this;
    }

    @Override
    public void setContentView(ViewGroup container) {
        //获取布局内容模块
        rootView = mInflater.inflate(R.layout.act_comment_main, container, false);
    }

    public RecyclerView getRvList() {
        // Returns the list, which is null before initView has run.
        return mRecyclerView != null ? mRecyclerView : null;
    }


    @Override
    public void initView() {
        //下拉刷新
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        //显示列表
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Inflated against the list's parent with attach=false, so the view gets matching layout
        // params and is only shown when set as the adapter's empty view.
        notNetWork = getActivity().getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) mRecyclerView.getParent(), false);
        notNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, a loading view is shown and the first page is requested again.
                // Without one, the list is reset to empty and, after a brief loading view, the
                // no-network view is restored.
                if (YYApplication.getInstance().hasNetWork()) {
                    adapter.setEmptyView(R.layout.loading, (ViewGroup) mRecyclerView.getParent());
                    // A zero delay still defers the request to a later pass of the main message
                    // queue, so the loading view is set first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SearchNewsComments("");
                        }
                    }, 0);
                } else {
                    mCommentItems = new ArrayList<>();
                    adapter.setEmptyView(R.layout.loading, (ViewGroup) mRecyclerView.getParent());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setEmptyView(notNetWork);
                        }
                    }, 0);
                }
            }
        });
        // Empty state used when page 1 comes back with no comments.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tips = (TextView) notDataView.findViewById(R.id.tv_empty_tips);
        tips.setText("暂无评论");
        tips.setTextColor(Color.parseColor("#000000"));
        if(mView!=null){
                commentCount = (TextView) mView.findViewById(R.id.tv_commentnum);
                commentContent = (MyEditText) mView.findViewById(R.id.tv_comment);
                web_iv_shoucang=(ImageView)mView.findViewById(R.id.web_iv_shoucang);
                web_iv_fav_cancel=(ImageView)mView.findViewById(R.id.web_iv_fav_cancel);
                web_iv_sharp_news=(ImageView)mView.findViewById(R.id.web_iv_sharp_news);
                iv_toComment = (ImageView)mView.findViewById(R.id.iv_toComment);//回到顶部
                web_iv_shoucang.setOnClickListener(this);
                web_iv_fav_cancel.setOnClickListener(this);
                web_iv_sharp_news.setOnClickListener(this);
        }
        // The listener returns true for every event, so the box never handles touches itself. On
        // finger-up a logged-out user is sent to the login screen and the keyboard is toggled; a
        // logged-in user opens input with no target comment and pos -1, which marks a top-level
        // comment.
        commentContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!appS.bLogin) {
                        startActivity(new Intent(getActivity(), ActUserLogin.class));
                        CommentUtils.toggleInput(getActivity());
                    } else {
                        inputComment(v,null,null,-1);
                    }
                }
                return true;
            }
        });
        //评论列表,回到顶部接口
        iv_toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: away from the top it jumps to row 0; at the top it returns to
                // myPos, the last non-zero first-visible row recorded by the scroll listener.
                if(mLayoutManager.findFirstVisibleItemPosition()!=0){
                    mRecyclerView.scrollToPosition(0);
                }else{
                    moveToPosition(myPos);
                }
            }
        });
        //友盟分享
        mUmShare =  UmShare.getInstance(getActivity());
         // newsId keys every comment and favorite request; newsItem supplies the share content and
         // is read below without a null check.
         mBundle= getArguments();
        if (mBundle != null) {
            newsId= mBundle.getString("newsId");
            newsItem = (HomeClickEventModule) mBundle.getSerializable("newsItem");
        }
        String shareUrl ="";
        String shareImgurl = "";
        String shareTitle = "";

        // Each share field stays an empty string unless newsItem has a non-empty value for it.
        if (newsItem.getShare() != null && !TextUtils.isEmpty(newsItem.getShare())) {
            shareUrl = newsItem.getShare();
        }
        // For "piclivenew" items the marker is appended once; the contains check stops it from
        // doubling. For example, "...?id=5" becomes "...?id=5&newsType=picLive".
        if(newsItem.getNewstype().equals("piclivenew")){
            if(!shareUrl.contains("newsType=picLive")){
                shareUrl = shareUrl + "&newsType=picLive";
            }
        }
        if (newsItem.getmPic() != null && !TextUtils.isEmpty(newsItem.getmPic())) {
            shareImgurl = newsItem.getmPic();
        }
        if (newsItem.getAb0102() != null && !TextUtils.isEmpty(newsItem.getAb0102())) {
            shareTitle = newsItem.getAb0102();
        }
        if(newsItem!=null){
            mUmShare.setShareContent(shareUrl,shareImgurl, shareTitle,shareTitle);
        }
    }

    @Override
    public void bindData() {
        // Message 25 starts the background check that sets which of the favorite and unfavorite
        // buttons is visible.
        SearchNewsComments("");
        mHandler.sendEmptyMessage(25);
    }
    /**
     * 新闻评论表
     */
    private void SearchNewsComments(String ab0601) {
        if (mCommentData != null) {
            // SearchNewsParams is an inner class, so it needs an outer CommentDataUtils instance;
            // a fresh one is built for that, while the request itself goes through mCommentData.
            CommentDataUtils.SearchNewsParams params =(new CommentDataUtils(getActivity())).new SearchNewsParams();
            params.setAb0101(newsId);//新闻主键
            params.setAb0606("ZX");
            if (!TextUtils.isEmpty(ab0601)) {
                params.setAb0302("");
            } else {
                params.setAb0302(CurrentPage == 1 ? "" : mCommentItems.get(mCommentItems.size() - 1).getAb0302());//全部评论
            }
            params.setAb0601(ab0601);//一级评论主键
            params.setCallBack(new CommentDataUtils.CommentDataCallBack() {
                @Override
                public void updateChilidComment(List<ChildComment> listData) {
                    // Swaps the child list of the row at currentPostion and redraws only that row.
                    CommentItem item = adapter.getItem(currentPostion);
                    item.setChildComments(listData);
                    adapter.notifyItemChanged(currentPostion);
                }

                @Override
                public void requestSuccess(List<CommentItem> listData, int total, final String num) {
                    try {
                        mCommentItems = listData;
                        TOTAL_COUNTER=total;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!TextUtils.isEmpty(num)){
                                    final int Num=Integer.valueOf(num);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Badge rules: 0 hides it, 1 to 9 uses a red 13dp
                                            // round background, 10 and up uses the commentnum1
                                            // drawable. Text shows 1 to 9999 as is, and anything
                                            // else in units of 万 by integer division, so 23456
                                            // shows "2万". A count of 0 also goes to that branch
                                            // and is set to "0万" while hidden.
                                            if(Num==0){
                                                commentCount.setVisibility(View.INVISIBLE);
                                            }else if(Num>0&&Num<10){
                                                commentCount.setVisibility(View.VISIBLE);
                                                int width = ScreenUtils.dp2px(getActivity(), 13.0F);
                                                commentCount.setBackgroundDrawable(ScreenUtils.roundedColorDrawable(0xffff0000, width, width));
                                            }else if(Num>=10){
                                                commentCount.setVisibility(View.VISIBLE);
                                                commentCount.setBackgroundDrawable(getResources().getDrawable(R.drawable.commentnum1));
                                            }
                                            if(Num>0&&Num<10000){
                                                commentCount.setText(""+Num);
                                            }else{
                                                int n=Num/10000;
                                                commentCount.setText(n+"万");
                                            }
                                        }
                                    });
                                }
                                // An empty response on page 1 clears the list, drops the divider
                                // and shows the "暂无评论" view. On later pages it only shows a
                                // timeout toast and keeps the rows already loaded. setAdapter runs
                                // first when none exists yet, so that adapter is non-null in both cases.
                                if(mCommentItems.size()>0){
                                    // Non-empty page: build, replace or append according to
                                    // CurrentPage.
                                    setListData();
                                }else{
                                    if (adapter == null) {
                                        setAdapter();
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(CurrentPage==1){
                                                mRecyclerView.removeItemDecoration(divider);
                                                adapter.setNewData(null);
                                                adapter.setEmptyView(notDataView);
                                            }else{
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getActivity(),"请求服务器超时",Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        }
                                    }, 0);
                                }
                            }
                        }, 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // The spinner is stopped now and checked again in a posted runnable, so it
                        // is also cleared if it was turned on after this point, as onRefresh does
                        // after starting the reload.
                        if (swipeLayout != null) {
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeLayout.isRefreshing()) {
                                        swipeLayout.setRefreshing(false);
                                    }
                                }
                            });
                            swipeLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void requestFaild(String errorMsg) {
                    // On failure only the message is shown; the list and CurrentPage are left as
                    // they are.
                    Utils.ShowToast(getActivity(),  errorMsg);
                }
            });

            mCommentData.SearchNewsComments(params);
        }
    }

    /**
     * 设置初始化解析数据
     */
    private void setAdapter() {
        //设置分隔线
        if (mCommentItems.size() > 0) {
            divider=new RecycleViewDivider(getActivity(), 0, 5, getResources().getColor(R.color.tuwen_line));
            mRecyclerView.addItemDecoration(divider);
        }
        //设置适配器
        adapter = new CommentAdapter(mCommentItems,ActCommentFragment.this);
        adapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
        mCurrentCounter = adapter.getData().size();
        //item点击监听事件
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                currentPostion = position;//获取点击的位置
                mOnItemLayout=view;//记录点击的布局
            }
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        //滑动监听
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Finishes the second step of moveToPosition: once scrollToPosition has brought
                // the target on screen, it scrolls by the child's top so the target sits at the
                // top. For example, moveTarget 30 with first visible 27 uses child 3. Because move
                // starts as true, the first scroll event also runs this once with moveTarget 0.
                if (move) {
                    move = false;
                    // 获取要置顶的项在当前屏幕的位置，moveTarget是记录的要置顶项在RecyclerView中的位置
                    int n = moveTarget - mLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < mRecyclerView.getChildCount()) {
                        // 获取要置顶的项顶部离RecyclerView顶部的距离
                        int top = mRecyclerView.getChildAt(n).getTop();
                        // 最后的移动
                        mRecyclerView.scrollBy(0, top);
                    }
                }
                // Row 0 is never stored, so myPos keeps the last position away from the top for
                // the to-top button to return to.
                if(mLayoutManager.findFirstVisibleItemPosition()!=0){
                    myPos= mLayoutManager.findFirstVisibleItemPosition();//初始化item最上方的位置
                }
            }
        });
    }

    /**
     * 设置已加载过的数据
     */
    private void setListData() {
        try {
            if (CurrentPage == 1) {
                // The first load builds the adapter. Any later reload only swaps the data of the
                // existing adapter, so no second divider or touch listener is attached.
                if (adapter == null) {
                    setAdapter();
                } else {
                    adapter.setNewData(mCommentItems);
                }
            } else {
                // mCommentItems holds only the new page here; it is appended, the row count is
                // updated, and loadMoreComplete lets the adapter ask for the next page.
                if (mCommentItems != null) {
                    adapter.addData(mCommentItems);
                    mCurrentCounter = adapter.getData().size();
                    adapter.loadMoreComplete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重新加载数据
     */
    private void onReLoad() {
        // Page 1 means the next response replaces the list and the request carries no cursor.
        CurrentPage = 1;
        if (adapter != null) {
            // Load-more is switched off while the reload is pending and switched back on right
            // after the request is sent.
            adapter.setEnableLoadMore(false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchNewsComments("");
                isErr = false;
                // Set before any response arrives; it is refreshed to the real count once the
                // adapter builds or appends.
                mCurrentCounter = PAGE_SIZE;
                if (adapter != null) {
                    adapter.setEnableLoadMore(true);
                }
            }
        }, 0);


    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Marks the reload as user-driven, then turns the spinner on; requestSuccess turns it off.
        isOnRefresh = true;
        onReLoad();
        swipeLayout.setRefreshing(true);
    }

    //上拉加载
    @Override
    public void onLoadMoreRequested() {
        // Both branches wait one second on the list's queue before acting.
        if (YYApplication.getInstance().hasNetWork()) {
            isErr = false;
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fewer rows than one page means the server had no more, so load-more ends.
                    // For example, with TOTAL_COUNTER 25 and 20 rows loaded, CurrentPage advances
                    // and, since 20 < 25, the next page is requested; with 30 rows loaded it ends
                    // instead.
                    if (adapter.getData().size() < PAGE_SIZE) {
                        adapter.loadMoreEnd(true);
                    } else {
                        CurrentPage += 1;
                        isOnRefresh = false;
                        if (mCurrentCounter >= TOTAL_COUNTER) {
                             adapter.loadMoreEnd(mLoadMoreEndGone);
                        } else {
                            if (isErr) {
                                isErr = true;
                                adapter.loadMoreFail();
                            } else {
                                SearchNewsComments("");
                            }
                        }
                    }
                }
            }, 1000);
        } else {
            // Offline: the footer switches to the failed state and a toast explains why.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isErr = true;
                    adapter.loadMoreFail();
                    Toast.makeText(getActivity(),"当前网络不可用",Toast.LENGTH_LONG).show();
                }
            }, 1000);
        }
    }
    private int myPos;//最近记录的首个可见项位置
    private int moveTarget;//要置顶项的位置
    //滑动指定位置
    private void moveToPosition(int n) {
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
            moveTarget = n;
            move = true;
        }
    }

    @Override
    public void onContentClick(View v,CommentItem commentator, ChildComment receiver, int pos) {
        inputComment(v,commentator, receiver, pos);
    }

    /**
     * @param isShow 是否展开所有评论
     */
    @Override
    public void closeExpandableComment(ArrayList<ChildComment> comments, boolean isShow) {
        adapter.getItem(currentPostion).setShowAllComment(isShow);
        adapter.getItem(currentPostion).setChildComments(comments);
        adapter.notifyItemChanged(currentPostion);
        mLayoutManager.scrollToPositionWithOffset(currentPostion, 20);
    }

    /**
     * 激活输入框
     */
    public void inputComment(View v, CommentItem item, ChildComment receiver, final int pos) {
        childComment = receiver;
        CommentUtils utils = new CommentUtils(getActivity());
        utils.inputComment(getActivity(), mRecyclerView, newsId, item, receiver, v, new CommentUtils.InputCommentListener() {
            @Override
            public void onShowLocation(View btnComment, int[] inputViewCoordinatesInScreen) {
                // Scrolls so the tapped view's bottom edge, or its top edge for
                // comment_content_layout, meets the top of the input view. For example, a view at
                // y 900 with height 60 and the input at y 700 scrolls by 260.
                if (pos != -1 && mRecyclerView != null) { // pos为-1时直接发表评论，无需滚动
                    int[] coord = new int[2];
                    int[] screenLocation = coord;
                    int distance = 0;
                    btnComment.getLocationOnScreen(screenLocation);
                    if (btnComment.getId() != R.id.comment_content_layout) {
                        distance = btnComment.getHeight();
                    }
                    int scroollY = coord[1] + distance - inputViewCoordinatesInScreen[1];
                    mRecyclerView.scrollBy(0, scroollY);
                }
            }

            @Override
            public void onCommitComment(String msg, int postion) {
                // For a reply, msg is sent as the ab0601 value of a new request. For a top-level
                // comment the list jumps to the top and page 1 reloads, so the new comment can
                // appear.
                if (postion != -1) {
                    SearchNewsComments(msg);
                } else {
                    moveToPosition(0);
                    onReLoad();
                }
            }
        }, pos);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.web_iv_shoucang:
            if (!appS.bLogin) {
                Intent intent = new Intent(getActivity(), ActUserLogin.class);
                startActivityForResult(intent, 100);
            } else {
                mHandler.sendEmptyMessageDelayed(27, 200);
            }
            break;
        case R.id.web_iv_fav_cancel:
            if (!appS.bLogin) {
                Intent intent = new Intent(getActivity(), ActUserLogin.class);
                startActivityForResult(intent, 100);
            } else {
                mHandler.sendEmptyMessageDelayed(29, 200);
            }
            break;
        case R.id.web_iv_sharp_news:
                    if( mUmShare!=null){
                            //增加自定义按钮的分享面板
                            mUmShare.addDisplayList(new UmShare.OnUMShareListenerCallBack() {
                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                }
                                @Override
                                public void onError(SHARE_MEDIA platform) {
                                }
                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                }
                            });
                    }
            break;
        }
    }
    /**
     * A field initializer, so the handler binds to the looper of the thread that constructs the
     * fragment. Codes 25, 27 and 29 start the check, favorite and unfavorite threads; those
     * threads post 31, 28 and 30 back so the buttons change on this handler's thread. Codes 6 and
     * 7 have no case and are ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25:
                    ThreadCheckFavorites threadCheck = new ThreadCheckFavorites();
                    threadCheck.start();
                    break;
                case 31:
                    setCheckFavorites();
                    break;
                case 27:
                    ThreadFavorites threadFa = new ThreadFavorites();
                    threadFa.start();
                    break;
                case 28:
                    setFavorites();
                    break;

                case 29:
                    ThreadCancelFavorites threadCancel = new ThreadCancelFavorites();
                    threadCancel.start();
                    break;
                case 30:
                    setCancelFavorites();
                    break;
            }
        }
    };

    /**
     * Calls the favorite API off the main thread and stores the result in Favorites, which
     * setFavorites reads after message 28. Nothing is sent when newsId is empty.
     */
    public class ThreadFavorites extends Thread {

        @Override
        public void run() {
            String Ab0101 = newsId;

            if (!"".equals(Ab0101)) {
                mHandler.sendEmptyMessage(6);
                Favorites = AddFavorites.getInstance(getActivity(), Ab0101, appS.customerId);
                try {
                    if (Favorites != null && Favorites.size() != 0) {
                        mHandler.sendEmptyMessage(28);
                    } else {
                        mHandler.sendEmptyMessage(7);
                    }
                } catch (Exception ex) {
                    mHandler.sendEmptyMessage(7);
                    ex.printStackTrace();
                } finally {
                    mHandler.sendEmptyMessage(7);
                }
            }
        }
    }

    /**
     * Only the first result entry counts; on success the unfavorite button replaces the favorite
     * button.
     */
    private void setFavorites() {
        if (Favorites != null && Favorites.size() > 0) {
            AddLogHistory Item = Favorites.get(0);
            if (Item.getSuccess()) {
                retCancelFavorites=false;
                web_iv_fav_cancel.setVisibility(View.VISIBLE);
                web_iv_shoucang.setVisibility(View.GONE);
                Utils.ShowToast(getActivity(), "收藏成功");
            } else {
                Utils.ShowToast(getActivity(), "收藏失败");
            }
        }
    }

    /**
     * Same flow as ThreadFavorites for removal: the result goes into cancelFavorites and message
     * 30 applies it.
     */
    public class ThreadCancelFavorites extends Thread {

        @Override
        public void run() {
            String Ab0101 = newsId;

            if (!"".equals(Ab0101)) {
                mHandler.sendEmptyMessage(6);
                cancelFavorites = CancelFavorites.getInstance(getActivity(), Ab0101, appS.customerId);
                try {
                    if (cancelFavorites != null && cancelFavorites.size() != 0) {
                        mHandler.sendEmptyMessage(30);
                    } else {
                        mHandler.sendEmptyMessage(7);
                    }
                } catch (Exception ex) {
                    mHandler.sendEmptyMessage(7);
                    ex.printStackTrace();
                } finally {
                    mHandler.sendEmptyMessage(7);
                }
            }
        }
    }

    /**
     * On success the favorite button is shown again and the unfavorite button is hidden.
     */
    private void setCancelFavorites() {
        if (cancelFavorites != null && cancelFavorites.size() > 0) {
            AddLogHistory Item = cancelFavorites.get(0);
            if (Item.getSuccess()) {
                retCancelFavorites=true;
                web_iv_fav_cancel.setVisibility(View.GONE);
                web_iv_shoucang.setVisibility(View.VISIBLE);
                Utils.ShowToast(getActivity(), "取消收藏成功");
            } else {
                Utils.ShowToast(getActivity(), "取消收藏失败");
            }
        }
    }

    /**
     * Sets which favorite button is visible from the first entry of the check result; a null or
     * empty result leaves the buttons unchanged.
     */
    private void setCheckFavorites() {
        if (checkFavorites != null && checkFavorites.size() > 0) {
            AddLogHistory Item = checkFavorites.get(0);
            if (Item.getSuccess()) {
                web_iv_fav_cancel.setVisibility(View.VISIBLE);
                web_iv_shoucang.setVisibility(View.GONE);
            } else {
                web_iv_fav_cancel.setVisibility(View.GONE);
                web_iv_shoucang.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Started by message 25 from bindData; a non-empty result is applied through message 31, and a
     * null or empty one shows the favorite button and hides the unfavorite button directly from
     * this thread.
     */
    public class ThreadCheckFavorites extends Thread {

        @Override
        public void run() {
            String Ab0101 = newsId;

            if (!"".equals(Ab0101)) {
                checkFavorites = CheckFavorites.getInstance(getActivity(), Ab0101, appS.customerId);
                try {
                    if (checkFavorites != null && checkFavorites.size() != 0) {
                        mHandler.sendEmptyMessage(31);
                    } else {
                        web_iv_shoucang.setVisibility(View.VISIBLE);
                        web_iv_fav_cancel.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void clearData() {
    }
}
