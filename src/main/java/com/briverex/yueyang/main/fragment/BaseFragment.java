/*
 * Base for the app's fragments. onCreate caches the activity, an inflater and the YYApplication
 * object, and configures the global ImageLoader. onCreateView then drives subclasses through
 * setContentView, initView, bindData and setOnClickListener, in that order. Session fields on the
 * application object are written to preferences in onSaveInstanceState and read back in onResume.
 */
package com.briverex.yueyang.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.briverex.yueyang.application.YYApplication;

public abstract class BaseFragment extends Fragment {
    /**
     * Set to true in onDestroyView and never reset in this class.
     */
    public boolean isDestroyView = false;

    /**
     * Subclasses must assign this in setContentView; onCreateView returns it as is.
     */
    public View rootView;
    public LayoutInflater mInflater;
    public YYApplication appS;
    public Activity mActivity;

    public abstract void bindData();

    public abstract void initView();

    public abstract void setContentView(ViewGroup container);

    @Override
    public void onResume() {
        try {
            // Copies stored preferences back into the application's fields. Any exception is
            // printed, and super.onResume still runs.
            appS.sIconFileName = appS.getPrefString("sIconFileName");
            appS.sFileName = appS.getPrefString("iconfile");
            appS.bLogin = appS.getPrefBoolean("prefLogin");
            appS.userId = appS.getPrefString("userId");
            appS.customerId = appS.getPrefString("customerId");
            appS.jifen = appS.getPrefString("jifen");
            appS.userName = appS.getPrefString("userName");
            boolean bPush = appS.getPrefBoolean("regPus");
            // Push ids are restored only when regPus was stored as true.
            if (bPush) {
                appS.userPushId = appS.getPrefString("userPushId");
                appS.channelId = appS.getPrefString("channelId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mInflater = android.view.LayoutInflater.from(mActivity);
        // The cast throws ClassCastException unless the application object is a YYApplication. The
        // ImageLoader setup below runs on every fragment creation. It uses threads two below
        // normal priority, keeps one cached size per image in memory, names disk files by MD5, and
        // serves the newest request first.
        appS = (YYApplication) getActivity().getApplicationContext();
        // 创建ImageLoader配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView looks up views inside rootView, so setContentView must run
        // first, and bindData relies on those views.
        setContentView(container);
        initView();
        bindData();
        setOnClickListener();
        return rootView;
    }

    /**
     * Empty hook; subclasses override it to attach listeners after bindData.
     */
    public void setOnClickListener() {

    }

    @Override
    public void onDestroyView() {
        isDestroyView = true;
        super.onDestroyView();
    }

    /**
     * @see Fragment#onSaveInstanceState(Bundle)
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the session fields that onResume reads back. bPushShow is reset to false on every
        // save.
        appS.setPrefString("iconfile", appS.sFileName);
        appS.setPrefBoolean("prefLogin", appS.bLogin);
        appS.setPrefString("userId", appS.userId);
        appS.setPrefString("customerId", appS.customerId);
        appS.setPrefString("userName", appS.userName);
        appS.setPrefBoolean("bPushShow", false);
        appS.getPrefBoolean("regPus");
        // 推送信息总是保存
        boolean bPush = true;
        // bPush is the constant true, so the push ids and app id are saved whatever regPus holds.
        if (bPush) {
            appS.setPrefString("userPushId", appS.userPushId);
            appS.setPrefString("channelId", appS.channelId);
            appS.setPrefString("app_Id", appS.appid);
        }
        super.onSaveInstanceState(outState);
    }

}
