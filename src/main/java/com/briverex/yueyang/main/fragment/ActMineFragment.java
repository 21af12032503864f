/*
 * Drives the user-profile screen: it shows login state, points and avatar in a header, and fills a
 * grid of account entries that open other activities or ask for login first. Every resume rebuilds
 * the views. When no download URL is cached it fetches version data on a worker thread, then
 * applies login state through isLogin. Worker threads do the network and file work and report back
 * through two Handlers by integer message codes, sharing fields such as version, Signin and
 * iconDrawable with them. One broadcast receiver listens for either the login or the logout action
 * at a time and flips the header when it fires. Avatars come from a cache file keyed by the icon
 * file name, from a server download, or from a camera or gallery picture that is cropped and
 * uploaded.
 */
package com.briverex.yueyang.main.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.ctrl.CustomProgressDialog;
import com.briverex.yueyang.ctrl.OtherGridView;
import com.briverex.yueyang.entry.VersionItem;
import com.briverex.yueyang.push.SearchVersion;
import com.briverex.yueyang.qmtjz.MediaReporter;
import com.briverex.yueyang.user.ActExtend;
import com.briverex.yueyang.user.ActMyFavorites;
import com.briverex.yueyang.user.ActPushList;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.user.ActUserStyle;
import com.briverex.yueyang.user.ScanQRCode;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.user.biz.AddSignin;
import com.briverex.yueyang.user.biz.DoReg;
import com.briverex.yueyang.user.biz.ImageUpload;
import com.briverex.yueyang.user.biz.downloadMyPhoto;
import com.briverex.yueyang.utils.MD5;
import com.briverex.yueyang.utils.UmShare;
import com.briverex.yueyang.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Fragment behind the profile tab; widget lookups happen in init() rather than initView(), so
 * every onResume rebinds all widgets and listeners.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ActMineFragment extends BaseFragment {
    /**
     * Application singleton holding login state, user data, preference access and the cached
     * version fields read throughout this class.
     */
    YYApplication appS;
    String sType = "";
    String sCode = "";
    LinearLayout llWeb;
    downloadMyPhoto myPhoto;
    ImageView ivQiandao;
    /**
     * Sign-in reply written by ThreadGetQiandao on a worker thread and read by setQianDao after
     * message 46.
     */
    AddSignin Signin;
    WebView wvContents;
    PopupWindow PopMenu;
    ImageView iv_User_icon;
    TextView tv_Jifen;
    TextView tv_Name;
    /**
     * Version list written by ThreadGetVersion before it posts message 2, then read by setData.
     */
    SearchVersion version;
    FrameLayout fl_qiandao;
    LinearLayout llLogin;
    /**
     * Broadcast actions for login and logout; the receiver compares incoming actions to these
     * strings case-insensitively, so senders must use the same values.
     */
    public static final String ACTION_LOGIN="com.lbs.apps.zhcs.login.login";
    public static final String ACTION_LOGOUT="com.lbs.apps.zhcs.login.logout";

    /**
     * Set to the global ImageLoader singleton in initView and used to load an avatar from a URL
     * when no cached icon file exists.
     */
    public ImageLoader loader;
    @SuppressLint("SetJavaScriptEnabled")
    View view;
    protected Map<String, Object> responseData;
    private DisplayImageOptions options;
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Synchronized list of image URIs consulted by AnimateFirstDisplayListener, whose callbacks
     * come from the image loader.
     */
    List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Avatar built by a worker thread (ImageDownload or ImageUploader) and applied by handler
     * message 10; it must be assigned before that message is sent, and a null value only hides the
     * progress dialog.
     */
    Drawable iconDrawable = null;
    private OtherGridView gridView = null;

    /**
     * Backing rows for the grid adapter; each map holds an image resource id and a title under the
     * keys the SimpleAdapter binds. setDefaultData clears and refills it on every resume.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private UmShare mUmShare = null;
    /**
     * Extra parameter passed to DoReg by ThreadSharpLog; starts empty.
     */
    String doparams2 = "";
    /**
     * Replaced on every resume after init() runs; both handlers' hide cases and mHandler's show
     * case check it for null first.
     */
    private  CustomProgressDialog pdialog;
    @Override
    public void setContentView(ViewGroup container) {
        // Inflated with attachToRoot false, so the container only supplies layout parameters;
        // init() later searches rootView for every widget.
        rootView = mInflater.inflate(R.layout.act_user_detail,container, false);
    }

    /**
     * Configures the process-wide ImageLoader: loader threads run at NORM_PRIORITY - 2 (that is
     * 3), only one size per image is kept in memory, disc cache files are named by the MD5 of the
     * URI, and queued tasks run last-in-first-out so the newest request loads first.
     */
    @Override
    public void initView() {
        appS=YYApplication.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
		ImageLoader.getInstance().init(config);
        loader =ImageLoader.getInstance();
    }
    /**
     * Rebuilds the whole screen each time the fragment resumes, so login or avatar changes made in
     * other activities are reread; a fresh progress dialog object follows.
     */
    @Override
    public void onResume() {
        super.onResume();
        init();
        pdialog = new CustomProgressDialog();
    }

    /**
     * Records whether messageReceiver is registered, so listenFor and onDestroy unregister only a
     * registered receiver; Android throws IllegalArgumentException when an unregistered receiver
     * is removed.
     */
    private boolean receiverRegistered = false;

    @Override
    public void onDestroy() {
        // The receiver stays registered across pause and resume and is released only here.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(messageReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Keeps the receiver bound to a single action: dropping the old registration first means that
     * after listenFor(ACTION_LOGIN) a logout broadcast is ignored until the login broadcast
     * switches it back.
     */
    private void listenFor(String action) {
        if (receiverRegistered) {
            getActivity().unregisterReceiver(messageReceiver);
        }
        getActivity().registerReceiver(messageReceiver, new IntentFilter(action));
        receiverRegistered = true;
    }
    /**
     * Binds views and click listeners, reloads the login flag and picks the data path. With no
     * cached download URL and a network, it starts ThreadGetVersion, whose result reaches isLogin
     * through message 2 and setData. With no network it calls isLogin directly. With a cached URL
     * it calls isLogin and refreshes the share content. The grid is rebuilt last in every case.
     */
    private void init() {
        mUmShare = UmShare.getInstance(getActivity());
        responseData =  new HashMap<String, Object>();
        view = rootView.findViewById(R.id.ll_user);
        iv_User_icon= (ImageView) rootView.findViewById(R.id.iv_user_icon);
        // Resets the avatar to the default picture on each pass; isLogin or the download thread
        // replaces it later.
        Drawable draw1 = getActivity().getResources().getDrawable(R.drawable.man);
        iv_User_icon.setImageDrawable(draw1);
        tv_Jifen= (TextView) rootView.findViewById(R.id.tv_jifen);
        tv_Name= (TextView) rootView.findViewById(R.id.tv_name);
        fl_qiandao= (FrameLayout) rootView.findViewById(R.id.fl_qiandao);
        llLogin= (LinearLayout) rootView.findViewById(R.id.ll_login);
        ivQiandao= (ImageView) rootView.findViewById(R.id.iv_qiandao);
        gridView = (OtherGridView) rootView.findViewById(R.id.user_info_gridview);
        // Grid layout in pixels: 20 px top padding, three columns and 40 px between rows, so the
        // six fixed entries fill two rows and the optional seventh starts a third.
        gridView.setPadding(0, 20, 0, 0);
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(40);
        // The sign-in frame and its icon share one listener, so a tap on either takes the same
        // path.
        fl_qiandao.setOnClickListener(btnClickListener);
        ivQiandao.setOnClickListener(btnClickListener);
        iv_User_icon.setOnClickListener(btnClickListener);
        llLogin.setOnClickListener(btnClickListener);
        // Refreshes the in-memory login flag from the prefLogin preference, so the click handlers
        // and isLogin see the persisted state.
        appS.bLogin = appS.getPrefBoolean("prefLogin");
        // An empty m_DownUrl means version data has not been applied in this process; loading it
        // through setData also fills the share content.
        if (TextUtils.isEmpty(appS.m_DownUrl)){
            if (appS.hasNetWork()) {
                ThreadGetVersion version = new ThreadGetVersion();
                version.start();
            } else {
                isLogin();
            }
        }else {
            isLogin();
            String strContents = getResources().getString(R.string.app_contents);
            String strTitle = getResources().getString(R.string.app_name);
            // The share link is the cached download URL, with the app name and description
            // resources as title and text.
            if (mUmShare != null){
                mUmShare.setShareContent(appS.m_DownUrl, "",strTitle, strContents);
            }
        }
        setDefaultData();
    }

    @Override
    public void bindData() {
    }

    /**
     * Builds the grid entries and their click routing. The item position is the switch key, so
     * titles, icons and cases must stay in the same order.
     */
    private void setDefaultData() {
        String[] textItem = new String[] {"\u79C1\u4EBA\u5B9A\u5236",
                "\u6211\u7684\u6536\u85CF", "\u6211\u7684\u79EF\u5206",
                "\u6D88\u606F\u5217\u8868",
                "\u63A8\u8350\u7ED9\u597D\u53CB",
                "\u6211\u7684\u4E8C\u7EF4\u7801"};
        // Parallel to textItem: index i of both arrays forms row i, so both must keep the same
        // length (six here) or the loop reads past the shorter one.
        int[] imageResoure = new int[] { R.drawable.bus_my_setting,
                R.drawable.my_fav, R.drawable.my_point,
                R.drawable.push_list, R.drawable.userinfo_share,
                R.drawable.userinfo_qr_code };

        // Clearing first keeps repeated resumes from appending a second set of rows.
        items.clear();
        for (int i = 0; i < textItem.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("mine_item_image", imageResoure[i]);
            item.put("mine_item_title", textItem[i]);
            items.add(item);
        }
        // The seventh entry, position 6, exists only when isreporter equals "1"; isreporter must
        // be non-null here or equals throws.
        if (appS.isreporter.equals("1")) {        //显示全媒体记者入口
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("mine_item_image", R.drawable.all_media);
            item.put("mine_item_title", "全媒体记者");
            items.add(item);
        }
        // SimpleAdapter copies each map value into the view with the matching id: the Integer goes
        // to the ImageView as a resource id and the String to the TextView.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.life_grid_item,
                new String[] { "mine_item_image", "mine_item_title" }, new int[] {
                R.id.mine_item_image, R.id.mine_item_title });
        gridView.setAdapter(adapter);
        // Routes taps by position (arg2). Entries that need an account start ActUserLogin for a
        // result instead of their target, and return so the target activity is not opened as well.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                switch (arg2) {
                    // Position 0 asks for login with request code 1000 and sType "1000", unlike
                    // positions 1 and 3, which use 100 and "1"; onActivityResult reloads the name
                    // and avatar only for code 100.
                    case 0:
                        if (!appS.bLogin) {
                            Intent intent=new Intent(getActivity(),ActUserLogin.class);
                            intent.putExtra("sType","1000");
                            startActivityForResult(intent,1000);
                            return;
                        }
                        Intent intentFeedback= new Intent(getActivity(), ActUserStyle.class);
                        startActivity(intentFeedback);
                        break;
                    case 1:
                        if (!appS.bLogin) {
                            Intent intent=new Intent(getActivity(),ActUserLogin.class);
                            intent.putExtra("sType","1");
                            startActivityForResult(intent,100);
                            return;
                        }
                        Intent intentVersion= new Intent(getActivity(), ActMyFavorites.class);
                        startActivity(intentVersion);
                        break;
                    case 2:
                        showToast("功能建设中,敬请关注");
                        break;
                    case 3:          //消息列表
                        if (!appS.bLogin) {
                            Intent intent=new Intent(getActivity(),ActUserLogin.class);
                            intent.putExtra("sType","1");
                            startActivityForResult(intent,100);
                            return;
                        }
                        Intent intentPush= new Intent(getActivity(), ActPushList.class);
                        startActivity(intentPush);
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), ActExtend.class));
                        break;
                    // Position 5 passes the cached download URL to ScanQRCode; when version data
                    // has not loaded, the URL is empty and a toast asks the user to refresh
                    // instead.
                    case 5:
                        if (!TextUtils.isEmpty(appS.m_DownUrl))
                            startActivity(new Intent(getActivity(), ScanQRCode.class).putExtra("download_url", appS.m_DownUrl));
                        else
                            Toast.makeText(getActivity(),"二维码获取失败,请刷新重试",Toast.LENGTH_LONG).show();
                        break;
                    // Position 6 reads the prefLogin preference directly rather than appS.bLogin,
                    // and it opens the login screen without a request code, so no result comes
                    // back here.
                    case 6:
                        if (!appS.getPrefBoolean("prefLogin")) {
                            startActivity(new Intent(getActivity(), ActUserLogin.class));
                        } else {
                            Intent intent = new Intent(getActivity(),MediaReporter.class);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles the avatar, login row and sign-in views. Tapping the avatar while logged in opens
     * the photo-source popup; while logged out it asks for login with request code 100.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_user_icon:
                    if (!appS.bLogin) {
                        Intent intent=new Intent(getActivity(),ActUserLogin.class);
                        intent.putExtra("sType","1");
                        startActivityForResult(intent,100);
                    }else {
                        uploadProfile();
                    }
                    break;
                // The login row always opens the login screen, whatever the current login state.
                case R.id.ll_login:
                    startActivityForResult(new Intent(getActivity(), ActUserLogin.class), 100);
                    break;
                // Sign-in is allowed once per day: only when Utils.checkToday returns false for
                // the stored currentData preference does this post message 45, which starts
                // ThreadGetQiandao. Taps while logged out do nothing.
                case R.id.iv_qiandao:case R.id.fl_qiandao:
                    if (appS.bLogin) {
                        boolean checkToday = Utils.checkToday(appS.getPrefString("currentData"));
                        if (!checkToday) {
                            //当天第一次签到
                            mHandler.sendEmptyMessage(45);
                        }else {
                            Toast.makeText(getActivity(),"今天已经签到",Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Applies the first AddLogHistory of the sign-in reply. On success it shows and stores the new
     * points, saves the current date in currentData so later taps hit the already-signed branch,
     * and switches the icon to the signed image. Both outcomes show the server's message.
     */
    private void setQianDao() {
        if (Signin != null && Signin.size() > 0) {
            final AddLogHistory item = Signin.get(0);
            if (item.getSuccess() == true) {
                tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point), item.getJifen()));
                tv_Name.setText(appS.userName);
                appS.jifen=item.getJifen();
                appS.setPrefString("jifen",appS.jifen);
                appS.setPrefString("currentData", Utils.GetCurrentDate());
                ivQiandao.setBackgroundResource(R.drawable.qiandao);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(item.getMessage());
                    }
                });
            }
            else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(item.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Stores the first VersionItem into the application object: m_Version comes from the test
     * field when bTest is set and from the release field otherwise. The download URL becomes both
     * m_DownUrl and the share link. isLogin runs whether or not an item was present.
     */
    private void setData(){
        if (version != null && version.size() > 0) {
            VersionItem item = version.get(0);
            if (appS.bTest){
                appS.m_Version=item.getversion_test();
            }
            else{
                appS.m_Version = item.getVersion();
            }
            appS.m_DownUrl = item.getDownUrl();
            String strShare = item.getDownUrl();
            String strContents = getResources().getString(R.string.app_contents);
            String strTitle = getResources().getString(R.string.app_name);
            if (mUmShare != null){
                mUmShare.setShareContent(strShare, "",strTitle, strContents);
            }
        }
        isLogin();
    }
    /**
     * Syncs the header with appS.bLogin. It first points the receiver at the opposite transition,
     * so a logged-in screen listens for logout and a logged-out one for login. It then sets the
     * sign-in icon from the date check and, when logged in, fills points and name and loads the
     * avatar: a cached file for sIconFileName first, else a download through message 1, else the
     * sFileName URL through ImageLoader.
     */
    private void isLogin() {
        if (appS.bLogin) {
            listenFor(ACTION_LOGOUT);
            ivQiandao.setVisibility(View.VISIBLE);
        }
        else {
            listenFor(ACTION_LOGIN);
            ivQiandao.setVisibility(View.VISIBLE);
            tv_Name.setText("立即登录");
            tv_Jifen.setText("登录后可攒积分换大礼");
            ivQiandao.setBackgroundResource(R.drawable.unqiandao);
            ivQiandao.setVisibility(View.GONE);
        }
        // The icon background follows the stored date in both login states: a date other than
        // today gives the unsigned image, today the signed one.
        boolean checkToday = Utils.checkToday(appS.getPrefString("currentData"));
        if (!checkToday)
            ivQiandao.setBackgroundResource(R.drawable.unqiandao);
        else
            ivQiandao.setBackgroundResource(R.drawable.qiandao);
        if (appS.bLogin) {
            ivQiandao.setVisibility(View.VISIBLE);
            tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point), appS.jifen));
            tv_Name.setText(appS.userName);
            if (!TextUtils.isEmpty(appS.sIconFileName)) {
                // The cache file name is the MD5.md5 value of sIconFileName plus ".jpge";
                // ImageDownload writes it and ImageUploader deletes it under the same rule, so all
                // three places must agree.
                File cacheFile = new File(getActivity().getCacheDir(), MD5.md5(appS.sIconFileName)+ ".jpge");
                if(cacheFile.exists()){
                    try {
                        FileInputStream fis = new FileInputStream(new File(getActivity().getCacheDir(),MD5.md5(appS.sIconFileName)+ ".jpge"));
                        if (fis != null) {
                            final Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            final Drawable drawable = new BitmapDrawable(bitmap);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_User_icon.setImageDrawable(drawable);
                                }
                            });
                        }
                        try{
                            fis.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }

                    } catch (FileNotFoundException e0) {
                        e0.printStackTrace();
                    }
                }
                else {
                    // No cached file: message 1 starts ImageDownload on a worker thread, which
                    // writes the cache file and posts message 10 to show it.
                    handler.sendEmptyMessage(1);
                }

            } else if (!TextUtils.isEmpty(appS.sFileName)) {
                String url = "";
                // A value starting with "http" is used as the URL; any other sFileName is appended
                // to the fixed server base path. The default picture is set first, so it shows
                // while the loader works.
                if (appS.sFileName.startsWith("http"))
                    url = appS.sFileName;
                else
                    url = "http://news-app.example:8686/zhyy/" + appS.sFileName;
                Drawable draw1 = getActivity().getResources().getDrawable(R.drawable.man);
                iv_User_icon.setImageDrawable(draw1);
                loader.displayImage(url, iv_User_icon, options, animateFirstListener);
            }
        }
        else {
            tv_Name.setText("立即登录");
            tv_Jifen.setText("登录后可攒积分换大礼");
        }
    }
    /**
     * 下载我的相关的照片
     */
    private class ImageDownload extends Thread {
        /**
         * Fetches the avatar bytes for sIconFileName from the downloadMyPhoto action, saves them
         * as the cache file and posts message 10 to show them. Message 6 shows a progress dialog
         * at the start, and message 7 hides it when the thread ends.
         */
        public void run(){
            try {
                handler.sendEmptyMessage(6);
                StringBuffer param = new StringBuffer();
                String deviceId = "";
                // The identity sent as y0102 is channelId when set, otherwise the device ID; the
                // same URL-encoded value also feeds the request key below.
                if(TextUtils.isEmpty(appS.channelId)){
                    param.append("y0102=" + URLEncoder.encode(appS.getDeviceID(), "UTF-8") + "&");
                    deviceId = URLEncoder.encode(appS.getDeviceID(), "UTF-8");
                } else {
                    param.append("y0102=" + URLEncoder.encode(appS.channelId, "UTF-8") + "&");
                    deviceId = URLEncoder.encode(appS.channelId, "UTF-8");
                }

                // y0103 falls back to "000000" when no push id is known.
                if(TextUtils.isEmpty(appS.userPushId)){
                    param.append("y0103=" + URLEncoder.encode("000000", "UTF-8") + "&");
                } else {
                    param.append("y0103=" + URLEncoder.encode(appS.userPushId, "UTF-8") + "&");
                }

                param.append("y0105=" + URLEncoder.encode("ANDROID", "UTF-8") + "&");

                // One reading of the clock is both sent as timestamp and passed to getGeneralKey,
                // so the two values always match.
                long l=System.currentTimeMillis();
                param.append("timestamp="+l+"&");

                // Utils.getGeneralKey derives the key from the timestamp text, a fixed string and
                // the encoded device identity.
                String key = Utils.getGeneralKey(String.valueOf(l),"GENERAL_KEY_SECRET_PLACEHOLDER",deviceId);
                param.append("key="+key+"&");

                String osversion = "android"+Build.VERSION.RELEASE;
                String appversion = "";
                String connecttype = "";
                // Version name and network type are best effort: a failure is printed, leaves the
                // value empty, and the request still goes out.
                try {
                    PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    appversion = pi.versionName;
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception e0){
                        e0.printStackTrace();
                    }
                }
                try {
                    connecttype = appS.getCurrentNetworkType();
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception e0){
                        e0.printStackTrace();
                    }
                }
                param.append("osversion="+URLEncoder.encode(osversion,"UTF-8")+"&");
                param.append("appversion="+URLEncoder.encode(appversion,"UTF-8")+"&");
                param.append("connecttype="+URLEncoder.encode(connecttype,"UTF-8")+"&");
                param.append("phonetype="+URLEncoder.encode(Build.MODEL,"UTF-8")+"&");
                param.append("setupsource="+URLEncoder.encode(appS.getSetupSource(getString(R.string.item_setup_source)),"UTF-8")+"&");

                // Missing location preferences are sent as a fixed fallback word rather than as
                // empty values.
                String localprovince = appS.getPrefString("localprovince","");
                if(TextUtils.isEmpty(localprovince)){
                    localprovince = "未知";
                }
                String localcity = appS.getPrefString("localcity","");
                if(TextUtils.isEmpty(localcity)){
                    localcity = "未知";
                }
                String localcounty = appS.getPrefString("localcounty","");
                if(TextUtils.isEmpty(localcounty)){
                    localcounty = "未知";
                }
                param.append("localprovince="+ URLEncoder.encode(localprovince,"UTF-8")+"&");
                param.append("localcity="+URLEncoder.encode(localcity,"UTF-8")+"&");
                // The last parameter has no trailing '&' because the fileName parameter is
                // appended after it with its own separator.
                param.append("localcounty="+URLEncoder.encode(localcounty,"UTF-8"));

                String MethodName = String.format("http://news-app.example:8686/zhyy/%s.action", "downloadMyPhoto");
                // Final query order: customerid, then the parameters above, then fileName set to
                // the cache file name, for example customerid=12&y0102=...&fileName=<md5>.jpge.
                MethodName += "?customerid=" + appS.customerId + "&"+param.toString()+"&fileName=" + MD5.md5(appS.sIconFileName) + ".jpge";
                URL url = new URL(MethodName);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are 5000 ms each; a timeout throws into the outer
                // catch, which hides the dialog.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("GET");
                try {
                // Only status 200 is handled; any other status ends the thread with the dialog
                // hidden and the avatar unchanged.
                if(conn.getResponseCode()==200){
                    InputStream inStream = conn.getInputStream();
                    byte[] Imagebyte;
                    try {
                        Imagebyte = readStream(inStream);
                    } finally {
                        inStream.close();
                    }
                    // The bytes are written to the cache file and read back from it, so a later
                    // isLogin finds the file and skips the network.
                    FileOutputStream  outStream = new FileOutputStream( new File(getActivity().getCacheDir(),MD5.md5(appS.sIconFileName)+ ".jpge"));
                    try {
                        outStream.write(Imagebyte);
                    } finally {
                        outStream.close();
                    }
                    FileInputStream fis = new FileInputStream(new File(getActivity().getCacheDir(),MD5.md5(appS.sIconFileName)+ ".jpge"));
                    if (fis != null) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        iconDrawable = new BitmapDrawable(bitmap);
                        fis.close();
                        // A successful decode posts message 10. Bytes that do not decode fall back
                        // to loading sFileName through ImageLoader on the UI thread, which needs
                        // sFileName to be non-null.
                        if (bitmap != null){
                            handler.sendEmptyMessage(10);
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "";
                                    if (appS.sFileName.startsWith("http"))
                                        url = appS.sFileName;
                                    else
                                        url = "http://news-app.example:8686/zhyy/" + appS.sFileName;
                                    Drawable draw1 = getActivity().getResources().getDrawable(R.drawable.man);
                                    iv_User_icon.setImageDrawable(draw1);
                                    loader.displayImage(url, iv_User_icon, options, animateFirstListener);
                                }
                            });
                        }
                    }
                }
                } finally {
                    // Disconnects whatever the status check found.
                    conn.disconnect();
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(7);
                e.printStackTrace();
            }
            finally {
                handler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * 图片裁剪
     * @param bitmap 原始图片
     * @return 裁剪后图片
     */
    private Bitmap cropImage(Bitmap bitmap) {
        Bitmap output=null;
        try {
            // Takes the largest centered square of the input and scales it into a fixed 220x220
            // ARGB_8888 bitmap. Example: 400x300 has ratio 1.33 > 1, so the source square is
            // 300x300 starting at x=50 (Rect 50,0,350,300); 300x400 starts at y=50 instead. Any
            // exception, such as a null input, returns null.
            int nWidth = bitmap.getWidth();
            int nHeight = bitmap.getHeight();
            System.out.println("W: " + nWidth + ", H:" + nHeight);
            double dblInputAspectRatio = (double) nWidth / (double) nHeight;

            // the output aspect ratio is set here
            double dblOutputAspectRatio = 1;
            int nDrawWidth;
            int nDrawHeight;
            int nDrawX;
            int nDrawY;
            if (dblInputAspectRatio > dblOutputAspectRatio) {// width > height
                nDrawWidth = nHeight;
                nDrawHeight = nHeight;
                nDrawX = (nWidth - nHeight) / 2;
                nDrawY = 0;
            } else {
                nDrawWidth = nWidth;
                nDrawHeight = nWidth;
                nDrawY = (nHeight - nWidth) / 2;
                nDrawX = 0;
            }
            // The output size is fixed at 220 px square whatever the input, so smaller sources are
            // scaled up.
            output = Bitmap.createBitmap(220, 220,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(output);

            canvas.drawBitmap(bitmap, new Rect(nDrawX, nDrawY, nDrawX + nDrawWidth,
                            nDrawY + nDrawHeight), new Rect(0, 0, output.getWidth(), output.getHeight()),
                    new Paint());
        }catch (Exception e){
            e.printStackTrace();
            output = null;
        }
        return output;
    }


    /**
     * Uploads a captured or picked picture as the new avatar and displays its cropped square
     * version. The new server file name is the current local time as 14 digits (yyyyMMddHHmmss).
     */
    private class ImageUploader extends Thread {
        private Bitmap image;
        public ImageUploader(Bitmap image) {
            this.image = image;
        }

        @Override
        public void run(){
            try{
                try {
                    // The cropped copy is only for display; the upload call receives the original
                    // image given to the constructor.
                    Bitmap bitmap = cropImage(image);
                    Calendar calendar = Calendar.getInstance();
                    Date date = calendar.getTime();
                    String OldFile = appS.sIconFileName;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String Current = dateFormat.format(date);
                    // Current serves as the uploaded file name and, after success, as the new
                    // sIconFileName.
                    ImageUpload api = ImageUpload.upload(appS.customerId, image, Current,getActivity());
                    if (api.isSuccess()) {
                        handler.sendEmptyMessage(7);
                        // The cache file of the previous name is removed so isLogin cannot show
                        // the old picture. The new name is then saved both to preferences and to
                        // appS.
                        File cacheFile = new File(getActivity().getCacheDir(), MD5.md5(OldFile) + ".jpge");
                        try{
                            if(cacheFile.exists()){
                                cacheFile.delete();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        appS.setPrefString("sIconFileName",Current);
                        appS.sIconFileName= Current;
                        // onActivityResult starts this thread only with a non-null image, so that
                        // path shows the cropped bitmap through message 10; the download branch
                        // below runs only for a null image.
                        if (image!=null){
                            iconDrawable = new BitmapDrawable(bitmap);
                            handler.sendEmptyMessage(10);
                        }else {
                            try {
                                String MethodName = String.format("http://news-app.example:8686/zhyy/%s.action", "downloadMyPhoto");
                                MethodName += "?customerid=" + appS.customerId + "&fileName=" + MD5.md5(appS.sIconFileName) + ".jpge";
                                HttpURLConnection conn = (HttpURLConnection) new URL(MethodName).openConnection();
                                conn.setConnectTimeout(5000);
                                conn.setReadTimeout(5000);
                                conn.setRequestMethod("GET");
                                if (conn.getResponseCode() == 200) {
                                    InputStream inStream = conn.getInputStream();
                                    byte[] Imagebyte = readStream(inStream);
                                    FileOutputStream outStream = new FileOutputStream(new File(getActivity().getCacheDir(), MD5.md5(appS.sIconFileName) + ".jpge"));
                                    outStream.write(Imagebyte);
                                    outStream.close();
                                    FileInputStream fis = new FileInputStream(new File(getActivity().getCacheDir(), MD5.md5(appS.sIconFileName) + ".jpge"));
                                    if (fis != null) {
                                        final Bitmap bitmap1 = BitmapFactory.decodeStream(fis);
                                        iconDrawable = new BitmapDrawable(bitmap1);
                                        fis.close();
                                        if (bitmap1.isRecycled()) {
                                            bitmap1.recycle();
                                        }
                                        handler.sendEmptyMessage(10);
                                    }
                                } else {
                                    handler.sendEmptyMessage(7);
                                }
                                conn.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Refreshes name and points from preferences on the UI thread after a
                        // successful upload; the sign-in icon is hidden only when logged out.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        try {
                            if (appS.bLogin) {
                                ivQiandao.setVisibility(View.VISIBLE);
                                tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point), appS.getPrefString("jifen")));
                                tv_Name.setText(appS.getPrefString("userName"));
                            } else {
                                tv_Name.setText("立即登录");
                                tv_Jifen.setText("登录后可攒积分换大礼");
                                ivQiandao.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                            }
                        });
                    }else {
                        handler.sendEmptyMessage(7);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("上传头像失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(7);
                }
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Entry point for changing the avatar; anchors the photo-source popup to the ll_user view.
     */
    public void uploadProfile(){
        showPopup(view);
    
    }

    public void showToast(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
    }


    /**
     * Toggles the photo-source popup: a visible popup is dismissed, otherwise a new one is built
     * on the UI thread. The camera option starts ACTION_IMAGE_CAPTURE with request 0x00 and the
     * gallery option starts ACTION_PICK for images with request 0x01; onActivityResult tells them
     * apart by these codes.
     */
    protected void showPopup(final View v){
        if (PopMenu != null && PopMenu.isShowing()) {
            PopMenu.dismiss();
        }else {
            // The worker thread only posts to the UI thread, where all of the popup's views are
            // created and shown.
            new Thread(){
                @Override
                public void run() {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final LinearLayout llPopup = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_camera, null);
                                TextView tvCamera = (TextView) llPopup.findViewById(R.id.tv_camera);
                                TextView tvPic = (TextView) llPopup.findViewById(R.id.tv_pic);
                                TextView tvCancel = (TextView) llPopup.findViewById(R.id.tv_cancel);
                                tvCamera.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra("orientation", 0);
                                        startActivityForResult(intent,0x00);
                                        PopMenu.dismiss();
                                    }
                                });
                                tvPic.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PopMenu.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_PICK);
                                        intent.setType("vnd.android.cursor.dir/image");
                                        startActivityForResult(intent,0x01);
                                    }
                                });
                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PopMenu.dismiss();
                                    }
                                });
                                PopMenu = new PopupWindow(getActivity());
                                // A background drawable is set so that outside touches reach the
                                // popup and a tap outside it closes it.
                                PopMenu.setBackgroundDrawable(new BitmapDrawable());
                                PopMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                                PopMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                PopMenu.setOutsideTouchable(true);
                                PopMenu.setFocusable(true);
                                PopMenu.update();
                                PopMenu.setContentView(llPopup);
                                Rect rect = new Rect();
                                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                // Shown at the bottom of the window at full width, with its height
                                // fitted to the three options.
                                PopMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns every byte, holding the whole
     * body in memory. It closes the input stream itself before returning.
     */
    public byte[] readStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream  outSteam   = new  ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while((len=inStream.read(buffer))!=-1){
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }


    /**
     * Handles the request codes this fragment starts: 0x00 camera, 0x01 gallery, 200 and 100 after
     * login screens. A null data intent on the photo codes throws and is caught by the outer
     * catch, so a cancelled capture or pick does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 0x00) {
                // The camera intent carried no output URI, so the result is the small bitmap in
                // the "data" extra. It is halved on each side before upload; for example 160x120
                // becomes 80x60.
                Bitmap image = (Bitmap) data.getParcelableExtra("data");
                if (image != null) {
                    // 缩放bitmap后上传
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.5f, 0.5f);
                    Bitmap resizeBmp = Bitmap.createBitmap(image, 0, 0,
                            image.getWidth(), image.getHeight(), matrix, true);
                    new ImageUploader(resizeBmp).start();
                    if (image.isRecycled()) {
                        image.recycle();
                    }
                }
            } else if (requestCode == 0x01) {
                // The gallery URI is resolved to a file path through the MediaStore DATA column;
                // when the query returns no cursor, the URI's own path is used.
                Uri uri = data.getData();
                String path = "";
                Cursor cursor = getActivity().managedQuery(uri,
                        new String[] { MediaStore.Images.Media.DATA }, null,
                        null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                } else {
                    path = uri.getPath();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes a quarter of each side, a sixteenth of the pixels: a
                // 4000x3000 photo becomes 1000x750.
                options.inSampleSize = 4;
                Bitmap image = BitmapFactory.decodeFile(path, options);   //获取到的bitmap
                if (image != null) {
                    new ImageUploader(image).start();
                }
            } else if (requestCode == 200) {
                if (appS.bLogin) {
                    ivQiandao.setVisibility(View.VISIBLE);
                    try {
                        tv_Name.setText(appS.userName);

                    } catch (Exception e) {
                    }
                } else {
                    tv_Name.setText("立即登录");
                    tv_Jifen.setText("登录后可攒积分换大礼");
                    ivQiandao.setVisibility(View.GONE);
                    Drawable draw1 = getActivity().getResources().getDrawable(R.drawable.man);
                    iv_User_icon.setImageDrawable(draw1);
                }
                boolean checkToday = Utils.checkToday(appS.getPrefString("currentData"));
                if (!checkToday)
                    ivQiandao.setVisibility(View.VISIBLE);
                else
                    ivQiandao.setVisibility(View.VISIBLE);
            }else if(requestCode ==100){
                if (appS.bLogin){
                    tv_Name.setText(appS.userName);
                    handler.sendEmptyMessage(1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Completion callback passed with every ImageLoader avatar request in this class.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        private AnimateFirstDisplayListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = null;
            if (loadedImage != null){
                imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    return;
                }
            }
            boolean firstDisplay = false;
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 300);
                displayedImages.add(imageUri);
            }
        }
    }

    /**
     * Worker-to-UI message codes for avatar and version work: 2 applies version data, 6 shows a
     * loading dialog, 7 hides it, 1 starts ImageDownload and 10 shows iconDrawable. Returning
     * false lets Handler.handleMessage run too, which is empty for this instance.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    setData();
                    break;
                case 6:
                    pdialog.showProgressDialog(mActivity, "加载中...");
                    break;
                case 7:
                    if (pdialog != null)
                        pdialog.hideProgressDialog();
                    break;
                case 1:
                    ImageDownload down = new ImageDownload();
                    down.start();
                    break;
                // Message 10 always ends in message 7, so the dialog closes whether or not a
                // drawable was produced.
                case 10:
                    if (iconDrawable != null) {
                        try {
                            iv_User_icon.setImageDrawable(iconDrawable);
                            handler.sendEmptyMessage(7);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        handler.sendEmptyMessage(7);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * 初始化获取版本
     */
    public  class ThreadGetVersion extends Thread {
        /**
         * Queries SearchVersion with type "1001" and stores the result in the shared version field
         * before posting message 2, so setData reads the fresh list. An empty or null list posts
         * nothing, and message 7 in finally hides the dialog on every path.
         */
        public void run() {
            mHandler.sendEmptyMessage(6);
            version = SearchVersion.getInstance(getActivity(),"1001","");

            try {
                if (version != null && version.size() != 0) {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                mHandler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * 签到
     */
    public  class ThreadGetQiandao extends Thread {
        /**
         * Sends the sign-in request for the current customerId and stores the reply in Signin. It
         * posts message 46 only when the reply has entries, so an empty or null reply changes
         * nothing on screen.
         */
        public void run() {
            Signin = AddSignin.getInstance(getActivity(), appS.customerId);
            try {
                if (Signin != null && Signin.size() != 0) {
                    mHandler.sendEmptyMessage(46);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public  class ThreadSharpLog extends Thread{
        /**
         * Logs a share through DoReg with the customer id and doparams2; the reply is only checked
         * with size().
         */
        public void run(){
            DoReg reg = DoReg.getInstance(getActivity(),"app推荐","",appS.customerId,doparams2);
            try {
                if (reg != null) {
                    reg.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Second dispatcher, for version, progress and sign-in messages: 45 starts the sign-in thread,
     * 46 applies its result and 26 starts ThreadSharpLog. Codes 2, 6 and 7 mirror the other
     * handler, with empty dialog text for 6.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    setData();
                    break;
                case 6:
                    if (pdialog != null)
                        pdialog.showProgressDialog(getActivity(),"");
                    break;
                case 7:
                    if (pdialog != null)
                        pdialog.hideProgressDialog();
                    break;
                case 45:
                    ThreadGetQiandao  threadQiandao= new  ThreadGetQiandao();
                    threadQiandao.start();
                    break;
                case 46:
                    setQianDao();
                    break;
                case 26:
                    ThreadSharpLog SharpLog = new ThreadSharpLog();
                    SharpLog.start();
                    break;
            }
        }
    };
    /**
     * Reacts to the login and logout broadcasts and each time moves its own registration to the
     * opposite action, so a second broadcast of the same kind in a row is not received. Any
     * exception is discarded.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action= intent.getAction();
                // Logout restores the logged-out header texts, the unsigned icon and the default
                // avatar.
                if (action.equalsIgnoreCase(ACTION_LOGOUT)) {
                    listenFor(ACTION_LOGIN);
                    ivQiandao.setBackgroundResource(R.drawable.unqiandao);
                    tv_Name.setText("立即登录");
                    tv_Jifen.setText("登录后可攒积分换大礼");
                    ivQiandao.setVisibility(View.VISIBLE);
                    Drawable draw1 = getActivity().getResources().getDrawable(R.drawable.man);
                    iv_User_icon.setImageDrawable(draw1);
                }
                else  if(action.equalsIgnoreCase(ACTION_LOGIN)){
                    ivQiandao.setVisibility(View.VISIBLE);
                    boolean checkToday = Utils.checkToday(appS.getPrefString("currentData"));
                    if (!checkToday)
                        ivQiandao.setBackgroundResource(R.drawable.unqiandao);
                    else
                        ivQiandao.setBackgroundResource(R.drawable.qiandao);
                    listenFor(ACTION_LOGOUT);
                    tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point), appS.jifen));
                    tv_Name.setText(appS.userName);
                    if (!TextUtils.isEmpty(appS.sIconFileName)) {
                        File cacheFile = new File(getActivity().getCacheDir(), MD5.md5(appS.sIconFileName)+ ".jpge");
                        if(cacheFile.exists()){
                            try {
                                FileInputStream fis = new FileInputStream(new File(getActivity().getCacheDir(),MD5.md5(appS.sIconFileName)+ ".jpge"));
                                if (fis != null) {
                                    final Bitmap bitmap = BitmapFactory.decodeStream(fis);
                                    final Drawable drawable = new BitmapDrawable(bitmap);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iv_User_icon.setImageDrawable(drawable);
                                        }
                                    });
                                }
                                try{
                                    fis.close();
                                }catch (IOException e){
                                    e.printStackTrace();
                                }

                            } catch (FileNotFoundException e0) {
                                e0.printStackTrace();
                            }
                        }
                        else {
                            handler.sendEmptyMessage(1);

                        }

                    } else if (!TextUtils.isEmpty(appS.sFileName)) {
                        String url = "";
                        if (appS.sFileName.startsWith("http"))
                            url = appS.sFileName;
                        else
                            url = "http://news-app.example:8686/zhyy/" + appS.sFileName;
                        Drawable draw1 = getActivity().getResources().getDrawable(R.drawable.man);
                        iv_User_icon.setImageDrawable(draw1);
                        loader.displayImage(url, iv_User_icon, options, animateFirstListener);
                    }
                }

            }catch (Exception ex){

            }

        }
    };


}
