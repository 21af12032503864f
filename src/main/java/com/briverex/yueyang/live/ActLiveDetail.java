/*
 * Shows one live channel: it plays its stream in a video view, shows its HTML description in a
 * WebView and lists the day's schedule with the program now on air. onCreate reads the intent
 * extras. With a videoUrl it posts message 1 to start playback and runs ThreadColumnList, whose
 * message 2 reaches setData. Without one it posts message 23, which runs ThreadVideoDetail, and
 * its message 2 reaches setDetailData; that finds the entry whose id matches, fills in the url and
 * title, then starts playback and the schedule load. Worker threads never touch views: they post
 * what codes to mHandler or use runOnUiThread. The fullscreen flag is true in the normal portrait
 * layout and false in full screen, and the button, rotation and back handlers all change it.
 */
package com.briverex.yueyang.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.MyVideoView;
import com.briverex.yueyang.entry.PanelColumnItem;
import com.briverex.yueyang.entry.PanelItem;
import com.briverex.yueyang.live.biz.SearchPanelColumnList;
import com.briverex.yueyang.live.biz.SearchPanelList;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.utils.Utils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 直播模块详细页面
 */

public class ActLiveDetail extends OtherBaseActivity implements
        MediaPlayer.OnErrorListener {

    /**
     * 全屏旋转
     */
    private FrameLayout frameLayout;
    /**
     * Player for the stream; playVideo gives it the URI and its listeners, and the lifecycle
     * methods pause, resume and stop it.
     */
    private MyVideoView mVideoView;
    private RelativeLayout relativeLayout;
    /**
     * Set from the extras or by setDetailData. Message 2 treats null as "stream not known yet" and
     * picks setDetailData over setData.
     */
    String videoUrl;
    /**
     * Ensures the polling thread ThTime calls playVideo at most once, the first time it sees the
     * player playing while the view still has zero width.
     */
    boolean bFirst = false;
    boolean bXuanzhuan=false;
    
    int width,hight;
    /**
     * programeID comes from the news_id extra when that is non-empty, else from programeID. It is
     * the key for both loaders and the id matched in setDetailData.
     */
    String programeID,videoDefultImg,videoContents;
    String mainTitle;
    TextView tvCurrent, tvName;
    /**
     * Today's date as yyyy-MM-dd, passed to the schedule loader so only the current day's columns
     * are fetched.
     */
    String strDate;
    SharedPreferenceService mSharedPreferenceService;
    View viewEmpty;
    /**
     * 上次播放下来的请求地址
     */
    String RadioUrl = "";
    /**
     * Stays 1 everywhere in this class, so setData always binds through its first-page branch.
     */
    int  CurrentPage = 1;
    /**
     * Filled by ThreadVideoDetail on its worker thread and read on the main thread by
     * setDetailData once message 2 arrives.
     */
    SearchPanelList PaneList;
    /**
     * Filled by ThreadColumnList and read by setData after message 2.
     */
    SearchPanelColumnList PanelColumnList;
    QuestionListtAdapter adapter;
    YYApplication appS;
    ListView lvLive;
    /**
     * Backing list of the schedule adapter. getView reads it directly, both for the row and for
     * the row after it, to work out which program is on air.
     */
    ArrayList<PanelColumnItem> arItem;
    WebView wvContents;
    LinearLayout llWeb;
    /**
     * 图片加载器
     */
    public com.nostra13.universalimageloader.core.ImageLoader loader;
    Dialog dialog;
    private DisplayImageOptions options;
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Synchronized because the image loader may call the listener off the main thread.
     */
    List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());
    /**
     * Created in startListener but only enabled through orientationHandler, so it is idle until
     * the first delayed message arrives.
     */
    private OrientationEventListener mOrientationListener; // 屏幕方向改变监听器  
    /**
     * -2 is a marker telling onOrientationChanged to take its next reading as the baseline angle.
     */
    private int startRotation;

    /**
     * Footer of the schedule list, shown when the item count is not a multiple of 10.
     */
    View loadFinishView;
    /**
     * 视频载入显示
     */
    private View mLoadingView;
    /**
     * 全屏或小屏
     */
    private boolean fullscreen = true;
    /**
     * Cover image, shown until the player reports a nonzero width while playing, and after
     * playback starts from UpdateTextTask.
     */
    ImageView ivVideoBg;
    ImageView ivXuanzhuan;
    /**
     * 是否已找到正在播出的节目
     */
    boolean bProgrm = false;
    /**
     * 控制条自动隐藏倒计时
     */
    int DownCoutn = 5;
    /**
     * Polling thread started in onCreate. Its loop only ends when onDestroy interrupts it during
     * its sleep.
     */
    Thread ThTime = null;
    /**
     * 播放 暂停 返回
     */
    ImageView iv_MediaPlay,iv_MediaPause, iv_MediaBack;
    /**
     * 播放暂停时间进度
     */
    private SeekBar skbProgress;
    /**
     * 是否暂停
     */
	boolean bPause = false;
    /**
     * Volatile because the main thread writes it while countdown threads read it. Once true, every
     * running countdown thread returns on its next pass.
     */
    volatile boolean bShow = false;
    /**
     * 播放暂停 时间线程
     */
    Thread ThPage = null;
    /**
     * 视频上边 时间显示
     */
    LinearLayout  ll_Media_Top;
    FrameLayout ll_Media;

    ImageView ivPlay;
    View flDetail, llDetail, llTitle;
    ImageButton  ivFull;
    ImageView  ivMediaBackup;
    /**
     * 是否播放
     */
	boolean isPlaying = false;
    /**
     * 跳转的类型
     */
    String strType = "";

    /**
     * 线程加载详细数据
     */
    public class ThreadVideoDetail extends Thread {
        /**
         * Loading is shown by message 6 before the fetch, and hidden by message 7 in the finally
         * block. Because finally also runs on the early return for an empty list, the dialog is
         * hidden on every path.
         */
        @Override
        public void run() {
            mHandler.sendEmptyMessage(6);
            // 执行业务
            PaneList = SearchPanelList.getInstance(ActLiveDetail.this,strType, programeID,
                    "");
            try {
                // A null or empty result shows the empty view and a toast, and sends no message 2.
                // That leaves videoUrl unset and playback not started.
                if (PaneList == null || PaneList.size() == 0) {
                    // View changes must run on the main thread, so this worker thread posts them
                    // with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "暂无节目信息",
                                    Toast.LENGTH_LONG).show();
                            viewEmpty.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewEmpty.setVisibility(View.GONE);
                    }

                });
                // 设置数据
                mHandler.sendEmptyMessage(2);

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                mHandler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * 线程加载节目单：当天的栏目列表，交给消息 2 绑定
     */
    public class ThreadColumnList extends Thread {
        /**
         * Always started after videoUrl is non-null, so the message 2 it sends is handled by
         * setData and binds the schedule list.
         */
        @Override
        public void run() {
            PanelColumnList = SearchPanelColumnList.getInstance(ActLiveDetail.this, programeID, strDate);
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 重置起始角度并启用方向监听
     */
    Handler orientationHandler = new Handler() {  
		// Posted after onCreate and after each orientation this class requests. Resetting the
		// baseline makes only a further 30-degree turn, measured from where the device is at that
		// moment, give control back to the sensor.
		@Override  
        public void handleMessage(Message msg) {  
			startRotation = -2;
			mOrientationListener.enable();
        }  
    };

    /**
     * Run by message 1. It creates and executes an UpdateTextTask, whose onPostExecute calls
     * playVideo.
     */
    public class ThreadPlayer extends Thread {
        @Override
        public void run() {
            UpdateTextTask updateTextTask = new UpdateTextTask(ActLiveDetail.this);
            updateTextTask.execute();
        }

    }

    /**
     * 消息处理：播放、加载详细数据、显示及隐藏等待框
     */
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what codes: 1 starts playback, 2 binds loaded data, 6 shows the wait dialog, 7 hides
            // it, and 23 starts the detail loader. Any other code is ignored.
            switch (msg.what) {
            case 1:
                ThreadPlayer player = new ThreadPlayer();
                player.start();
                break;
            case 7:
                hideLoading();
                break;
            case 6:
                showLoading(ActLiveDetail.this, "请您稍等");
                break;
            case 2:
                if (videoUrl == null) {
                    setDetailData();
                } else {
                    setData();
                }
                break;
            case 23:
            	 ThreadVideoDetail VideoDetail = new ThreadVideoDetail();
                 VideoDetail.start();
            	break;
            }
        }
    };

    /**
     * Builds the listener without enabling it. Enabling happens only through orientationHandler,
     * which also resets the baseline first.
     */
    private final void startListener() {  //初始化监听    

        mOrientationListener = new OrientationEventListener(ActLiveDetail.this) {  

            @Override  
            public void onOrientationChanged(int rotation) {  

                // 记录启用后的第一个角度作为起始角度
                if (startRotation == -2) {  
                    startRotation = rotation;  
                }  

                // The distance is measured around the circle. With a baseline of 350 and a reading
                // of 10, abs gives 340 and min(340, 20) gives 20, which is not enough to rotate.
                int r = Math.abs(startRotation - rotation);  
                r = Math.min(r, 360 - r);  
                if (r > 30) { // 大于30度的时候再旋转  

                    // FULL_SENSOR lets the device's tilt drive orientation again. The listener
                    // then disables itself until orientationHandler enables it.
                    ActLiveDetail.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);  
                    this.disable(); // 旋转后禁用监听器  
                }  
            }  
        };  
    }  
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.act_live_detail);
        startListener();// 开启监听器  
        
        flDetail = findViewById(R.id.fl_detail);
        llDetail = findViewById(R.id.ll_detail);
        
        // Enables the orientation listener one second after creation, with a fresh baseline.
        orientationHandler.sendEmptyMessageDelayed(0, 1000);

        appS = (YYApplication) getApplication();

        frameLayout = (FrameLayout) findViewById(R.id.fl_video);
        relativeLayout = (RelativeLayout) findViewById(R.id.rela);
        llTitle = findViewById(R.id.ll_title);
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        tvName = (TextView) findViewById(R.id.tv_comment);

        mVideoView = (MyVideoView) findViewById(R.id.surface_view);
        ivMediaBackup = (ImageView) findViewById(R.id.mediacontroller_back);
        ivMediaBackup.setVisibility(View.GONE);
        ivMediaBackup.setOnClickListener(btnClickListener);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A non-empty news_id takes precedence, and only then is sType read; otherwise
            // programeID comes from the programeID extra.
            if (TextUtils.isEmpty(bundle.getString("news_id"))) {
                programeID = bundle.getString("programeID");
            } else {
                programeID = bundle.getString("news_id");
                strType=bundle.getString("sType");
            }

            mainTitle = bundle.getString("mainTitle");
            videoUrl = bundle.getString("videoUrl");
            videoDefultImg = bundle.getString("videoDefultImg");
            videoContents = bundle.getString("videoContents");
            // The title bar is set up only when extras exist; mainTitle and the other fields stay
            // null without them.
            initTitle(false, false, mainTitle, this, "", 0);
        }
        // mainTitle is formatted into the name line even when no extras were given.
        tvName.setText(String.format(getResources().getString(R.string.msg_live_time),mainTitle));
        Utils.SetEvent(ActLiveDetail.this,programeID);
        iv_Backup.setOnClickListener(btnClickListener);

        // Cover image options: the default icon shows while loading, for an empty uri and on
        // failure, with memory and disc caching.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();

        loader = ImageLoader.getInstance();
        // 得到当前的系统时间
        Calendar calendar = Calendar.getInstance();
        // Adding 0 days leaves the calendar on today, so strDate is the current local date.
        calendar.add(Calendar.DATE, 0);
        Date date = calendar.getTime();
        String Current = new SimpleDateFormat("yyyy-MM-dd").format(date);
        strDate = Current;
        // 底部显示
        loadFinishView = getLayoutInflater().inflate(
                R.layout.view_loadfinish, null);
        ivPlay = (ImageView) findViewById(R.id.iv_video_play);
        ivPlay.setVisibility(View.GONE);
        viewEmpty = findViewById(R.id.ll_empty);
        ivVideoBg = (ImageView) findViewById(R.id.iv_video_bg);
        ivXuanzhuan = (ImageView) findViewById(R.id.ib_xuanzhuan);
        ivXuanzhuan.setOnClickListener(btnClickListener);


        // 查找UI对象

        arItem = new ArrayList<>();
        // 要处理 空列表要显示空视图
        lvLive = (ListView) findViewById(R.id.lv_live_list);
        mSharedPreferenceService = new SharedPreferenceService(this);
        // bPlay lives on the application object and is the flag the lifecycle methods check before
        // pausing or resuming. appS.context is what the back handlers later use to cancel
        // notification 1.
        appS.bPlay =false;
        appS.context=this;
        viewEmpty.setVisibility(View.GONE);
        ivPlay.setOnClickListener(btnClickListener);
        mVideoView.setOnErrorListener(this);
        // Passes 2048 as the player's buffer size.
        mVideoView.setBufferSize(1024 * 2);// 设置缓冲区大小

        if (!TextUtils.isEmpty(videoDefultImg)) {
            loader.displayImage(videoDefultImg, ivVideoBg,
                    options, animateFirstListener);
        }
        // With no network nothing is fetched, though the UpdateTextTask at the end of onCreate
        // still tries to play.
        if (appS.hasNetWork()) {
            if (videoUrl != null) {
                // Message 1 and the task at the end of onCreate both lead to playVideo, so with a
                // known url playback is requested twice.
                mHandler.sendEmptyMessage(1);
                new ThreadColumnList().start();
            } else
            mHandler.sendEmptyMessage(23);
        }
        /**
         * 底部 媒体播放条
         */
        ll_Media = (FrameLayout) findViewById(R.id.ll_medio_layout);
        ll_Media_Top = (LinearLayout) findViewById(R.id.ll_medio_top);
        // Both media bars stay hidden until the first touch on the video.
        ll_Media.setVisibility(View.GONE);
        ll_Media_Top.setVisibility(View.GONE);
        mLoadingView = findViewById(R.id.video_loading);
        iv_MediaBack = (ImageView) findViewById(R.id.mediacontroller_back);
        iv_MediaPlay = (ImageView) findViewById(R.id.mediacontroller_play);
        iv_MediaPause = (ImageView) findViewById(R.id.mediacontroller_play_pause);
        ivFull = (ImageButton) findViewById(R.id.ib_full);
        iv_MediaPlay.setOnClickListener(new ClickEvent());
        iv_MediaPause.setOnClickListener(new ClickEvent());
        ivFull.setVisibility(View.VISIBLE);
        ivFull.setOnClickListener(btnClickListener);
        iv_MediaBack.setOnClickListener(btnClickListener);
        skbProgress = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        // The seek bar is pinned at 100 of 100 and disabled, so the user cannot drag it.
        skbProgress.setMax(100);
        skbProgress.setProgress(100);
        skbProgress.setEnabled(false);

        // Once a second this posts a check to the main thread. While the player is playing with a
        // nonzero width, it hides the cover and the loading view. While playing at zero width, it
        // calls playVideo once, guarded by bFirst.
        ThTime = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (true) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (!(mVideoView == null) && mVideoView.isPlaying()) {
                                    if (!skbProgress.isPressed()
                                            && mVideoView.isPlaying()) {
                                        if (mVideoView.getWidth()==0){
                                        }else{
                                            ivVideoBg.setVisibility(View.GONE);
                                            mLoadingView.setVisibility(View.GONE);
                                        }
                                        if (mVideoView.getWidth()==0&&!bFirst){
                                            bFirst = true;
                                            playVideo();
                                        }
                                    }
                                }
                            }
                        });
                        // An interrupt from onDestroy during this sleep throws
                        // InterruptedException and ends the loop.
                        Thread.sleep(1000); // 休眠1秒
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        ThTime.start();

        // A touch shows the bottom bar. In full screen (fullscreen false) it also shows the top
        // bar and the rotate button in place of the full-screen button. Returning false leaves the
        // touch event unconsumed.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_Media.setVisibility(View.VISIBLE);
                if(!fullscreen)
                {
                	ll_Media_Top.setVisibility(View.VISIBLE);
                	ivXuanzhuan.setVisibility(View.VISIBLE);
                	ivFull.setVisibility(View.GONE);
                }
                else
                {
                	ivXuanzhuan.setVisibility(View.GONE);
                	ivFull.setVisibility(View.VISIBLE);
                }
                // Clearing bShow keeps older countdown threads alive too. Each live thread posts
                // one decrement per second, so two threads reach zero twice as fast.
                DownCoutn += 5;
                bShow = false;
                ThPage = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (true) {
                                // After the bars are hidden, the count is reset to 5 on the UI
                                // thread and this thread ends. The next touch starts from 5 again.
                                if (bShow) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Runs on the main thread, so DownCoutn and bShow are only
                                        // changed here and in the touch handler, both on that
                                        // thread.
                                        DownCoutn--;
                                        if (DownCoutn <= 0) {
                                            bShow = true;
                                            DownCoutn = 5;
                                                ll_Media
                                                        .setVisibility(View.GONE);
                                                if (ll_Media_Top.getVisibility()==View.VISIBLE)
                                                {
                                                    ll_Media_Top.setVisibility(View.GONE);
                                                }
                                        }
                                    }
                                });
                                Thread.sleep(1000); // 休眠1秒

                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                ThPage.start();
                return false;
            }
        });
        llWeb = (LinearLayout) findViewById(R.id.ll_web);
        // The WebView is built in code and added to llWeb, with layout params that fill it.
        wvContents = new WebView(this);
        wvContents.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings ws = wvContents.getSettings();
        ws.setLoadWithOverviewMode(true); //页面自适应
        ws.setAllowFileAccess(false); //禁用文件访问
        ws.setGeolocationEnabled(false); //禁用地理位置
        ws.setSaveFormData(false);  //禁用表单保存
        ws.setSupportZoom(false); //禁止页"+"，"-"缩放按钮
        // JavaScript is on, while file access, geolocation, form saving and caching are turned
        // off.
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(false);
        wvContents.setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView load followed links itself rather than handing
            // them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String fallingUcl) {
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing the cache after each page, together with LOAD_NO_CACHE, keeps every
                // page load fresh.
                view.clearCache(true);
            }

        });
        // 保存Webview到父布局
        llWeb.addView(wvContents);
        mSharedPreferenceService.put("play_name", mainTitle);
        // The pause button is shown up front, because playback starts from the task at the end of
        // onCreate.
        iv_MediaPlay.setVisibility(View.GONE);
        iv_MediaPause.setVisibility(View.VISIBLE);
        appS.bPlay = true;

        if (videoContents != null) {
            // The check ignores case, so contents starting with "HTTP" are loaded as a page, and
            // anything else is rendered as HTML markup.
            if (videoContents.toLowerCase(Locale.CHINA).startsWith("http")) {
                wvContents.loadUrl(videoContents);
            } else {
                wvContents.loadDataWithBaseURL("http://app.host.example:8686/zhyy/%s.action",videoContents, "text/html", "utf-8", null);
            }
            // The description replaces the detail panel whenever videoContents was passed in.
            llWeb.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.GONE);
        }
        viewEmpty.setVisibility(View.GONE);
        // Runs whatever the network state or videoUrl. With a null url, playVideo ends in its
        // catch and hides the loading view.
        UpdateTextTask updateTextTask = new UpdateTextTask(this);
        updateTextTask.execute();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Binds the day's schedule on the main thread. Any exception, including a null
     * PanelColumnList, is caught and printed, leaving the list as it was.
     */
    private void setData() {
        try {
            // An empty schedule leaves the list and footer untouched.
            if (PanelColumnList.size() == 0) {
                return;
            }
            if (PanelColumnList.size() > 0) {
                // 将旧的数据先清空
                if (lvLive.getChildCount() > 0) {
                    adapter.clear();
                }
            }
            // 处理第一页数据
            if (CurrentPage == 1) {
                // 绑定Listview
                if (lvLive == null) {
                    return;
                }
                // 设置列表数据并展示
                for (int i = 0; i < PanelColumnList.size(); i++) {
                    PanelColumnItem item = PanelColumnList.get(i);
                    arItem.add(item);
                }

                // For example 23 items show the "loaded all" footer, and 20 hide it. Zero cannot
                // reach here, because of the empty check above.
                if (arItem.size() % 10 != 0) {
                    loadFinishView.setVisibility(View.VISIBLE);
                } else {
                    loadFinishView.setVisibility(View.GONE);
                }
                // 绑定数据
                adapter = new QuestionListtAdapter(this, arItem);
                // The footer is added only once, however many times the schedule is rebound.
                if (lvLive.getFooterViewsCount() == 0) {
                    lvLive.addFooterView(loadFinishView);
                }

                lvLive.setAdapter(adapter);

            } else {
                // 向链表添加数据 前 再处理 这一页 与 上一页数据 重复的 问题
                int count = adapter.getCount();
                if (PanelColumnList != null) {
                    // 得到最後一個元素
                    PanelColumnItem temp = arItem.get(arItem.size() - 1);
                    PanelColumnItem temp1 = PanelColumnList.get(PanelColumnList
                            .size() - 1);
                    if (temp.getLiveID().equals(temp1.getLiveID())) {
                        // 重复数据则不插入
                        loadFinishView.setVisibility(View.VISIBLE);
                    } else {
                        for (int i = 0; i < PanelColumnList.size(); i++) {
                            PanelColumnItem item = PanelColumnList.get(i);
                            arItem.add(item);
                        }
                        if (arItem.size() % 10 == 0) {
                            loadFinishView.setVisibility(View.GONE);
                        } else {
                            loadFinishView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                // 设置到选定的行
                lvLive.setSelection(count);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showVideoLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideVideoLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Applies the program detail list on the main thread. Exceptions, including a null list or a
     * null programeID, are caught and printed.
     */
    private void setDetailData() {
        try {
            if (PaneList.size() == 0) {
                return;
            }
            // The description of the first entry fills the WebView and replaces the detail panel,
            // whichever entry matches programeID.
            if (!TextUtils.isEmpty(PaneList.get(0).getVideoVideoContents())) {
                llWeb.setVisibility(View.VISIBLE);
                wvContents.loadDataWithBaseURL("http://app.host.example:8686/zhyy/%s.action", PaneList.get(0).getVideoVideoContents(), "text/html", "utf-8", null);
                llDetail.setVisibility(View.GONE);
            }
            // 处理第一页数据
            int Count = CurrentPage * 10000;
            if (Count > PaneList.size()) {
                Count = PaneList.size();
            }

            // Every entry whose id equals programeID reloads the title and cover, and starts
            // another playback task. With duplicates, each match does this again.
            for (int i = 0; i < PaneList.size(); i++) {
                PanelItem newsitem = PaneList.get(i);

                if (programeID.equals(newsitem.getId())) {
                    programeID = newsitem.getId();
                    mainTitle = newsitem.getTitle();
                    videoUrl = newsitem.getVideoUrl();
                    videoDefultImg = newsitem.getImgUrl();
                    videoContents = newsitem.getVideoVideoContents();
                    if (!TextUtils.isEmpty(videoDefultImg)) {
                        loader.displayImage(videoDefultImg,
                                ivVideoBg, options, animateFirstListener);
                    }
                    tvName.setText(String.format(getResources().getString(R.string.msg_live_time),mainTitle));
                    initTitle(false, false, mainTitle, this, "", 0);
                    // Playback is started only after videoUrl has been taken from the matching
                    // entry.
                    UpdateTextTask updateTextTask = new UpdateTextTask(this);
                    updateTextTask.execute();
                    // With the stream known, message 2 binds the schedule (setData) instead.
                    if (videoUrl != null)
                        new ThreadColumnList().start();
                }
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 异步任务：显示加载并开始播放
     */
    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
        UpdateTextTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            mLoadingView.setVisibility(View.VISIBLE);

        }

        @Override
        protected Integer doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            playVideo();
            // The cover is hidden as soon as playback has been requested, without waiting for the
            // first frame.
            ivVideoBg.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * 播放
     */
    private void playVideo() {
        try {
            // Any failure while setting up playback, including a null or unparsable url, ends in
            // the catch, which hides the loading view and leaves the player idle.
            Uri uri = Uri.parse(videoUrl);
            mVideoView.setVideoURI(uri);
            mVideoView.requestFocus();
            // onPrepared sets the shared bPlay flag once the stream is ready.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    appS.bPlay = true;
                }
            });

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // While bPlay is set, a finished stream is reopened from the same url and
                    // started again, so playback carries on after the source ends.
                    if (appS.bPlay) {
                        Uri uri = Uri.parse(videoUrl);
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();
                        mVideoView.start();
                        appS.bPlay = true;
                    } else {
                        Toast.makeText(ActLiveDetail.this, "bbb", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });

            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Any error clears bPlay, so onPause and onResume no longer pause or restart
                    // the player.
                    appS.bPlay = false;
                    // Each what code listed gets its own toast. Any other code only clears the
                    // flag.
                    switch (what) {
                        case -110:
                            Toast.makeText(ActLiveDetail.this, "链接服务器超时",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 702:
                            Toast.makeText(ActLiveDetail.this,
                                    "MediaPlayer在缓冲完后继续播放", Toast.LENGTH_LONG)
                                    .show();
                            break;
                        case 801:
                            Toast.makeText(ActLiveDetail.this, "该视频暂时无法播放",
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            // This case also switches the controls to show the pause button.
                            iv_MediaPlay.setVisibility(View.GONE);
                            iv_MediaPause.setVisibility(View.VISIBLE);
                            Toast.makeText(ActLiveDetail.this, "当前网络不可用",
                                    Toast.LENGTH_LONG).show();
                            break;
                    }

                    return false;
                }
            });
            mVideoView.start();
        } catch (Exception ex) {
            hideVideoLoading();

        }

    }

    /**
     * Schedule adapter. Besides filling each row with start time, column name and master, getView
     * updates the "on air" label while rows are drawn.
     */
    public class QuestionListtAdapter extends ArrayAdapter<PanelColumnItem> {
        private ArrayList<PanelColumnItem> items;
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public HashMap<Integer, Boolean> isSelected;

        public QuestionListtAdapter(Context context, ArrayList<PanelColumnItem> items) {
            super(context, R.layout.view_live_pannel_item, items);
            this.items = items;
        }

        /**
         * The Array argument is not used; only the layout id and objects reach the base adapter.
         */
        public QuestionListtAdapter(Context context, int textViewResourceId,
                                    ArrayList<PanelColumnItem> objects, List<String> Array) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        public ArrayList<PanelColumnItem> getArray() {
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = li.inflate(R.layout.view_column_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads arItem, not items. These are the same list when the adapter is built by
            // setData.
            PanelColumnItem item = arItem.get(position);
            // For every row but the last, the current clock time is tested against this row's
            // start and the next row's start. With rows at 08:00 and 09:30 and the time 08:45, row
            // 0 is the one on air.
            if (position < arItem.size() - 1) {

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "HH:mm");
                Date date = null;
                try {
                    date = sdf.parse(item
                            .getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date curDate = new Date(System.currentTimeMillis());
                PanelColumnItem item1 = arItem.get(position + 1);
                Date ofter = null;
                try {
                    // Formatting and re-parsing with HH:mm drops the date. Both sides then fall on
                    // the same day, so only clock times are compared.
                    curDate = sdf.parse(sdf.format(curDate));
                    ofter = sdf.parse(item1
                            .getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The start is inclusive and the next start exclusive. A start time that fails to
                // parse leaves its Date null, and that row is skipped.
                if (date != null && ofter != null
                        && !curDate.before(date) && curDate.before(ofter)) {
                    bProgrm = true;
                    tvCurrent.setText("正在播出:" + item.getColumnName());
                }
            }
            // The last row takes the label only if no earlier drawn row matched. Only rows the
            // list actually renders are checked.
            if (position == arItem.size() - 1 && !bProgrm) {
                tvCurrent.setText("正在播出:" + item.getColumnName());
            }

            // Child views are looked up again on every call, even when the holder came from a
            // recycled view.
            holder.tvTime = (TextView) convertView.findViewById(R.id.iv_time);
            holder.tvProgramName = (TextView) convertView
                    .findViewById(R.id.tv_program_name);
            holder.tvMaster = (TextView) convertView
                    .findViewById(R.id.tv_master);

            holder.tvTime.setText(item.getStartTime());
            holder.tvProgramName.setText(item.getColumnName());
            holder.tvMaster.setText(item.getMaster());
            return convertView;
        }

        class ViewHolder {
            TextView tvTime, tvProgramName, tvMaster;
        }

    }

    /**
     * 监听
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @SuppressLint("InlinedApi")
		@Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Marks playback active, shows the pause button, hides the big play icon, and
                // opens the stream again through playVideo.
                case R.id.iv_video_play:
                    appS.bPlay = true;
                    iv_MediaPlay.setVisibility(View.GONE);
                    iv_MediaPause.setVisibility(View.VISIBLE);
                    ivPlay.setVisibility(View.GONE);
                    playVideo();
                    break;
                // Enters full screen. It sets the window flags, hides the title, stretches the
                // frame and container, and forces landscape. After 500 ms it re-arms the
                // orientation listener so tilting can hand control back to the sensor.
                case R.id.ib_full:
                	 getWindowManager().getDefaultDisplay();
                	 bXuanzhuan = true;
                  //全屏							
					WindowManager.LayoutParams lp2 = getWindow().getAttributes();
					lp2.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getWindow().setAttributes(lp2);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					llTitle.setVisibility(View.GONE);
                    //set the framelayout layoutparams
                    LinearLayout.LayoutParams playoutParams = (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
                    playoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    playoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    //set the relativelayout layoutparam
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)relativeLayout.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    //set the surfaceview layoutparam
                    RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(mVideoView.getWidth(), mVideoView.getHeight());
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mVideoView.setLayoutParams(lp);
					fullscreen = false;
					ivXuanzhuan.setVisibility(View.GONE);
					ivFull.setVisibility(View.GONE);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					
					orientationHandler.sendEmptyMessageDelayed(0, 500);
					
                    break;
                // Leaves full screen. It forces portrait, re-arms the orientation listener after
                // 500 ms, and restores the title, window flags and weighted layout.
                case R.id.ib_xuanzhuan:
                	if(bXuanzhuan)
                	{
                		bXuanzhuan = false;
                	}
                	else
                	{
                		bXuanzhuan = true;
                	}
                	
                	ivXuanzhuan.setVisibility(View.GONE);
					ivFull.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					orientationHandler.sendEmptyMessageDelayed(0, 500);
					bXuanzhuan = false;
					fullscreen = true;
                	llTitle.setVisibility(View.VISIBLE);
					//退出全屏				
					WindowManager.LayoutParams attr = getWindow().getAttributes();
					attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().setAttributes(attr);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					//set the framelayout layoutparams
					LinearLayout.LayoutParams playoutParams1 = (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
					playoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Height 0 with weight 4 returns the frame to its weighted share of the
                    // portrait layout, undoing the MATCH_PARENT height used in full screen.
                    playoutParams1.height = 0;
                    playoutParams1.weight = 4;
                    //set the relativelayout layoutparam
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)relativeLayout.getLayoutParams();
                    layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    //set the surfaceview layoutparam
                    RelativeLayout.LayoutParams lp1  = new RelativeLayout.LayoutParams(mVideoView.getWidth(), mVideoView.getHeight());
                    lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mVideoView.setLayoutParams(lp1);				
                    break;
                // Both back buttons share this path. In the normal layout they cancel notification
                // 1, stop playback and finish. In full screen they only restore the layout,
                // without requesting portrait.
                case R.id.mediacontroller_back:
                case R.id.iv_backup:
                    //退出全屏
                    if(fullscreen) {
						if (appS.context != null) {
							NotificationManager notifi = (NotificationManager) appS.context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
							if (notifi != null)
								notifi.cancel(1);
						}
						// Clearing bPlay before finishing keeps the lifecycle callbacks from
						// starting the player again.
						appS.bPlay = false;
                        mVideoView.pause();
                        mVideoView.stopPlayback();
						finish();
                        return ;
                    }
                    else
                    {
                    	llTitle.setVisibility(View.VISIBLE);
                        bXuanzhuan = false;
                        fullscreen = true;
						//退出全屏				
						WindowManager.LayoutParams attr1 = getWindow().getAttributes();
						attr1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().setAttributes(attr1);
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
						//set the framelayout layoutparams
						LinearLayout.LayoutParams playoutParams2 = (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
						playoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
						playoutParams2.height = 0;
						playoutParams2.weight = 4;
	                    //set the relativelayout layoutparam
	                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)relativeLayout.getLayoutParams();
	                    layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
	                    layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
	                    //set the surfaceview layoutparam
	                    RelativeLayout.LayoutParams lp11  = new RelativeLayout.LayoutParams(mVideoView.getWidth(), mVideoView.getHeight());
	                    lp11.addRule(RelativeLayout.CENTER_IN_PARENT);
	                    mVideoView.setLayoutParams(lp11);	                    										
	                    ivXuanzhuan.setVisibility(View.GONE);
	                    ivFull.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Landscape applies the same full-screen layout as the full-screen button, and also shows the
     * top bar and sets the video layout. Any other orientation restores the normal layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //视频全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bXuanzhuan = true;
            WindowManager.LayoutParams lp2 = getWindow().getAttributes();
            lp2.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp2);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            llTitle.setVisibility(View.GONE);
            //set the framelayout layoutparams
            LinearLayout.LayoutParams playoutParams = (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
            playoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            //set the relativelayout layoutparam
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)relativeLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            //set the surfaceview layoutparam
            RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(mVideoView.getWidth(), mVideoView.getHeight());
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(lp);
            fullscreen = false;
            ivXuanzhuan.setVisibility(View.VISIBLE);
            ivFull.setVisibility(View.GONE);
            ll_Media_Top.setVisibility(View.VISIBLE);
            mVideoView.setVideoLayout(1, 0);
        } else {
            //退出全屏
            llTitle.setVisibility(View.VISIBLE);
            bXuanzhuan = false;
            fullscreen = true;
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //set the framelayout layoutparams
            LinearLayout.LayoutParams playoutParams1 = (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
            playoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playoutParams1.height = 0;
            playoutParams1.weight = 4;
            //set the relativelayout layoutparam
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)relativeLayout.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            //set the surfaceview layoutparam
            RelativeLayout.LayoutParams lp1  = new RelativeLayout.LayoutParams(mVideoView.getWidth(), mVideoView.getHeight());
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(lp1);
            ivXuanzhuan.setVisibility(View.GONE);
            ivFull.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Pauses only while bPlay is set, so a stream the user already paused is left alone.
     */
    @Override
    public void onPause() {
        // bPlay lives on the application object, so its value is shared beyond this activity.
        if (appS.bPlay)
            mVideoView.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (fullscreen) {
			if (appS.context != null) {
				NotificationManager notifi = (NotificationManager) appS.context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				if (notifi != null)
					notifi.cancel(1);
			}
			appS.bPlay=false;
			finish();
            super.onBackPressed();
        } else {
            ivXuanzhuan.setVisibility(View.GONE);
            ivFull.setVisibility(View.VISIBLE);           
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            
            orientationHandler.sendEmptyMessageDelayed(0, 500);
            
            bXuanzhuan = false;
            fullscreen = true;
        	llTitle.setVisibility(View.VISIBLE);
            //退出全屏
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			
			//set the framelayout layoutparams
			LinearLayout.LayoutParams playoutParams1 = (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
			playoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playoutParams1.height = 0;
            playoutParams1.weight = 4;
            //set the relativelayout layoutparam
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)relativeLayout.getLayoutParams();
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            //set the surfaceview layoutparam
            RelativeLayout.LayoutParams lp1  = new RelativeLayout.LayoutParams(mVideoView.getWidth(), mVideoView.getHeight());
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(lp1);
        }
    }

    @Override
    protected void onResume() {
		// A user pause clears bPlay in ClickEvent, so returning to the activity does not restart a
		// stream the user paused.
		if (appS.bPlay)
			mVideoView.start();
		ivVideoBg.setVisibility(View.GONE);
		super.onResume();
    }

    /**
     * Interrupting ThTime ends its polling loop. Removing pending messages keeps
     * orientationHandler from enabling the listener after it is disabled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ThTime != null) {
            ThTime.interrupt();
        }
        orientationHandler.removeCallbacksAndMessages(null);
        mOrientationListener.disable();
        ivVideoBg.setVisibility(View.VISIBLE);
        mVideoView.stopPlayback();
    }

    /**
     * Registered in onCreate as the player's error listener. It reacts to any error by marking
     * playback active and calling playVideo again. Returning true tells the player the error was
     * handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        appS.bPlay = true;
        iv_MediaPlay.setVisibility(View.GONE);
        iv_MediaPause.setVisibility(View.VISIBLE);
        playVideo();
        return true;
    }
    /**
     * 播放 暂停 按钮点击
     */
    class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {

			if (v == iv_MediaPause) {
				appS.bPlay = false;
				bPause = true;
				isPlaying = false;
				mVideoView.pause();
				iv_MediaPlay.setVisibility(View.VISIBLE);
				iv_MediaPause.setVisibility(View.GONE);
			} else if (v == iv_MediaPlay) {
				isPlaying = true;
				// Without an earlier pause, for example after an error, play goes through
				// playVideo and sets up the stream again.
				if (bPause) {
					iv_MediaPlay.setVisibility(View.GONE);
					iv_MediaPause.setVisibility(View.VISIBLE);
					bPause = false;
					mVideoView.start();
				} else {
					iv_MediaPlay.setVisibility(View.GONE);
					iv_MediaPause.setVisibility(View.VISIBLE);
					playVideo();
				}
				ivPlay.setVisibility(View.GONE);
				appS.bPlay = true;
			}
        }
    }

    /**
     * Passed as the completion listener to each cover image load in onCreate and setDetailData.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        private AnimateFirstDisplayListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = null;
            if (loadedImage != null) {
                imageView = (ImageView) view;
                if (!displayedImages.contains(imageUri)) {
                    return;
                }
            }
            boolean firstDisplay = false;
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView,300);
                displayedImages.add(imageUri);
            }
        }
    }
}
